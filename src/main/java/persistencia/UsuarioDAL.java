/*
 * Wraps the user operations of the WSUsuario.asmx web service in the same way as the appointment
 * class. Parameters are collected as Parametro pairs and sent by operation name through
 * Funciones.llamarWS. The reply is then parsed into a Persona or Usuario, or read as a boolean.
 * The two login calls first serialize a MetaDatos bean to JSON with Jackson and send it as
 * strMetaDatos. Every method here prints the stack trace and rethrows on failure, so errors never
 * turn into a null or false result.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.MetaDatos;
import entidad.Persona;
import entidad.Usuario;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class UsuarioDAL {

	/**
	 * Passed as the last argument of every deserialization call in this class.
	 */
	private static final boolean failOnUnknowProperties = false;
	/**
	 * Built once, at class initialization, from the configured base address.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "WSUsuario.asmx";

	// Oculta las contraseñas al imprimir los parámetros
	private static Object valorParaLog(Parametro p) {
		// Same rule as in the appointment class: "strContrasena", "strContrasenaVieja" and
		// "strContrasenaNueva" all contain "contrase" once lowercased, so their values print as
		// "****".
		return String.valueOf(p.getNombreParametro()).toLowerCase().contains("contrase") ? "****" : p.getValor();
	}

	/**
	 * Sends the login under strNombre and strContrasena, not the usuario and contraseña names the
	 * other calls use, together with the metadata JSON, and returns the Persona parsed from the
	 * reply.
	 */
	public static Persona validarUsuario(Persona usuario, MetaDatos metaDatos) throws Exception {
		String strMetaDatos = "";
		Persona persona = null;

		// Jackson writes a null metaDatos as the text "null" rather than failing, so the request
		// is still sent.
		ObjectMapper mapper = new ObjectMapper();

		try {
			// Escritura de un bean como una cadena json
			strMetaDatos = mapper.writeValueAsString(metaDatos);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw e;
		}
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("strNombre", usuario.getUsr().getNombreUsuario()));
		param.add(new Parametro("strContrasena", usuario.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("strMetaDatos", strMetaDatos));

		System.out.println("========================");
		System.out.println("VALIDAR USUARIOO!! ");
		System.out.println(url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("========================");

		try {
			String respuesta = Funciones.llamarWS(url, "validarUsuario", param);
			if (respuesta != null) {
				persona = Funciones.serializarObjeto(respuesta, new TypeReference<Persona>() {
				}, failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the call or from parsing reaches the caller after its trace is
			// printed.
			throw e;
		}

		return persona;

	}

	// PARA PRESTADOR
	/**
	 * Verifica si el usuario y contraseña corresponden a un usuario del turnero.
	 * 
	 * @param usuario
	 * @param clienteId
	 * @return
	 * @throws Exception
	 */
	private static Usuario validarUsuarioPrestador(Persona usuario, int clienteId, MetaDatos metaDatos)
			throws Exception {
		// Follows the same steps as validarUsuario but calls validarUsuarioPrestador and parses
		// the reply as a Usuario.
		String strMetaDatos = "";

		ObjectMapper mapper = new ObjectMapper();

		try {
			strMetaDatos = mapper.writeValueAsString(metaDatos);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			throw e;
		}

		/*
		 * CONFIGURACIÓN DE PARAMETROS
		 */
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("strNombre", usuario.getUsr().getNombreUsuario()));
		param.add(new Parametro("strContrasena", usuario.getUsr().getContraseña()));
		param.add(new Parametro("sistema", clienteId)); // REVISAR CLIENTE ID?
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("strMetaDatos", strMetaDatos));
		/*
		 * DEV
		 */
		System.out.println("========================");
		System.out.println("VALIDAR USUARIOO!! ");
		System.out.println(url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("========================");
		/**
		 * Define el objeto usuario nulo.
		 */
		Usuario u = null;
		try {
			String respuesta = Funciones.llamarWS(url, "validarUsuarioPrestador", param);
			if (respuesta != null) {
				u = Funciones.serializarObjeto(respuesta, new TypeReference<Usuario>() {
				}, failOnUnknowProperties);
				/*
				 * Si la respuesta del WS no es nula, se deserializa como usuario.
				 */
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return u;
	}

	/**
	 * Cambia la contraseña de un usuario del turnero.
	 * 
	 * @param pr
	 * @param usuarioId
	 * @param contraseñaActual
	 * @param contraseñaNueva
	 * @return Devuelve verdadero o falso.
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws Exception
	 */
	public static boolean cambiarContraseñaUsuario(Persona pr, int usuarioId, String contraseñaActual,
			String contraseñaNueva) throws IOException, XmlPullParserException, Exception {
		ArrayList<Parametro> param = new ArrayList<>();
		// Authenticates with the caller's own credentials, then names the target account by
		// codUsuario and sends both the old and new passwords.
		param.add(new Parametro("usuario", pr.getUsr().getNombreUsuario()));
		param.add(new Parametro("contraseña", pr.getUsr().getContraseña()));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("codUsuario", usuarioId));
		param.add(new Parametro("strContrasenaVieja", contraseñaActual));
		param.add(new Parametro("strContrasenaNueva", contraseñaNueva));
		/*
		 * DEV
		 */
		System.out.println("========================");
		System.out.println("cambiarContraseñaUsuario");
		System.out.println(url);
		boolean camb = false;
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("========================");

		try {
			String respuesta = Funciones.llamarWS(url, "cambiarContraseñaUsuario", param);
			if (respuesta != null) {
				// True only when the reply reads "true" in any letter case; any other text gives
				// false.
				camb = Boolean.parseBoolean(respuesta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return camb;
	}

	public static Persona buscarUsuario(String nombre) throws Exception {
		/*
		 * CONFIGURACION DE PARAMETROS
		 */
		ArrayList<Parametro> param = new ArrayList<>();
		// Looks a user up by name without sending any credentials, only sistema, clienteId and
		// strNombre.
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		param.add(new Parametro("strNombre", nombre));
		/*
		 * DEV
		 */
		System.out.println("========================");
		System.out.println("UsuarioBLL buscarUsuario!! ");
		System.out.println(url);
		for (int i = 0; i < param.size(); i++) {
			System.out.println(param.get(i).getNombreParametro() + ": " + valorParaLog(param.get(i)));
		}
		System.out.println("========================");
		Persona p = null;

		try {
			String respuesta = Funciones.llamarWS(url, "buscarUsuario", param);
			// The raw reply is printed before parsing, which helps trace lookups that come back
			// empty.
			System.out.println("RESULTADOOOO Bu::: " + respuesta);
			if (respuesta != null) {
				p = Funciones.serializarObjeto(respuesta, new TypeReference<Persona>() {
				}, failOnUnknowProperties);
				/*
				 * Si la respuesta del WS no es nula, se deserializa como persona.
				 */
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return p;
	}

	public static Usuario recuperarContraseñaEscaneoQR(String mensajeQR) throws IOException, XmlPullParserException, Exception {
		// Sends only the scanned QR text with sistema and clienteId, with no credentials and no
		// parameter logging, and returns the Usuario parsed from the reply.
		ArrayList<Parametro> param = new ArrayList<>();
		param.add(new Parametro("mensajeQR", mensajeQR));
		param.add(new Parametro("sistema", Propiedades.sistema));
		param.add(new Parametro("clienteId", Propiedades.clienteId));
		Usuario u = null;
		try {
			String respuesta = Funciones.llamarWS(url, "recuperarContraseñaEscaneoQR", param);
			if (respuesta != null) {
				u = Funciones.serializarObjeto(respuesta, new TypeReference<Usuario>() {
				}, failOnUnknowProperties);
				/*
				 * Si la respuesta del WS no es nula, se deserializa como usuario.
				 */
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return u;
	}
}
