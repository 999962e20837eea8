/*
 * Fetches the payment configuration for one appointment id from ConfiguracionPagoTurnoDAL and
 * returns it unchanged.
 */
package negocio.mercadopago;

import entidad.Persona;
import entidad.mercadopago.ConfiguracionPagoTurno;

import persistencia.mercadopago.ConfiguracionPagoTurnoDAL;

public class ConfiguracionPagoTurnoBLL
{
	public static ConfiguracionPagoTurno traerConfiguracionPagoTurno (Persona persona, int turnoId)
	{ return ConfiguracionPagoTurnoDAL.traerConfiguracionPagoTurno(persona, turnoId); }
	
}
