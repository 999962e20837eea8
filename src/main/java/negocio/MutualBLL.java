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
     * Filters a Sucursal list, not Mutual, by getNombre. The result is cast to ArrayList.
     */
    public static ArrayList<Sucursal> filtrar(ArrayList<Sucursal> lista, String filtro){
        return (ArrayList<Sucursal>) Funciones.buscarFiltrado(lista, filtro, "getNombre");
    }
}
