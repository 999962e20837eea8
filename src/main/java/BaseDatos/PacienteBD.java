/*
 * Persists the full Paciente list as a single serialized object in Pacientes.dat, overwriting the
 * earlier list on every save.
 */
package BaseDatos;

import entidad.Paciente;

import java.io.File;
import java.util.ArrayList;

public class PacienteBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Paciente> pacientes) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Pacientes.dat", pacientes);
    }

    /**
     * Gives null if Pacientes.dat is absent or unreadable.
     */
    public static ArrayList<Paciente> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Paciente>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Pacientes.dat");
    }
}
