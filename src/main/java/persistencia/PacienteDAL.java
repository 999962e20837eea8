/*
 * Reads and registers patients through the WSPaciente.asmx service. The two reads send
 * credentials, Propiedades.sistema and Propiedades.clienteId, and log the parameters with the
 * password masked. They turn the reply into a patient list or a single patient, returning null on
 * no reply or on any error. registrarPaciente sends the patient as a JSON string and can run
 * without a logged-in user. It reads the reply as a boolean and rethrows service errors.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Paciente;
import entidad.Persona;

import java.util.ArrayList;

public class PacienteDAL {

	private static final boolean failOnUnknowProperties=false;
	private static String url = Propiedades.getUrlConexionWSTurnero()+"/WSPaciente.asmx";
	
	/**
	 * Despite its name, this method calls the traerPacientesXPrestador operation. It always sends
	 * soloPacientesPropios as true, and no argument changes that flag.
	 */
	public static ArrayList<Paciente> traerPacientesTodos(Persona persona, int sucursalId, String filtro)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		aParametrosWS.add(new Parametro("sucursalId", sucursalId));
		aParametrosWS.add(new Parametro("soloPacientesPropios", true));
		// filtro is forwarded unchanged, null included; no trimming or check happens here.
		aParametrosWS.add(new Parametro("filtro", filtro));
		
		System.out.println("======================traerPacientesTodos=====================");
		System.out.println("URL: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("======================********************=====================");
		
		ArrayList<Paciente> lista = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerPacientesXPrestador", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Paciente>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
		
	/**
	 * Returns null when the reply is null or when the call or conversion fails, since the
	 * exception is only printed.
	 */
	public static Paciente traerPaciente(Persona persona, int idPaciente)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		aParametrosWS.add(new Parametro("pacienteId", idPaciente));
		
		System.out.println("======================traerPaciente=====================");
		System.out.println("URL: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("======================********************=====================");
		
		Paciente rta = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerPaciente", aParametrosWS);  
        	// The raw reply is printed before conversion, so it shows in the log even when parsing
        	// fails.
        	System.out.println("RESULTADOOOO traerPaciente: \n" + respuesta);
        	if (respuesta != null)
    		{
        		// A single Paciente is expected, so serializarObjeto is used rather than the list
        		// form.
        		rta = Funciones.serializarObjeto(respuesta, new TypeReference<Paciente>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return rta;
		
	}
	
	public static boolean registrarPaciente(Persona persona, Paciente paciente) throws Exception
	{
		ObjectMapper mapper = new ObjectMapper();
		// Serialization comes first and sits outside the try, so a Jackson failure propagates
		// before any parameter is built.
		String strObjetoSerializado = mapper.writeValueAsString(paciente);
	
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		// Credentials are optional here. When persona or its user is null, the request goes out
		// with only sistema and paciente, without usuario and contraseña.
		if (persona != null && persona.getUsr() != null){
			aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
			aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		}
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("paciente", strObjetoSerializado));

		System.out.println("======================registrarPaciente=====================");
		System.out.println("URL: "+url);
		boolean resultado	= false;
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("======================********************=====================");
		
        try{         
        	String respuesta = Funciones.llamarWS(url, "registrarPaciente", aParametrosWS);         
        	if (respuesta != null)
    		{
        		// true only when the reply text is "true" in any letter case. A null reply leaves
        		// the result false.
        		resultado	= Boolean.parseBoolean(respuesta);        	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
                // Service errors are printed and rethrown, so, unlike the read calls, a failure
                // reaches the caller instead of showing up as false.
                throw e;
        }
        return resultado;
	
	}	
}
