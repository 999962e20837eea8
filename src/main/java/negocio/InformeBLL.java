/*
 * Reads and modifies informes through InformeDAL, fetching either all of a paciente's informes or
 * one informe by id, and shapes lists into ItemInforme rows. The list helpers follow the same
 * pattern as the other negocio classes: an optional in-place sort, then a conversion that
 * tolerates null.
 */
package negocio;

import ItemsListas.ItemInforme;

import bussines.Funciones;

import entidad.Informe;
import entidad.Paciente;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.InformeDAL;

public class InformeBLL {
    
    public static ArrayList<Informe> traer (Persona persona, Paciente paciente) {
        return InformeDAL.traer(persona, paciente);
    }
    
    public static Informe traerInforme (Persona persona, int id) {
        return InformeDAL.traerInforme(persona, id);
    }
    
    public static Informe modificar (Persona persona, Informe informe) throws Exception {
        return InformeDAL.modificar(persona, informe);
    }
    
    /**
     * A null list gives an empty item list, and null entries are skipped.
     */
    public static ArrayList<ItemInforme> listadoAItemInforme (ArrayList<Informe> informes, boolean ordenar) {
        if (ordenar)
            informes = ordenar(informes);
        
        ArrayList<ItemInforme> items = new ArrayList<>();
        if (informes != null) {
            for (int index = 0; index < informes.size(); index++) {
                if (informes != null && informes.get(index) != null)
                    items.add(ItemInforme.createItemInforme(informes.get(index)));
            }
        }
        return items;
    }
    
    // Ordenado por fecha, de la más reciente a la más antigua
    public static ArrayList<Informe> ordenar (ArrayList<Informe> lista) {
        // Comparing informe2 to informe1 reverses the natural order, so the newest getFechaInforme
        // comes first. A null date or a null list throws inside the sort, and the exception is
        // ignored.
        try {
            Collections.sort(lista, new Comparator<Informe>(){
                @Override
                public int compare(Informe informe1, Informe informe2) {
                    return informe2.getFechaInforme().compareTo(informe1.getFechaInforme());
                }
            }); }
        catch (Exception error) {}
        return lista;
    }
    
    /**
     * The getter name is passed as a string and is not checked by the compiler.
     */
    public static ArrayList<Informe> filtrar(ArrayList<Informe> lista, String filtro){
        // Searches by getNumeroInforme, the name the rows show.
        return Funciones.buscarFiltrado(lista, filtro, "getNumeroInforme"); 
    }
}
