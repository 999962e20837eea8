/*
 * Wraps an Especialidad entity for display, keeping its code as a long id and its name as a string
 * next to the entity itself. The static factory builds one from an entity.
 */
package ItemsListas;

import entidad.Especialidad;

public class ItemEspecialidad {
	protected long id;
	protected String especialidad;
	private Especialidad esp;
	public ItemEspecialidad() {
		super();
	}
	public ItemEspecialidad(long id, String especialidad, Especialidad esp) {
		super();
		this.id = id;
		this.especialidad = especialidad;
		this.esp = esp;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEspecialidad() {
		return especialidad;
	}
	public void setEspecialidad(String especialidad) {
		this.especialidad = especialidad;
	}
	public Especialidad getEsp() {
		return esp;
	}
	public void setEsp(Especialidad esp) {
		this.esp = esp;
	}
	
	/**
	 * Returns null when esp is null instead of throwing. Otherwise the id comes from getCodigo and
	 * the text from getNombre, which is stored as is, even if null.
	 */
	public static ItemEspecialidad createItemEspecialidad(Especialidad esp){
		
		ItemEspecialidad item=null;
		
		if (esp!=null){
			
			String nombreEspecialidad=esp.getNombre();
			
			
			item=new ItemEspecialidad(esp.getCodigo(), nombreEspecialidad,esp);
			
		}
		
		
		
		
		return item;
	}
	
	
	
}
