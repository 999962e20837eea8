package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import arranque.Servidores;

import bussines.Propiedades;

import BaseDatos.UsuarioBD;

import entidad.MetaDatos;
import entidad.Persona;
import entidad.Usuario;

import java.util.ArrayList;
import java.util.List;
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
 * hace falta para esperar a la app, seguir sus pantallas, tener una sesion iniciada y leer y tocar
 * lo que muestran.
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

    /** Espera a que terminen en el fondo las AsyncTask ya lanzadas, sin correr el hilo principal: no se ve lo que traen. */
    protected static void esperarFondo() {
        AtomicBoolean fin = new AtomicBoolean();
        AsyncTask.execute(() -> fin.set(true));
        long limite = System.currentTimeMillis() + 15000;
        while (!fin.get() && System.currentTimeMillis() < limite) {
            Thread.yield();
        }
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

    /** Lo que devolvio la pantalla pedida con startActivityForResult, entregado a quien la pidio. */
    protected static void devolver(Activity llamada, Activity llamadora, Intent pedido) {
        if (!llamada.isFinishing()) {
            throw new AssertionError(llamada.getClass().getSimpleName() + " no termino");
        }
        shadowOf(llamadora).receiveResult(pedido, shadowOf(llamada).getResultCode(), shadowOf(llamada).getResultIntent());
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

    /** Principal con la sesion del usuario, como la abre InicioApp. */
    protected static Principal principal(Persona usr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Principal.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("PrimerInicio", false);
        return abrir(Principal.class, intent);
    }

    /** Los textos visibles de la pantalla, uno por linea. */
    protected static String textos(View vista) {
        StringBuilder texto = new StringBuilder();
        if (vista.isShown()) {
            for (String visible : visibles(vista, new ArrayList<>())) {
                texto.append(visible).append('\n');
            }
        }
        return texto.toString();
    }

    /** Suma a textos los de las vistas visibles, en su orden. */
    private static List<String> visibles(View vista, List<String> textos) {
        if (vista.getVisibility() != View.VISIBLE) {
            return textos;
        }
        if (vista instanceof TextView) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                visibles(((ViewGroup) vista).getChildAt(i), textos);
            }
        }
        return textos;
    }

    protected static String textos(Activity actividad) {
        return textos(actividad.getWindow().getDecorView());
    }

    /** El texto de la vista id de la pantalla. */
    protected static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** La vista visible de la pantalla cuyo texto es exactamente ese. */
    protected static View vistaConTexto(Activity actividad, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View vista : vistas) {
            if (vista.isShown() && ((TextView) vista).getText().toString().equals(texto)) {
                return vista;
            }
        }
        throw new AssertionError("No se ve \"" + texto + "\"");
    }

    /** El buscador del menu de la pantalla. */
    protected static SearchView buscador(Activity actividad) {
        return (SearchView) ((Toolbar) actividad.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
    }

    /**
     * Los textos de cada fila de la lista (vacia sin adaptador), como los dibuja su adaptador, separados
     * por " | ": los de sus vistas ids, o sin ids los de todas las visibles.
     */
    protected static List<String> filas(ListView lista, int... ids) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            List<String> textos = ids.length == 0 ? visibles(fila, new ArrayList<>()) : new ArrayList<>();
            for (int id : ids) {
                textos.add(((TextView) fila.findViewById(id)).getText().toString());
            }
            filas.add(String.join(" | ", textos));
        }
        return filas;
    }

    /** La primera fila que muestra el texto. */
    protected static String fila(ListView lista, String texto) {
        for (String fila : filas(lista)) {
            if (fila.contains(texto)) {
                return fila;
            }
        }
        throw new AssertionError("Ninguna fila muestra \"" + texto + "\": " + filas(lista));
    }

    /** Toca, como el usuario, la primera fila que muestra el texto. */
    protected static void tocarFila(ListView lista, String texto) {
        List<String> filas = filas(lista);
        for (int i = 0; i < filas.size(); i++) {
            if (filas.get(i).contains(texto)) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("Ninguna fila muestra \"" + texto + "\": " + filas);
    }
}
