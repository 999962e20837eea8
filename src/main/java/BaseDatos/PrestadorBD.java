/*
 * Keeps the full Prestador list in Prestadores.dat as one serialized object; saving rewrites the
 * file with the list passed in.
 */
package BaseDatos;

import entidad.Prestador;

import java.io.File;
import java.util.ArrayList;

public class PrestadorBD{
    
    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Prestador> prestadores) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Prestadores.dat", prestadores);
    }

    /**
     * Null when Prestadores.dat does not exist or fails to load.
     */
    public static ArrayList<Prestador> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Prestador>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Prestadores.dat");
    }
}
