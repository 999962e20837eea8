/*
 * Hands a Turno to TurnoLlamadorDAL.agregar and returns its boolean result, letting exceptions
 * through.
 */
package negocio;

import entidad.Persona;
import entidad.Turno;

import persistencia.TurnoLlamadorDAL;

public class TurnoLlamadorBLL
{
	public static boolean agregar (Persona persona, Turno turno) throws Exception
	{ return TurnoLlamadorDAL.agregar(persona, turno); }
}
