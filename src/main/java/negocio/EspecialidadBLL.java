/*
 * Loads especialidades through EspecialidadDAL, passing the sucursal, daTurno, video-call choice
 * and TipoPrestador through untouched, and turns them into ItemEspecialidad rows.
 */
package negocio;

import ItemsListas.ItemEspecialidad;

import entidad.Especialidad;
import entidad.Persona;
import entidad.TipoPrestador;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.EspecialidadDAL;

public class EspecialidadBLL {
    
    public static ArrayList<Especialidad> traer (Persona persona, int sucursalId, int daTurno, boolean turnoVideoLlamada, TipoPrestador tipoPrestador) {
        return EspecialidadDAL.traer(persona, sucursalId, daTurno, turnoVideoLlamada, tipoPrestador);
    }    
    
    /**
     * When ordenar is true the caller's list is first sorted by name in place. A null list gives
     * an empty item list, and null entries are dropped, so [x, null, y] yields two items.
     */
    public static ArrayList<ItemEspecialidad> listadoAItemEspecialidad(ArrayList<Especialidad> especialidades, boolean ordenar) {
        if (ordenar){
            especialidades = ordenar(especialidades);
        }
        ArrayList<ItemEspecialidad> items = new ArrayList<>();
        if (especialidades != null){
            for (int index = 0; index < especialidades.size(); index++) {
                if (especialidades != null && especialidades.get(index) != null)
                    items.add(ItemEspecialidad.createItemEspecialidad(especialidades.get(index)));
            }
        }
        return items;
    }
    
    public static ArrayList<Especialidad> ordenar (ArrayList<Especialidad> lista) {
        // Any exception, such as one from a null list or a null name, is caught and ignored, and
        // the list comes back in whatever order the sort reached.
        try {
            Collections.sort(lista, new Comparator<Especialidad>(){
                @Override
                public int compare(Especialidad especialidad1, Especialidad especialidad2) {
                    return especialidad1.getNombre().compareToIgnoreCase(especialidad2.getNombre()); 
                }
            }); }
        catch (Exception error) {}
        return lista;
    }
}
