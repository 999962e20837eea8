package ItemsListas;

import entidad.Diagnostico;

/**
 * List row for a Diagnostico. It holds the code as id, the name as display text, and the entity
 * itself for when the row is picked.
 */
public class ItemDiagnostico {
	protected long id;
	protected String nombre;
	private Diagnostico diagnostico;
	public ItemDiagnostico() {
		super();
	}
	public ItemDiagnostico(long id, String nombre, Diagnostico diagnostico) {
		super();
		this.id = id;
		this.nombre = nombre;
		this.diagnostico = diagnostico;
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
	public Diagnostico getDiagnostico() {
		return diagnostico;
	}
	public void setDiagnostico(Diagnostico diagnostico) {
		this.diagnostico = diagnostico;
	}
	
	/**
	 * Returns null for a null diagnostico.
	 */
	public static ItemDiagnostico createItemDiagnostico(Diagnostico diagnostico){
		
		ItemDiagnostico item=null;
		
		if (diagnostico!=null){
			
			item=new ItemDiagnostico(diagnostico.getCodigo(), diagnostico.getNombre(), diagnostico);
			
		}
		
		return item;
	}
	
}
