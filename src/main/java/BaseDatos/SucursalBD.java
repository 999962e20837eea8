/*
 * Persists the whole Sucursal list as a single serialized object in Sucursales.dat, replacing
 * whatever was stored before.
 */
package BaseDatos;

import entidad.Sucursal;

import java.io.File;
import java.util.ArrayList;

public class SucursalBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<Sucursal> sucursales) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, "Sucursales.dat", sucursales);
    }

    /**
     * Yields null if the file is missing or unreadable.
     */
    public static ArrayList<Sucursal> leerArchivo(File directorioTrabajo) {
        return (ArrayList<Sucursal>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, "Sucursales.dat");
    }
}
