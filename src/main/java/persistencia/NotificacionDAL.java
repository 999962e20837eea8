/*
 * Fetches notifications from the WSNotificacion.asmx service, either all of them for the
 * configured client or only those matching a list of Notificacion filters. Each call sends the
 * user's credentials, Propiedades.sistema and Propiedades.clienteId, and turns the reply into a
 * list of Notificacion. The two filtered methods call the same operation,
 * traerNotificacionesFiltrado, but encode the filter differently. One lets Funciones add
 * parameters for the filter objects; the other joins their codes into a single "filtro" string.
 * All calls print and swallow errors and return null.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Notificacion;
import entidad.Persona;

import java.util.ArrayList;

public class NotificacionDAL {

	private static final boolean failOnUnknowProperties=false;
	private static String url = Propiedades.getUrlConexionWSTurnero()+"/WSNotificacion.asmx";
	

	/**
	 * Calls the traerNotificaciones operation. Apart from the credentials and system, only
	 * clienteId scopes the request.
	 */
	public static ArrayList<Notificacion> traerNotificacionesPaciente(Persona persona)
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		

		// Null means either no reply or a failed call or conversion; the exception is only
		// printed.
		ArrayList<Notificacion> lista = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerNotificaciones", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Notificacion>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
	
	public static ArrayList<Notificacion> traerNotificacionesFiltrado(Persona persona, ArrayList<Notificacion> filtro)
	{
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		
		// The list returned by agregarParametrosCodigosObjetosInternos replaces aParametrosWS, so
		// the parameters logged and sent are whatever that helper returns for these filters.
		aParametrosWS = Funciones.agregarParametrosCodigosObjetosInternos(filtro, aParametrosWS, true);
		
		System.out.println("===========TRAER NOTIFICACIONES FILTRADO==============");
		System.out.println("URL: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("===========*******************==============");
		
		ArrayList<Notificacion> lista = null;
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerNotificacionesFiltrado", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Notificacion>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
	

	/**
	 * Calls the same operation as traerNotificacionesFiltrado, but with the filter flattened into
	 * one string. The loop runs before the try, so a null filtro throws a NullPointerException to
	 * the caller rather than returning null.
	 */
	public static ArrayList<Notificacion> traerNotificacionesFiltradoDeprecado(Persona persona, ArrayList<Notificacion> filtro)
	{
		StringBuilder filtroStr = new StringBuilder("");
        for (int i=0; i < filtro.size(); i++)
        {
        	// Every code is followed by a comma, so codes 3 and 7 give "3,7," with a trailing
        	// comma. An empty filter list sends an empty string.
        	filtroStr.append(filtro.get(i).getCodigo()+",");
        }
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		aParametrosWS.add(new Parametro("filtro", filtroStr.toString()));
		System.out.println("===========TRAER NOTIFICACIONES FILTRADO==============");
		System.out.println("URL: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("===========*******************==============");
		
		ArrayList<Notificacion> lista = null;
        try{         
        	// The operation name is the same as in the method above; only the shape of the filter
        	// parameters differs.
        	String respuesta = Funciones.llamarWS(url, "traerNotificacionesFiltrado", aParametrosWS);         
        	if (respuesta != null)
    		{
        		lista = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Notificacion>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return lista;
		
	}
		
		
}
