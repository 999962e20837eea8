/*
 * Lists a sucursal's mutuales through MutualDAL and offers a name filter built on
 * Funciones.buscarFiltrado.
 */
package negocio;

import bussines.Funciones;

import entidad.Mutual;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import persistencia.MutualDAL;

public class MutualBLL {
    
    public static ArrayList<Mutual> traerTodas (Persona persona, int sucursalId) {
        return MutualDAL.traerTodas(persona, sucursalId);
    }
    
    /**
     * Filters a Sucursal list, not Mutual, by getNombre.
     */
    public static ArrayList<Sucursal> filtrar(ArrayList<Sucursal> lista, String filtro){
        // The getter name is a string, so the compiler does not check it against Sucursal.
        return Funciones.buscarFiltrado(lista, filtro, "getNombre");
    }
}
