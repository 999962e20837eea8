/*
 * Checks the logout confirmation in Principal's menu. Cancel leaves the stored user, the activity
 * and the started service as they were. Confirm clears the user, branch and patient files, stops
 * the filtered notification service and opens LoginPaciente. The branch and patient files are
 * written first, so finding them empty afterwards proves the logout cleared them. A fresh
 * InicioApp then goes to login.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.PacienteBD;
import BaseDatos.SucursalBD;
import BaseDatos.UsuarioBD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 9: desconectar desde el menu de Principal vacia los archivos, para el servicio y vuelve al login. */
public class CerrarSesionTest extends PruebaApp {

    @Test
    public void confirmarVaciaLosArchivosParaElServicioYAbreElLoginYCancelarNoHaceNada() throws Exception {
        sesion("medico", "medico123");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        esperarTareas();
        File archivos = principal.getFilesDir();
        SucursalBD.grabarArchivo(archivos, new ArrayList<>(servidores.ws.datos.sucursales));
        PacienteBD.grabarArchivo(archivos, new ArrayList<>(servidores.ws.datos.pacientes));
        // Principal starts the filtered notification service when it opens. Reading it here takes
        // that entry off Robolectric's queue, so the later stopped-service check concerns only the
        // logout.
        assertEquals(ServicioNotificacionesFiltrado.class.getName(),
                shadowOf(principal).getNextStartedService().getComponent().getClassName());

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.desconectar));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cerrar Sesion", shadowOf(dialogo).getTitle().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so any work posted by the dialog click runs before the files are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After Cancel the stored user is still medico, and no activity was started.
        assertEquals("medico", UsuarioBD.leerArchivo(archivos).getUsr().getNombreUsuario());
        assertNull(shadowOf(principal).getNextStartedActivity());
        assertFalse(principal.isFinishing());

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.desconectar));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only getUsr is null, so leerArchivo still returns an object after logout; the branch and
        // patient reads return empty lists.
        assertNull(UsuarioBD.leerArchivo(archivos).getUsr());
        assertTrue(SucursalBD.leerArchivo(archivos).isEmpty());
        assertTrue(PacienteBD.leerArchivo(archivos).isEmpty());
        assertEquals(ServicioNotificacionesFiltrado.class.getName(),
                shadowOf(principal).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginPaciente.class.getName(), siguiente(principal).getComponent().getClassName());
        assertTrue(principal.isFinishing());

        InicioApp inicio = Robolectric.buildActivity(InicioApp.class).setup().get();
        assertEquals(LoginPaciente.class.getName(), siguiente(inicio).getComponent().getClassName());
    }
}
