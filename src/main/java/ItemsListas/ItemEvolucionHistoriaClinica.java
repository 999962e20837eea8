/*
 * Turns an EvolucionHistoriaClinica into display strings: its code as id, its title, its formatted
 * date and the name of its linked Prestador, while keeping the entity. The only constructor needs
 * all five values, so the static factory is the usual way to build one from an entity.
 */
package ItemsListas;

import entidad.EvolucionHistoriaClinica;

public class ItemEvolucionHistoriaClinica {
	
	protected long id;
	protected String nombre;
	protected String fecha;
	protected String nombrePrestador;
	private EvolucionHistoriaClinica evolucion;
	public ItemEvolucionHistoriaClinica(long id, String nombre, String fecha,String nombrePrestador,
			EvolucionHistoriaClinica evolucion) {
		super();
		this.id = id;
		this.nombre = nombre;
		this.fecha = fecha;
		this.nombrePrestador=nombrePrestador;
		this.evolucion = evolucion;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	public String getNombrePrestador() {
		return nombrePrestador;
	}
	public void setNombrePrestador(String nombrePrestador) {
		this.nombrePrestador = nombrePrestador;
	}
	public EvolucionHistoriaClinica getEvolucion() {
		return evolucion;
	}
	public void setEvolucion(EvolucionHistoriaClinica evolucion) {
		this.evolucion = evolucion;
	}
	
	
	/**
	 * Returns null for a null evolucion. The prestador name defaults to an empty string when no
	 * Prestador is linked. Title and date are passed through exactly as the entity returns them.
	 */
	public static ItemEvolucionHistoriaClinica createItemEvolucionHistoriaClinica(EvolucionHistoriaClinica evolucion){
		
		ItemEvolucionHistoriaClinica item=null;
		
		if (evolucion!=null){
			
			String nombreEvolucion=evolucion.getTitulo();
			String fecha=evolucion.obtenerFechaFormateada();
			String nombrePrestadorAsociado="";
			if (evolucion.getPrestador()!=null){
				
				nombrePrestadorAsociado =evolucion.getPrestador().nombre();
				
			}
			
			item=new ItemEvolucionHistoriaClinica(evolucion.getCodigo(), nombreEvolucion,fecha,nombrePrestadorAsociado,evolucion);
			
		}
		
		
		
		
		return item;
	}
	
}
