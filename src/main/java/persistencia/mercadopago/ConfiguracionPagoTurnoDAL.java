/*
 * Asks the turnero web service for the payment configuration of one appointment (turno) and turns
 * the JSON reply into a ConfiguracionPagoTurno. The request carries the user's credentials, the
 * system and client identifiers from Propiedades, and the turno id, and the parameters are echoed
 * to standard output before the call.
 */
package persistencia.mercadopago;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Persona;
import entidad.mercadopago.ConfiguracionPagoTurno;

import java.util.ArrayList;

public class ConfiguracionPagoTurnoDAL {
	
	/**
	 * Evaluated once, when the class is first loaded, so every later call uses the base URL in
	 * effect at that moment.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSConfiguracionPagoTurno.asmx";
	
	/**
	 * Handed to Funciones.serializarObjeto on each call as its unknown-property flag.
	 */
	private static final boolean failOnUnknowProperties = false;
	
	public static ConfiguracionPagoTurno traerConfiguracionPagoTurno(Persona usuario, int turnoId) {
		ConfiguracionPagoTurno resultado = null;
		
		ArrayList<Parametro> parametros = new ArrayList<Parametro>();
		parametros.add(new Parametro("usuario",usuario.getUsr().getNombreUsuario() ));
		parametros.add(new Parametro("contraseña",usuario.getUsr().getContraseña() ));
		parametros.add(new Parametro("sistema", Propiedades.sistema));
		parametros.add(new Parametro("clienteId", Propiedades.clienteId));	
		parametros.add(new Parametro("turnoId", turnoId));
		
		System.out.println("==============ConfiguracionPagoTurnoDAL traerConfiguracionPagoTurno==============");
		System.out.println("URL: "+ url);
		for (int i=0; i<parametros.size(); i++) {
			// the password is never written to the output
			System.out.println(parametros.get(i).getNombreParametro() + ": " + ("contraseña".equals(parametros.get(i).getNombreParametro()) ? "****" : parametros.get(i).getValor()));
		}
		System.out.println("==============***********************==============");
		
		// Any failure of the call or of the conversion is printed and swallowed, so callers get
		// null both for an empty reply and for an error; a null usuario still throws before this
		// point.
		try {
			String serializacionJSon = Funciones.llamarWS(url, "traerConfiguracionPagoTurno", parametros);
			if (serializacionJSon != null) {
				resultado = (ConfiguracionPagoTurno) Funciones.serializarObjeto(serializacionJSon, new TypeReference<ConfiguracionPagoTurno>() {}, failOnUnknowProperties);
			}
		}
		catch(Exception e) {
			e.printStackTrace();			
		}
		
		return resultado;
	}

}
