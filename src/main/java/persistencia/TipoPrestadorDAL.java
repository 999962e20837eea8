/*
 * Fetches every TipoPrestador available at one sucursal. traerTodos sends the credentials, the
 * configured sistema and clienteId and the sucursal id to the WSTipoPrestador web service, prints
 * them with the contraseña value masked, and deserializes the reply into a list of TipoPrestador.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Persona;
import entidad.TipoPrestador;

import java.util.ArrayList;

public class TipoPrestadorDAL {
	/**
	 * Built once at class initialization, with the path joined to the base by a leading slash.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSTipoPrestador.asmx";
	/**
	 * Passed to the list deserializer in traerTodos.
	 */
	private static final boolean failOnUnknowProperties = false;
	
	/**
	 * Returns null when the reply is null or when the call or deserialization throws; the
	 * exception is only printed, never rethrown.
	 */
	public static ArrayList<TipoPrestador> traerTodos(Persona persona, int intSucursalId){
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
    	lstParam.add(new Parametro("contraseña",persona.getUsr().getContraseña()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	lstParam.add(new Parametro("sucursalId",intSucursalId));
    	System.out.println("==============WSTipoPrestador traerTodos==============");int i;
        System.out.println("URL: " + url);        
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("==============***********************==============");    	
    	ArrayList<TipoPrestador> lstTipoPrestador = null;
		try {
			String str_lst = Funciones.llamarWS(url,"traerTodos",lstParam);
			if (str_lst != null){
				lstTipoPrestador = Funciones.serializarObjetoLista(str_lst, new TypeReference<ArrayList<TipoPrestador>>() {},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstTipoPrestador;
	}
}
