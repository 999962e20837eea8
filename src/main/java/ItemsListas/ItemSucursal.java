/*
 * Wraps one clinic branch as a list row. createItemSucursal copies the branch codigo into id and
 * its name and address into the display fields, and keeps the Sucursal itself so that a picked row
 * hands back the whole entity.
 */
package ItemsListas;

import entidad.Sucursal;

/**
 * List row for a Sucursal: the clinic name, its address, and the Sucursal itself.
 */
public class ItemSucursal {
	protected long id;
	protected String nombreClinica;
	protected String direccion;
	private Sucursal sucursal;
	/**
	 * Leaves id at 0 and every other field null until the setters are called.
	 */
	public ItemSucursal() {
		super();
	}
	public ItemSucursal(long id, String nombreClinica, String direccion, Sucursal sucursal) {
		super();
		this.id = id;
		this.nombreClinica = nombreClinica;
		this.direccion = direccion;
		this.sucursal = sucursal;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNombreClinica() {
		return nombreClinica;
	}
	public void setNombreClinica(String nombreClinica) {
		this.nombreClinica = nombreClinica;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public Sucursal getSucursal() {
		return sucursal;
	}
	public void setSucursal(Sucursal sucursal) {
		this.sucursal = sucursal;
	}
	
	/**
	 * Returns null for a null sucursal.
	 */
	public static ItemSucursal createItemSucursal(Sucursal sucursal){
		
		ItemSucursal item=null;
		
		if (sucursal!=null){
			
			// The Sucursal codigo becomes the row id, nombre becomes nombreClinica, and direccion
			// is copied as it is.
			item=new ItemSucursal(sucursal.getCodigo(), sucursal.getNombre(), sucursal.getDireccion(), sucursal);
			
		}
		
		return item;
	}
	
}
