/*
 * Wraps a TipoInforme with its code and a display name taken from the entity's model name. The
 * static factory is the usual way to build one from an entity.
 */
package ItemsListas;

import entidad.TipoInforme;

public class ItemTipoInforme {
	protected long codigo;
	protected String nombre;
	private TipoInforme tipoInforme;
	public ItemTipoInforme() {
		super();
	}
	public ItemTipoInforme(long codigo, String nombre, TipoInforme tipoInforme) {
		super();
		this.codigo = codigo;
		this.nombre = nombre;
		this.tipoInforme = tipoInforme;
	}
	public long getCodigo() {
		return codigo;
	}
	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public TipoInforme getTipoInforme() {
		return tipoInforme;
	}
	public void setTipoInforme(TipoInforme tipoInforme) {
		this.tipoInforme = tipoInforme;
	}
	
	/**
	 * Returns null for a null tipoInforme. Otherwise codigo comes from getCodigo and nombre from
	 * getNombreModelo, stored unchanged even if null.
	 */
	public static ItemTipoInforme createItemTipoInforme(TipoInforme tipoInforme){
		
		ItemTipoInforme item=null;
		
		if (tipoInforme!=null){
			
			String nombre=tipoInforme.getNombreModelo();
			
			
			item=new ItemTipoInforme(tipoInforme.getCodigo(), nombre, tipoInforme);
			
		}
		
		return item;
	}
	
	
}
