/*
 * Calls the insertarSmsRecuperacionContraseña operation of the WSMensajeBuzonDeSalida service with
 * the user's code, the configured sistema and a phone number.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import entidad.Persona;

import java.util.ArrayList;

public class SmsDAL {
	/**
	 * The base comes from getUrlConexionWSSms rather than getUrlConexionWSTurnero, and the path is
	 * appended with no leading slash.
	 */
	private static String url = Propiedades.getUrlConexionWSSms() + "WSMensajeBuzonDeSalida.asmx";
	private static final boolean failOnUnknowProperties = false;
	
	public static void insertarSmsRecuperacionContraseña(Persona persona, String celular) throws Exception{
    	ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuarioId",persona.getUsr().getCodigo()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("celular",celular));
    	
    	System.out.println("============insertarSmsRecuperacionContraseña==========");int i;
        for(i = 0; i < lstParam.size(); i++){
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + lstParam.get(i).getValor());
            }     
        System.out.println("********************************************************");
        // Errors are printed and then rethrown, so callers must handle the failure; the reply of
        // the call is ignored.
        try {
			Funciones.llamarWS(url,"insertarSmsRecuperacionContraseña",lstParam);
		} catch (Exception e) {			
			e.printStackTrace();
			throw e;
		}
	}
}
