/*
 * Passes annex requests for informes straight to AnexoInformeDAL: list all annexes of an informe,
 * add one, modify one or delete one by id. Each method forwards its arguments unchanged, returns
 * the DAL result and lets any exception reach the caller.
 */
package negocio;

import entidad.AnexoInforme;
import entidad.Informe;
import entidad.Persona;

import java.util.ArrayList;

import persistencia.AnexoInformeDAL;

public class AnexoInformeBLL {
    
    public static ArrayList<AnexoInforme> traerTodos (Persona persona, Informe informe) throws Exception {
        return AnexoInformeDAL.traerTodos(persona, informe);
    }
    
    public static AnexoInforme agregar (Persona persona, AnexoInforme anexo) throws Exception {
        return AnexoInformeDAL.agregar(persona, anexo);
    }
    
    public static AnexoInforme modificar (Persona persona, AnexoInforme anexo) throws Exception {
        return AnexoInformeDAL.modificar(persona, anexo);
    }
    
    public static boolean eliminar (Persona persona, int id) throws Exception {
        return AnexoInformeDAL.eliminar(persona, id);
    }
}
