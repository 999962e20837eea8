/*
 * Holds one patient record as a serializable bean: identity, contact, insurance and address data,
 * plus a few values derived from them. Plain getter and setter pairs carry most fields. The birth
 * and log dates are stored as Date and exposed twice, once raw and once as text through
 * ManejoDeStrings. The helpers nombre, edad, telefonos and obtenerWhatsApp build display values
 * without changing state. Persona reads cliente, mail, celular and the birth date when it gathers
 * data across a person's patient records.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public class Paciente implements Serializable {
	private static final long serialVersionUID = -6849794470754667710L;
	public int codigo;
	public String Nombre;
	public String Apellido;
	private String documentoNro;
	private String celular;
	private Double latitud;
	private Double longitud;
	private String direccion;
	private String sexo;
	private TipoDocumento tipoDocumento;
	private int hC;
	private Mutual mutual;
	/**
	 * Client id this record belongs to; Persona.filtrarPacientes and Persona.esClienteDe compare
	 * against it.
	 */
	private int cliente;
	private String mutualAfiliado;
	private String mutualPlan;
	private boolean activo;
	private String mail;
	private int usuarioChatId;
	private boolean debeEliminarse;
	private String observacion;
	private String mutualCodigoSeguridad;
	private Date fechaNacimiento;
	private Date logFecha;
	private String telefono;
	
	public boolean isDebeEliminarse() {
		return debeEliminarse;
	}
	public void setDebeEliminarse(boolean debeEliminarse) {
		this.debeEliminarse = debeEliminarse;
	}
	public int getCodigo() {
		return codigo;
	}
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	public String getNombre() {
		return Nombre;
	}
	public void setNombre(String nombre) {
		this.Nombre = nombre;
	}
	public String getApellido() {
		return Apellido;
	}
	public void setApellido(String apellido) {
		this.Apellido = apellido;
	}
	public String getDocumentoNro() {
		return documentoNro;
	}
	public void setDocumentoNro(String documentoNro) {
		this.documentoNro = documentoNro;
	}
	public String getCelular() {
		return celular;
	}
	public void setCelular(String celular) {
		this.celular = celular;
	}
	public Double getLatitud() {
		return latitud;
	}
	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}
	public Double getLongitud() {
		return longitud;
	}
	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getSexo() {
		return sexo;
	}
	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public TipoDocumento getTipoDocumento() {
		return tipoDocumento;
	}
	public void setTipoDocumento(TipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}
	public int gethC() {
		return hC;
	}
	public void sethC(int hC) {
		this.hC = hC;
	}
	public Mutual getMutual() {
		return mutual;
	}
	public void setMutual(Mutual mutual) {
		this.mutual = mutual;
	}
	public int getCliente() {
		return cliente;
	}
	public void setCliente(int cliente) {
		this.cliente = cliente;
	}
	public String getMutualAfiliado() {
		return mutualAfiliado;
	}
	public void setMutualAfiliado(String mutualAfiliado) {
		this.mutualAfiliado = mutualAfiliado;
	}
	public String getMutualPlan() {
		return mutualPlan;
	}
	public void setMutualPlan(String mutualPlan) {
		this.mutualPlan = mutualPlan;
	}
	public boolean isActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public String getMail() {
		// Never returns null: a missing mail becomes an empty string and a present one loses
		// surrounding whitespace, so callers that filter on emptiness drop both cases.
		return mail != null ? mail.trim() : "";
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	
	public int getUsuarioChatId() {
		return usuarioChatId;
	}
	public void setUsuarioChatId(int usuarioChatId) {
		this.usuarioChatId = usuarioChatId;
	}
	
	public String getObservacion() {
		return observacion;
	}
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	public String getMutualCodigoSeguridad() {
		return mutualCodigoSeguridad;
	}
	public void setMutualCodigoSeguridad(String mutualCodigoSeguridad) {
		this.mutualCodigoSeguridad = mutualCodigoSeguridad;
	}
	/**
	 * Text form of the birth date comes from ManejoDeStrings.convertDateToStringNet; use
	 * getDateFechaNacimiento for the raw Date.
	 */
	public String getFechaNacimiento() {
		return ManejoDeStrings.convertDateToStringNet(this.fechaNacimiento);
	}
	public Date getDateFechaNacimiento() {
		return fechaNacimiento;
	}
	/**
	 * The string setter and setDateFechaNacimiento write the same field, so whichever runs last
	 * wins.
	 */
	public void setFechaNacimiento(String fecha) {
		this.fechaNacimiento = ManejoDeStrings.obtenerDateFromMiliseconds(fecha);
	}
	public void setDateFechaNacimiento(Date fecha) {
		this.fechaNacimiento = fecha;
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
	/**
	 * Surname first, then given name: "Pérez" and "Ana" give "Pérez Ana". A missing given name
	 * leaves a trailing space, and with neither name the result is an empty string.
	 */
	public String nombre()
	{
		String ret="";
		if(getApellido()!=null)
			ret=getApellido()+" ";
		if(getNombre()!=null)
			ret+=getNombre();
		return ret;
	}
	
	/**
	 * Whole years: the difference of the years, less one while this year's birthday is still
	 * ahead. Returns -1 without a birth date, and a negative value for a future day.
	 */
	public int edad() {

		int anios = -1;
		
		if(this.fechaNacimiento != null) {
		
			// Both calendars start at the current moment. gc is then moved to the birth date and
			// shifted into the current year, so the two DAY_OF_YEAR values are compared within one
			// year.
			GregorianCalendar hoy = new GregorianCalendar();
			GregorianCalendar gc = new GregorianCalendar();
	        gc.setTime(this.fechaNacimiento);
	        anios = hoy.get(GregorianCalendar.YEAR) - gc.get(GregorianCalendar.YEAR);
	        // Calendars are lenient by default, so a 29 February birth date moved into a non-leap
	        // year becomes 1 March.
	        gc.set(GregorianCalendar.YEAR, hoy.get(GregorianCalendar.YEAR));
	        // Example: born 10 Dec 1990 and checked on 1 Mar 2024, the year difference is 34. 10
	        // Dec 2024 falls later in the year than 1 Mar, so the result is 33.
	        if (gc.get(GregorianCalendar.DAY_OF_YEAR) > hoy.get(GregorianCalendar.DAY_OF_YEAR))
	        	anios--;
		}
      
        return anios;
    }
	
	 /**
	  * Returns one number, not both: a non-empty celular wins, otherwise telefono, otherwise an
	  * empty string. A whitespace-only celular still counts as present.
	  */
	 public String telefonos() {
		String tel = "";
		if(celular != null && !celular.equalsIgnoreCase(""))
			tel += celular;
		else if(telefono != null && !telefono.equalsIgnoreCase(""))
			tel += telefono;
		
		return tel;
	 }
	 
	 
	 /**
	  * Returns an empty string when celular is null or empty; telefono is never used here.
	  */
	 public String obtenerWhatsApp() {
			String whatsApp = "";
			if(celular != null && !celular.equalsIgnoreCase("")) {
				// Example: " 3511234567 " trims to "3511234567", which lacks the "+54" start, so
				// it becomes "+5493511234567"; the plus sign is then removed, giving
				// "5493511234567". A value already starting with "+54" only loses its plus.
				whatsApp = this.celular.trim();
				if(!whatsApp.startsWith("+54"))
					whatsApp = "+549" + whatsApp;
				
				whatsApp = whatsApp != null ? whatsApp.replace("+", "") : whatsApp;
			}
			return whatsApp;
		}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
