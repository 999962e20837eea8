package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.stacktips.view.DayView;

import entidad.Persona;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lo que comparten las pruebas de turnos y selectores: la pantalla principal con una sesion, los
 * resultados de las pantallas pedidas, las filas de una lista como las dibuja su adaptador y los
 * dias del calendario de FechaWizzard.
 */
abstract class PruebaTurnos extends PruebaApp {

    /** Principal con la sesion del usuario, como la abre InicioApp. */
    protected static Principal principal(Persona usr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Principal.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("PrimerInicio", false);
        return abrir(Principal.class, intent);
    }

    /** Lo que devolvio la pantalla pedida con startActivityForResult, entregado a quien la pidio. */
    protected static void devolver(Activity llamada, Activity llamadora, Intent pedido) {
        if (!llamada.isFinishing()) {
            throw new AssertionError(llamada.getClass().getSimpleName() + " no termino");
        }
        shadowOf(llamadora).receiveResult(pedido, shadowOf(llamada).getResultCode(), shadowOf(llamada).getResultIntent());
    }

    /** El buscador del menu de la pantalla. */
    protected static SearchView buscador(Activity actividad) {
        return (SearchView) ((Toolbar) actividad.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
    }

    /** La vista visible de la pantalla cuyo texto es exactamente ese. */
    protected static View vistaConTexto(View raiz, String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        raiz.findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View vista : vistas) {
            if (vista.isShown() && ((TextView) vista).getText().toString().equals(texto)) {
                return vista;
            }
        }
        throw new AssertionError("No se ve \"" + texto + "\"");
    }

    protected static View vistaConTexto(Activity actividad, String texto) {
        return vistaConTexto(actividad.getWindow().getDecorView(), texto);
    }

    /** Los textos de cada fila de la lista (vacia sin adaptador), como los dibuja su adaptador. */
    protected static List<String> filas(ListView lista) {
        List<String> filas = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            StringBuilder texto = new StringBuilder();
            juntarVisibles(lista.getAdapter().getView(i, null, lista), texto);
            filas.add(texto.toString());
        }
        return filas;
    }

    private static void juntarVisibles(View vista, StringBuilder texto) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView) {
            texto.append(((TextView) vista).getText()).append(" | ");
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntarVisibles(((ViewGroup) vista).getChildAt(i), texto);
            }
        }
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

    /** Toca el dia del calendario que se ve en la pantalla. */
    protected static void tocarDia(Activity actividad, Date dia) {
        DayView celda = buscarDia(actividad.getWindow().getDecorView(), dia);
        if (celda == null) {
            throw new AssertionError("El calendario no muestra el " + dia);
        }
        celda.performClick();
    }

    private static DayView buscarDia(View vista, Date dia) {
        if (vista instanceof DayView && dia.equals(((DayView) vista).getDate())) {
            return (DayView) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                DayView celda = buscarDia(((ViewGroup) vista).getChildAt(i), dia);
                if (celda != null) {
                    return celda;
                }
            }
        }
        return null;
    }
}
