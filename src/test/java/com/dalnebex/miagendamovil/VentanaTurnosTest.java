/*
 * Tests the appointments screen in two modes. Opened from the main screen, it first starts a date
 * chooser and lists the doctor's appointments for that day across clinics, ordered by hour. The
 * list is filtered through the search box and reloaded from the test server after a pull-down
 * gesture. Opened from a patient's detail, it lists that patient's appointments with the signed-in
 * doctor, newest first, with the date hidden, and it tells the appointment detail to hide
 * cancellation. terminarAnimacionDelCirculo ends the refresh indicator's animation so that the
 * refresh callback runs under Robolectric.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnebex.miagendamovil.Wizzards.FechaWizzard;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;
import entidad.Turno;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import negocio.PacienteBLL;
import negocio.SucursalBLL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ws.DatosAgenda;

import static com.dalnebex.miagendamovil.Pantallas.tocarDia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajos 14 y 20: los turnos del dia elegido y los de un paciente, traidos del servidor. */
public class VentanaTurnosTest extends PruebaApp {

    @Test
    public void misTurnosDelDiaElegidoSeBuscanYSeRecarganAlDeslizar() throws Exception {
        Principal principal = principal(sesion("medico", "medico123"));
        vistaConTexto(principal, "Turnos").performClick();
        VentanaTurnos ventana = abrir(siguiente(principal));

        // No tap starts this request, because the screen starts the date chooser on opening;
        // devolver answers that same request.
        Intent pedidoFecha = siguiente(ventana);
        FechaWizzard wizzard = abrir(pedidoFecha);
        esperarTareas();
        // The day is taken through DatosAgenda.dia, and the same value is tapped in the chooser
        // and formatted for the checks below.
        Date hoy = DatosAgenda.dia(new Date());
        tocarDia(wizzard, hoy);
        wizzard.findViewById(R.id.btnSeleccionar).performClick();
        devolver(wizzard, ventana, pedidoFecha);
        esperarTareas();

        // Los del medico hoy, en sus dos clinicas y por hora; no el de pedro (5008).
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(hoy), ((TextView) ventana.findViewById(R.id.txtFecha)).getText().toString());
        ListView lista = ventana.findViewById(R.id.listaProductos);
        List<String> filas = filas(lista);
        String dia = new SimpleDateFormat("dd/MM/yyyy").format(hoy);
        // Four rows: Clínica Central at 08:00, 08:30 and 09:00, then Sanatorio del Sur at 15:00,
        // each laid out as clinic | doctor | date and time | patient | state.
        assertEquals(4, filas.size());
        assertEquals("Clínica Central | Dr. Ruiz Alejandro | " + dia + " 08:00 | Pac. Laura Gómez | (Pendiente a Asistir)", filas.get(0));
        assertTrue(filas.get(1), filas.get(1).contains(dia + " 08:30 | Pac. Martín Pérez | (Reservado)"));
        assertTrue(filas.get(2), filas.get(2).contains(dia + " 09:00 | Pac. Roberto Sánchez | (Cancelado)"));
        assertTrue(filas.get(3), filas.get(3).startsWith("Sanatorio del Sur | Dr. Ruiz Alejandro | " + dia + " 15:00 | Pac. Ana Torres"));

        SearchView buscador = buscador(ventana);
        // The filter matches regardless of case, so "torres" finds Ana Torres, and "Zapata"
        // matches no row.
        buscador.setQuery("torres", true);
        esperar(() -> filas(lista).size() == 1);
        assertTrue(filas(lista).get(0).contains("Pac. Ana Torres"));
        buscador.setQuery("Zapata", true);
        esperar(() -> filas(lista).isEmpty());
        // An empty query restores all four rows even though it is not submitted.
        buscador.setQuery("", false);
        esperar(() -> filas(lista).size() == 4);

