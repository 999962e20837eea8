/*
 * Tests the chat screen against the chat server held by the test base and against a server opened
 * on a free port. The first test opens the chat from a patient's detail screen and connects a raw
 * socket as the patient. It exchanges one message each way and checks both the list and the
 * history read back through ChatBD. It then stops the server and checks that the saved
 * conversation still shows and that sending reports an error. The second test checks that lines
 * arriving in one write each show once and are not repeated when the connection drops. Messages
 * travel as one serialized MensajeSocket per line.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.ChatBD;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bussines.Propiedades;

import entidad.MensajeSocket;
import entidad.Persona;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** Trabajo 22: el chat con un paciente, por el servidor de chat (sustituto), con su historial guardado. */
public class VentanaChatTest extends PruebaApp {

    @Test
    public void mensajeEnviadoYRespuestaDelPacienteQuedanEnElHistorial() throws Exception {
        Persona medico = sesion("medico", "medico123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class);
        intent.putExtra("DatosUsuario", medico);
        intent.putExtra("pacienteId", 1001);
        DetallesPaciente detalle = abrir(intent);
        // Waits for the patient detail to load the name before the chat entry is tapped.
        esperar(() -> ((TextView) detalle.findViewById(R.id.txtPaciente)).getText().toString().equals("Gómez Laura"));
        vistaConTexto(detalle, "Chat").performClick();
        Intent abrirChat = siguiente(detalle);

        // El chat se conecta y registra al medico (usuario 10)
        ActivityController<VentanaChat> control = Robolectric.buildActivity(VentanaChat.class, abrirChat).setup();
        // setup takes the chat screen through create, start and resume, which starts its
        // connection; the label then shows the doctor's chat user id 10.
        VentanaChat ventana = control.get();
        TextView txtUsuario = ventana.findViewById(R.id.txtUsuario);
        esperar(() -> txtUsuario.getText().toString().equals("UsuarioId: 10"));
        assertEquals("Gómez Laura", ventana.getSupportActionBar().getTitle());
        assertEquals("Usuario - Ruiz Alejandro", ((TextView) ventana.findViewById(R.id.txtNombreUsuario)).getText().toString());

        // La paciente (usuario de chat 5001) se conecta por su lado
        Socket paciente = new Socket(Propiedades.getPropiedad("servidorChatHost"), Integer.parseInt(Propiedades.getPropiedad("servidorChatPuerto")));
        // A 15 second read timeout keeps a line that never arrives from hanging the test.
        paciente.setSoTimeout(15000);
        BufferedReader dePaciente = new BufferedReader(new InputStreamReader(paciente.getInputStream(), StandardCharsets.UTF_8));
        OutputStream aPaciente = paciente.getOutputStream();
        MensajeSocket registro = new MensajeSocket();
        // Type 1 registers this socket as chat user 5001; the one reply line is read and discarded
        // before messages are exchanged.
        registro.setTipoMensajeSocketId(1);
        registro.setUsuarioIdDesde(5001);
        aPaciente.write((MensajeSocket.serializarMensaje(registro) + "\n").getBytes(StandardCharsets.UTF_8));
        dePaciente.readLine();

        // Las filas de la lista tambien tienen un txtMensaje: el campo de texto es el que esta junto a "Enviar"
        EditText txtMensaje = ((View) ventana.findViewById(R.id.btnEnviar).getParent()).findViewById(R.id.txtMensaje);
        txtMensaje.setText("Hola Laura, ¿cómo sigue?");
        // The sent text must reach the patient's socket addressed from 10 to 5001, appear in the
        // list, and leave the input field empty.
        ventana.findViewById(R.id.btnEnviar).performClick();
        MensajeSocket recibido = MensajeSocket.deserializarMensaje(dePaciente.readLine());
        assertEquals("10 -> 5001: Hola Laura, ¿cómo sigue?", recibido.getUsuarioIdDesde() + " -> " + recibido.getUsuarioIdHasta() + ": " + recibido.getMensaje());
        ListView lista = ventana.findViewById(R.id.listaMensajes);
        esperar(() -> mensajes(lista).equals(Arrays.asList("Hola Laura, ¿cómo sigue?")));
        assertEquals("", txtMensaje.getText().toString());

        // La respuesta de la paciente
        MensajeSocket respuesta = new MensajeSocket();
        // Type 2 is an ordinary message, here from 5001 to 10.
        respuesta.setTipoMensajeSocketId(2);
        respuesta.setUsuarioIdDesde(5001);
        respuesta.setUsuarioIdHasta(10);
        respuesta.setMensaje("Mejor, gracias doctor.");
        aPaciente.write((MensajeSocket.serializarMensaje(respuesta) + "\n").getBytes(StandardCharsets.UTF_8));
        esperar(() -> mensajes(lista).size() == 2);
        assertEquals(Arrays.asList("Hola Laura, ¿cómo sigue?", "Mejor, gracias doctor."), mensajes(lista));
        int ultima = lista.getAdapter().getCount() - 1;
        // View type 0 marks the doctor's own message and view type 1 the patient's.
        assertEquals("propio y externo", 0, lista.getAdapter().getItemViewType(ultima - 1));
        assertEquals("propio y externo", 1, lista.getAdapter().getItemViewType(ultima));
        // The screen is destroyed and the patient socket closed before the history file is read.
        control.destroy();
        paciente.close();

        List<String> historial = new ArrayList<>();
        // The history is read from the app files directory for the user pair 10 and 5001, and it
        // holds both messages in the order they were sent.
        for (MensajeSocket m : ChatBD.leerArchivo(ventana.getFilesDir(), 10, 5001)) {
            historial.add(m.getUsuarioIdDesde() + ": " + m.getMensaje());
        }
        assertEquals(Arrays.asList("10: Hola Laura, ¿cómo sigue?", "5001: Mejor, gracias doctor."), historial);

        // Sin servidor de chat avisa que no pudo conectar y muestra la conversacion guardada
        servidores.chat.detener();
        ActivityController<VentanaChat> sinServidor = Robolectric.buildActivity(VentanaChat.class, abrirChat).setup();
        esperar(() -> "Error no se pudo conectar".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Hola Laura, ¿cómo sigue?", "Mejor, gracias doctor."), mensajes(sinServidor.get().findViewById(R.id.listaMensajes)));
        // y enviar sin conexion avisa el error
        View btnEnviar = sinServidor.get().findViewById(R.id.btnEnviar);
        ((EditText) ((View) btnEnviar.getParent()).findViewById(R.id.txtMensaje)).setText("¿Sigue ahí?");
        btnEnviar.performClick();
        // Only the "Error: " prefix is checked, so the rest of the error text is free.
        esperar(() -> ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        sinServidor.destroy();
    }

    @Test
    public void sinPacienteLasLineasQueLleganJuntasSeMuestranUnaVezCadaUna() throws Exception {
        // Un servidor de chat propio (otro puerto) que manda la respuesta al registro y dos mensajes en una sola escritura
        try (ServerSocket servidor = new ServerSocket(0, 50, InetAddress.getByName(Propiedades.getPropiedad("servidorChatHost")))) {
            // Port 0 gives a free port on the configured chat host; it is written into the
            // screen's puerto field before setup so that the screen connects here.
            Intent abrirChat = new Intent(RuntimeEnvironment.getApplication(), VentanaChat.class);
            abrirChat.putExtra("DatosUsuario", sesion("medico", "medico123"));
            ActivityController<VentanaChat> control = Robolectric.buildActivity(VentanaChat.class, abrirChat);
            ReflectionHelpers.setField(control.get(), "puerto", servidor.getLocalPort());
            control.setup();
            // accept blocks until the screen connects.
            Socket app = servidor.accept();
            // Three lines go out in one write: the registration reply (type 1 from 10 to 10) and
            // two type 2 messages from 5001. Each message must show exactly once.
            app.getOutputStream().write((linea(10, 10, 1, null) + linea(5001, 10, 2, "Buen día doctor") + linea(5001, 10, 2, "¿Me atiende mañana?")).getBytes(StandardCharsets.UTF_8));
            ListView lista = control.get().findViewById(R.id.listaMensajes);
            esperar(() -> mensajes(lista).size() >= 2);
            assertEquals(Arrays.asList("Buen día doctor", "¿Me atiende mañana?"), mensajes(lista));

            // Si se cae la conexion no repite el ultimo mensaje
            app.close();
            TextView txtUsuario = control.get().findViewById(R.id.txtUsuario);
            // The screen notices the closed socket and its label switches to the disconnected
            // form; the list must still hold just the two messages.
            esperar(() -> txtUsuario.getText().toString().equals("(Sin Conexion) Usuario - 10"));
            assertEquals(Arrays.asList("Buen día doctor", "¿Me atiende mañana?"), mensajes(lista));
            control.destroy();
        }
        // Solo el remitente propio se muestra como "Yo" (cliente 1, remitente 11)
        assertEquals("(Privado) - De 11: Hola\n", MensajeSocket.obtenerMensajeFormateado(1, new MensajeSocket(0, null, 11, 1, 0, "Hola", 2, 0, null)));
    }

    private static String linea(int desde, int hasta, int tipo, String texto) {
        // Builds one wire line from sender, receiver, type and text, leaving the other fields zero
        // or null; the trailing newline lets readLine split the lines.
        return MensajeSocket.serializarMensaje(new MensajeSocket(0, null, desde, hasta, 0, texto, tipo, 0, null)) + "\n";
    }

    /** Los textos de los mensajes de la lista. */
    private static List<String> mensajes(ListView lista) {
        // Reads each row's txtMensaje text.
        return filas(lista, R.id.txtMensaje);
    }
}
