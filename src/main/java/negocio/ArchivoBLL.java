/*
 * Forwards adding and modifying an Archivo to ArchivoDAL unchanged, returning what the DAL returns
 * and passing on any exception.
 */
package negocio;

import entidad.Archivo;
import entidad.Persona;

import persistencia.ArchivoDAL;

public class ArchivoBLL {
    
    public static Archivo agregar (Persona persona, Archivo archivo) throws Exception {
        return ArchivoDAL.agregar(persona, archivo);
    }
    
    public static Archivo modificar (Persona persona, Archivo archivo) throws Exception {
        return ArchivoDAL.modificar(persona, archivo);
    }
}
