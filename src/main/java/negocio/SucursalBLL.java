/*
 * Forwards branch queries to SucursalDAL and adds helpers for lists of Sucursal. They sort
 * branches by name ignoring case, convert them to ItemSucursal entries and filter them by text
 * through Funciones.buscarFiltrado.
 */
package negocio;

import ItemsListas.ItemSucursal;

import bussines.Funciones;

import entidad.Persona;
import entidad.Sucursal;
import entidad.Usuario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.SucursalDAL;

public class SucursalBLL
{
	public static Sucursal traerSucursal (Usuario usuario, int sucursalId, int sistema)
	{ return SucursalDAL.traerSucursal(usuario, sucursalId, sistema); }
	
	public static ArrayList<Sucursal> traerSucursalesPaciente (Persona persona, int filtrarPorEstudio, boolean turnoVideoLlamada, double latitud, double longitud)
	{ return SucursalDAL.traerSucursalesPaciente(persona, filtrarPorEstudio, turnoVideoLlamada, latitud, longitud); }
	
	public static ArrayList<Sucursal> traerSucursalesPacienteTodas (Persona persona, boolean agendaMovilDaTurno, boolean soloRegistranPacientes, double latitud, double longitud)
	{ return SucursalDAL.traerSucursalesPacienteTodas(persona, agendaMovilDaTurno, soloRegistranPacientes, latitud, longitud); }
	
	public static ArrayList<Sucursal> traerSucursalesTodas (Persona persona, boolean soloRegistranPacientes, double latitud, double longitud)
	{ return SucursalDAL.traerSucursalesTodas(persona, soloRegistranPacientes, latitud, longitud); }
	
	//*********************
	//** METODOS OTROS **//
	//*********************
	public static ArrayList<ItemSucursal> listadoAItemSucursal (ArrayList<Sucursal> listadoEntidad, boolean ordenar)
	{
		// Sorting reorders the caller's list in place before the conversion.
		if (ordenar)
			listadoEntidad = ordenar(listadoEntidad);
		
		ArrayList<ItemSucursal> listadoAuxiliar = new ArrayList<ItemSucursal>();
		
		// Null entries are skipped, so the item list can be shorter than the input; a null input
		// yields an empty list.
		if (listadoEntidad != null)
			for (int i = 0; i < listadoEntidad.size(); i++)
				if ((listadoEntidad != null) && (listadoEntidad.get(i) != null))
					listadoAuxiliar.add(ItemSucursal.createItemSucursal(listadoEntidad.get(i)));
		
		return listadoAuxiliar;
	}
	
	public static ArrayList<Sucursal> ordenar (ArrayList<Sucursal> listaSource)
	{
		// Any exception during sorting, such as one from a null list or a branch with a null name,
		// is swallowed and the list is returned as it stands.
		try
		{
			Collections.sort(listaSource, new Comparator<Sucursal>() {
		        public int compare(Sucursal sucursal1, Sucursal sucursal2) {
		            return sucursal1.getNombre().compareToIgnoreCase(sucursal2.getNombre());
		        }
		     });
		}
		catch (Exception error) { }
		
		return listaSource;
	}
	
	public static ArrayList<Sucursal> filtrar (ArrayList<Sucursal> listaSource, String filtro)
	{
		 // Matches against the value named by the string getNombre, so it must stay in step with
		 // Sucursal's getter.
		 return Funciones.buscarFiltrado(listaSource, filtro, "getNombre");
	}
	
}
