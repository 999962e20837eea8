/*
 * Unit tests for TurnosBLL and NotificacionBLL that need no Android screens. turno builds
 * appointments whose date and time live in separate fields, with the time set on the epoch day, so
 * sorting must combine both fields. codigosTurnos reduces each result to its codes so results can
 * be compared as lists. The notification test covers a null list and null entries inside a list.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemNotificacion;

import entidad.Notificacion;
import entidad.Sucursal;
import entidad.Turno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import negocio.NotificacionBLL;
import negocio.TurnosBLL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Reglas de negocio que usan las pantallas: orden y filtro de turnos, filas de notificaciones. */
public class NegocioTest {

    @Test
    public void losTurnosSeOrdenanPorFechaYHoraJuntasSeFiltranPorDiaYDanSusClinicasSinRepetir() {
        Turno tempranoDelDia16 = turno(1, 16, 8, "Clínica Central");
        Turno tardeDelDia15 = turno(2, 15, 18, "Sanatorio del Sur");
        Turno tempranoDelDia15 = turno(3, 15, 9, "Clínica Central");
        Turno sinClinica = turno(4, 17, 10, null);
        ArrayList<Turno> turnos = new ArrayList<>(Arrays.asList(tardeDelDia15, sinClinica, tempranoDelDia16, tempranoDelDia15));

        // With false the order is descending: code 4 (day 17), then 1 (day 16), then 2 (day 15 at
        // 18) ahead of 3 (day 15 at 9); true gives the reverse.
        assertEquals(Arrays.asList(4, 1, 2, 3), codigosTurnos(TurnosBLL.ordenar(turnos, false)));
        assertEquals(Arrays.asList(3, 2, 1, 4), codigosTurnos(TurnosBLL.ordenar(turnos, true)));
        // The filter string separates day, month and year with "/-/", and only codes 3 and 2 fall
        // on day 15.
        assertEquals(Arrays.asList(3, 2), codigosTurnos(TurnosBLL.filtrar(turnos, "15/-/03/-/2024")));
        // Branch names come back lower-case with spaces and accents removed, once each, and the
        // appointment without a Sucursal adds nothing.
        assertEquals(Arrays.asList("clinicacentral", "sanatoriodelsur"), TurnosBLL.getListaSucursales(turnos));
    }

    @Test
    public void sinArchivoDeNotificacionesNoHayFilasYLasNulasSeSaltean() {
        // A null list gives an empty result instead of failing.
        assertEquals(0, NotificacionBLL.listadoAItemNotificacion(null, true).size());
        // The null entry between the two notifications is skipped, leaving two rows with "Viejo"
        // first when false is passed.
        ArrayList<ItemNotificacion> filas = NotificacionBLL.listadoAItemNotificacion(new ArrayList<>(Arrays.asList(
                new Notificacion(1, "a", new Date(1000), "Viejo", "", ""), null, new Notificacion(2, "b", new Date(2000), "Nuevo", "", ""))), false);
        assertEquals(2, filas.size());
        assertEquals("Viejo", filas.get(0).getAsunto());
    }

    private static Turno turno(int codigo, int dia, int hora, String clinica) {
        Turno t = new Turno();
        t.setCodigo(codigo);
        // GregorianCalendar months are zero-based, so 2 is March, matching the "03" in the filter
        // string.
        t.setDateFecha(new GregorianCalendar(2024, 2, dia).getTime());
        // Only the hour matters in this field; the date part is fixed at the epoch day, so each
        // appointment's day comes only from setDateFecha.
        t.setDateHora(new GregorianCalendar(1970, 0, 1, hora, 0).getTime());
        if (clinica != null) {
            Sucursal s = new Sucursal();
            s.setNombre(clinica);
            t.setSucursal(s);
        }
        return t;
    }

    private static List<Integer> codigosTurnos(List<Turno> lista) {
        List<Integer> ret = new ArrayList<>();
        for (Turno t : lista)
            ret.add(t.getCodigo());
        return ret;
    }
}
