package negocio;

import entidad.Persona;

import persistencia.SmsDAL;

public class SmsBLL
{
	/**
	 * Delegates to SmsDAL; any exception it throws reaches the caller.
	 */
	public static void insertarMailRecuperacionContraseña (Persona persona, String celular) throws Exception
	{
		SmsDAL.insertarMailRecuperacionContraseña(persona, celular);
	}
}
