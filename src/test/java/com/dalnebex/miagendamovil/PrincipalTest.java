package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;

import entidad.Persona;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 6: Principal con el nombre, sin el aviso de sin conexion, sus botones y su menu; la contraseña por defecto obliga a cambiarla. */
public class PrincipalTest extends PruebaApp {

    @Test
    public void muestraElNombreSinAvisoYCadaBotonYEntradaDelMenuAbreSuPantalla() throws Exception {
        sesion("medico", "medico123");
        // InicioApp starts Principal with the saved session; siguiente waits for that Intent and
        // abrir builds the activity it names.
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        esperarTareas();
        assertEquals("Alejandro", ((TextView) principal.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals(View.GONE, principal.findViewById(R.id.pnlOffline).getVisibility());

        // LinkedHashMap keeps click order; abrePantalla consumes each started Intent before the
        // next click so siguiente sees the right one.
        Map<String, Class<?>> botones = new LinkedHashMap<>();
        botones.put("Turnos", VentanaTurnos.class);
        botones.put("Nuevo Turno", AgregarTurno.class);
        botones.put("Informes", VentanaInformes.class);
        botones.put("Pacientes", VentanaPacientes.class);
        botones.put("Mensajes", VentanaNotificaciones.class);
        botones.put("Clínicas Asociadas", ClinicasWizzard.class);
        botones.put("Quiénes Somos", QuienesSomos.class);
        for (Map.Entry<String, Class<?>> boton : botones.entrySet()) {
            vistaConTexto(principal, boton.getKey()).performClick();
            abrePantalla(principal, boton.getValue(), true);
        }

        Map<Integer, Class<?>> entradas = new LinkedHashMap<>();
        entradas.put(R.id.registrarPaciente, RegistrarPaciente.class);
        entradas.put(R.id.agregarEvolucion, AgregarEvolucion.class);
        entradas.put(R.id.configurarVideoConsulta, ConfiguracionVideoLlamada.class);
        entradas.put(R.id.cambiarContraseña, CambiarContrasena.class);
        entradas.put(R.id.enviarSugerencias, NuevaSugerencia.class);
        entradas.put(R.id.acercaDe, AcercaDe.class);
        Menu menu = ((Toolbar) principal.findViewById(R.id.toolbar)).getMenu();
        // The menu has one item beyond the six checked here, which this test does not select.
        assertEquals(entradas.size() + 1, menu.size());
        for (Map.Entry<Integer, Class<?>> entrada : entradas.entrySet()) {
            // Calls the handler directly instead of clicking the toolbar item.
            principal.onOptionsItemSelected(menu.findItem(entrada.getKey()));
            // AcercaDe is opened without checking its extras for the user.
            abrePantalla(principal, entrada.getValue(), entrada.getValue() != AcercaDe.class);
        }
    }

    @Test
    public void conLaContraseñaIgualAlUsuarioTurnosEInformesPidenCambiarla() throws Exception {
        sesion("pedro", "pedro");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        esperarTareas();
        // Each of the three buttons shows the mandatory-change dialog and starts nothing; the
        // negative button closes it, and if it started anything, siguiente at the Mensajes step
        // would get that Intent and fail.
        for (String boton : new String[]{"Turnos", "Nuevo Turno", "Informes"}) {
            vistaConTexto(principal, boton).performClick();
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Cambio Contraseña Obligatorio", shadowOf(dialogo).getTitle().toString());
            assertNull(shadowOf(principal).getNextStartedActivity());
            dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        vistaConTexto(principal, "Mensajes").performClick();
        assertEquals(VentanaNotificaciones.class.getName(), siguiente(principal).getComponent().getClassName());

        vistaConTexto(principal, "Turnos").performClick();
        // The positive button opens CambiarContrasena with pedro's session as DatosUsuario.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent cambio = siguiente(principal);
        assertEquals(CambiarContrasena.class.getName(), cambio.getComponent().getClassName());
        assertEquals("pedro", ((Persona) cambio.getExtras().get("DatosUsuario")).getUsr().getNombreUsuario());
    }

    /** La pantalla que pide Principal es la esperada, con el usuario si lo lleva, y abre. */
    private static void abrePantalla(Principal principal, Class<?> pantalla, boolean conUsuario) {
        Intent intent = siguiente(principal);
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        if (conUsuario) {
            // Expects the "medico" user, so this helper only fits the first test's session.
            assertEquals("medico", ((Persona) intent.getExtras().get("DatosUsuario")).getUsr().getNombreUsuario());
        }
        Activity abierta = abrir(intent);
        // Lets the new screen's tasks finish, then checks it did not close itself on load.
        esperarTareas();
        assertFalse(pantalla.getSimpleName(), abierta.isFinishing());
    }
}
