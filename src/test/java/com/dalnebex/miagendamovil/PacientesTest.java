package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;

import entidad.Persona;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 18: buscar un paciente de una clinica y ver su detalle, con los botones que permite el usuario. */
public class PacientesTest extends PruebaApp {

    @Test
    public void pacienteBuscadoEnSuClinicaYDetalleConBotonesSegunPermisos() throws Exception {
        Persona medico = sesion("medico", "medico123");
        Principal principal = principal(medico);
        vistaConTexto(principal, "Pacientes").performClick();
        VentanaPacientes ventana = abrir(siguiente(principal));

        // Las clinicas donde atiende el medico; se elige la primera
        Intent pedidoClinica = siguiente(ventana);
        ClinicasWizzard clinicas = abrir(pedidoClinica);
        ListView listaClinicas = clinicas.findViewById(R.id.listaMedicos);
        esperar(() -> listaClinicas.getAdapter() != null && listaClinicas.getAdapter().getCount() == 2);
        // Un toque mientras la busqueda recarga la lista no elige ninguna
        buscador(clinicas).setQuery("central", false);
        listaClinicas.performItemClick(null, 1, 1);
        assertEquals("Debes seleccionar una clinica", ShadowToast.getTextOfLatestToast());
        esperarTareas();
        listaClinicas.performItemClick(null, 0, 0);
        shadowOf(ventana).receiveResult(pedidoClinica, Activity.RESULT_OK, shadowOf(clinicas).getResultIntent());
        assertEquals("Clínica Central", ((TextView) ventana.findViewById(R.id.txtSucursal)).getText().toString());

        // Sin coincidencias la lista queda vacia; "er" trae los dos de esta clinica que lo contienen
        Intent pedidoPaciente = siguiente(ventana);
        PacientesWizzard pacientes = abrir(pedidoPaciente);
        SearchView buscar = buscador(pacientes);
        ListView lista = pacientes.findViewById(R.id.lista);
        buscar.setQuery("Ana Torres", true);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(0, lista.getAdapter().getCount());
        buscar.setQuery("er", true);
        esperar(() -> lista.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Pérez Martín | DNI: 33789456", "Sánchez Roberto | DNI: 8456789"), filas(lista, R.id.prestador, R.id.especialidad));
        // Un toque mientras se recarga la busqueda no elige a nadie
        buscar.setQuery("Ana Torres", true);
        lista.performItemClick(null, 1, 1);
        assertEquals("Debes seleccionar un medico", ShadowToast.getTextOfLatestToast());
        buscar.setQuery("er", true);
        esperarTareas();

        lista.performItemClick(null, 0, 0);
        shadowOf(ventana).receiveResult(pedidoPaciente, Activity.RESULT_OK, shadowOf(pacientes).getResultIntent());
        assertEquals("Pérez Martín", ((TextView) ventana.findViewById(R.id.txtPaciente)).getText().toString());
        Intent detalle = siguiente(ventana);
        DetallesPaciente paciente = abrir(detalle);
        String edad = ((TextView) paciente.findViewById(R.id.txtEdad)).getText().toString();
        assertTrue(edad, edad.equals("Edad: " + edadCumplida(LocalDate.of(1988, 11, 2), -2))
                || edad.equals("Edad: " + edadCumplida(LocalDate.of(1988, 11, 2), 2)));
        assertEquals("Sexo: Masculino", ((TextView) paciente.findViewById(R.id.txtSexo)).getText().toString());
        assertEquals("Mutual: Swiss Medical", ((TextView) paciente.findViewById(R.id.txtMutual)).getText().toString());
        assertEquals("martin.perez@correo.example", ((TextView) paciente.findViewById(R.id.txtMail)).getText().toString());
        assertEquals(View.VISIBLE, paciente.findViewById(R.id.btnEstudios).getVisibility());
        assertEquals(View.VISIBLE, paciente.findViewById(R.id.btnTurnos).getVisibility());
        assertEquals(View.VISIBLE, paciente.findViewById(R.id.btnEvoluciones).getVisibility());

        // Tocar el telefono abre el marcador con el celular del paciente
        TextView telefono = paciente.findViewById(R.id.txtTelefono);
        assertEquals("3515551002", telefono.getText().toString());
        telefono.performClick();
        Intent marcar = shadowOf(paciente).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        assertEquals("tel:3515551002", marcar.getDataString());

        // Otra clinica y la busqueda cerrada sin elegir: el paciente de la primera ya no se abre
        ventana.findViewById(R.id.pnlInstitucion).performClick();
        Intent otraClinica = siguiente(ventana);
        ClinicasWizzard clinicas2 = abrir(otraClinica);
        ListView listaClinicas2 = clinicas2.findViewById(R.id.listaMedicos);
        esperar(() -> listaClinicas2.getAdapter() != null && listaClinicas2.getAdapter().getCount() == 2);
        listaClinicas2.performItemClick(null, 1, 1);
        shadowOf(ventana).receiveResult(otraClinica, Activity.RESULT_OK, shadowOf(clinicas2).getResultIntent());
        assertEquals("Sanatorio del Sur", texto(ventana, R.id.txtSucursal));
        shadowOf(ventana).receiveResult(siguiente(ventana), Activity.RESULT_CANCELED, null);
        ventana.findViewById(R.id.btnPaciente).performClick();
        assertNull(shadowOf(ventana).getNextStartedActivity());
        assertEquals("Toque para buscar un paciente", texto(ventana, R.id.txtPaciente));

        // Un paciente que el servidor no encuentra: tocar el telefono no abre nada
        DetallesPaciente sinPaciente = abrir(DetallesPaciente.class, new Intent(principal, DetallesPaciente.class)
                .putExtra("DatosUsuario", medico).putExtra("pacienteId", 9999));
        esperarTareas();
        sinPaciente.findViewById(R.id.txtTelefono).performClick();
        assertNull(shadowOf(sinPaciente).getNextStartedActivity());

        // Pedro solo tiene el permiso "Turno": ve turnos, no informes ni evoluciones
        detalle.putExtra("DatosUsuario", sesion("pedro", "pedro"));
        DetallesPaciente dePedro = abrir(detalle);
        assertEquals(View.GONE, dePedro.findViewById(R.id.btnEstudios).getVisibility());
        assertEquals(View.VISIBLE, dePedro.findViewById(R.id.btnTurnos).getVisibility());
        assertEquals(View.GONE, dePedro.findViewById(R.id.btnEvoluciones).getVisibility());
    }

    /** Años cumplidos a hoy mas unos dias (la app calcula la edad de forma aproximada cerca del cumpleaños). */
    private static int edadCumplida(LocalDate nacimiento, int dias) {
        return Period.between(nacimiento, LocalDate.now().plusDays(dias)).getYears();
    }
}
