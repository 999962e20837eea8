package BaseDatos;

import java.io.File;

public class ConfiguracionVideoLlamadaBD {

    public static boolean grabarArchivo(File directorioTrabajo, String ip) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "ConfiguracionVideoLlamada.dat", ip);
    }

    /**
     * Returns the saved ip, or null when it was never saved or cannot be read.
     */
    public static String leerArchivo(File directorioTrabajo) {
        return (String) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "ConfiguracionVideoLlamada.dat");
    }

}
