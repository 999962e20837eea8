/*
 * Delegates the lookup of provider types for a branch to TipoPrestadorDAL, with no processing of
 * its own.
 */
package negocio;

import entidad.Persona;
import entidad.TipoPrestador;

import java.util.ArrayList;

import persistencia.TipoPrestadorDAL;

public class TipoPrestadorBLL
{
	/**
	 * Returns whatever TipoPrestadorDAL gives for this sucursalId.
	 */
	public static ArrayList<TipoPrestador> traerTodos (Persona persona, int sucursalId)
	{ return TipoPrestadorDAL.traerTodos(persona, sucursalId); }
}
