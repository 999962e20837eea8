/*
 * Checks InformacionPaciente, the full patient card reached by tapping the name in
 * DetallesPaciente. abrirFicha opens the detail, optionally edits the patient's observation in the
 * server-side data held by servidores, and only then opens the card. A changed observation
 * therefore shows that the card reads from the server instead of reusing what the detail loaded.
 * The second patient has no plan and no security code, and those labels must remain with an empty
 * value.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;

import entidad.Paciente;
import entidad.Persona;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Trabajo 19: la ficha completa del paciente, cargada del servidor. */
public class InformacionPacienteTest extends PruebaApp {

    @Test
    public void fichaCompletaDelServidorYSoloLasEtiquetasDeLoQueFalta() throws Exception {
        Persona medico = sesion("medico", "medico123");

        // La observacion cambiada en el servidor despues de abrir el detalle llega a la ficha
        InformacionPaciente ficha = abrirFicha(medico, 1001, "Toma anticoagulantes.");
        assertEquals("Gómez Laura", texto(ficha, R.id.txtPaciente));
        assertEquals("Sexo: Femenino", texto(ficha, R.id.txtSexo));
        assertEquals("Fecha Nacimiento: 17/04/1981", texto(ficha, R.id.txtFechaNacimiento));
        assertEquals("HC: 15001", texto(ficha, R.id.txtHC));
        assertEquals("Mutual: OSDE", texto(ficha, R.id.txtMutual));
        assertEquals("Afiliado Nro. 61-234567-8-01", texto(ficha, R.id.txtMutualAfiliado));
        assertEquals("Mutual Plan: 310", texto(ficha, R.id.txtMutualPlan));
        assertEquals("Cod. Seguridad Mutual: 482", texto(ficha, R.id.txtCodigoSeguridad));
        // The observation label is followed by a line break and then the text.
        assertEquals("Observaciones: \nToma anticoagulantes.", texto(ficha, R.id.txtObservaciones));

        // Sin plan ni codigo de seguridad quedan solo sus etiquetas
        ficha = abrirFicha(medico, 1003, null);
        assertEquals("Sánchez Roberto", texto(ficha, R.id.txtPaciente));
        assertEquals("Fecha Nacimiento: 20/06/1950", texto(ficha, R.id.txtFechaNacimiento));
        assertEquals("Mutual: PAMI", texto(ficha, R.id.txtMutual));
        assertEquals("Mutual Plan: ", texto(ficha, R.id.txtMutualPlan));
        assertEquals("Cod. Seguridad Mutual: ", texto(ficha, R.id.txtCodigoSeguridad));
        assertEquals("Observaciones: \nHipertenso.", texto(ficha, R.id.txtObservaciones));
    }

    /** Abre el detalle del paciente, cambia su observacion en el servidor (si se da) y toca su nombre. */
    private InformacionPaciente abrirFicha(Persona medico, int pacienteId, String observacion) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class);
        intent.putExtra("DatosUsuario", medico);
        intent.putExtra("pacienteId", pacienteId);
        DetallesPaciente detalle = abrir(intent);
        // The detail shows the placeholder "Paciente" until its load finishes; editing before then
        // could let the detail itself pick up the new observation.
        esperar(() -> !texto(detalle, R.id.txtPaciente).equals("Paciente"));
        // Entries are matched by getCodigo, and a null observation skips the edit for every entry.
        for (Paciente p : servidores.ws.datos.pacientes) {
            if (p.getCodigo() == pacienteId && observacion != null) {
                p.setObservacion(observacion);
            }
        }
        detalle.findViewById(R.id.txtPaciente).performClick();
        InformacionPaciente ficha = abrir(siguiente(detalle));
        // The card is ready only when its name is neither empty nor the placeholder, since either
        // one means the server response has not arrived.
        esperar(() -> !texto(ficha, R.id.txtPaciente).isEmpty() && !texto(ficha, R.id.txtPaciente).equals("Paciente"));
        return ficha;
    }
}
