/*
 * Wraps the appointment operations of the WSTurno.asmx web service. Each public method builds an
 * ordered list of Parametro name/value pairs, usually starting with the caller's user name and
 * password plus the configured sistema and clienteId. It passes that list with an operation name
 * to Funciones.llamarWS and turns the string reply into Turno objects, a boolean or raw text. Most
 * methods first print the endpoint and every parameter to standard output through valorParaLog.
 * The only shared state is two static values, so calls need no setup or ordering.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Estudio;
import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
import entidad.Turno;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TurnosDAL {
	/**
	 * Passed unchanged as the last argument of every serializarObjeto and serializarObjetoLista
	 * call here, so changing it affects how all replies are parsed.
	 */
	private static final boolean failOnUnknowProperties = false;
	/**
	 * Resolved once, when the class is first initialized, by appending the service file name to
	 * the configured base address; later changes to that base address are not seen here.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "WSTurno.asmx";

	// Oculta las contraseñas al imprimir los parámetros
	private static Object valorParaLog(Parametro p) {
		// Masking goes by parameter name, not value: the lowercased name is searched for
		// "contrase", so "contraseña" prints as "****" while "usuario" prints its real value.
		// String.valueOf turns a null name into "null" instead of throwing.
		return String.valueOf(p.getNombreParametro()).toLowerCase().contains("contrase") ? "****" : p.getValor();
	}

	/**
	 * Returns null both when the service replies with nothing and when any exception is printed
	 * and swallowed, so callers cannot tell a failure from an empty answer; unlike the other calls
	 * here, nothing is logged.
	 */
	public static ArrayList<Turno> traerTurnosPaciente(Persona usr, Paciente pac) {
		ArrayList<Turno> turnos = null;
		ArrayList<Parametro> params = new ArrayList<>();
		params.add(new Parametro("usuario", usr.getUsr().getNombreUsuario()));
		params.add(new Parametro("contraseña", usr.getUsr().getContraseña()));
		params.add(new Parametro("sistema", Propiedades.sistema));
		params.add(new Parametro("clienteId", Propiedades.clienteId));
		// A null patient omits the key altogether instead of sending a placeholder, unlike
		// traerTurnosVacios, which sends -1.
		if (pac != null) {
			params.add(new Parametro("pacienteId", pac.getCodigo()));
		}
		try {
			String respuesta = Funciones.llamarWS(url, "traerTurnosPaciente", params);
			if (respuesta != null) {
				turnos = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Turno>>() {
				}, failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnos;
	}

	/**
	 * Unlike the other methods, clienteId comes from the argument and not from Propiedades.
	 */
	public static ArrayList<Turno> traerTurnos(Persona usr, Paciente pac, int clienteId) {
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("usuario", usr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", usr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", clienteId));
		param.add(new Parametro("filtrarPorPrestador", Propiedades.filtrarPorPrestador));
		if (pac != null) {
			param.add(new Parametro("pacienteId", pac.getCodigo()));
		}
		System.out.println("--------------traerTurnosFiltrado-------------------");
		System.out.println("URL: " + url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("##########traerTurnosFiltrado##########");
		ArrayList<Turno> turnos = null;
		try {
			// Same remote operation as traerTurnosPrestador; this method may add pacienteId, while
			// that one adds fechaTurno instead.
			String respuesta = Funciones.llamarWS(url, "traerTurnosFiltrado", param);
			if (respuesta != null) {
				turnos = Funciones.serializarObjetoLista(respuesta,	new TypeReference<ArrayList<Turno>>() {}, failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnos;
	}

	/**
	 * Asks traerTurnosFiltrado for one day's appointments using the configured clienteId and
	 * filtrarPorPrestador; no patient or provider id is sent.
	 */
	public static ArrayList<Turno> traerTurnosPrestador(Persona usr, Date fecha) {
		String fechaTurno = "";
		try {
			// The date travels as eight digits, four for the year and then two each for month and
			// day; if formatting throws, the trace is printed and an empty fechaTurno is still
			// sent.
			fechaTurno = new SimpleDateFormat("yyyyMMdd").format(fecha);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("usuario", usr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", usr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("filtrarPorPrestador", Propiedades.filtrarPorPrestador));
		param.add(new Parametro("fechaTurno", fechaTurno));
		System.out.println("--------------traerTurnosFiltrado-------------------");
		System.out.println("URL: " + url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("##########traerTurnosFiltrado##########");
		ArrayList<Turno> turnos = null;
		try {
			String respuesta = Funciones.llamarWS(url, "traerTurnosFiltrado", param);
			if (respuesta != null) {
				turnos = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Turno>>() {
				}, failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnos;
	}

	public static ArrayList<Turno> traerTurnosVacios(Persona persona, Prestador prestador, Date fecha,
			Estudio estudio, Paciente paciente, boolean turnoVideoLlamada) {
		ArrayList<Turno> turnos = null;

		/*
		 * CONFIGURAR PARAMETROS
		 */
		ArrayList<Parametro> params = new ArrayList<>();
		params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		params.add(new Parametro("sistema", Propiedades.sistema));
		params.add(new Parametro("clienteId", Propiedades.clienteId));
		// -1 replaces a missing provider, study or patient, so the request always carries all
		// three ids.
		Integer sinValor = -1;
		if (prestador != null) {
			params.add(new Parametro("prestadorId", prestador.getCodigo()));
		} else {
			params.add(new Parametro("prestadorId", sinValor));
		}
		// Sent as milliseconds since the epoch, not as the yyyyMMdd text used by
		// traerTurnosPrestador; a null fecha throws a NullPointerException here, before the try,
		// so it reaches the caller.
		params.add(new Parametro("fechaEnMs", fecha.getTime()));
		if (estudio != null) {
			params.add(new Parametro("estudioId", estudio.getCodigo()));
		} else {
			params.add(new Parametro("estudioId", sinValor));
		}
		if (paciente != null) {
			params.add(new Parametro("pacienteId", paciente.getCodigo()));
		} else {
			params.add(new Parametro("pacienteId", sinValor));
		}
		params.add(new Parametro("turnoVideoLlamada", turnoVideoLlamada));
		System.out.println("--------------traerTurnosVacios-------------------");
		System.out.println("URL: " + url);
		for (int i = 0; i < params.size(); i++) {
			System.out.println(params.get(i).getNombreParametro() + ": " + valorParaLog(params.get(i)));
		}
		System.out.println("##########traerTurnosVacios##########");
		try {
			String respuesta = Funciones.llamarWS(url, "traerTurnosVacios", params);
			if (respuesta != null) {
				turnos = Funciones.serializarObjetoLista(respuesta,
						new TypeReference<ArrayList<Turno>>() {}, failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnos;
	}

	/**
	 * Crea un turno en el turnero
	 * 
	 * @param pr
	 * @param turno
	 * @param asociarTurnoAPaciente
	 * @param sucursalId
	 * @param estudio
	 * @param estudioIdExterno
	 * @param videoLlamada
	 * @param mail
	 * @param celular
	 * @return
	 */
	public static Turno nuevoTurno(Persona pr, Turno turno, boolean asociarTurnoAPaciente, int sucursalId,
			Estudio estudio, int estudioIdExterno, boolean videoLlamada, String mail, String celular) {
		// Stays null when the reply is null or when the call or parsing throws, since exceptions
		// are only printed.
		Turno turnoNuevo = null;
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("usuario", pr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", pr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("codigoTurno", turno.getCodigo()));
		// The state code is fixed at 7 for every new appointment; callers cannot choose it.
		param.add(new Parametro("codigoEstado", 7));
		param.add(new Parametro("codigoPersona", pr.getCodigo()));
		// Missing patient or study ids are left out rather than sent as -1, while
		// estudioIdExterno, mail and celular are always sent, even when null.
		if (turno.getPaciente() != null) {
			param.add(new Parametro("pacienteId", turno.getPaciente().getCodigo()));
		}
		// asociarTurnoAPaciente travels under the name "returnable".
		param.add(new Parametro("returnable", asociarTurnoAPaciente));
		param.add(new Parametro("sucursalId", sucursalId));
		if (estudio != null) {
			param.add(new Parametro("estudioId", estudio.getCodigo()));
		}
		param.add(new Parametro("estudioIdExterno", estudioIdExterno));
		param.add(new Parametro("turnoVideoLlamada", videoLlamada));
		param.add(new Parametro("mail", mail));
		param.add(new Parametro("celular", celular));
		System.out.println("------nuevoTurno-------");
		System.out.println("Url: " + url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("------FIN-------");
		try {
			String respuesta = Funciones.llamarWS(url, "nuevoTurno", param);
			if (respuesta != null) {
				// The reply is parsed as a single Turno rather than a list.
				turnoNuevo = Funciones.serializarObjeto(respuesta,	new TypeReference<Turno>() {},
						failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return turnoNuevo;
	}

	/**
	 * Retorna verdadero o falso
	 * 
	 * @param usr
	 * @param turno
	 * @param codigoEstado
	 * @param motivoCancelacion
	 * @return
	 * @throws Exception
	 */
	public static boolean modificarEstadoTurno(Persona usr, Turno turno, int codigoEstado, String motivoCancelacion)
			throws Exception {
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("usuario", usr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", usr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("codigoTurno", turno.getCodigo()));
		// The remote operation is actualizarEstadoTurno, and the state goes under the name
		// codigoEstadoTurno; motivoCancelacion is passed through even when null.
		param.add(new Parametro("codigoEstadoTurno", codigoEstado));
		param.add(new Parametro("motivoCancelacion", motivoCancelacion));
		System.out.println("--------------actualizarEstadoTurno-------------------");
		System.out.println("URL: " + url);
		boolean ok = false;
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("##########actualizarEstadoTurno##########");
		try {
			String respuesta = Funciones.llamarWS(url, "actualizarEstadoTurno", param);
			if (respuesta != null) {
				// Boolean.parseBoolean gives true only for the text "true" in any letter case; any
				// other reply, such as "1" or "ok", yields false.
				ok = Boolean.parseBoolean(respuesta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the query methods, failures are rethrown after printing, so the caller sees
			// network and service errors instead of a false result.
			throw e;
		}
		return ok;
	}

	/**
	 * Retorna la información del turno devuelta por el servicio.
	 * 
	 * @param pr
	 * @param turno
	 * @return
	 * @throws Exception
	 */
	public static String traerInformacionTurno(Persona pr, Turno turno) throws Exception {
		/*
		 * CONFIGURAR PARAMETROS
		 */
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("usuario", pr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", pr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		// The appointment id is sent as turnoId here, whereas nuevoTurno and modificarEstadoTurno
		// send it as codigoTurno.
		param.add(new Parametro("turnoId", turno.getCodigo()));
		System.out.println("--------------traerInformacionTurno-------------------");
		System.out.println("URL: " + url);
		String infoTurno = null;
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("##########traerInformacionTurno##########");
		try {
			String respuesta = Funciones.llamarWS(url, "traerInformacionTurno", param);
			// The raw reply is printed and returned unparsed; a null reply stays null.
			System.out.println("RESULTADO: \n" + respuesta);
			if (respuesta != null) {
				infoTurno = respuesta;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return infoTurno;
	}
}
