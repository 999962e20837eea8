/*
 * Saves and loads an array of long ids as a single serialized object in Actualizacion.dat under
 * the given directory.
 */
package BaseDatos;

import java.io.File;

public class ActualizacionBD{
    
    public static boolean grabarArchivo(File directorioTrabajo, long[] ids) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Actualizacion.dat", ids);
    }

    public static long[] leerArchivo(File directorioTrabajo) {
        return (long[]) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Actualizacion.dat");
    }
}
