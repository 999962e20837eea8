/*
 * Converts a Turno into the strings shown for it: clinic, prestador or equipo name, patient label,
 * mutual, status and two date formats, kept with the Turno and its code. createItemTurno holds all
 * the derivation rules, while the constructors and setters only store values. fechaTotemNuevoTurno
 * is filled through its setter after construction because no constructor takes it.
 */
package ItemsListas;

import entidad.Turno;

public class ItemTurno {
	
	/**
	 * Filled by createItemTurno through the setter; neither argument constructor sets it.
	 */
	private String fechaTotemNuevoTurno;
	protected long id;
	protected String nombreClinica;
	protected String nombreMedico;
	private String nombrePaciente;
	private String nombreMutual;
	private String estadoTurno;
	private String fecha;
	private Turno turno;
	protected String rutaImagen;
	
	public ItemTurno() {
		super();
	}

	public ItemTurno(long id,String rutaimagen, String nombreClinica, String nombreMedico, String nombrePaciente,String nombreMutual,
			String estadoTurno, String fecha,Turno turno
			) {
		super();
		this.id = id;
		this.rutaImagen=rutaimagen;
		this.nombreClinica = nombreClinica;
		this.nombreMedico = nombreMedico;
		this.nombrePaciente = nombrePaciente;
		this.nombreMutual=nombreMutual;
		
		this.estadoTurno = estadoTurno;
		this.fecha = fecha;
		this.turno=turno;
	}
	
	
	
	/**
	 * Leaves rutaImagen as an empty string instead of null.
	 */
	public ItemTurno(long id, String nombreClinica, String nombreMedico, String nombrePaciente,String nombreMutual,
			String estadoTurno, String fecha,Turno turno
			) {
		super();
		this.id = id;
		this.nombreClinica = nombreClinica;
		this.nombreMedico = nombreMedico;
		this.nombrePaciente = nombrePaciente;
		this.nombreMutual=nombreMutual;
		
		this.estadoTurno = estadoTurno;
		this.fecha = fecha;
		this.turno=turno;
		
		this.rutaImagen="";
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRutaImagen() {
		return rutaImagen;
	}

	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}

	public String getNombreClinica() {
		return nombreClinica;
	}

	public void setNombreClinica(String nombreClinica) {
		this.nombreClinica = nombreClinica;
	}

	public String getNombreMedico() {
		return nombreMedico;
	}

	public void setNombreMedico(String nombreMedico) {
		this.nombreMedico = nombreMedico;
	}

	public Turno getTurno() {
		return turno;
	}

	public void setTurno(Turno turno) {
		this.turno = turno;
	}

	public String getNombrePaciente() {
		return nombrePaciente;
	}

	public void setNombrePaciente(String nombrePaciente) {
		this.nombrePaciente = nombrePaciente;
	}

	public String getEstadoTurno() {
		return estadoTurno;
	}

	public void setEstadoTurno(String estadoTurno) {
		this.estadoTurno = estadoTurno;
	}
	
	public String getNombreMutual() {
		return nombreMutual;
	}

	public void setNombreMutual(String nombreMutual) {
		this.nombreMutual = nombreMutual;
	}

	
	
	public String getFechaTotemNuevoTurno() {
		return fechaTotemNuevoTurno;
	}

	public void setFechaTotemNuevoTurno(String fechaTotemNuevoTurno) {
		this.fechaTotemNuevoTurno = fechaTotemNuevoTurno;
	}
	

	/**
	 * fechaTotemNuevoTurno and nombreMutual are left out, and turno prints through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "ItemTurno{id=" + id + ", rutaImagen='" + rutaImagen + "', nombreClinica='" + nombreClinica
				+ "', nombreMedico='" + nombreMedico + "', nombrePaciente='" + nombrePaciente + "', estadoTurno='"
				+ estadoTurno + "', fecha='" + fecha + "', turno=" + turno + "}";
	}

	/**
	 * Returns null for a null turno.
	 */
	public static ItemTurno createItemTurno(Turno turno){
		
		ItemTurno item=null;
		
		if (turno!=null){
			
			String fecha=turno.obtenerFechaFormateada();
			String fechaForTotemNuevoTurno=turno.obtenerFechaFormateadaTotemNuevoTurno();
			// A missing Sucursal gives an empty clinic name.
			String nombreClinica=turno.getSucursal()!=null?turno.getSucursal().getNombre():"";
			String nombrePrestador="";
			if (turno.getPrestador()!=null){
				nombrePrestador=turno.getPrestador().nombre();
			}
			// An equipo with a non-empty name replaces the prestador name. If a prestador with a
			// non-blank name is also linked, it is appended, so equipo A with prestador B gives "A
			// (B)". The equipo name is not trimmed, so a whitespace-only name still wins.
			if (turno.getEquipo()!=null && turno.getEquipo().getNombre()!=null && !turno.getEquipo().getNombre().equalsIgnoreCase("") ){
				nombrePrestador=turno.getEquipo().getNombre();
				if (turno.getPrestador()!=null && turno.getPrestador().nombre()!=null && !turno.getPrestador().nombre().trim().equalsIgnoreCase("") ){
					nombrePrestador+=" ("+ turno.getPrestador().nombre() +")";
				}
			}
			String nombrePaciente="";
			if (turno.getPaciente()!=null){
				
				String nombre="";
				
				if (turno.getPaciente().getNombre() !=null){
					nombre=turno.getPaciente().getNombre();
				}
				
				String apellido="";
				
				if (turno.getPaciente().getApellido() !=null){
					apellido=turno.getPaciente().getApellido();
				}
				
				// The "Pac. " prefix appears only when the name or the surname is non-empty. The
				// separating space is always added, so a patient with only the name N reads "Pac.
				// N ", and one with neither reads " ".
				nombrePaciente=!(nombre.equalsIgnoreCase("") && (apellido.equalsIgnoreCase("")))?"Pac. ":"";
				
				nombrePaciente+=nombre+" "+apellido;
				
				
				
			}
			String estadoTurno="";
			
			if (turno.getEstado() != null) {
			
					
				// Status is the state name in parentheses. A Pendiente turno with no patient shows
				// "(Libre)". With a patient it shows "(Pendiente a Asistir)", because the later
				// check compares against the parenthesised text, ignoring case.
				estadoTurno="("+turno.getEstado().getNombre()+")";
				
				
				if (turno.getPaciente()==null && turno.getEstado().getNombre().equalsIgnoreCase("Pendiente")){
					
					estadoTurno="(Libre)";
				
				}
				
				if (estadoTurno!=null && estadoTurno.equalsIgnoreCase("(Pendiente)") ){
					
					estadoTurno="(Pendiente a Asistir)";
				}
				
			}
			
			// Uses the constructor that sets rutaImagen to empty. The mutual name comes straight
			// from the Turno, and the second date format is attached afterwards.
			item=new ItemTurno(turno.getCodigo(),nombreClinica, nombrePrestador, nombrePaciente,turno.getNombreMutual(), estadoTurno, fecha, turno);
			item.setFechaTotemNuevoTurno(fechaForTotemNuevoTurno);
		}		
		return item;
	}
	
	
	
	
	
	
	
}
