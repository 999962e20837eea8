/*
 * Drives the password change from start to finish. The test logs in as pedro, opens Principal from
 * InicioApp, picks the menu entry, fills CambiarContrasena and answers the security question in
 * PreguntaSeguridadWizzard. It then checks that the new password reached the stub server, the
 * local user file and the Persona that Principal hands to VentanaTurnos. Each activity result is
 * replayed by hand in order: first the wizard's result goes back to CambiarContrasena, then
 * CambiarContrasena's result goes to Principal.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnebex.miagendamovil.Wizzards.PreguntaSeguridadWizzard;

import entidad.Persona;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 7: cambiar la contraseña desde el menu de Principal, verificando un dato de seguridad. */
public class CambiarContrasenaTest extends PruebaApp {

    @Test
    public void laRespuestaDeSeguridadCorrectaCambiaLaContraseñaEnElServidorElArchivoYPrincipal() throws Exception {
        sesion("pedro", "pedro");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        // Lets the tasks that Principal started on opening finish before its menu is used.
        esperarTareas();
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.cambiarContraseña));
        Intent aCambiar = siguiente(principal);
        CambiarContrasena cambiar = abrir(aCambiar);
        ((EditText) cambiar.findViewById(R.id.txtContraseñaActual)).setText("pedro");
        ((EditText) cambiar.findViewById(R.id.txtContraseñaNueva)).setText("pedro2024");
        ((EditText) cambiar.findViewById(R.id.txtContraseñaNuevaRepetir)).setText("pedro2024");
        cambiar.findViewById(R.id.btnCambiarContraseña).performClick();

        Intent aPregunta = siguiente(cambiar);
        PreguntaSeguridadWizzard pregunta = abrir(aPregunta);
        LinearLayout metodos = pregunta.findViewById(R.id.pnlMetodosSeguridad);
        // Three security methods are expected. For each box, the tag holds the real value and the
        // visible text must differ from it, so the label never shows the raw tag.
        assertEquals(3, metodos.getChildCount());
        CheckBox mail = null;
        for (int i = 0; i < metodos.getChildCount(); i++) {
            CheckBox metodo = (CheckBox) metodos.getChildAt(i);
            assertNotEquals(metodo.getTag(), metodo.getText().toString());
            if (metodo.getTag().equals("pedro.molina@correo.example")) {
                mail = metodo;
            }
        }
        // mail stays null if no tag matches, so this click would throw a NullPointerException and
        // fail the test.
        mail.performClick();
        assertEquals(View.VISIBLE, pregunta.findViewById(R.id.pnlSiguiente).getVisibility());
        EditText respuesta = pregunta.findViewById(R.id.txtRespuesta);
        // A different address is rejected with a toast and the wizard stays open. The next try has
        // spaces around it and mixed case and still passes, so the answer is compared after
        // trimming and ignoring case.
        respuesta.setText("pedro@correo.example");
        pregunta.findViewById(R.id.btnVerificar).performClick();
        assertEquals("Respuesta Incorrecta", ShadowToast.getTextOfLatestToast());
        assertFalse(pregunta.isFinishing());
        respuesta.setText(" Pedro.Molina@correo.example ");
        pregunta.findViewById(R.id.btnVerificar).performClick();
        assertTrue(pregunta.isFinishing());

        // Hands the wizard's result to the waiting CambiarContrasena, which then applies the
        // change and finishes.
        devolver(pregunta, cambiar, aPregunta);
        esperar(cambiar::isFinishing);
        assertEquals("La contraseña a sido Modificada Correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals("pedro2024", servidores.ws.datos.buscarPersona("pedro").getUsr().getContraseña());
        assertEquals("pedro2024", UsuarioBD.leerArchivo(cambiar.getFilesDir()).getUsr().getContraseña());
        assertEquals(Activity.RESULT_OK, shadowOf(cambiar).getResultCode());

        // Principal receives CambiarContrasena's result intent, so the Persona it later passes to
        // VentanaTurnos carries the new password rather than the one used at login.
        shadowOf(principal).receiveResult(aCambiar, Activity.RESULT_OK, shadowOf(cambiar).getResultIntent());
        principal.listaTurnos(null);
        Intent turnos = siguiente(principal);
        assertEquals(VentanaTurnos.class.getName(), turnos.getComponent().getClassName());
        assertEquals("pedro2024", ((Persona) turnos.getExtras().get("DatosUsuario")).getUsr().getContraseña());
    }
}
