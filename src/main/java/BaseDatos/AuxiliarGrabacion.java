/*
 * Serializes one object into a named file under a working directory and reads it back; this is the
 * storage step the BD classes delegate to.
 */
package BaseDatos;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AuxiliarGrabacion {

    /**
     * Returns false if opening, writing or closing fails, printing the exception rather than
     * throwing it; an existing file is truncated on open and replaced.
     */
    public static boolean grabarArchivo(File directorioTrabajo, String nombreArchivo, Object data) {
        boolean ret = true;
        File file = new File(directorioTrabajo, nombreArchivo);
        ObjectOutputStream salida = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            salida = new ObjectOutputStream(bos);
            salida.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (salida != null) {
                    // Closing the object stream flushes the buffered bytes into the file before
                    // fos is closed.
                    salida.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns null when the file is missing, empty or cannot be deserialized; the caller's cast
     * decides whether the stored type fits.
     */
    public static Object leerArchivo(File directorioTrabajo, String nombreArchivo) {
        File file = new File(directorioTrabajo, nombreArchivo);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream entrada = null;
        FileInputStream fis = null;
        Object o = null;
        try {
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            entrada = new ObjectInputStream(bis);
            o = entrada.readObject();
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (entrada != null) {
                    entrada.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return o;
    }

}
