package BaseDatos;

import entidad.MensajeSocket;

import java.io.File;
import java.util.ArrayList;

public class ChatBD {

    public static boolean grabarArchivo(File directorioTrabajo, ArrayList<MensajeSocket> mensajes, int idPaciente, int idPrestador) {
        return AuxiliarGrabacion.grabarArchivo(directorioTrabajo, obtenerNombreChat(idPaciente, idPrestador), mensajes);
    }

    public static ArrayList<MensajeSocket> leerArchivo(File directorioTrabajo, int idPaciente, int idPrestador) {
        return (ArrayList<MensajeSocket>) AuxiliarGrabacion.leerArchivo(directorioTrabajo, obtenerNombreChat(idPaciente, idPrestador));
    }

    /**
     * Appends by reading the whole chat, adding msg and rewriting the file. Returns false without
     * touching it when msg is null or an id is not positive.
     */
    public static boolean insertarMensajeSocket(File directorioTrabajo, MensajeSocket msg, int idPaciente, int idPrestador) {
        boolean ret = false;
        if (msg != null && idPaciente > 0 && idPrestador > 0) {
            ArrayList<MensajeSocket> mensajes = ChatBD.leerArchivo(directorioTrabajo, idPaciente, idPrestador);
            if (mensajes == null) {
                mensajes = new ArrayList<>();
            }
            mensajes.add(msg);
            ret = ChatBD.grabarArchivo(directorioTrabajo, mensajes, idPaciente, idPrestador);
        }

        return ret;
    }

    /**
     * Patient 3 with provider 7 gives Chat_3-7.dat. Swapping the ids names a different file.
     */
    private static String obtenerNombreChat(int idPaciente, int idPrestador) {
        return "Chat_" + idPaciente + "-" + idPrestador + ".dat";
    }

}
