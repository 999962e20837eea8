// Stand-in for the clinic's WSFechaTurno.asmx: the days of a month with turnos, for the calendar of
// FechaWizzard (Estado 1: with free turnos, 2: complete).
package ws;

import entidad.FechaTurno;
import entidad.Persona;
import entidad.Prestador;
import entidad.Turno;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WSFechaTurno implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSFechaTurno(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "traer":
                return traer(p);
            case "traerFechasTurnosPrestador":
                return traerFechasTurnosPrestador(p);
            default:
                throw new Exception("WSFechaTurno no tiene la operacion " + operacion);
        }
    }

    /** Desde hoy, los dias del mes en que el horario del prestador da turnos. */
    private String traer(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        Prestador pr = agenda.prestador(Integer.parseInt(p.get("prestador")));
        if (pr == null)
            throw new Exception("No existe el prestador " + p.get("prestador"));
        Date hoy = DatosAgenda.dia(new Date());
        ArrayList<FechaTurno> ret = new ArrayList<>();
        for (Date dia : diasDelMes(p)) {
            if (dia.before(hoy) || agenda.horasDelDia(pr, dia).isEmpty())
                continue;
            ret.add(new FechaTurno(dia, agenda.cantidadLibres(pr, dia) > 0 ? 1 : 2));
        }
        return ServidorWS.json(ret);
    }

    /** Los dias del mes en que el usuario (prestador -1: en cualquier sucursal) tiene turnos. */
    private String traerFechasTurnosPrestador(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        int prestadorId = Integer.parseInt(p.get("prestador"));
        List<Prestador> prestadores = new ArrayList<>();
        for (Prestador pr : agenda.prestadoresDePersona(persona.getCodigo()))
            if (prestadorId == -1 || pr.getCodigo() == prestadorId)
                prestadores.add(pr);

        ArrayList<FechaTurno> ret = new ArrayList<>();
        for (Date dia : diasDelMes(p)) {
            boolean conTurnos = false;
            int libres = 0;
            for (Prestador pr : prestadores) {
                for (Turno t : agenda.turnos)
                    conTurnos |= t.getPrestador().getCodigo() == pr.getCodigo() && t.getDateFecha().equals(dia);
                libres += agenda.cantidadLibres(pr, dia);
            }
            if (conTurnos)
                ret.add(new FechaTurno(dia, libres > 0 ? 1 : 2));
        }
        return ServidorWS.json(ret);
    }

    /** Cada dia, a las 00:00, del mes "mes" (01 a 12) del "año". */
    private static List<Date> diasDelMes(Map<String, String> p) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(p.get("año")), Integer.parseInt(p.get("mes")) - 1, 1);
        int mes = c.get(Calendar.MONTH);
        List<Date> ret = new ArrayList<>();
        for (; c.get(Calendar.MONTH) == mes; c.add(Calendar.DAY_OF_MONTH, 1))
            ret.add(c.getTime());
        return ret;
    }
}
