/*
 * Fetches the list of Mutual entries for one branch id from the WSMutual.asmx service. It sends
 * the user's credentials and Propiedades.sistema, logs every parameter with the password masked,
 * and returns null when there is no reply or any error.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Mutual;
import entidad.Persona;

import java.util.ArrayList;

public class MutualDAL {
	
	
	private static final boolean failOnUnknowProperties=false;
	/**
	 * Evaluated once at class initialization; the service name is appended directly to the base
	 * address.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "WSMutual.asmx";
	
	
	public static ArrayList<Mutual> traerTodas(Persona persona,  int sucursalId)
	{
		
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		// No clienteId is sent here, unlike the patient and notification calls; only sucursalId
		// narrows the request.
		aParametrosWS.add(new Parametro("sucursalId", sucursalId));
		
		System.out.println("======================WSMutual traerTodas=====================");
		System.out.println("URL: "+url);
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " + ("contraseña".equals(aParametrosWS.get(i).getNombreParametro()) ? "****" : aParametrosWS.get(i).getValor()));
		}
		System.out.println("======================********************=====================");
		// Stays null both when the reply is null and when the call or conversion throws, because
		// the exception is only printed.
		ArrayList<Mutual> rta = null;	
        try{         
        	String respuesta = Funciones.llamarWS(url, "traerTodas", aParametrosWS);         
        	if (respuesta != null)
    		{
        		rta = Funciones.serializarObjetoLista(respuesta, new TypeReference<ArrayList<Mutual>>(){},failOnUnknowProperties);             	
    		}
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        return rta;
		
	}



}
