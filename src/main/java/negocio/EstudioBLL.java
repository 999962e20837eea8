/*
 * Loads estudios through EstudioDAL and filters them with Funciones.buscarFiltrado.
 */
package negocio;

import bussines.Funciones;

import entidad.Estudio;
import entidad.Persona;

import java.util.ArrayList;

import persistencia.EstudioDAL;

public class EstudioBLL {
    
    public static ArrayList<Estudio> traer (Persona persona, int sucursalId, int grupoEstudioId) {
        return EstudioDAL.traer(persona, sucursalId, grupoEstudioId);
    }
    
    
    /**
     * The getter is passed as a string, which the compiler does not check against Estudio.
     */
    public static ArrayList<Estudio> filtrar(ArrayList<Estudio> lista, String filtro){
        // Matches on getNombre.
        return Funciones.buscarFiltrado(lista, filtro, "getNombre"); 
    }
}
