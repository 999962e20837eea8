/*
 * Forwards payment requests and payment-state updates for appointments to MercadoPagoDAL.
 */
package negocio.mercadopago;

import entidad.Persona;
import entidad.mercadopago.TransaccionMercadoPago;

import persistencia.mercadopago.MercadoPagoDAL;

public class MercadoPagoBLL
{
	public static TransaccionMercadoPago generarSolicitudPagoTurno (Persona persona, String apellido, String nombre, String email, int turnoId) throws Exception
	{ return MercadoPagoDAL.generarSolicitudPagoTurno(persona, apellido, nombre, email, turnoId); }
	
	public static boolean registrarEstadoPago (Persona persona, int transaccionId, String opcionPago, int estadoId) throws Exception
	{
		boolean estadoEnvio;
		
		// Unlike generarSolicitudPagoTurno, failures are not thrown: the stack trace is printed
		// and false is returned, so callers see an error and a false reply from the DAL alike.
		try
		{
			estadoEnvio = MercadoPagoDAL.registrarEstadoPago(persona, transaccionId, opcionPago, estadoId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			estadoEnvio = false;
		}
		
		return estadoEnvio;
	}
	
}
