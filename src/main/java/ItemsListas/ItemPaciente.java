package ItemsListas;

import entidad.Paciente;

/**
 * List row for a Paciente: the display name as paciente, the document number as dni, and the
 * Paciente itself as pac.
 */
public class ItemPaciente {
	protected long id;
	protected String paciente;
	protected String dni;
	private Paciente pac;
	public ItemPaciente() {
		super();
	}
	public ItemPaciente(long id, String paciente, String dni, Paciente pac) {
		super();
		this.id = id;
		this.paciente = paciente;
		this.dni = dni;
		this.pac = pac;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPaciente() {
		return paciente;
	}
	public void setPaciente(String paciente) {
		this.paciente = paciente;
	}
	public String getDni() {
		return dni;
	}
	public void setDni(String dni) {
		this.dni = dni;
	}
	public Paciente getPac() {
		return pac;
	}
	public void setPac(Paciente pac) {
		this.pac = pac;
	}
	
}
