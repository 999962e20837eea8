// Arranca y detiene juntos los reemplazos de stubs/: los servicios web de la clinica, el servidor de
// chat y Google Drive, en los puertos que nombra la configuracion de la app (configuracion.properties).
package arranque;

import bussines.Propiedades;

import chat.ServidorChat;

import drive.ServidorDrive;

import java.io.IOException;
import java.net.URI;

import ws.ServidorWS;

public class Servidores {

    public ServidorWS ws;
    public ServidorChat chat;
    public ServidorDrive drive;

    public static Servidores iniciar() throws IOException {
        Servidores servidores = new Servidores();
        servidores.ws = ServidorWS.iniciar(URI.create(Propiedades.getUrlConexionWSTurnero()).getPort());
        servidores.chat = ServidorChat.iniciar(Integer.parseInt(Propiedades.getPropiedad("servidorChatPuerto")));
        servidores.drive = ServidorDrive.iniciar(URI.create(Propiedades.getPropiedad("googleDriveUrlRaiz")).getPort());
        return servidores;
    }

    public void detener() {
        ws.detener();
        chat.detener();
        drive.detener();
    }
}
