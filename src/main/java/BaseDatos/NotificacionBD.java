/*
 * Reads and writes the complete Notificacion list as one serialized object in
 * ListaNotificaciones.dat; a save replaces the stored list.
 */
package BaseDatos;

import entidad.Notificacion;

import java.io.File;
import java.util.ArrayList;

public class NotificacionBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Notificacion> notificaciones) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "ListaNotificaciones.dat", notificaciones);
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static ArrayList<Notificacion> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Notificacion>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "ListaNotificaciones.dat");
    }
}
