package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arranque.Servidores;

import bussines.Propiedades;

import DradeVia.UsuarioBD;

import entidad.MetaDatos;
import entidad.Persona;
import entidad.Usuario;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import negocio.UsuarioBLL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base de las pruebas: los servidores de stubs/ levantados con su semilla para cada prueba, y lo que
 * hace falta para esperar a la app, seguir sus pantallas y tener una sesion iniciada.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected Servidores servidores;

    @Before
    public void iniciarServidores() throws Exception {
        servidores = Servidores.iniciar();
        Propiedades.sistema = 4;
        Propiedades.clienteId = 1;
    }

    @After
    public void detenerServidores() {
        servidores.detener();
    }

    /** Corre el hilo principal mientras terminan las tareas de fondo, hasta que se cumple la condicion. */
    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("La app no llego al estado esperado");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Corre el hilo principal hasta que terminan las AsyncTask ya lanzadas con execute() (van en fila)
     * y se entregan sus resultados.
     */
    protected static void esperarTareas() {
        AtomicBoolean fin = new AtomicBoolean();
        AsyncTask.execute(() -> fin.set(true));
        esperar(fin::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** La proxima pantalla que abre la actividad. */
    protected static Intent siguiente(Activity actividad) {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Abre la pantalla que pide el intent, como lo hace Android. */
    protected static <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Valida el usuario en el servidor y lo guarda como la sesion de la app (Persona.dat). */
    protected static Persona sesion(String usuario, String contraseña) throws Exception {
        Persona persona = new Persona();
        Usuario usr = new Usuario();
        usr.setNombreUsuario(usuario);
        usr.setContraseña(contraseña);
        persona.setUsr(usr);
        Persona validada = UsuarioBLL.validarUsuario(persona, new MetaDatos("1", "1.0", "prueba", "35", "", "", ""));
        UsuarioBD.grabarArchivo(RuntimeEnvironment.getApplication().getFilesDir(), validada);
        return validada;
    }

    /** Los textos visibles de la pantalla, uno por linea. */
    protected static String textos(View vista) {
        StringBuilder texto = new StringBuilder();
        juntarTextos(vista, texto);
        return texto.toString();
    }

    private static void juntarTextos(View vista, StringBuilder texto) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView) {
            texto.append(((TextView) vista).getText()).append('\n');
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntarTextos(((ViewGroup) vista).getChildAt(i), texto);
            }
        }
    }

    protected static String textos(Activity actividad) {
        return textos(actividad.getWindow().getDecorView());
    }
}
