/*
 * Wraps the provider-schedule web service at WSHorarioPrestador.asmx with static calls to fetch a
 * provider's schedules and to add, modify and remove one. Each call packs the user's name and
 * password plus Propiedades.sistema into a Parametro list, adds its own argument, and passes the
 * list with an operation name to Funciones.llamarWS. A null reply means no result. Add and modify
 * send the entity as a JSON string written by Jackson. Fetch, add and modify let exceptions reach
 * the caller, while remove catches them and returns false.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.HorarioPrestador;
import entidad.Persona;

import java.util.ArrayList;

public class HorarioPrestadorDAL {

	/**
	 * Evaluated once, when the class is initialized, so the base address is read from Propiedades
	 * only at that moment.
	 */
	private static final String url = Propiedades.getUrlConexionWSTurnero() + "/WSHorarioPrestador.asmx";
	
	/**
	 * Returns null, not an empty list, when the service gives no reply. persona and its user must
	 * be non-null, or building the parameters throws before any call is made.
	 */
	public static ArrayList<HorarioPrestador> traerTodos(Persona persona, int prestadorId) throws Exception {
		
		ArrayList<HorarioPrestador> resultado = null;
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("prestadorId", prestadorId));
		
		System.out.println("-----------WSHorarioPrestador traerTodos------------");
		System.out.println("url: "+url);
		System.out.println("-----------------------------------------------------");
		
		String respuesta = Funciones.llamarWS(url, "traer", aParametrosWS);
		
		if (respuesta != null)
		{
			// The Jackson TypeReference carries the generic element type past erasure, so the
			// reply becomes a list of HorarioPrestador.
			resultado = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<HorarioPrestador>>() {}, false);
		}
		return resultado;
	}
	
	public static boolean agregar(Persona persona, HorarioPrestador objeto) throws Exception {
		
		/**Serialiazacion de objeto**/
		ObjectMapper mapper = new ObjectMapper();
		// Serialization happens before the request is built, so a Jackson failure throws before
		// any web-service call.
		String strObjetoSerializado = mapper.writeValueAsString(objeto);
		boolean resultado	= false;
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("objeto", strObjetoSerializado));
		
		String respuesta = Funciones.llamarWS(url, "agregar", aParametrosWS);
			
		// Any non-null reply counts as success and its content is not inspected, so even a reply
		// of "false" yields true.
		if (respuesta != null)
		{
			resultado = true;
		}
		return resultado;
	}
	
	public static boolean modificar(Persona persona, HorarioPrestador objeto)throws Exception {
		
		/**Serialiazacion de objeto**/
		ObjectMapper mapper = new ObjectMapper();
		String strObjetoSerializado = mapper.writeValueAsString(objeto);
		boolean resultado	= false;
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("objeto", strObjetoSerializado));
		
		String respuesta = Funciones.llamarWS(url, "modificar", aParametrosWS);
			
		if (respuesta != null)
		{
			resultado = true;
		}
		return resultado;
	}

	/**
	 * Unlike the other calls, everything here sits inside the try, including building the
	 * parameters. A null persona, a missing user or a service failure therefore ends in a printed
	 * stack trace and a false return rather than an exception.
	 */
	public static boolean quitar(Persona persona, int idObjeto)
	{
		
		boolean resultado	= false;
		
		try{
			
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("objetoId", idObjeto));
		
		String respuesta = Funciones.llamarWS(url, "quitar", aParametrosWS);
			
		if (respuesta != null)
		{
			resultado = true;
		}
		
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return resultado;
	}
}
