/*
 * Keeps one serialized MensajeSocket list per user-patient pair, each in its own file named by
 * obtenerNombreChat. insertarMensajeSocket appends by reading the whole list, adding the message
 * and rewriting the file.
 */
package BaseDatos;

import entidad.MensajeSocket;

import java.io.File;
import java.util.ArrayList;

public class ChatBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<MensajeSocket> mensajes, int idUsuario, int idPaciente) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, obtenerNombreChat(idUsuario, idPaciente), mensajes);
    }

    public static ArrayList<MensajeSocket> leerArchivo(File directorioTrabajo, int idUsuario, int idPaciente) {
        return (ArrayList<MensajeSocket>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, obtenerNombreChat(idUsuario, idPaciente));
    }

    /**
     * Returns false without touching disk when msg is null or either id is zero or negative; a
     * missing or unreadable chat file starts a fresh list.
     */
    public static boolean insertarMensajeSocket(File directorioTrabajo, MensajeSocket msg, int idUsuario, int idPaciente) {
        boolean ret = false;
        if (msg != null && idUsuario > 0 && idPaciente > 0) {
            ArrayList<MensajeSocket> mensajes = ChatBD.leerArchivo(directorioTrabajo, idUsuario, idPaciente);
            if (mensajes == null) {
                mensajes = new ArrayList<>();
            }
            mensajes.add(msg);
            // The result reflects only whether this write succeeded.
            ret = ChatBD.grabarArchivo(directorioTrabajo, mensajes, idUsuario, idPaciente);
        }

        return ret;
    }

    /**
     * User 3 with patient 7 gives Chat_3-7.dat. Swapping the ids names a different file.
     */
    private static String obtenerNombreChat(int idUsuario, int idPaciente) {
        return "Chat_" + idUsuario + "-" + idPaciente + ".dat";
    }

}
