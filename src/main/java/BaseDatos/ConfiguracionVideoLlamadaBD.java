package BaseDatos;

import java.io.File;

public class ConfiguracionVideoLlamadaBD {

    public static boolean grabarArchivo(File directorioTrabajo, String metodo) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "ConfiguracionVideoLlamada.dat", metodo);
    }

    /**
     * Returns the saved video call method, or null when it was never saved or cannot be read.
     */
    public static String leerArchivo(File directorioTrabajo) {
        return (String) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "ConfiguracionVideoLlamada.dat");
    }

}
