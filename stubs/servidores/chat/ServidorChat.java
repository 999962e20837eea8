/*
 * Stand-in for the clinic's chat server (servidor-chat.example:9831), which VentanaChat reaches through the
 * settings servidorChatHost / servidorChatPuerto. TCP on 127.0.0.1, one entidad.MensajeSocket JSON per line.
 * Type 1 registers the connection under usuarioIdDesde and is answered with usuarioIdHasta set to that id;
 * type 2 gets a codigo and logFecha, goes to the connection registered as usuarioIdHasta and back to its sender.
 */
package chat;

import entidad.MensajeSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorChat {

    private final ServerSocket servidor;
    /** Conexion activa de cada usuario registrado, por su id. */
    private final Map<Integer, Socket> conectados = new ConcurrentHashMap<>();
    /** Mensajes de tipo 2 recibidos, en orden y ya con codigo y logFecha. */
    private final List<MensajeSocket> historial = Collections.synchronizedList(new ArrayList<>());
    private int ultimoCodigo = 0;

    private ServidorChat(ServerSocket servidor) {
        this.servidor = servidor;
    }

    public static ServidorChat iniciar(int puerto) throws IOException {
        ServidorChat chat = new ServidorChat(new ServerSocket(puerto, 50, InetAddress.getByName("127.0.0.1")));
        Thread hilo = new Thread(chat::aceptar, "ServidorChat");
        hilo.setDaemon(true);
        hilo.start();
        return chat;
    }

    public void detener() {
        try {
            servidor.close();
            for (Socket sk : conectados.values()) {
                sk.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<MensajeSocket> getHistorial() {
        return historial;
    }

    public Map<Integer, Socket> getConectados() {
        return conectados;
    }

    private void aceptar() {
        try {
            while (true) {
                Socket sk = servidor.accept();
                Thread hilo = new Thread(() -> atender(sk), "ServidorChat-conexion");
                hilo.setDaemon(true);
                hilo.start();
            }
        } catch (IOException e) {
            // servidor cerrado
        }
    }

    private void atender(Socket sk) {
        try {
            BufferedReader entrada = new BufferedReader(new InputStreamReader(sk.getInputStream(), StandardCharsets.UTF_8));
            String linea;
            while ((linea = entrada.readLine()) != null) {
                MensajeSocket msg = MensajeSocket.deserializarMensaje(linea);
                if (msg == null) {
                    continue;
                }
                if (msg.getTipoMensajeSocketId() == 1) {
                    conectados.put(msg.getUsuarioIdDesde(), sk);
                    msg.setUsuarioIdHasta(msg.getUsuarioIdDesde());
                    enviar(sk, msg);
                } else {
                    synchronized (this) {
                        msg.setCodigo(++ultimoCodigo);
                    }
                    msg.setDateLogFecha(new Date());
                    historial.add(msg);
                    Socket destino = conectados.get(msg.getUsuarioIdHasta());
                    if (destino != null && destino != sk) {
                        enviar(destino, msg);
                    }
                    enviar(sk, msg);
                }
            }
        } catch (IOException e) {
            // conexion cerrada
        } finally {
            conectados.values().remove(sk);
            try {
                sk.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void enviar(Socket sk, MensajeSocket msg) {
        try {
            synchronized (sk) {
                OutputStream salida = sk.getOutputStream();
                salida.write((MensajeSocket.serializarMensaje(msg) + "\n").getBytes(StandardCharsets.UTF_8));
                salida.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
