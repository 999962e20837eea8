/*
 * Stores the whole Archivo list as one serialized object in ListaArchivos.dat, so each save
 * replaces the previously stored list.
 */
package BaseDatos;

import entidad.Archivo;

import java.io.File;
import java.util.ArrayList;

public class ArchivoBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Archivo> archivos) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "ListaArchivos.dat", archivos);
    }

    /**
     * Null when the file is absent or unreadable.
     */
    public static ArrayList<Archivo> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Archivo>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "ListaArchivos.dat");
    }
}
