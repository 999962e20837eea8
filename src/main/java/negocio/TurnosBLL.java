/*
 * Forwards appointment queries and changes to TurnosDAL, and adds helpers for lists of Turno. The
 * helpers collect distinct branch labels, sort by combined date and time, convert to ItemTurno
 * entries and filter by text. The overloads without a paciente or clienteId pass null or
 * Propiedades.clienteId in their place.
 */
package negocio;

import ItemsListas.ItemTurno;

import bussines.Funciones;
import bussines.Propiedades;

import entidad.Estudio;
import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
import entidad.Turno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import persistencia.TurnosDAL;

public class TurnosBLL
{
	public static ArrayList<Turno> traerTurnosPaciente (Persona persona)
	{ return TurnosDAL.traerTurnosPaciente(persona, null); }
	
	public static ArrayList<Turno> traerTurnosPaciente (Persona persona, Paciente paciente)
	{ return TurnosDAL.traerTurnosPaciente(persona, paciente); }
	
	public static ArrayList<Turno> traerTurnosPrestador (Persona persona, Date fecha)
	{ return TurnosDAL.traerTurnosPrestador(persona, fecha); }
	
	public static ArrayList<Turno> traerTurnos (Persona persona, Paciente paciente)
	{ return TurnosDAL.traerTurnos(persona, paciente, Propiedades.clienteId); }
	
	public static ArrayList<Turno> traerTurnos (Persona persona, Paciente paciente, int clienteId)
	{ return TurnosDAL.traerTurnos(persona, paciente, clienteId); }
	
	public static ArrayList<Turno> traerTurnosVacios (Persona persona, Prestador prestador, Date fecha, Estudio estudio, Paciente paciente, boolean turnoVideoLlamada)
	{ return TurnosDAL.traerTurnosVacios(persona, prestador, fecha, estudio, paciente, turnoVideoLlamada); }
	
	public static Turno nuevoTurno (Persona persona, Turno turno, boolean asociarTurnoAPaciente, int sucursalId, Estudio estudio, int estudioIdExterno, boolean turnoVideoLlamada, String mail, String celular)
	{ return TurnosDAL.nuevoTurno(persona, turno, asociarTurnoAPaciente, sucursalId, estudio, estudioIdExterno, turnoVideoLlamada, mail, celular);  }
	
	public static boolean modificarEstadoTurno (Persona persona, Turno turno, int estadoId, String motivoCancelacion) throws Exception
	{ return TurnosDAL.modificarEstadoTurno(persona, turno, estadoId, motivoCancelacion); }
	
	public static String traerInformacionTurno (Persona persona, Turno turno) throws Exception
	{ return TurnosDAL.traerInformacionTurno(persona, turno); }
	
	//*********************
	//** METODOS OTROS **//
	//*********************
	public static ArrayList<String> getListaSucursales (ArrayList<Turno> turnos)
	{
		// turnos must not be null; null appointments and those without a sucursal contribute no
		// label.
		ArrayList<String> lista = new ArrayList<String>();
		
		for (int i = 0; i < turnos.size(); i++)
			if ((turnos.get(i) != null) && (turnos.get(i).getSucursal() != null))
				lista.add(turnos.get(i).getSucursal().nombreIcono());
		
		// Copying through a LinkedHashSet drops repeated labels while keeping first-seen order, so
		// [A, B, A] becomes [A, B].
		Set<String> hs = new LinkedHashSet<>();
		hs.addAll(lista);
		lista.clear();
		lista.addAll(hs);
		
		return lista;
	}
	
	public static ArrayList<ItemTurno> listadoAItemTurno (ArrayList<Turno> turnos, boolean ordenar, boolean ordenarInvertido)
	{
		// Sorting reorders the caller's list in place before the conversion.
		if (ordenar)
			turnos = ordenar(turnos, ordenarInvertido);
		
		ArrayList<ItemTurno> items = new ArrayList<ItemTurno>();
		
		// Null appointments are skipped; a null list gives an empty result.
		if (turnos != null)
			for (int i = 0; i < turnos.size(); i++)
				if ((turnos != null) && (turnos.get(i) != null))
					items.add(ItemTurno.createItemTurno(turnos.get(i)));
		
		return items;
	}
	
	public static ArrayList<Turno> ordenar (ArrayList<Turno> listaSource, final boolean ordenarInvertido)
	{
		// Any exception from sorting, such as one from a null list or a null date, is swallowed
		// and the list is returned as it stands.
		try
		{
			Collections.sort(listaSource, new Comparator<Turno>() {
		        public int compare(Turno turno1, Turno turno2) {
		        	// By default the comparison is reversed so the latest appointment comes first:
		        	// days 1, 3, 2 sort to 3, 2, 1. With ordenarInvertido they sort oldest first,
		        	// to 1, 2, 3.
		        	if (!ordenarInvertido)
		        		  return turno2.mezclarFechaHora().compareTo(turno1.mezclarFechaHora());
		        	  else
		        		  return turno1.mezclarFechaHora().compareTo(turno2.mezclarFechaHora());
		        }
		     });
		}
		catch (Exception error) { }
		 
		return listaSource;
	}
	
	public static ArrayList<Turno> filtrar (ArrayList<Turno> listaSource, String filtro)
	{
		 // Matches against the value named by the string textoAFiltrar on each Turno.
		 return Funciones.buscarFiltrado(listaSource, filtro, "textoAFiltrar");
	}
	
}
