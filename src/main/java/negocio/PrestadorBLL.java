/*
 * Forwards provider queries to PrestadorDAL and keeps provider lists in memory.
 * addSetListaPrestadores merges fetched providers into a list by codigo and sorts it.
 * getListaPrestadoresPorSucursal filters a list by branch, by specialty and by whether the
 * provider gives appointments. Sorting is done in place, so the caller's list is reordered.
 */
package negocio;

import entidad.Persona;
import entidad.Prestador;
import entidad.TipoPrestador;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.PrestadorDAL;

public class PrestadorBLL
{
	public static Prestador traerPrestador (Persona persona, int sucursalId)
	{ return PrestadorDAL.traerPrestador(persona, sucursalId); }
	
	public static ArrayList<Prestador> traerPrestadoresTodosFiltrado (Persona persona, int sucursalId, int especialidadId, int daTurno, boolean turnoVideoLlamada, TipoPrestador tipoPrestador)
	{ return PrestadorDAL.traerPrestadoresTodosFiltrado(persona, sucursalId, especialidadId, daTurno, turnoVideoLlamada, tipoPrestador); }
	
	public static String traerMensajeCalendario (Persona persona, int sucursalId, int prestadorId, boolean turnoVideoLlamada)
	{ return PrestadorDAL.traerMensajeCalendario(persona, sucursalId, prestadorId, turnoVideoLlamada); }
	
	//*********************
	//** METODOS OTROS **//
	//*********************
	private static ArrayList<Prestador> ordenarPrestadores (ArrayList<Prestador> listaPrestadores)
	{
		// Sorts by nombreOrdenamiento, ignoring case; any exception, such as one from a null list,
		// is swallowed and the list comes back without an error.
		try
		{
			Collections.sort(listaPrestadores, new Comparator<Prestador>() {
		        public int compare(Prestador prestador1, Prestador prestador2) {
		              return prestador1.nombreOrdenamiento().compareToIgnoreCase(prestador2.nombreOrdenamiento());
		        }
		     });
		}
		catch (Exception error) { }
		
		return listaPrestadores;
	}
	
	public static ArrayList<Prestador> addSetListaPrestadores (ArrayList<Prestador> prestadores, ArrayList<Prestador> nuevosPrestadores)
	{
		// A null target is replaced by a new list, so this method never returns null.
		if (prestadores == null)
			prestadores = new ArrayList<Prestador>();
			
		if (nuevosPrestadores != null)
		{
			System.out.println("ACTUALIZANDOO PRESTADORESS: " + nuevosPrestadores.size());
			
			// Each incoming provider replaces the entry with the same codigo or is appended;
			// existing codes [3,7] plus incoming [7,9] give [3,7,9], with 7 replaced by the new
			// object.
			for (int i = 0; i < nuevosPrestadores.size(); i++)
				prestadores = actualizarPrestador(prestadores, nuevosPrestadores.get(i));
		}
		
		if (prestadores != null)
			prestadores = ordenarPrestadores(prestadores);
		
		return prestadores;
	}
	
	private static ArrayList<Prestador> actualizarPrestador (ArrayList<Prestador> prestadores, Prestador prestadorActualizado)
	{
		if (prestadores != null)
		{
			boolean reemplazo = false;
			
			// Only the first entry with a matching codigo is replaced.
			for (int i = 0; i < prestadores.size(); i++)
				if (prestadores.get(i).getCodigo() == prestadorActualizado.getCodigo())
				{
					reemplazo = true;
					prestadores.set(i, prestadorActualizado);
					break;
				}
			
			if (!reemplazo)
				prestadores.add(prestadorActualizado);
		}
		
		return prestadores;
	}
	
	/**
	 * Returns a new list of the providers in sucursalId. When especialidadId > 0 a provider must
	 * also have that specialty, and when daTurnoFiltro > 0 it must give appointments; zero or less
	 * turns each filter off. A null input gives an empty list.
	 */
	public static ArrayList<Prestador> getListaPrestadoresPorSucursal (ArrayList<Prestador> prestadores, int sucursalId, int especialidadId, int daTurnoFiltro, boolean ordenar)
	{
		if (ordenar)
			prestadores = ordenarPrestadores(prestadores);
		
		ArrayList<Prestador> prestadoresResultado = new ArrayList<Prestador>();
		
		if (prestadores != null)
			for (int i = 0; i < prestadores.size(); i++)
				if (prestadores.get(i).getSucursalId() == sucursalId)
				{
					if (especialidadId > 0)
					{
						if (prestadores.get(i).contieneEspecialidad(especialidadId))
							if (daTurnoFiltro > 0)
							{
								if (prestadores.get(i).isDaTurno())
									prestadoresResultado.add(prestadores.get(i));
							}
							else
								prestadoresResultado.add(prestadores.get(i));
					}
					else
						if (daTurnoFiltro > 0)
						{
							if (prestadores.get(i).isDaTurno())
								prestadoresResultado.add(prestadores.get(i));
						}
						else
							prestadoresResultado.add(prestadores.get(i));
				}
		
		return prestadoresResultado;
	}
	
}
