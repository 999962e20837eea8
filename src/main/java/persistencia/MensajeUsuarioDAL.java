/*
 * Reads and creates user messages through the WSMensajeUsuario.asmx service. traer sends
 * credentials, the system and the client id, optionally narrowed by patient, and turns the reply
 * into a list. nuevoMensajeUsuario sends one message as a JSON string and reads the reply as a
 * boolean. Service errors in either call are printed and answered with null or false rather than
 * thrown.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.MensajeUsuario;
import entidad.Paciente;
import entidad.Persona;

import java.util.ArrayList;

public class MensajeUsuarioDAL {

	private static final boolean failOnUnknowProperties=false;
	/**
	 * Evaluated once at class initialization from the turnero base address with the service name
	 * appended directly.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero()+"WSMensajeUsuario.asmx";
	
	public static ArrayList<MensajeUsuario> traer(Persona persona, Paciente pac)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		// When pac is null, the request carries no pacienteId, and only the user, system and
		// clienteId shape it.
		if (pac!=null)
		{
			aParametrosWS.add(new Parametro("pacienteId", pac.getCodigo()));
		}
		// Stays null when the reply is null or when the call or conversion throws, so callers
		// cannot tell those cases apart.
		ArrayList<MensajeUsuario> lista = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traer", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<MensajeUsuario>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
	
	public static boolean nuevoMensajeUsuario(Persona persona, MensajeUsuario objeto) throws Exception
	{	
		ObjectMapper mapper = new ObjectMapper();
		// Serialization is outside the try, so a Jackson failure propagates through the throws
		// clause, while a service failure below only yields false.
		String strObjetoString = mapper.writeValueAsString(objeto);
		boolean resultado	= false;
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("objetoString", strObjetoString));

        try{         
        	String respuesta = Funciones.llamarWS(url, "nuevoMensajeUsuario", aParametrosWS);         
        	if (respuesta != null)
    		{
        		// parseBoolean gives true only for "true" in any letter case. A reply such as "1"
        		// or "OK" gives false.
        		resultado = Boolean.parseBoolean(respuesta);    
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return resultado;
	}
}
