package com.dalnebex.miagendamovil;

import PriveLix.ItemNotificacion;

import entidad.Especialidad;
import entidad.Notificacion;
import entidad.Paciente;
import entidad.Prestador;
import entidad.Sucursal;
import entidad.Turno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import negocio.NotificacionBLL;
import negocio.PacienteBLL;
import negocio.PrestadorBLL;
import negocio.TurnosBLL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Reglas de negocio: las mezclas, ordenes y filtros de pacientes, prestadores, turnos y notificaciones. */
public class NegocioTest {

    @Test
    public void losPacientesTraidosReemplazanPorCodigoSeAgreganYQuedanPorApellidoSinMayusculas() {
        ArrayList<Paciente> guardados = new ArrayList<>(Arrays.asList(paciente(1, "Pérez", "Martín"), paciente(2, "Gómez", "Laura")));
        ArrayList<Paciente> resultado = PacienteBLL.addSetListaPacientes(guardados,
                new ArrayList<>(Arrays.asList(paciente(3, "díaz", "Roberto"), paciente(2, "Gómez", "Laura Beatriz"))));
        assertSame(guardados, resultado);
        List<String> nombres = new ArrayList<>();
        for (Paciente p : resultado)
            nombres.add(p.getCodigo() + " " + p.nombre());
        assertEquals(Arrays.asList("3 díaz Roberto", "2 Gómez Laura Beatriz", "1 Pérez Martín"), nombres);
        assertNull(PacienteBLL.addSetListaPacientes(null, new ArrayList<>(Arrays.asList(paciente(4, "Ruiz", "Ana")))));
    }

    @Test
    public void losPrestadoresSeMezclanPorPrioridadYApellidoYSeFiltranPorSucursalEspecialidadYTurnos() {
        ArrayList<Prestador> lista = PrestadorBLL.addSetListaPrestadores(null, new ArrayList<>(Arrays.asList(
                prestador(100, "Ruiz", 1, 1, true, 5), prestador(110, "Molina", 2, 1, true, 7),
                prestador(120, "Alvarez", 2, 1, false, 5), prestador(101, "Ruiz", 1, 2, true, 5))));
        lista = PrestadorBLL.addSetListaPrestadores(lista, new ArrayList<>(Arrays.asList(prestador(110, "Molina", 1, 1, true, 7))));
        assertEquals(Arrays.asList(110, 100, 101, 120), codigos(lista));

        assertEquals(Arrays.asList(100, 120), codigos(PrestadorBLL.getListaPrestadoresPorSucursal(lista, 1, 5, 0, false)));
        assertEquals(Arrays.asList(100), codigos(PrestadorBLL.getListaPrestadoresPorSucursal(lista, 1, 5, 1, false)));
        assertEquals(Arrays.asList(110, 100), codigos(PrestadorBLL.getListaPrestadoresPorSucursal(lista, 1, 0, 1, false)));
        assertEquals(Arrays.asList(101), codigos(PrestadorBLL.getListaPrestadoresPorSucursal(lista, 2, 0, 0, false)));
    }

    @Test
    public void losTurnosSeOrdenanPorFechaYHoraJuntasSeFiltranPorDiaYDanSusClinicasSinRepetir() {
        Turno tempranoDelDia16 = turno(1, 16, 8, "Clínica Central");
        Turno tardeDelDia15 = turno(2, 15, 18, "Sanatorio del Sur");
        Turno tempranoDelDia15 = turno(3, 15, 9, "Clínica Central");
        Turno sinClinica = turno(4, 17, 10, null);
        ArrayList<Turno> turnos = new ArrayList<>(Arrays.asList(tardeDelDia15, sinClinica, tempranoDelDia16, tempranoDelDia15));

        assertEquals(Arrays.asList(4, 1, 2, 3), codigosTurnos(TurnosBLL.ordenar(turnos, false)));
        assertEquals(Arrays.asList(3, 2, 1, 4), codigosTurnos(TurnosBLL.ordenar(turnos, true)));
        assertEquals(Arrays.asList(3, 2), codigosTurnos(TurnosBLL.filtrar(turnos, "15/-/03/-/2024")));
        assertEquals(Arrays.asList("clinicacentral", "sanatoriodelsur"), TurnosBLL.getListaSucursales(turnos));
    }

    @Test
    public void sinArchivoDeNotificacionesNoHayFilasYLasNulasSeSaltean() {
        assertEquals(0, NotificacionBLL.listadoAItemInforme(null, true).size());
        ArrayList<ItemNotificacion> filas = NotificacionBLL.listadoAItemInforme(new ArrayList<>(Arrays.asList(
                new Notificacion(1, "a", new Date(1000), "Viejo", "", ""), null, new Notificacion(2, "b", new Date(2000), "Nuevo", "", ""))), false);
        assertEquals(2, filas.size());
        assertEquals("Viejo", filas.get(0).getAsunto());
    }

    private static Paciente paciente(int codigo, String apellido, String nombre) {
        Paciente p = new Paciente();
        p.setCodigo(codigo);
        p.setApellido(apellido);
        p.setNombre(nombre);
        return p;
    }

    private static Prestador prestador(int codigo, String apellido, int prioridad, int sucursalId, boolean daTurno, int especialidadId) {
        Especialidad especialidad = new Especialidad();
        especialidad.setCodigo(especialidadId);
        Prestador p = new Prestador(codigo, "Dr", apellido, true, new ArrayList<>(Arrays.asList(especialidad)), null);
        p.setPrioridad(prioridad);
        p.setSucursalId(sucursalId);
        p.setDaTurno(daTurno);
        return p;
    }

    private static Turno turno(int codigo, int dia, int hora, String clinica) {
        Turno t = new Turno();
        t.setCodigo(codigo);
        t.setDateFecha(new GregorianCalendar(2024, 2, dia).getTime());
        t.setDateHora(new GregorianCalendar(1970, 0, 1, hora, 0).getTime());
        if (clinica != null) {
            Sucursal s = new Sucursal();
            s.setNombre(clinica);
            t.setSucursal(s);
        }
        return t;
    }

    private static List<Integer> codigos(List<Prestador> lista) {
        List<Integer> ret = new ArrayList<>();
        for (Prestador p : lista)
            ret.add(p.getCodigo());
        return ret;
    }

    private static List<Integer> codigosTurnos(List<Turno> lista) {
        List<Integer> ret = new ArrayList<>();
        for (Turno t : lista)
            ret.add(t.getCodigo());
        return ret;
    }
}
