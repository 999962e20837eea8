/*
 * Sends appointment payment requests to the WSMercadoPago web service and reads back its replies.
 * One method asks the service to create a payment request for a turno, addressed to the given
 * email, phone and DNI, and maps the JSON reply to a TransaccionMercadoPago. The other reports a
 * payment state for a transaction and turno and reads back a true/false answer. Both build the
 * same credential parameters from the user and Propiedades, print them to standard output with the
 * password masked, and rebuild the URL on every call.
 */
package persistencia.mercadopago;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Persona;
import entidad.mercadopago.TransaccionMercadoPago;

import java.util.ArrayList;

public class MercadoPagoDAL {
	
	/**
	 * Errors raised by the web service call itself propagate to the caller, while a reply that
	 * cannot be read as a TransaccionMercadoPago is only printed; null comes back both for no
	 * reply and for an unreadable one.
	 */
	public static TransaccionMercadoPago generarSolicitudPagoTurno(Persona usuario, String emailDestinatario, String celularDestinatario, String dniDestinatario, int turnoId) throws Exception {
		String url = Propiedades.getUrlConexionWSTurnero() + "/WSMercadoPago.asmx";
		
		ArrayList<Parametro> parametros = new ArrayList<Parametro>();
		parametros.add(new Parametro("usuario",usuario.getUsr().getNombreUsuario() ));
		parametros.add(new Parametro("contraseña",usuario.getUsr().getContraseña() ));
		parametros.add(new Parametro("sistema", Propiedades.sistema));
		parametros.add(new Parametro("clienteId", Propiedades.clienteId));	
		parametros.add(new Parametro("emailDestinatario", emailDestinatario));
		parametros.add(new Parametro("celularDestinatario", celularDestinatario));
		parametros.add(new Parametro("dniDestinatario", dniDestinatario));
		parametros.add(new Parametro("turnoId", turnoId));
		
		System.out.println("-----------WSMercadoPago generarSolicitudPago------------");
		System.out.println("url: " + url);
		for (int i=0; i<parametros.size(); i++) {
			// the password is never written to the output
			System.out.println(parametros.get(i).getNombreParametro() + ": " + ("contraseña".equals(parametros.get(i).getNombreParametro()) ? "****" : parametros.get(i).getValor()));
		}
		System.out.println("-----------------------------------------------------");
		
		String resultado;
		resultado = Funciones.llamarWS(url, "generarSolicitudPagoTurno", parametros);
		
		System.out.println("Resultado: " + resultado);
		
		if (resultado != null) {
			try {
				ObjectMapper mapper = new ObjectMapper();
			    // Fields in the reply that TransaccionMercadoPago does not declare are skipped
			    // instead of failing the whole read.
			    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			    TransaccionMercadoPago transaccionMercadoPago = mapper.readValue(resultado, new TypeReference<TransaccionMercadoPago>(){});
			    return transaccionMercadoPago;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns false unless the service answers with text equal to "true", ignoring case; for
	 * example "True" gives true, while "1", "ok" or no reply at all give false.
	 */
	public static boolean registrarEstadoPago(Persona usuario, int transaccionMercadoPagoId, String estadoPago, int turnoId) throws Exception {
		String url = Propiedades.getUrlConexionWSTurnero() + "/WSMercadoPago.asmx";
		
		ArrayList<Parametro> parametros = new ArrayList<Parametro>();
		parametros.add(new Parametro("usuario",usuario.getUsr().getNombreUsuario() ));
		parametros.add(new Parametro("contraseña",usuario.getUsr().getContraseña() ));
		parametros.add(new Parametro("sistema", Propiedades.sistema));
		parametros.add(new Parametro("clienteId", Propiedades.clienteId));	
		parametros.add(new Parametro("transaccionMercadoPagoId", transaccionMercadoPagoId));
		parametros.add(new Parametro("estadoPago", estadoPago));
		parametros.add(new Parametro("turnoId", turnoId));
		
		System.out.println("-----------WSMercadoPago registrarEstadoPago------------");
		System.out.println("url: " + url);
		boolean resultado = false;
		for (int i=0; i<parametros.size(); i++) {
			// the password is never written to the output
			System.out.println(parametros.get(i).getNombreParametro() + ": " + ("contraseña".equals(parametros.get(i).getNombreParametro()) ? "****" : parametros.get(i).getValor()));
		}
		System.out.println("-----------------------------------------------------");
		
		String response;
		response = Funciones.llamarWS(url, "registrarEstadoPago", parametros);
		
		System.out.println("Resultado: " + response);
		
		if (response != null) {
			try {
				resultado = Boolean.parseBoolean(response);
				return resultado;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultado;
	}

}
