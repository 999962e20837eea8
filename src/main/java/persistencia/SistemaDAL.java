/*
 * Asks the WSSistema web service whether a version code is current for the configured sistema and
 * clienteId, and returns its reply as an int.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import java.util.ArrayList;

public class SistemaDAL{	
	private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSSistema.asmx";
	private static final boolean failOnUnknowProperties = false;
	
	/**
	 * Any failure yields 0 after printing the stack trace, including a null reply (toString
	 * throws) or a non-numeric one (parseInt throws).
	 */
	public static int validarVersionActualSistema(int versionId){
		ArrayList<Parametro> parametros = new ArrayList<Parametro>();
		parametros.add(new Parametro("sistema", Propiedades.sistema));
		parametros.add(new Parametro("clienteId", Propiedades.clienteId));
		parametros.add(new Parametro("codigoVersion", versionId));
		int intResultado = 0;
		try{
			Object obj = Funciones.llamarWS(url, "validarVersionActualSistema", parametros);
			intResultado = Integer.parseInt(obj.toString());
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
		return intResultado;
	}	
}
