package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import entidad.Persona;
import entidad.Sucursal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import negocio.PacienteBLL;
import negocio.SucursalBLL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lo que hace el usuario en las pantallas de historia clinica e informes, y las pantallas de partida. */
final class Pantallas {

    private Pantallas() {
    }

    /** Principal, como la abre InicioApp con la sesion guardada. */
    static Principal principal(Persona usr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Principal.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("PrimerInicio", false);
        return PruebaApp.abrir(intent);
    }

    /** DetallesPaciente con el paciente y la clinica que le pasa VentanaPacientes. */
    static DetallesPaciente detallesPaciente(Persona usr, int sucursalId, int pacienteId) {
        Sucursal sucursal = null;
        for (Sucursal s : SucursalBLL.traerSucursalesPacienteTodas(usr, false, false, 0.0, 0.0)) {
            if (s.getCodigo() == sucursalId) {
                sucursal = s;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("paciente", PacienteBLL.traerPaciente(usr, pacienteId));
        intent.putExtra("sucursal", sucursal);
        return PruebaApp.abrir(DetallesPaciente.class, intent);
    }

    /** Espera la lista de VentanaInformes y que termine su carga de iconos (su dialogo). */
    static ListView informes(VentanaInformes ventana, String esperados) {
        ListView lista = ventana.findViewById(R.id.listaProductos);
        PruebaApp.esperar(() -> filas(lista, R.id.txtNumeroInforme).equals(esperados)
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return lista;
    }

    /** El texto de la vista id de cada fila de la lista, uno por linea. */
    static String filas(ListView lista, int id) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            texto.append(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(id)).getText()).append('\n');
        }
        return texto.toString();
    }

    /** Toca la fila de la lista cuya vista id muestra el texto. */
    static void tocar(ListView lista, int id, String texto) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (((TextView) fila.findViewById(id)).getText().toString().equals(texto)) {
                lista.performItemClick(fila, i, lista.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("No hay una fila " + texto);
    }

    /** Pulsa el boton que muestra el texto. */
    static void pulsar(Activity actividad, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        actividad.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        vistas.get(0).performClick();
    }

    /** Escribe y envia el texto en el buscador de la barra. */
    static void buscar(Activity actividad, String texto) {
        Toolbar toolbar = actividad.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(texto, true);
    }

    /**
     * Cada prueba es un proceso nuevo de la app con otra carpeta externa, pero FileProvider guarda en
     * un campo estatico las carpetas que leyo la primera vez: se vacia como al iniciar el proceso.
     */
    static void reiniciarFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
