/*
 * Follows a suggestion from Principal's options menu into NuevaSugerencia and checks what is
 * queued for sending. The user picks the second of four types, fills in the sender and the text,
 * and sends. The screen finishes with a thank-you toast, and exactly one mail sits in the outbox
 * held by servidores. The test checks that mail's destination and subject, and a body that appends
 * the session user's data after the typed text.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import ws.Datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Trabajo 11: la sugerencia que se escribe en NuevaSugerencia queda en el buzon de salida de mails. */
public class NuevaSugerenciaTest extends PruebaApp {

    @Test
    public void laSugerenciaSeEncolaConSuTipoTextoYRemitente() throws Exception {
        sesion("medico", "medico123");
        // Principal is reached through InicioApp's start-up with the stored session, so it
        // receives the user the same way as at launch.
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        esperarTareas();
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.enviarSugerencias));
        Intent intent = siguiente(principal);
        assertEquals(NuevaSugerencia.class.getName(), intent.getComponent().getClassName());
        NuevaSugerencia sugerencia = abrir(intent);

        Spinner tipos = sugerencia.findViewById(R.id.cmbTipoSugerencia);
        assertEquals(4, tipos.getAdapter().getCount());
        // Index 1 is the second type, and the expected subject ends with "Reclamo", the label the
        // mail carries for this choice.
        tipos.setSelection(1);
        ((EditText) sugerencia.findViewById(R.id.txtDe)).setText("Dr. Ruiz");
        ((EditText) sugerencia.findViewById(R.id.txtSugerencia)).setText("Avisar los turnos cancelados");
        sugerencia.findViewById(R.id.btnEnviar).performClick();
        // Sending is asynchronous; the activity finishing marks the end of the send.
        esperar(sugerencia::isFinishing);
        assertEquals("Su sugerencia a sido enviada con exito. \nMuchas Gracias!", ShadowToast.getTextOfLatestToast());

        assertEquals(1, servidores.ws.datos.buzonDeSalida.size());
        Datos.MensajeSalida mail = servidores.ws.datos.buzonDeSalida.get(0);
        assertEquals("mail", mail.tipo);
        assertEquals("sugerencias@clinicasasociadas.example", mail.destino);
        assertEquals("Mi Agenda Movil    Reclamo", mail.asunto);
        // Only the start of the body is fixed, and the assertion message is the body itself so
        // that a mismatch shows the whole text; lines are joined with "<br>", and mails and phones
        // appear in bracketed list form.
        assertTrue(mail.texto, mail.texto.startsWith("De: Dr. Ruiz - <br><br>Avisar los turnos cancelados<br>----<br>"
                + "Persona: Ruiz, Alejandro - 10<br>"
                + "Mail: [alejandro.ruiz@correo.example, aruiz@sanatoriodelsur.example]<br>"
                + "Celular: [3515550010]<br>"
                + "Usuario: Ruiz Alejandro. - 10<br>----"));
    }
}
