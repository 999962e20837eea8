/*
 * Sends a Turno, serialized to JSON, to the agregar operation of the WSTurnoLlamador web service
 * along with the user's credentials and the configured sistema, and reports the service's boolean
 * answer.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Persona;
import entidad.Turno;

import java.util.ArrayList;

public class TurnoLlamadorDAL {
	private static String url = Propiedades.getUrlConexionWSTurnero() + "WSTurnoLlamador.asmx";
	
	public static boolean agregar(Persona p, Turno t) throws Exception{
	    ObjectMapper mapper = new ObjectMapper();
	    // Serialization runs before the try block, so a failure here propagates without being
	    // printed.
	    String objetoString = mapper.writeValueAsString(t);
		try{		   
		    ArrayList<Parametro> parametros = new ArrayList<Parametro>();
		    parametros.add(new Parametro("usuario",p.getUsr().getNombreUsuario()));
		    parametros.add(new Parametro("contraseña",p.getUsr().getContraseña()));
		    parametros.add(new Parametro("sistema",Propiedades.sistema));
		    parametros.add(new Parametro("objTurno",objetoString));
		    System.out.println("objetoString: "+objetoString);
		    String resultado = Funciones.llamarWS(url, "agregar", parametros);
		    // Only a reply equal to "true", ignoring case, gives true; a null reply or any other
		    // text gives false.
		    return resultado!=null? Boolean.parseBoolean(resultado):false;
		}
		catch (Exception e) {			
		    e.printStackTrace();
		    throw e;
		}	
	}
}
