/*
 * Loads diagnoses through DiagnosticoDAL and turns them into ItemDiagnostico rows, optionally
 * sorting them by name first.
 */
package negocio;

import ItemsListas.ItemDiagnostico;

import entidad.Diagnostico;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.DiagnosticoDAL;

public class DiagnosticoBLL {
    
    public static ArrayList<Diagnostico> traer (Persona persona, int sucursalId) {
        return DiagnosticoDAL.traer(persona, sucursalId);
    }    
    
    /**
     * Sorting reorders the caller's list in place before conversion. A null list yields an empty
     * result, and null elements are skipped, so the item count can be smaller than the input size.
     */
    public static ArrayList<ItemDiagnostico> listadoAItemDiagnostico (ArrayList<Diagnostico> diagnosticos, boolean ordenar) {
        if (ordenar)
            diagnosticos = ordenar(diagnosticos);
        
        ArrayList<ItemDiagnostico> items = new ArrayList<>();
        if (diagnosticos != null){
            for (int index = 0; index < diagnosticos.size(); index++) {
                if (diagnosticos != null && diagnosticos.get(index) != null)
                    items.add(ItemDiagnostico.createItemDiagnostico(diagnosticos.get(index)));
            }
        }
        return items;
    }
    
    // Ordenado por nombre
    public static ArrayList<Diagnostico> ordenar (ArrayList<Diagnostico> lista) {
        // Any exception from the sort, such as one from a null list or a null name, is swallowed
        // and the list is returned as it stands; compareToIgnoreCase ranks "abc" and "ABC" as
        // equal, so the stable sort keeps them in input order.
        try {
            Collections.sort(lista, new Comparator<Diagnostico>(){
                @Override
                public int compare(Diagnostico diagnostico1, Diagnostico diagnostico2) {
                    return diagnostico1.getNombre().compareToIgnoreCase(diagnostico2.getNombre()); 
                }
            }); }
        catch (Exception error) {}
        return lista;
    }
}
