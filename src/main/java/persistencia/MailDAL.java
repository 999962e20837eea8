/*
 * Queues outgoing e-mails through the WSEmailBuzonDeSalida.asmx service, whose base address comes
 * from the SMS web-service setting rather than the turnero one. A password-recovery request
 * identifies the user by code, client id and target address. A suggestion mail sends the usual
 * credentials plus subject, body, and the current date and time as formatted strings. Recovery
 * errors are printed and rethrown; suggestion errors are only printed.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import entidad.Persona;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MailDAL {

	
	private static final boolean failOnUnknowProperties=false;
	private static String url = Propiedades.getUrlConexionWSSms()+"/WSEmailBuzonDeSalida.asmx";
	
	
	public static void insertarMailRecuperacionContraseña(Persona persona,String mail) throws Exception
	{
		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		// The user is identified by getCodigo instead of by name and password, so no credentials
		// go out with this request.
		aParametrosWS.add(new Parametro("usuarioId", persona.getUsr().getCodigo()));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		aParametrosWS.add(new Parametro("email", mail));
		
		System.out.println("============insertarMailRecuperacionContraseña==========");
		for(int i = 0; i < aParametrosWS.size(); i++){
			System.out.println(aParametrosWS.get(i).getNombreParametro() + ": " +aParametrosWS.get(i).getValor());
		}
		System.out.println("********************************************************");
        try{         
        	// The reply is discarded; only an exception signals failure, and it is printed and
        	// then passed on to the caller.
        	Funciones.llamarWS(url, "insertarMailRecuperacionContraseña", aParametrosWS);                      
        }
        catch(Exception e)
        {
            e.printStackTrace();
        	throw e;
        }
    
		
	}
	
	public static void insertarMailSugerencia(Persona persona, String asunto, String mensaje)
	{
		SimpleDateFormat formatoFecha = new SimpleDateFormat ("yyyy-MM-dd");
		// la hora se envía con la fecha fija 1900-01-01
		SimpleDateFormat formatoHora = new SimpleDateFormat ("1900-01-01 HH:mm:ss");
		// One timestamp feeds both strings, so the date and the time always describe the same
		// instant. Both formatters use the JVM default time zone.
		java.util.Date fecha = new java.util.Date(System.currentTimeMillis());

		ArrayList<Parametro> aParametrosWS = new ArrayList<Parametro>();
		aParametrosWS.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		aParametrosWS.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
		aParametrosWS.add(new Parametro("sistema", Propiedades.sistema));
		aParametrosWS.add(new Parametro("clienteId", Propiedades.clienteId));
		aParametrosWS.add(new Parametro("asunto", asunto));
		aParametrosWS.add(new Parametro("mensaje", mensaje));
		aParametrosWS.add(new Parametro("strFecha", formatoFecha.format(fecha)));
		// Digits and hyphens are not pattern letters, so they print literally. A clock reading of
		// 14:05:30 gives "1900-01-01 14:05:30".
		aParametrosWS.add(new Parametro("strHora", formatoHora.format(fecha)));
	
        try{         
        	Funciones.llamarWS(url, "insertarMailSugerencia", aParametrosWS);                      
        }
        catch(Exception e)
        {
                e.printStackTrace();
        }
        
		
	}
}
