/*
 * Forwards a password-recovery SMS request for a phone number to SmsDAL, letting its exceptions
 * through.
 */
package negocio;

import entidad.Persona;

import persistencia.SmsDAL;

public class SmsBLL
{
	public static void insertarSmsRecuperacionContraseña (Persona persona, String celular) throws Exception
	{
		SmsDAL.insertarSmsRecuperacionContraseña(persona, celular);
	}
}
