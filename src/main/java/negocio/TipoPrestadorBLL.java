package negocio;

import entidad.Persona;
import entidad.TipoPrestador;

import java.util.ArrayList;

import persistencia.TipoPrestadorDAL;

public class TipoPrestadorBLL
{
	/**
	 * Returns whatever TipoPrestadorDAL gives for this estudioId.
	 */
	public static ArrayList<TipoPrestador> traerTodos (Persona persona, int estudioId)
	{ return TipoPrestadorDAL.traerTodos(persona, estudioId); }
}
