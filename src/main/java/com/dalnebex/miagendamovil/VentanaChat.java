/*
 * Chat screen that talks to a socket server whose host and port come from Propiedades.
 * IniciarConexion loads the saved conversation from ChatBD and opens the socket in the background,
 * then on the UI thread shows the history and starts IniciarEscucha (reader loop) and
 * RegistrarUsuario. Messages travel as serialized MensajeSocket lines in UTF-8, each ended by a
 * newline. A type 1 reply sets usuarioId, while other types are saved and added to the list.
 * onDestroy raises cerrarConexion, cancels the tasks and closes the socket and streams.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.ChatBD;
import bussines.Propiedades;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemMensajeSocketAdapter;

import entidad.MensajeSocket;
import entidad.Paciente;
import entidad.Persona;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Scanner;

public class VentanaChat extends AppCompatActivity {

    private TextView txtUsuario;
    private TextView txtNombreUsuario;
    private EditText txtMensaje;
    private ListView lista;
    private ImageButton btnEnviar;

    /**
     * Read when the instance is created; a missing or non-numeric port makes parseInt throw during
     * construction.
     */
    private String ip = Propiedades.getPropiedad("servidorChatHost");
    private int puerto = Integer.parseInt(Propiedades.getPropiedad("servidorChatPuerto"));
    /**
     * Replaced by conectarSocket on every reconnect; the streams are shared by the reader loop and
     * the sending tasks on separate threads.
     */
    private Socket socket;
    private DataOutputStream salida;
    private DataInputStream entrada;

    private Persona usr;

    private String estado;
    /**
     * Id the server assigns, set from a type 1 reply; stays 0 until that reply arrives, so earlier
     * sends carry 0 as sender.
     */
    private int usuarioId;
    private IniciarConexion iniciarConexion;
    private IniciarEscucha iniciarEscucha;
    private EnviarMensaje enviarMensaje;
    private RegistrarUsuario registrarUsuario;
    /**
     * Tells the reader loop to stop, and makes its errors end the loop instead of starting a
     * reconnect.
     */
    private boolean cerrarConexion = false;

    private ArrayList<MensajeSocket> listaMensajes;
    private ItemMensajeSocketAdapter adaptador;

    private Paciente paciente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle extras = getIntent().getExtras();
        // Relies on the launching intent carrying extras; getExtras returns null otherwise.
        usr = (Persona) extras.get("DatosUsuario");
        paciente = (Paciente) extras.get("paciente");
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Chat");
        if (paciente != null && paciente.nombre() != null && !paciente.nombre().trim().isEmpty()) {
            getSupportActionBar().setTitle(paciente.nombre());
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();
        txtMensaje = findViewById(R.id.txtMensaje);
        lista = findViewById(R.id.listaMensajes);
        txtNombreUsuario = findViewById(R.id.txtNombreUsuario);
        txtUsuario = findViewById(R.id.txtUsuario);
        btnEnviar = findViewById(R.id.btnEnviar);

        // Each click needs a new task because an AsyncTask runs only once.
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarMensaje = new EnviarMensaje();
                startMyTask(enviarMensaje);
            }
        });

        listaMensajes = new ArrayList<>();

        iniciarConexion = new IniciarConexion();
        // Runs on the default serial executor; later tasks that must not wait behind the endless
        // reader go through startMyTask.
        iniciarConexion.execute();
    }

    /**
     * Returns true only when the socket and both buffered streams were created; connection errors
     * are printed and give false.
     */
    private boolean conectarSocket() {
        System.out.println("Socket " + ip + " " + puerto);
        try {
            socket = new Socket(ip, puerto);
            System.out.println("Se ha iniciado conexion...");
            entrada = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            salida = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            System.out.println("Conectado");
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void completarLista() {
        // Rebuilds the adapter on every call, passing the current usuarioId.
        adaptador = new ItemMensajeSocketAdapter(this, listaMensajes, usuarioId);
        lista.setAdapter(adaptador);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startMyTask(AsyncTask<Void, Void, Void> asyncTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            System.out.println("EJECUTANDO ASYNK POOL Busqueda");
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            System.out.println("EJECUTANDO ASYNK Busqueda");
        }
    }

    private void ejecutarClienteSocket(String mensaje) {
        try {
            System.out.println("Enviando datos..." + mensaje);
            // Recipient stays 0 when there is no paciente or its chat id is not positive.
            int usuarioIdHasta = 0;
            try {
                if (paciente != null && paciente.getUsuarioChatId() > 0) {
                    usuarioIdHasta = paciente.getUsuarioChatId();
                }
            } catch (Exception e) {

            }
            MensajeSocket nuevoMensaje = new MensajeSocket();
            nuevoMensaje.setUsuarioIdDesde(usuarioId);
            nuevoMensaje.setUsuarioIdHasta(usuarioIdHasta);
            nuevoMensaje.setMensaje(mensaje);
            // Type 2 marks chat text; registrarUsuario sends type 1.
            nuevoMensaje.setTipoMensajeSocketId(2);
            // The trailing newline makes each message one line, the same framing the reader splits
            // with nextLine.
            String mensajeFinal = MensajeSocket.serializarMensaje(nuevoMensaje) + "\n";
            salida.write(mensajeFinal.getBytes(Charset.forName("UTF-8")));
            // Flush is needed because the buffered stream would otherwise hold the bytes.
            salida.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // This runs on a background thread, so the Toast is posted to the UI thread.
            runOnUiThread(() -> Toast.makeText(VentanaChat.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Sends a type 1 message with the user's code as sender; called after the first connect and
     * again after each reconnect.
     */
    private void registrarUsuario() {
        try {
            MensajeSocket nuevoMensaje = new MensajeSocket();
            nuevoMensaje.setTipoMensajeSocketId(1);
            nuevoMensaje.setUsuarioIdDesde(usr.getUsr().getCodigo());
            String mensajeFinal = MensajeSocket.serializarMensaje(nuevoMensaje) + "\n";
            salida.write(mensajeFinal.getBytes(Charset.forName("UTF-8")));
            salida.flush();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(VentanaChat.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }





    /* **********************************************************************
     * ******************** CLASES INTERNAS (ASYNCTASK) *********************
     * *********************************************************************/

        class IniciarConexion extends AsyncTask<Void, Void, Void> {
            private boolean conectado;

            private ArrayList<MensajeSocket> listaMensajesBD;

            @Override
            protected void onPreExecute() {
                System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
                conectado = false;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    System.out.println("IniciarConexion!!!!!!!");
                    // History loads only when both the user code and the patient chat id are
                    // positive; otherwise listaMensajesBD stays null and no adapter is bound yet.
                    if (usr != null && usr.getUsr() != null && usr.getUsr().getCodigo() > 0 && paciente != null && paciente.getUsuarioChatId() > 0) {
                        listaMensajesBD = ChatBD.leerArchivo(getFilesDir(), usr.getUsr().getCodigo(), paciente.getUsuarioChatId());
                    }
                    // Connects even when history was skipped; an exception leaves conectado false.
                    conectado = conectarSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
                // History is shown whether or not the connection succeeded.
                cargarMensajesConversacion();
                if (conectado) {
                    // The reader uses execute() while registration uses the thread pool, so
                    // registration does not queue behind the reader.
                    iniciarEscucha = new IniciarEscucha();
                    iniciarEscucha.execute();
                    registrarUsuario = new RegistrarUsuario();
                    startMyTask(registrarUsuario);
                } else {
                    Toast.makeText(VentanaChat.this, "Error no se pudo conectar", Toast.LENGTH_LONG).show();
                }
            }

            private void cargarMensajesConversacion() {
                if (listaMensajesBD != null) {
                    for (int ind = 0; ind < listaMensajesBD.size(); ind++) {
                        MensajeSocket msg = listaMensajesBD.get(ind);
                        if (msg != null) {
                            listaMensajes.add(msg);
                        }
                    }
                    completarLista();
                }
            }
        }



        class RegistrarUsuario extends AsyncTask<Void, Void, Void> {

            @Override
            protected void onPreExecute() {
                System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
                // Runs on the UI thread before the registration message is sent in the background.
                txtNombreUsuario.setText("Usuario - " + usr.getUsr().getNombreCompleto());
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    registrarUsuario();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            }
        }

        class EnviarMensaje extends AsyncTask<Void, Void, Void> {

            private String textoMensaje;

            @Override
            protected void onPreExecute() {
                System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
                // The text is read on the UI thread before the background send.
                textoMensaje = txtMensaje.getText().toString();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    ejecutarClienteSocket(textoMensaje);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
                // Cleared even when the send failed, because ejecutarClienteSocket catches its own
                // errors and shows them as a toast.
                txtMensaje.setText("");

            }
        }

        class IniciarEscucha extends AsyncTask<Void, MensajeSocket, Void> {

            private String mensaje = "";
            private boolean conectado = true;
            private MensajeSocket mensajeSocket;
            private Scanner scan;

            @Override
            protected void onPreExecute() {
                System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Each pass blocks on one line, handles it, then publishes the result.
                    while (!isCancelled()) {
                        try {
                            if (cerrarConexion) {
                                return null;
                            }
                            if (scan == null) {
                                // Created lazily over the current entrada and reset to null after
                                // an error, so the next pass wraps the reconnected stream.
                                scan = new Scanner(entrada);
                                System.out.println("Scanner creado");
                            }
                            mensajeSocket = null;
                            // Blocks until a full line arrives; a closed or broken stream throws,
                            // which leads to the reconnect branch.
                            String linea = scan.nextLine();
                            System.out.println("Scanner nextLine");
                            mensaje = null;
                            if (linea != null) {
                                System.out.println("Recibiendo datos.." + linea);
                                mensajeSocket = MensajeSocket.deserializarMensaje(linea);
                                if (mensajeSocket != null) {
                                    // A type 1 message is the registration reply, and its
                                    // usuarioIdHasta becomes this client's id. Other types are
                                    // saved under this id and the patient chat id, or 0 without a
                                    // paciente.
                                    if (mensajeSocket.getTipoMensajeSocketId() == 1) {
                                        usuarioId = mensajeSocket.getUsuarioIdHasta();
                                    } else {
                                        mensaje = MensajeSocket.obtenerMensajeFormateado(usuarioId, mensajeSocket);
                                        ChatBD.insertarMensajeSocket(getFilesDir(), mensajeSocket, usuarioId, paciente != null ? paciente.getUsuarioChatId() : 0);
                                    }
                                }
                            }
                            conectado = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // After shutdown starts, the error is rethrown to the outer catch,
                            // which ends the loop.
                            if (cerrarConexion) {
                                throw e;
                            }
                            System.out.println("Error Conection Lost");
                            conectado = false;
                            scan = null;
                            // Se intenta reconectar y volver a registrar al usuario
                            if (conectarSocket()) {
                                registrarUsuario();
                            }
                        }
                        // Published on every pass, with null after an error or an unparsed line,
                        // so the status label always refreshes.
                        publishProgress(mensajeSocket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(MensajeSocket... values) {
                // Reflects only the outcome of the latest pass.
                if (conectado) {
                    txtUsuario.setText("UsuarioId: " + usuarioId);
                } else {
                    txtUsuario.setText("(Sin Conexion) Usuario - " + usuarioId);
                }
                // Null means nothing was parsed. A type 1 reply is not listed, but the adapter is
                // still rebuilt so the new usuarioId takes effect.
                if (values[0] != null) {
                    if (values[0].getTipoMensajeSocketId() != 1) {
                        listaMensajes.add(values[0]);
                    }
                    completarLista();
                }
            }

            @Override
            protected void onPostExecute(Void unused) {
                System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            }
        }





        @Override
        protected void onDestroy() {
            // Connections are closed before the activity is torn down.
            cerrarConexion();
            super.onDestroy();
        }

        private void cerrarConexion() {
            try {
                // Set first so the errors caused by closing are treated as shutdown, not as a lost
                // connection that triggers a reconnect.
                cerrarConexion = true;
                if (iniciarEscucha != null) {
                    iniciarEscucha.cancel(true);
                }
                if (iniciarConexion != null) {
                    iniciarConexion.cancel(true);
                }
                if (socket != null) {
                    // Closing the socket makes the reader's blocked read end with an error, which
                    // lets the loop exit.
                    socket.close();
                }
                if (salida != null) {
                    salida.close();
                }
                if (entrada != null) {
                    entrada.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }







}
