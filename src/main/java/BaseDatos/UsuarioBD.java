/*
 * Stores a single Persona and a single Usuario in two separate files, Persona.dat and Usuario.dat,
 * each read back by its own method.
 */
package BaseDatos;

import entidad.Persona;
import entidad.Usuario;

import java.io.File;

public class UsuarioBD{

    public static boolean grabarArchivo(File directorioTrabajo, Persona persona) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Persona.dat", persona);
    }

    public static Persona leerArchivo(File directorioTrabajo) {
        return (Persona) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Persona.dat");
    }
    
    /**
     * Writes to Usuario.dat, so it never overwrites what grabarArchivo saved in Persona.dat.
     */
    public static boolean grabarArchivoUsuario(File directorioTrabajo, Usuario usuario) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Usuario.dat", usuario);
    }

    public static Usuario leerArchivoUsuario(File directorioTrabajo) {
        return (Usuario) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Usuario.dat");
    }

}
