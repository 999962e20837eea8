/*
 * Reads, adds and modifies clinical history evolutions through EvolucionHistoriaClinicaDAL, and
 * prepares them for display as ItemEvolucionHistoriaClinica rows. traer is the only method here
 * that catches errors itself; agregar and modificar pass the DAL's boolean and any exception back
 * unchanged.
 */
package negocio;

import ItemsListas.ItemEvolucionHistoriaClinica;

import bussines.Funciones;

import entidad.EvolucionHistoriaClinica;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.EvolucionHistoriaClinicaDAL;

public class EvolucionHistoriaClinicaBLL {
    
    public static ArrayList<EvolucionHistoriaClinica> traer (Persona persona, int pacienteId) {
        // Any failure is printed and turned into a null result, so callers must check for null.
        // listadoAItemEvolucionHistoriaClinica already does.
        try {
            return EvolucionHistoriaClinicaDAL.traer(persona, pacienteId);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static boolean agregar (Persona persona, EvolucionHistoriaClinica evolucion) throws Exception {
        return EvolucionHistoriaClinicaDAL.agregar(persona, evolucion);
    }    
    
    public static boolean modificar(Persona persona, EvolucionHistoriaClinica evolucion) throws Exception {
        return EvolucionHistoriaClinicaDAL.modificar(persona, evolucion);
    }
    
    /**
     * With ordenar set, the caller's list is reordered in place before conversion. A null list
     * gives an empty result, and null entries are skipped.
     */
    public static ArrayList<ItemEvolucionHistoriaClinica> listadoAItemEvolucionHistoriaClinica (ArrayList<EvolucionHistoriaClinica> evoluciones, boolean ordenar) {
        if (ordenar)
            evoluciones = ordenar(evoluciones);
        
        ArrayList<ItemEvolucionHistoriaClinica> items = new ArrayList<>();
        if (evoluciones != null) {
            for (int index = 0; index < evoluciones.size(); index++) {
                if (evoluciones != null && evoluciones.get(index) != null)
                    items.add(ItemEvolucionHistoriaClinica.createItemEvolucionHistoriaClinica(evoluciones.get(index)));
            }
        }
        return items;
    }
    
    // Ordenado por fecha, de la más reciente a la más antigua
    public static ArrayList<EvolucionHistoriaClinica> ordenar (ArrayList<EvolucionHistoriaClinica> lista) {
        // Swapping the arguments reverses the natural date order, so an entry from a later day
        // compares as smaller and comes first. A null list or a null getDateFecha makes the sort
        // throw; the exception is ignored and the list stays as the sort left it.
        try {
            Collections.sort(lista, new Comparator<EvolucionHistoriaClinica>(){
                @Override
                public int compare(EvolucionHistoriaClinica evolucion1, EvolucionHistoriaClinica evolucion2) {
                    return evolucion2.getDateFecha().compareTo(evolucion1.getDateFecha());
                }
            }); }
        catch (Exception error) {}
        return lista;
    }
    
    /**
     * The getter name is a string, so the compiler does not check it against
     * EvolucionHistoriaClinica.
     */
    public static ArrayList<EvolucionHistoriaClinica> filtrar(ArrayList<EvolucionHistoriaClinica> lista, String filtro){
        // Filters by getTitulo, the name the rows show.
        return Funciones.buscarFiltrado(lista, filtro, "getTitulo"); 
    }
}
