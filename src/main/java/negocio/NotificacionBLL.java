/*
 * Fetches notificaciones through NotificacionDAL, either the paciente ones for the given Persona
 * or filtered against a list the caller supplies, with both a current and a Deprecado variant. The
 * list helpers sort newest first by send date and turn entries into ItemNotificacion rows.
 */
package negocio;

import ItemsListas.ItemNotificacion;

import bussines.Funciones;

import entidad.Notificacion;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.NotificacionDAL;

public class NotificacionBLL {
    
    public static ArrayList<Notificacion> traerNotificacionesPaciente (Persona persona) {
        return NotificacionDAL.traerNotificacionesPaciente(persona);
    }
    
    public static ArrayList<Notificacion> traerNotificacionesFiltrado (Persona persona, ArrayList<Notificacion> lista) {
        return NotificacionDAL.traerNotificacionesFiltrado(persona, lista);
    }
    
    public static ArrayList<Notificacion> traerNotificacionesFiltradoDeprecado (Persona persona, ArrayList<Notificacion> lista) {
        return NotificacionDAL.traerNotificacionesFiltradoDeprecado(persona, lista);
    }
    
    /**
     * When asked to sort, this reorders the caller's list in place. A null list yields an empty
     * result, and null entries are skipped.
     */
    public static ArrayList<ItemNotificacion> listadoAItemNotificacion (ArrayList<Notificacion> notificaciones, boolean ordenar) {
        if (ordenar)
            notificaciones = ordenar(notificaciones);
        
        ArrayList<ItemNotificacion> items = new ArrayList<>();
        if (notificaciones != null) {
            for (int index = 0; index < notificaciones.size(); index++) {
                if (notificaciones != null && notificaciones.get(index) != null)
                    items.add(ItemNotificacion.createItemNotificacion(notificaciones.get(index)));
            }
        }
        return items;
    }
    
    // Ordenado por fecha de envío, de la más reciente a la más antigua
    public static ArrayList<Notificacion> ordenar (ArrayList<Notificacion> lista) {
        // Comparing notificacion2 to notificacion1 puts the later getFechaEnvio first. A null date
        // or a null list makes the sort throw, and the exception is ignored.
        try {
            Collections.sort(lista, new Comparator<Notificacion>(){
                @Override
                public int compare(Notificacion notificacion1, Notificacion notificacion2) {
                    return notificacion2.getFechaEnvio().compareTo(notificacion1.getFechaEnvio());
                }
            }); }
        catch (Exception error) {}
        return lista;
    }
    
    /**
     * Matches on getAsunto, passed by name as a string that the compiler does not check.
     */
    public static ArrayList<Notificacion> filtrar(ArrayList<Notificacion> lista, String filtro){
        return Funciones.buscarFiltrado(lista, filtro, "getAsunto");
    }
}
