/*
 * Robolectric test of the version check that runs at startup. It changes the fake server's
 * versionActual and versionMinima between steps and reads the latest alert dialog once background
 * tasks finish. An up-to-date server shows no dialog. A newer version shows a dialog that can only
 * be closed through its button. A raised minimum shows a dialog whose button opens the store page,
 * finishes Principal and clears the saved user.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 8: el servidor dice 0, 1 o 2 para el codigo de version de la app; 1 y 2 muestran su dialogo. */
public class ActualizacionAppTest extends PruebaApp {

    @Test
    public void alDiaSinDialogoDisponibleSePuedeDejarYObligatoriaCierraYBorraLaSesion() throws Exception {
        LoginPaciente login = Robolectric.buildActivity(LoginPaciente.class).setup().get();
        esperarTareas();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Server state set here carries into the later steps of the same test.
        servidores.ws.datos.versionActual = 2;
        login = Robolectric.buildActivity(LoginPaciente.class).setup().get();
        AlertDialog disponible = dialogo();
        assertEquals("Actualizacion Disponible", shadowOf(disponible).getTitle().toString());
        assertFalse(shadowOf(disponible).isCancelable());
        assertEquals("Mas Tarde", disponible.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        disponible.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the login screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // versionActual is still 2 from the step above, so both values now read 2, and the test
        // expects the obligatory dialog.
        servidores.ws.datos.versionMinima = 2;
        Principal principal = principal(sesion("medico", "medico123"));
        AlertDialog obligatoria = dialogo();
        assertEquals("Actualizacion Obligatoria Disponible", shadowOf(obligatoria).getTitle().toString());
        assertEquals("Actualizar", obligatoria.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        obligatoria.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent tienda = siguiente(principal);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dalnebex.miagendamovil"), tienda.getData());
        assertTrue(principal.isFinishing());
        // A null user in the stored file means the saved session was removed.
        assertNull(UsuarioBD.leerArchivo(principal.getFilesDir()).getUsr());
    }

    /** El dialogo de actualizacion, cuando terminan las tareas de fondo. */
    private static AlertDialog dialogo() {
        // Waits for the background check first, because the latest dialog may be missing or stale
        // until it finishes.
        esperarTareas();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        return dialogo;
    }
}
