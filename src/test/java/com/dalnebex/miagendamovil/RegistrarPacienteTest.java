/*
 * Registers a patient end to end through the screens. The registration screen starts a clinic
 * chooser as soon as it opens, and the chosen clinic loads its insurers into a spinner. A calendar
 * chooser returns the birth date. The form is submitted twice: first without an insurer to check
 * that it is refused, then with one to check the record saved on the test server. That patient is
 * then searched for in the patient chooser for the same clinic. A second test cancels the clinic
 * chooser and checks that the screen still validates the form instead of failing.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import bussines.ManejoDeStrings;

import com.dalnebex.miagendamovil.Wizzards.CalendarioWizzard;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 21: registrar un paciente en una clinica, con su mutual y fecha de nacimiento, y encontrarlo despues. */
public class RegistrarPacienteTest extends PruebaApp {

    @Test
    public void pacienteRegistradoEnElServidorYEncontradoPorLaBusqueda() throws Exception {
        Persona medico = sesion("medico", "medico123");
        Principal principal = principal(medico);
        shadowOf(principal).clickMenuItem(R.id.registrarPaciente);
        RegistrarPaciente registrar = abrir(siguiente(principal));

        // Se elige la clinica y se cargan sus mutuales
        Intent pedidoClinica = siguiente(registrar);
        // No tap starts this request, because the screen starts the clinic chooser on opening; it
        // is later answered through receiveResult for that same intent.
        ClinicasWizzard clinicas = abrir(pedidoClinica);
        ListView listaClinicas = clinicas.findViewById(R.id.listaMedicos);
        // Waits for the two clinics to load in the background before tapping the first one.
        esperar(() -> listaClinicas.getAdapter() != null && listaClinicas.getAdapter().getCount() == 2);
        listaClinicas.performItemClick(null, 0, 0);
        // The chooser's result intent carries the chosen clinic under "sucursal", which is reused
        // below for the patient search.
        Intent clinicaElegida = shadowOf(clinicas).getResultIntent();
        shadowOf(registrar).receiveResult(pedidoClinica, Activity.RESULT_OK, clinicaElegida);
        assertEquals("Clínica Central", ((TextView) registrar.findViewById(R.id.txtSucursal)).getText().toString());
        Spinner mutuales = registrar.findViewById(R.id.cmbMutual);
        esperar(() -> mutuales.getAdapter() != null);
        List<Object> nombres = new ArrayList<>();
        for (int i = 0; i < mutuales.getAdapter().getCount(); i++) {
            nombres.add(mutuales.getAdapter().getItem(i));
        }
        // The first entry is a prompt, so index 0 means no insurer is chosen; setSelection(2)
        // further down picks Swiss Medical.
        assertEquals(Arrays.asList("Seleccione una Mutual", "OSDE", "Swiss Medical", "PAMI"), nombres);

        // La fecha de nacimiento se elige en el calendario
        registrar.findViewById(R.id.pnlSeleccionFecha).performClick();
        Intent pedidoFecha = siguiente(registrar);
        CalendarioWizzard calendario = abrir(pedidoFecha);
        ((DatePicker) calendario.findViewById(R.id.calendarView)).updateDate(1995, 2, 15);
        // DatePicker months are zero based, so updateDate(1995, 2, 15) is 15 March 1995, shown as
        // "15-03-1995".
        calendario.findViewById(R.id.btnSeleccionar).performClick();
        shadowOf(registrar).receiveResult(pedidoFecha, Activity.RESULT_OK, shadowOf(calendario).getResultIntent());
        assertEquals("15-03-1995", ((TextView) registrar.findViewById(R.id.txtFecha)).getText().toString());

        ((EditText) registrar.findViewById(R.id.txtDni)).setText("40123456");
        ((EditText) registrar.findViewById(R.id.txtApellido)).setText("Funes");
        ((EditText) registrar.findViewById(R.id.txtNombre)).setText("Camila");
        ((Spinner) registrar.findViewById(R.id.cmbSexo)).setSelection(1);
        ((EditText) registrar.findViewById(R.id.txtCaracteristicaCelular)).setText("351");
        ((EditText) registrar.findViewById(R.id.txtCelular)).setText("5559876");
        ((EditText) registrar.findViewById(R.id.txtMail)).setText("camila.funes@correo.example");

        // Sin mutual elegida no se registra
        int antes = servidores.ws.datos.pacientes.size();
        // Only the insurer is still unset here, so the click is refused with a toast and the
        // server's patient count stays at antes.
        registrar.findViewById(R.id.btnRegistrar).performClick();
        esperar(() -> "Error: Debe seleccionar una Mutual".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(antes, servidores.ws.datos.pacientes.size());

        mutuales.setSelection(2);
        registrar.findViewById(R.id.btnRegistrar).performClick();
        esperar(registrar::isFinishing);
        // The new patient is appended at index antes, the count taken before the first submit.
        Paciente guardado = servidores.ws.datos.pacientes.get(antes);
        // Area code 351 and number 5559876 are stored joined as 3515559876, sex selection 1 is
        // stored as F, and the birth date reads back as 15/03/1995.
        assertEquals("40123456 Funes Camila F 3515559876 camila.funes@correo.example Swiss Medical 15/03/1995",
                guardado.getDocumentoNro() + " " + guardado.getApellido() + " " + guardado.getNombre() + " " + guardado.getSexo()
                + " " + guardado.getCelular() + " " + guardado.getMail() + " " + guardado.getMutual().getNombre() + " "
                + ManejoDeStrings.formatearFecha(guardado.getDateFechaNacimiento(), "dd/MM/yyyy"));

        // La busqueda de pacientes de esa clinica lo encuentra
        Intent buscarPacientes = new Intent(RuntimeEnvironment.getApplication(), PacientesWizzard.class);
        buscarPacientes.putExtra("DatosUsuario", medico);
        buscarPacientes.putExtra("sucursal", (Sucursal) clinicaElegida.getExtras().get("sucursal"));
        buscarPacientes.putExtra("isWizzard", true);
        buscarPacientes.putExtra("tituloActivity", "Pacientes");
        buscarPacientes.putExtra("tituloEncabezado", "Escriba el Nombre, Apellido o DNI del paciente que desea buscar.");
        buscarPacientes.putExtra("soloPacientesPropios", true);
        // The search covers only the doctor's own patients in the clinic picked above; setQuery
        // with submit set to true runs it.
        PacientesWizzard pacientes = abrir(buscarPacientes);
        buscador(pacientes).setQuery("camila funes", true);
        ListView lista = pacientes.findViewById(R.id.lista);
        esperar(() -> lista.getAdapter() != null);
        // Each row is read as its prestador and especialidad texts joined, giving the name
        // followed by the DNI.
        assertEquals(Arrays.asList("Funes Camila | DNI: 40123456"), filas(lista, R.id.prestador, R.id.especialidad));
    }

    @Test
    public void conLaClinicaCanceladaRegistrarDaElMensajeSinCaerse() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrarPaciente.class);
        intent.putExtra("DatosUsuario", sesion("medico", "medico123"));
        RegistrarPaciente registrar = abrir(RegistrarPaciente.class, intent);
        // The clinic chooser the screen started is answered with RESULT_CANCELED and no data, so
        // the screen has no clinic.
        shadowOf(registrar).receiveResult(siguiente(registrar), Activity.RESULT_CANCELED, null);
        registrar.findViewById(R.id.btnRegistrar).performClick();
        // With every field empty the first check to fail is the DNI, and the screen stays open.
        esperar(() -> "Error: Debe ingresar el DNI".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registrar.isFinishing());
    }
}
