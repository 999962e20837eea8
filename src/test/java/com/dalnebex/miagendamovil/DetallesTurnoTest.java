/*
 * Opens VentanaTurnos for medico, answers its date request with today, taps Laura Gómez's row and
 * opens DetallesTurno. It checks the detail's text and the extra that allows cancelling. A cancel
 * without a reason leaves the server unchanged. With a reason and confirmation, turn 5001 becomes
 * cancelled with the reason added to its observations. After the result goes back, that list row
 * shows the new state and the other rows stay as they were.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import entidad.Turno;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ws.DatosAgenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 15: el detalle de un turno de la lista y su cancelacion. */
public class DetallesTurnoTest extends PruebaApp {

    @Test
    public void cancelarUnTurnoCambiaSuEstadoEnElServidorYEnLaFila() throws Exception {
        VentanaTurnos ventana = abrir(VentanaTurnos.class, new Intent(RuntimeEnvironment.getApplication(), VentanaTurnos.class)
                .putExtra("DatosUsuario", sesion("medico", "medico123")));
        // The same day value serves both as the reply below and as the expected date in the detail
        // text.
        Date hoy = DatosAgenda.dia(new Date());
        // Hoy, como lo devuelve FechaWizzard.
        shadowOf(ventana).receiveResult(siguiente(ventana), Activity.RESULT_OK,
                new Intent().putExtra("fechaSeleccionada", hoy).putExtra("irAtras", false));
        esperarTareas();
        ListView lista = ventana.findViewById(R.id.listaProductos);
        tocarFila(lista, "Pac. Laura Gómez");
        Intent pedidoDetalle = siguiente(ventana);
        // The default is true, so a missing extra fails here; the detail must be opened with
        // cancelling allowed.
        assertFalse(pedidoDetalle.getBooleanExtra("ocultarCancelar", true));
        DetallesTurno detalle = abrir(pedidoDetalle);
        esperarTareas();

        String texto = textos(detalle);
        assertTrue(texto, texto.contains(new SimpleDateFormat("dd/MM/yyyy").format(hoy) + " 08:00\nClinica: Clínica Central\n"
                + "Medico: Dr. Ruiz Alejandro\nPaciente: Gómez Laura\nMutual: OSDE\nEstado: Pendiente a Asistir\n"));
        String informacion = ((TextView) detalle.findViewById(R.id.txtInformacion)).getText().toString();
        assertTrue(informacion, informacion.contains("Paciente: Gómez Laura - DNI 28456123 - HC 15001"));
        assertTrue(informacion, informacion.contains("Observaciones: Control mensual"));

        // Sin motivo no se cancela.
        detalle.findViewById(R.id.btnCancelarTurno).performClick();
        assertEquals("Debe ingresar el motivo de la cancelacion", ShadowToast.getTextOfLatestToast());
        // After the click without a reason, the turn keeps status code 1.
        assertEquals(1, servidores.ws.agenda.turno(5001).getEstado().getCodigo());

        ((EditText) detalle.findViewById(R.id.txtMotivoCancelacion)).setText("viaje del paciente");
        detalle.findViewById(R.id.btnCancelarTurno).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(detalle::isFinishing);
        assertEquals("Turno cancelado con exito", ShadowToast.getTextOfLatestToast());
        Turno enServidor = servidores.ws.agenda.turno(5001);
        assertEquals(DatosAgenda.CANCELADO, enServidor.getEstado().getCodigo());
        // The reason is added at the end of the existing observations instead of replacing them.
        assertTrue(enServidor.getObservaciones(), enServidor.getObservaciones().endsWith("Motivo de cancelación: viaje del paciente"));

        // La fila toma el nuevo estado; las demas quedan como estaban.
        devolver(detalle, ventana, pedidoDetalle);
        assertTrue(fila(lista, "Pac. Laura Gómez").endsWith("(Cancelado)"));
        assertTrue(fila(lista, "Pac. Martín Pérez").endsWith("(Reservado)"));
        // There are still four rows, so the cancel updates its row in place without removing or
        // adding any.
        assertEquals(4, filas(lista).size());
    }
}
