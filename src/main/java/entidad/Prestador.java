/*
 * Holds one provider record as a serializable bean: names, prefix, specialties, contact data,
 * client and branch ids, and several dates. As in Paciente, each date has a raw Date accessor pair
 * and a text pair converted through ManejoDeStrings. The remaining methods derive text from the
 * fields: a specialty check and list, a display name with prefix, an icon key built from branch id
 * and name, and a sort key led by priority. Persona reads celular, mail, clienteId and the birth
 * date from these records.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Prestador implements Serializable {
	private static final long serialVersionUID = -6849794470754667710L;

	public Prestador() {
		
	}
	/**
	 * Fields not set here keep their defaults: celular, mail and dates stay null, ids and
	 * prioridad 0, daTurno and returnable false.
	 */
	public Prestador(int codigo, String nombre, String apellido, boolean vigente, ArrayList<Especialidad> especialidades, Prefijo prefijo) {
		this.codigo = codigo;
		this.nombre = nombre;
		this.apellido = apellido;
		this.vigente = vigente;
		this.especialidades = especialidades;
		this.prefijo = prefijo;
	}
	
	public int codigo;
	public String nombre;
	public String apellido;
	public boolean vigente;
	private boolean returnable;
	/**
	 * May be null or hold null entries; contieneEspecialidad and nombreEspecialidades skip both.
	 */
	public ArrayList<Especialidad> especialidades;
	public Prefijo prefijo;
	
	private boolean daTurno;
	private String celular;
	private String mail;
	private Date fechaNacimiento;
	/**
	 * Compared by Persona.filtrarPrestadores when narrowing by client.
	 */
	private int clienteId;
	/**
	 * Placed in front of the name by nombreOrdenamiento.
	 */
	private int prioridad;
	private String mensajeCalendario;
	private String mutualNom;
	private Date logFecha;
	private String preparacion;
	private Date fechaPrimerTurnoLibre;
	private int sucursalId;
	
	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getApellido() {
		return apellido;
	}
	public void setApellido(String apellido) {
		this.apellido = apellido;
	}
	public boolean isVigente() {
		return vigente;
	}
	public void setVigente(boolean vigente) {
		this.vigente = vigente;
	}
	
	public boolean isReturnable() {
		return returnable;
	}
	public void setReturnable(boolean returnable) {
		this.returnable = returnable;
	}
	public ArrayList<Especialidad> getEspecialidades() {
		return especialidades;
	}
	public void setEspecialidades(ArrayList<Especialidad> especialidades) {
		this.especialidades = especialidades;
	}
	public String getCelular() {
		return celular;
	}
	public void setCelular(String celular) {
		this.celular = celular;
	}
	/**
	 * Unlike Paciente.getMail, returns the stored value untrimmed and possibly null.
	 */
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getFechaNacimiento() {
		return ManejoDeStrings.convertDateToStringNet(this.fechaNacimiento);
	}
	public Date getDateFechaNacimiento() {
		return fechaNacimiento;
	}
	public void setFechaNacimiento(String fecha) {
		this.fechaNacimiento = ManejoDeStrings.obtenerDateFromMiliseconds(fecha);
	}
	public void setDateFechaNacimiento(Date fecha) {
		this.fechaNacimiento = fecha;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	/**
	 * True as soon as one non-null specialty has the given code; a null list or no match gives
	 * false.
	 */
	public boolean contieneEspecialidad(int idEspecialidad) {
		if(this.especialidades != null) {
			for(int j = 0; j < especialidades.size() ; j++) {
				if(especialidades.get(j) != null && especialidades.get(j).getCodigo() == idEspecialidad)
					return true;
			}
			return false;
		}
		else
			return false;
	}
	/**
	 * Each named specialty is followed by a space, and "/ " is added whenever more list entries
	 * come after it: ["Cardiología", "Clínica"] gives "Cardiología / Clínica ", trailing space
	 * included.
	 */
	public String nombreEspecialidades()
	{
		String ret="";
		if(this.especialidades != null) {
			for(int j = 0; j < especialidades.size() ; j++) {
				if(especialidades.get(j) != null && especialidades.get(j).getNombre() != null) {
					ret+=especialidades.get(j).getNombre() +" ";
					if(j+1 < this.especialidades.size())
						ret+= "/ ";
				}
			}
		}
		return ret;
	}
	
	public Prefijo getPrefijo() {
		return prefijo;
	}
	public void setPrefijo(Prefijo prefijo) {
		this.prefijo = prefijo;
	}
	public boolean isDaTurno() {
		return daTurno;
	}
	public void setDaTurno(boolean daTurno) {
		this.daTurno = daTurno;
	}
	public int getPrioridad() {
		return prioridad;
	}
	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}
	public String getMensajeCalendario() {
		return mensajeCalendario;
	}
	public void setMensajeCalendario(String mensajeCalendario) {
		this.mensajeCalendario = mensajeCalendario;
	}
	public String getMutualNom() {
		return mutualNom;
	}
	public void setMutualNom(String mutualNom) {
		this.mutualNom = mutualNom;
	}
	public String getLogFecha() {
		return ManejoDeStrings.convertDateToStringNet(this.logFecha);
	}
	public Date getDateLogFecha() {
		return logFecha;
	}
	public void setLogFecha(String logFecha) {
		this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(logFecha);
	}
	public void setDateLogFecha(Date logFecha) {
		this.logFecha = logFecha;
	}
	public String getPreparacion() {
		return preparacion;
	}
	public void setPreparacion(String preparacion) {
		this.preparacion = preparacion;
	}
	/**
	 * Text form of the first free slot date via ManejoDeStrings; getDateFechaPrimerTurnoLibre
	 * gives the raw Date.
	 */
	public String getFechaPrimerTurnoLibre() {
		return ManejoDeStrings.convertDateToStringNet(this.fechaPrimerTurnoLibre);
	}
	public Date getDateFechaPrimerTurnoLibre() {
		return fechaPrimerTurnoLibre;
	}
	public void setFechaPrimerTurnoLibre(String fechaPrimerTurnoLibre) {
		this.fechaPrimerTurnoLibre = ManejoDeStrings.obtenerDateFromMiliseconds(fechaPrimerTurnoLibre);
	}
	public void setDateFechaPrimerTurnoLibre(Date fechaPrimerTurnoLibre) {
		this.fechaPrimerTurnoLibre = fechaPrimerTurnoLibre;
	}
	/**
	 * Example: sucursalId 3 with "Pérez" and "Ana" gives "Pérez Ana", then "3-pérez ana", then
	 * "3-pérezana" once every space is removed, and Sucursal.limpiarAcentos is applied last.
	 */
	public String nombreIcono()
	{
		String ret="";
		if(getApellido()!=null)
			ret=getApellido()+" ";
		
		if(getNombre()!=null)
			ret+=getNombre();
		ret=sucursalId+"-"+ret.toLowerCase()+""+"".toLowerCase();
		ret=ret.replace(" ","");
		ret = Sucursal.limpiarAcentos(ret);
		return ret;
	}
	
	/**
	 * Prefix name, surname and given name, each but the last followed by a space: prefix "Dr."
	 * gives "Dr. Pérez Ana".
	 */
	public String nombre()
	{
		String ret="";
		if(this.prefijo!=null && this.prefijo.getNombre()!=null)
			ret = this.prefijo.getNombre()+" ";
		
		if(getApellido()!=null)
			ret+=getApellido()+" ";
		
		if(getNombre()!=null)
			ret+=getNombre();
		return ret;
	}
	
	/**
	 * The priority is joined as decimal text, so prioridad 2 gives "2Pérez Ana". Compared as text,
	 * priority 10 orders before 2.
	 */
	public String nombreOrdenamiento()
	{
		String ret = "";
		if(getApellido()!=null)
			ret = getApellido() + " ";
		if(getNombre()!=null)
			ret += getNombre();
		
		return this.prioridad + ret;
	}
	public int getSucursalId() {
		return sucursalId;
	}
	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
