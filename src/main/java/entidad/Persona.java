/*
 * Groups the patient and provider records of one person and answers contact and birth-date
 * questions across them. Each lookup first narrows both lists by client through filtrarPacientes
 * and filtrarPrestadores, where a positive Propiedades.clienteId overrides the caller's id and a
 * non-positive id keeps every record. The plural obtener methods collect values from patients
 * first, then providers. The singular ones drop blanks, fall back to all clients when a positive
 * id finds nothing, and take the first value. The contact and birth-date maps pair each real value
 * with a masked copy made by the private ocultar helpers.
 */
package entidad;

import bussines.ManejoDeStrings;
import bussines.Propiedades;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class Persona implements Serializable {
	private static final long serialVersionUID = -6849794470754667710L;
	private int codigo;
	private String nombre;
	private String apellido;
	private TipoDocumento tipoDocumento;
	private String nroDocumento;
	
	public String sexo;
	
	/**
	 * Left null by both constructors; filtrarPacientes and esClienteDe treat null as having no
	 * records.
	 */
	private ArrayList<Paciente> pacientes;
	/**
	 * Can be null; filtrarPrestadores then yields an empty list.
	 */
	private ArrayList<Prestador> prestadores;
	private Usuario usr;
	
	public Persona(int codigo, String nombre, String apellido, TipoDocumento tipoDocumento, String nroDocumento ,String sexo, Usuario usr) 
	{
		this.codigo = codigo;
		this.nombre=nombre;
		this.apellido=apellido;
		this.tipoDocumento = tipoDocumento;
		this.nroDocumento=nroDocumento;
	
		this.sexo=sexo;
		this.usr=usr;
	}

	public Persona() {
		
	}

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

	public TipoDocumento getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(TipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getNroDocumento() {
		return nroDocumento;
	}

	public void setNroDocumento(String nroDocumento) {
		this.nroDocumento = nroDocumento;
	}
	
	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	private ArrayList<Paciente> getPacientes() {
		return pacientes;
	}

	private void setPacientes(ArrayList<Paciente> pacientes) {
		this.pacientes = pacientes;
	}

	public ArrayList<Prestador> getPrestadores() {
		return prestadores;
	}

	public void setPrestadores(ArrayList<Prestador> prestadores) {
		this.prestadores = prestadores;
	}

	public Usuario getUsr() {
		return usr;
	}

	public void setUsr(Usuario usr) {
		this.usr = usr;
	}
	
	private String ocultarEmail(String email) {
		if(email != null) {
			String[] partes = email.split("@");
			if(partes != null && partes.length >= 2) {
				int maxLength = partes[0].length() - 2;
				String ret = "";
				for(int j = 0 ; j < partes[0].length() ; j++) {
					if(j > 2 && j < maxLength)
						ret += "*";
					else 
						ret += partes[0].charAt(j);
				}
				ret += "@" + partes[1];
				return ret;
			}
		}
		return null;
	}
	
	/**
	 * Same masking rule applied to the whole number: "3511234567" (maxLength 8) becomes
	 * "351*****67". Numbers of five characters or fewer stay as they are.
	 */
	private String ocultarCelular(String celular) {
		if(celular != null) {
			int maxLength = celular.length() - 2;
			String ret = "";
			for(int j = 0 ; j < celular.length() ; j++) {
				if(j > 2 && j < maxLength)
					ret += "*";
				else 
					ret += celular.charAt(j);
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * Keeps only the day, padded to two digits, and replaces month and year with fixed text:
	 * "5/3/1990" gives "05/mm/yyyy". Input with fewer than three '/'-separated parts gives null.
	 */
	private String ocultarFechaNacimiento(String fechaNac) {
		if(fechaNac != null) {
			String[] fecha = fechaNac.split("/");
			if(fecha != null && fecha.length >= 3) {
				String dia = fecha[0];
				dia = dia.length() == 1 ? "0" + dia : dia;
				return dia + "/mm/yyyy";
			}
		}
		return null;
	}
	
	/**
	 * Keys are the real addresses and numbers, values their masked forms. Mails and phones share
	 * one map, so an identical string from either list keeps a single entry. The -1 argument means
	 * all clients unless Propiedades.clienteId is positive.
	 */
	public HashMap<String, String> obtenerMetodosContacto() {
		HashMap<String, String> hm = new HashMap<String, String>();
		List<String> emails = this.obtenerMails(-1);
		if(emails != null) {
			for(int j = 0 ; j < emails.size() ; j++) {
				if(emails.get(j) != null && !emails.get(j).isEmpty()) {
					hm.put(emails.get(j), this.ocultarEmail(emails.get(j)));
				}
			}
		}
		
		List<String> celulares = this.obtenerCelulares(-1);
		if(celulares != null) {
			for(int j = 0 ; j < celulares.size() ; j++) {
				if(celulares.get(j) != null && !celulares.get(j).isEmpty()) {
					hm.put(celulares.get(j), this.ocultarCelular(celulares.get(j)));
				}
			}
		}
		return hm;
		
	}
	
	/**
	 * Maps each non-null date, formatted as dd/MM/yyyy, to its masked form; dates that format to
	 * the same string collapse into one key.
	 */
	public HashMap<String, String> obtenerHashMapFechasNacimiento() {
		HashMap<String, String> hm = new HashMap<String, String>();
		List<Date> fechas = this.obtenerFechasNacimiento(-1);
		if(fechas != null) {
			for(int j = 0 ; j < fechas.size() ; j++) {
				if(fechas.get(j) != null) {
					String value = ManejoDeStrings.formatearFecha(fechas.get(j), "dd/MM/yyyy");
					// The '/' separators of this pattern are what ocultarFechaNacimiento splits on
					// to find the day.
					hm.put(value, this.ocultarFechaNacimiento(value));
				}
			}
		}
		return hm;
		
	}
	
	/**
	 * Same year count as Paciente.edad. Returns -1 when no birth date is found, even
	 * after the all-clients fallback.
	 */
	public int obtenerEdad(int clienteId) {
		// The lookup, including its all-clients fallback, is delegated to obtenerFechaNacimiento.
		Date fecha = this.obtenerFechaNacimiento(clienteId);
		
		int anios = -1;
		
		if(fecha != null) {
			GregorianCalendar hoy = new GregorianCalendar();
			GregorianCalendar gc = new GregorianCalendar();
	        gc.setTime(fecha);
	        anios = hoy.get(GregorianCalendar.YEAR) - gc.get(GregorianCalendar.YEAR);
	        gc.set(GregorianCalendar.YEAR, hoy.get(GregorianCalendar.YEAR));
	        if (gc.get(GregorianCalendar.DAY_OF_YEAR) > hoy.get(GregorianCalendar.DAY_OF_YEAR))
	        	anios--;

		}
      
        return anios;
	}
	
	/**
	 * When the given client has no date, it retries across all clients, but only for clienteId >
	 * 0. The first non-null date wins, so patient dates take precedence over provider dates.
	 */
	public Date obtenerFechaNacimiento(int clienteId) {
		// Nulls are removed before the emptiness check, so a client whose records all lack a date
		// still triggers the fallback.
		List<Date> fechaNacimiento = this.obtenerFechasNacimiento(clienteId).stream().filter((Date f) -> f != null).collect(Collectors.toList());
		
        if((fechaNacimiento == null || fechaNacimiento.size() == 0) && clienteId > 0)
        	fechaNacimiento = this.obtenerFechasNacimiento(-1).stream().filter((Date f) -> f != null).collect(Collectors.toList());
        
		return fechaNacimiento != null && fechaNacimiento.size() > 0 ? fechaNacimiento.get(0) : null;
	}
	
	/**
	 * distinct runs separately on the patient and provider streams, so a date present in both
	 * appears twice. Null dates are kept here and left for callers to filter.
	 */
	public List<Date> obtenerFechasNacimiento(int clienteId) {
		List<Paciente> almacenPacientes = this.filtrarPacientes(clienteId);
		List<Prestador> almacenPrestadores = this.filtrarPrestadores(clienteId);
		List<Date> ret = new ArrayList<>();

		if(almacenPacientes != null) {
			ret.addAll(almacenPacientes.stream().map((Paciente p) -> { return p.getDateFechaNacimiento();}).distinct().collect(Collectors.toList()));
		}

		if(almacenPrestadores != null) {		
			ret.addAll(almacenPrestadores.stream().map((Prestador p) -> { return p.getDateFechaNacimiento();}).distinct().collect(Collectors.toList()));
		}
		
		return ret;
	}
	
	public String obtenerMail(int clienteId) {
		// Patient mails arrive trimmed and never null, while provider mails arrive as stored; this
		// filter drops empty and null entries before the first is chosen.
		List<String> mails = this.obtenerMails(clienteId).stream().filter((String m) -> m != null && !m.isEmpty()).collect(Collectors.toList());
		
        if((mails == null || mails.size() == 0) && clienteId > 0)
        	mails = this.obtenerMails(-1).stream().filter((String m) -> m != null && !m.isEmpty()).collect(Collectors.toList());
        
		return mails != null && mails.size() > 0 ? mails.get(0) : null;
	}
	
	public List<String> obtenerMails(int clienteId) {
		List<Paciente> almacenPacientes = this.filtrarPacientes(clienteId);
		List<Prestador> almacenPrestadores = this.filtrarPrestadores(clienteId);
		List<String> ret = new ArrayList<>();

		if(almacenPacientes != null) {
			ret.addAll(almacenPacientes.stream().map((Paciente p) -> { return p.getMail();}).distinct().collect(Collectors.toList()));
		}

		if(almacenPrestadores != null) {		
			ret.addAll(almacenPrestadores.stream().map((Prestador p) -> { return p.getMail();}).distinct().collect(Collectors.toList()));
		}
		
		return ret;
	}
	
	public String obtenerCelular(int clienteId) {
		// Same first-non-blank rule and all-clients fallback as obtenerMail, applied to phone
		// numbers.
		List<String> celulares = this.obtenerCelulares(clienteId).stream().filter((String c) -> c != null && !c.isEmpty()).collect(Collectors.toList());
		
        if((celulares == null || celulares.size() == 0) && clienteId > 0)
        	celulares = this.obtenerCelulares(-1).stream().filter((String c) -> c != null && !c.isEmpty()).collect(Collectors.toList());
        
		return celulares != null && celulares.size() > 0 ? celulares.get(0) : null;
	}
	
	public List<String> obtenerCelulares(int clienteId) {
		List<Paciente> almacenPacientes = this.filtrarPacientes(clienteId);
		List<Prestador> almacenPrestadores = this.filtrarPrestadores(clienteId);
		List<String> ret = new ArrayList<>();

		if(almacenPacientes != null) {
			ret.addAll(almacenPacientes.stream().map((Paciente p) -> { return p.getCelular();}).distinct().collect(Collectors.toList()));
		}
		

		if(almacenPrestadores != null) {		
			ret.addAll(almacenPrestadores.stream().map((Prestador p) -> { return p.getCelular();}).distinct().collect(Collectors.toList()));
		}
		
		return ret;
	}
	
	public List<Paciente> filtrarPacientes(int clienteId) {
		List<Paciente> ret = new ArrayList<>();
		
		// A one-element array lets the lambda read a value chosen in the if/else, since captured
		// locals must be effectively final.
		final int[] filtroId = new int[1];
		filtroId[0] = -1;
		// Example: with Propiedades.clienteId at 0, clienteId -1 keeps every patient and 7 keeps
		// only those whose getCliente() is 7. With Propiedades.clienteId at 3, both calls keep
		// client 3 only.
		if(Propiedades.clienteId > 0)
			filtroId[0] = Propiedades.clienteId;
		else 
			filtroId[0] = clienteId;
		
		// With no list the empty list built above is returned, never null.
		if(pacientes != null) {
			ret = pacientes.stream().filter((Paciente p) -> { return filtroId[0] <= 0 || p.getCliente() == filtroId[0];}).collect(Collectors.toList());
		}
		
		return ret;
	}
	
	public List<Prestador> filtrarPrestadores(int clienteId) {
		List<Prestador> ret = new ArrayList<>();
		
		// Same client rule as filtrarPacientes, matched against getClienteId on each provider.
		final int[] filtroId = new int[1];
		filtroId[0] = -1;
		if(Propiedades.clienteId > 0)
			filtroId[0] = Propiedades.clienteId;
		else 
			filtroId[0] = clienteId;
		
		if(prestadores != null) {
			ret = prestadores.stream().filter((Prestador p) -> { return filtroId[0] <= 0 || p.getClienteId() == filtroId[0];}).collect(Collectors.toList());
		}
				
		return ret;
	}
	
	/**
	 * Looks only at patient records and at the given id; providers and Propiedades.clienteId play
	 * no part. A null list gives false.
	 */
	public boolean esClienteDe(int clienteId) {
		if(this.pacientes != null) {
			for(int j = 0 ; j < this.pacientes.size() ; j++) {
				if(this.pacientes.get(j).getCliente() == clienteId)
					return true;
			}
			return false;
		}
		else
			return false;
	}
}
