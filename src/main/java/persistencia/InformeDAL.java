/*
 * Fetches and updates reports (Informe) through the WSInforme.asmx service. Every call sends the
 * user's name and password and Propiedades.sistema as Parametro entries, prints those entries with
 * the password value masked as "****", and calls Funciones.llamarWS with an operation name.
 * Replies become an Informe list or a single Informe. Both read calls swallow service and parsing
 * errors and return null, while modificar rethrows them.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Informe;
import entidad.Paciente;
import entidad.Persona;

import java.util.ArrayList;

public class InformeDAL {

	/**
	 * Passed to the response conversion in both read calls. modificar passes the literal false
	 * instead.
	 */
	private static final boolean failOnUnknowProperties=false;
	private static String url = Propiedades.getUrlConexionWSTurnero()+"/WSInforme.asmx";
	
	/**
	 * pac is optional: with null, no pacienteId is sent, and only the user, system and clienteId
	 * shape the request. The parameters are built outside the try, so a null persona throws even
	 * though the method declares no exception.
	 */
	public static ArrayList<Informe> traer(Persona persona, Paciente pac)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		if (pac!=null)
		{
			aParametrosWS.add(new Parametro("pacienteId", pac.getCodigo()));
		}
		
		System.out.println("------InformeDAL traer-------");
		for(int i = 0; i < aParametrosWS.size(); i++){
			// The ternary replaces only the value of the entry named exactly "contraseña". Every
			// other value, clienteId included, prints as it is.
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("------FIN-------");
		ArrayList<Informe> lista = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traer", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Informe>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
	
	public static Informe traerInforme(Persona persona, int idInforme)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("informeId", idInforme));
		
		System.out.println("------InformeDAL traer-------");
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("------FIN-------");
		Informe informe = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerInforme", aParametrosWS);         
        	if (respuesta != null)
    		{
        		// A single object is expected rather than a list, hence serializarObjeto with
        		// TypeReference<Informe>.
        		informe = Funciones.serializarObjeto(respuesta, new TypeReference<Informe>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return informe;
		
	}
	
	public static Informe modificar(Persona persona, Informe informe) throws Exception 
	{
		
		// This local url shadows the static field. It is built from the same base and path, so the
		// request goes to the same service address.
		String url = Propiedades.getUrlConexionWSTurnero()+"/WSInforme.asmx";

		ObjectMapper mapper = new ObjectMapper();
		// The whole report is sent as one JSON string under the "informe" parameter. A Jackson
		// failure throws before anything is logged or sent.
		String strObjetoSerializado = mapper.writeValueAsString(informe);
	
		Informe resultado		= null;			

		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("informe", strObjetoSerializado));
		
		System.out.println("-----------InformeDAL modificar------------");
		System.out.println("url: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("-----------------------------------------------------");
	
		String respuesta = Funciones.llamarWS(url, "modificar", aParametrosWS);

		// The raw reply is printed before parsing, so it appears in the log even when the
		// conversion below fails.
		System.out.println("Resultadoo Modificar Informe: "+ respuesta);
		
		if (respuesta != null)
		{
			try
			{
				// The reply is converted into the report that becomes the return value. When the
				// reply is null, the method returns null.
				resultado	= Funciones.serializarObjeto(respuesta, new TypeReference<Informe>() {}, false);
			} catch (Exception e)
			{
				e.printStackTrace();
				// After printing, the exception is rethrown so the caller sees a failed conversion
				// rather than a null that would look like no reply.
				throw e;				
			
			}
		}
		return resultado;	
	
	}
}
