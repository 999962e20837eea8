/*
 * Saves the complete Turno list into Turnos.dat as one serialized object; each call overwrites the
 * stored list.
 */
package BaseDatos;

import entidad.Turno;

import java.io.File;
import java.util.ArrayList;

public class TurnoBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Turno> turnos) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Turnos.dat", turnos);
    }

    /**
     * Null when Turnos.dat is absent or fails to load.
     */
    public static ArrayList<Turno> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Turno>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Turnos.dat");
    }
}