        // El servidor cancela el de las 08:30; deslizar hacia abajo vuelve a traerlos.
        servidores.ws.agenda.turno(5002).setEstado(servidores.ws.agenda.estado(DatosAgenda.CANCELADO));
        assertTrue(fila(lista, "Pac. Martín Pérez").contains("(Reservado)"));
        SwipeRefreshLayout deslizar = ventana.findViewById(R.id.activity_main_swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The press, two moves and release at x 100 drag downward from y 20 to y 420, which is
        // enough to set the layout refreshing.
        deslizar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        deslizar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 80, 0));
        deslizar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 420, 0));
        deslizar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 420, 0));
        assertTrue(deslizar.isRefreshing());
        terminarAnimacionDelCirculo(deslizar);
        // The reload only runs once the animation end has been delivered; after it the row shows
        // Cancelado, the list still has four rows, and the indicator stops.
        esperar(() -> fila(lista, "Pac. Martín Pérez").contains("(Cancelado)"));
        esperarTareas();
        assertEquals(4, filas(lista).size());
        assertFalse(deslizar.isRefreshing());
    }

    @Test
    public void losTurnosDeUnPacienteSeTraenDelServidor() throws Exception {
        Persona usr = sesion("medico", "medico123");
        Sucursal central = null;
        // Fetches the doctor's clinics and keeps the one named Clínica Central, whose code limits
        // the patient search for "Gómez".
        for (Sucursal s : SucursalBLL.traerSucursalesPacienteTodas(usr, false, false, 0.0, 0.0)) {
            if (s.getNombre().equals("Clínica Central")) {
                central = s;
            }
        }
        Paciente laura = PacienteBLL.traerPacientesTodos(usr, central.getCodigo(), "Gómez").get(0);
        DetallesPaciente detalle = abrir(DetallesPaciente.class, new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class)
                .putExtra("paciente", laura).putExtra("sucursal", central).putExtra("DatosUsuario", usr));
        detalle.findViewById(R.id.btnTurnos).performClick();
        VentanaTurnos ventana = abrir(siguiente(detalle));
        esperarTareas();

        // Sus turnos con el medico, del mas nuevo al mas viejo, sin pedir fecha.
        assertEquals(View.GONE, ventana.findViewById(R.id.txtFecha).getVisibility());
        ListView lista = ventana.findViewById(R.id.listaProductos);
        List<String> filas = filas(lista);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // Three rows, newest first: the dates come from DatosAgenda.fecha with 2, 0 and -14, at
        // 09:30, 08:00 and 10:00.
        assertEquals(3, filas.size());
        assertTrue(filas.get(0), filas.get(0).contains(formato.format(DatosAgenda.fecha(2, null)) + " 09:30 | Pac. Laura Gómez | (Reservado)"));
        assertTrue(filas.get(1), filas.get(1).contains(formato.format(DatosAgenda.fecha(0, null)) + " 08:00 | Pac. Laura Gómez | (Pendiente a Asistir)"));
        assertTrue(filas.get(2), filas.get(2).contains(formato.format(DatosAgenda.fecha(-14, null)) + " 10:00 | Pac. Laura Gómez | (Cancelado)"));

        // Desde la lista del paciente el detalle se abre sin la cancelacion.
        tocarFila(lista, " 09:30 ");
        // Tapping the 09:30 row starts the appointment detail with appointment 5005 and
        // ocultarCancelar set to true.
        Intent turno = siguiente(ventana);
        assertEquals(DetallesTurno.class.getName(), turno.getComponent().getClassName());
        assertEquals(5005, ((Turno) turno.getExtras().get("turno")).getCodigo());
        assertTrue(turno.getBooleanExtra("ocultarCancelar", false));

        // Pedro no atiende a Laura: no hay turnos que mostrar.
        detalle = abrir(DetallesPaciente.class, new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class)
                .putExtra("paciente", laura).putExtra("sucursal", central).putExtra("DatosUsuario", sesion("pedro", "pedro")));
        // The same patient opened under the user pedro gives an empty list and a dialog saying
        // that no appointments were found.
        detalle.findViewById(R.id.btnTurnos).performClick();
        ventana = abrir(siguiente(detalle));
        esperarTareas();
        assertTrue(filas((ListView) ventana.findViewById(R.id.listaProductos)).isEmpty());
        assertEquals("No se encontraron Turnos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Robolectric no dibuja cuadros, asi que la animacion del circulo que baja al deslizar no llega a
     * su fin, donde el SwipeRefreshLayout avisa a la pantalla: se le da ese fin.
     */
    private static void terminarAnimacionDelCirculo(SwipeRefreshLayout deslizar) throws Exception {
        // Looks through the layout's children for one whose class simple name is CircleImageView
        // and calls View's protected onAnimationEnd on it by reflection; if no such child exists,
        // nothing is called.
        for (int i = 0; i < deslizar.getChildCount(); i++) {
            View hijo = deslizar.getChildAt(i);
            if (hijo.getClass().getSimpleName().equals("CircleImageView")) {
                Method fin = View.class.getDeclaredMethod("onAnimationEnd");
                fin.setAccessible(true);
                fin.invoke(hijo);
            }
        }
    }
}
