/*
 * Forwards the request for a sucursal's estudio groups to GrupoEstudioDAL and returns its list
 * unchanged.
 */
package negocio;

import entidad.GrupoEstudio;
import entidad.Persona;

import java.util.ArrayList;

import persistencia.GrupoEstudioDAL;

public class GrupoEstudioBLL {
    
    public static ArrayList<GrupoEstudio> traer (Persona persona, int sucursalId) {
        return GrupoEstudioDAL.traer(persona, sucursalId);
    }    
}
