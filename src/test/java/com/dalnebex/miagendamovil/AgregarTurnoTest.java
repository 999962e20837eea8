/*
 * Robolectric test of booking a free turno from today's turno list. It answers the list's date
 * request with today, opens AgregarTurno from the menu, and feeds it the clinic, patient,
 * prestador and date chosen in each wizard. The expected day and hour are computed from the fake
 * server's agenda rather than fixed, so the test holds whatever day it runs. It then checks the
 * free-slot rows, the confirmation dialog, the reserved turno on the server, and the returned
 * turno added to the list.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.FechaWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.dalnebex.miagendamovil.Wizzards.PrestadoresWizzard;

import entidad.Prestador;
import entidad.Turno;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ws.DatosAgenda;

import static com.dalnebex.miagendamovil.Pantallas.tocarDia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 16: pedir un turno libre eligiendo clinica, paciente, medico, dia y horario. */
public class AgregarTurnoTest extends PruebaApp {

    @Test
    public void elTurnoLibreElegidoQuedaReservadoYVuelveALaListaDeTurnos() throws Exception {
        // Desde el menu de la lista de turnos de hoy.
        VentanaTurnos ventana = abrir(VentanaTurnos.class, new Intent(RuntimeEnvironment.getApplication(), VentanaTurnos.class)
                .putExtra("DatosUsuario", sesion("medico", "medico123")));
        // The first Intent the list starts gets today as the chosen date, which the five-row check
        // at the end relies on.
        shadowOf(ventana).receiveResult(siguiente(ventana), Activity.RESULT_OK,
                new Intent().putExtra("fechaSeleccionada", DatosAgenda.dia(new Date())).putExtra("irAtras", false));
        esperarTareas();
        shadowOf(ventana).clickMenuItem(R.id.menuAgregarTurno);
        Intent pedidoAgregar = siguiente(ventana);
        AgregarTurno agregar = abrir(pedidoAgregar);

        // Taken before the click, so this is the clinic wizard the screen started on opening; the
        // click only raises a toast.
        Intent pedido = siguiente(agregar);
        agregar.findViewById(R.id.pnlPrestador).performClick();
        assertEquals("Debe escoger una Institucion", ShadowToast.getTextOfLatestToast());

        ClinicasWizzard clinicas = abrir(pedido);
        esperarTareas();
        ListView lista = clinicas.findViewById(R.id.listaMedicos);
        assertEquals(2, filas(lista).size());
        // Only confirms that the second clinic is listed; fila serves as a lookup here.
        fila(lista, "Sanatorio del Sur");
        tocarFila(lista, "Clínica Central");
        devolver(clinicas, agregar, pedido);
        assertEquals("Clínica Central", ((TextView) agregar.findViewById(R.id.txtSucursal)).getText().toString());

        pedido = siguiente(agregar);
        PacientesWizzard pacientes = abrir(pedido);
        buscador(pacientes).setQuery("gómez", true);
        esperarTareas();
        tocarFila(pacientes.findViewById(R.id.lista), "Gómez Laura");
        devolver(pacientes, agregar, pedido);

        pedido = siguiente(agregar);
        PrestadoresWizzard prestadores = abrir(pedido);
        // The wizard is left alone and expected to finish by itself, returning the prestador shown
        // below.
        esperar(prestadores::isFinishing);
        devolver(prestadores, agregar, pedido);
        assertEquals("Dr. Ruiz Alejandro", ((TextView) agregar.findViewById(R.id.txtPrestador)).getText().toString().trim());

        // El primer dia desde mañana (hoy los horarios se van venciendo) con horarios libres del
        // medico en la Clinica Central; a fin de mes es del mes siguiente.
        Prestador medico = servidores.ws.agenda.prestador(100);
        Calendar dia = Calendar.getInstance();
        dia.setTime(DatosAgenda.dia(new Date()));
        int mesActual = dia.get(Calendar.MONTH);
        dia.add(Calendar.DAY_OF_MONTH, 1);
        // Starts from tomorrow and steps one day at a time until the fake agenda has a free slot
        // for prestador 100.
        while (servidores.ws.agenda.cantidadLibres(medico, dia.getTime()) == 0) {
            dia.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date primeroLibre = null;
        for (Date hora : servidores.ws.agenda.horasDelDia(medico, dia.getTime())) {
            // Only the first free hour in horasDelDia's order is kept; later free hours leave
            // primeroLibre unchanged.
            if (primeroLibre == null && servidores.ws.agenda.libre(medico, hora)) {
                primeroLibre = hora;
            }
        }
        int libres = servidores.ws.agenda.cantidadLibres(medico, dia.getTime());

        pedido = siguiente(agregar);
        FechaWizzard fecha = abrir(pedido);
        esperarTareas();
        // The chosen day can fall in the next month, for example when the test runs on the last
        // day of a month; the date wizard must then be moved forward with its ">" control before
        // the day can be tapped.
        if (dia.get(Calendar.MONTH) != mesActual) {
            vistaConTexto(fecha, ">").performClick();
            esperarTareas();
        }
        tocarDia(fecha, dia.getTime());
        fecha.findViewById(R.id.btnSeleccionar).performClick();
        devolver(fecha, agregar, pedido);
        esperarTareas();

        // Los horarios libres de ese dia, del primero al ultimo.
        ListView horarios = agregar.findViewById(R.id.listaTurnos);
        List<String> filas = filas(horarios);
        String primero = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(primeroLibre);
        // One row per free slot of that day, with the earliest first.
        assertEquals(libres, filas.size());
        // The row text joins clinic, prestador, an empty part, the coverage name and the hour with
        // " | ", so the empty part shows up as two spaces between bars.
        assertEquals("Clínica Central | Dr. Ruiz Alejandro |  | OSDE | " + primero, filas.get(0));
        tocarFila(horarios, primero);
        // Tapping a slot opens a confirmation dialog that shows the patient's phone and mail as
        // stored on the server.
        AlertDialog confirmacion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3515551001", ((TextView) confirmacion.findViewById(R.id.txtCelular)).getText().toString());
        assertEquals("laura.gomez@correo.example", ((TextView) confirmacion.findViewById(R.id.txtMail)).getText().toString());
        confirmacion.findViewById(R.id.btnConfirmar).performClick();
        esperar(agregar::isFinishing);

        // En el servidor ya no esta libre: es el turno de Laura, reservado.
        assertFalse(servidores.ws.agenda.libre(medico, primeroLibre));
        assertEquals(libres - 1, servidores.ws.agenda.cantidadLibres(medico, dia.getTime()));
        // The result Intent carries the booked turno under "turno", and its codigo finds the
        // server's copy.
        Turno devuelto = (Turno) shadowOf(agregar).getResultIntent().getExtras().get("turno");
        Turno enServidor = servidores.ws.agenda.turno(devuelto.getCodigo());
        assertEquals(primeroLibre, enServidor.getDateHora());
        assertEquals(1001, enServidor.getPaciente().getCodigo());
        assertEquals("Reservado", enServidor.getEstado().getNombre());
        assertEquals("Reservado", devuelto.getEstado().getNombre());

        // La lista suma el turno nuevo y conserva los otros.
        devolver(agregar, ventana, pedidoAgregar);
        ListView turnos = ventana.findViewById(R.id.listaProductos);
        // Five rows: the four that were already there plus the new reserved one, which is found by
        // its date and hour text.
        assertEquals(5, filas(turnos).size());
        assertTrue(fila(turnos, primero).contains("Pac. Laura Gómez | (Reservado)"));
        // Each earlier patient row must still be present; one patient appears twice, once pending
        // and once reserved.
        for (String paciente : new String[]{"Pac. Laura Gómez | (Pendiente a Asistir)", "Pac. Martín Pérez", "Pac. Roberto Sánchez", "Pac. Ana Torres"}) {
            fila(turnos, paciente);
        }
    }
}
