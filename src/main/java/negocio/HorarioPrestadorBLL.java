/*
 * Forwards listing, adding, modifying and deleting prestador schedules to HorarioPrestadorDAL,
 * returning its results and passing on any exception.
 */
package negocio;

import entidad.HorarioPrestador;
import entidad.Persona;

import java.util.ArrayList;

import persistencia.HorarioPrestadorDAL;

public class HorarioPrestadorBLL {
    
    public static ArrayList<HorarioPrestador> traerTodos (Persona persona, int prestadorId) throws Exception {
        return HorarioPrestadorDAL.traerTodos(persona, prestadorId);
    }
    
    public static boolean agregar (Persona persona, HorarioPrestador horarioPrestador) throws Exception {
        return HorarioPrestadorDAL.agregar(persona, horarioPrestador);
    }
    
    public static boolean modificar(Persona persona, HorarioPrestador horario) throws Exception {
        return HorarioPrestadorDAL.modificar(persona, horario);
    }
    
    /**
     * Deletion maps to the DAL method named quitar, not eliminar, so a search for this DAL call
     * must use that name.
     */
    public static boolean eliminar(Persona persona, int id) throws Exception {
        return HorarioPrestadorDAL.quitar(persona, id);
    }
}
