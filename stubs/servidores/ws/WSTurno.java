// Stand-in for the clinic's WSTurno.asmx: a doctor's turnos by date or by patient, the free turnos
// of a day from the doctor's weekly schedule, booking one, changing a turno's estado and its details.
package ws;

import entidad.EstadoTurno;
import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
import entidad.Turno;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class WSTurno implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSTurno(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "traerTurnosFiltrado":
                return traerTurnosFiltrado(p);
            case "traerTurnosVacios":
                return traerTurnosVacios(p);
            case "nuevoTurno":
                return nuevoTurno(p);
            case "actualizarEstadoTurno":
                return actualizarEstadoTurno(p);
            case "traerInformacionTurno":
                return traerInformacionTurno(p);
            default:
                throw new Exception("WSTurno no tiene la operacion " + operacion);
        }
    }

    /**
     * Los turnos del cliente (clienteId -1: de cualquiera), del dia fechaTurno (yyyyMMdd) o del
     * paciente pacienteId; con filtrarPorPrestador 1, solo los del usuario. Ordenados por hora.
     */
    private String traerTurnosFiltrado(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        int clienteId = Integer.parseInt(p.get("clienteId"));
        boolean soloDelUsuario = "1".equals(p.get("filtrarPorPrestador"));
        String fechaTurno = p.get("fechaTurno");
        String pacienteId = p.get("pacienteId");

        ArrayList<Turno> ret = new ArrayList<>();
        for (Turno t : agenda.turnos) {
            if (clienteId != -1 && t.getSucursal().getClienteid() != clienteId)
                continue;
            if (soloDelUsuario && datos.personaPrestador.get(t.getPrestador().getCodigo()) != persona.getCodigo())
                continue;
            if (fechaTurno != null && !fechaTurno.isEmpty() && !fechaTurno.equals(new SimpleDateFormat("yyyyMMdd").format(t.getDateFecha())))
                continue;
            if (pacienteId != null && t.getPaciente().getCodigo() != Integer.parseInt(pacienteId))
                continue;
            ret.add(t);
        }
        ret.sort((a, b) -> a.getDateHora().compareTo(b.getDateHora()));
        return ServidorWS.json(ret);
    }

    /** Los turnos libres (Pendiente) del prestador el dia de fechaEnMs, segun su horario y lo ya dado. */
    private String traerTurnosVacios(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        Prestador pr = agenda.prestador(Integer.parseInt(p.get("prestadorId")));
        if (pr == null)
            throw new Exception("No existe el prestador " + p.get("prestadorId"));
        Date dia = new Date(Long.parseLong(p.get("fechaEnMs")));
        int pacienteId = Integer.parseInt(p.get("pacienteId"));
        Paciente pa = pacienteId == -1 ? null : datos.paciente(pacienteId);
        return ServidorWS.json(agenda.turnosLibres(pr, dia, pa, "true".equals(p.get("turnoVideoLlamada"))));
    }

    /**
     * Da el turno libre codigoTurno al paciente, con el estado codigoEstado, y avisa al paciente
     * por sms (celular) y mail en el buzon de salida. Devuelve el turno dado.
     */
    private String nuevoTurno(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        if (!persona.getUsr().getPermisos().contains("Turno"))
            throw new Exception("El usuario no tiene permiso para dar turnos");
        if (p.get("pacienteId") == null)
            throw new Exception("El turno no tiene paciente");
        Paciente pa = datos.paciente(Integer.parseInt(p.get("pacienteId")));
        if (pa == null)
            throw new Exception("No existe el paciente " + p.get("pacienteId"));
        EstadoTurno estado = agenda.estado(Integer.parseInt(p.get("codigoEstado")));
        if (estado == null)
            throw new Exception("No existe el estado de turno " + p.get("codigoEstado"));
        Turno hueco = agenda.huecos.get(Integer.parseInt(p.get("codigoTurno")));
        if (hueco == null)
            throw new Exception("No existe el turno libre " + p.get("codigoTurno"));
        if (!agenda.libre(hueco.getPrestador(), hueco.getDateHora()))
            throw new Exception("El turno del " + hueco.obtenerFechaFormateada() + " ya no está disponible");

        Turno t = agenda.reservarHueco(hueco.getCodigo());
        t.setPaciente(pa);
        t.setNombreMutual(pa.getMutual().getNombre());
        t.setEstado(estado);
        t.setTurnoVideoLlamada("true".equals(p.get("turnoVideoLlamada")));
        t.setDateLogFecha(new Date());
        agenda.turnos.add(t);

        String aviso = "Turno " + (t.isTurnoVideoLlamada() ? "por videollamada " : "") + "el " + t.obtenerFechaFormateada()
                + " hs. en " + t.getSucursal().getNombre() + " con " + t.getPrestador().nombre() + " (" + estado.getNombre() + ").";
        if (p.get("celular") != null && !p.get("celular").trim().isEmpty())
            datos.encolar("sms", p.get("celular").trim(), "Turno", aviso);
        if (p.get("mail") != null && !p.get("mail").trim().isEmpty())
            datos.encolar("mail", p.get("mail").trim(), "Turno " + t.getSucursal().getNombre(), pa.nombre() + ": " + aviso);
        return ServidorWS.json(t);
    }

    /** Cambia el estado de un turno del usuario; el motivo de cancelacion queda en las observaciones. */
    private String actualizarEstadoTurno(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        Turno t = agenda.turno(Integer.parseInt(p.get("codigoTurno")));
        if (t == null)
            throw new Exception("No existe el turno " + p.get("codigoTurno"));
        if (datos.personaPrestador.get(t.getPrestador().getCodigo()) != persona.getCodigo())
            throw new Exception("El turno " + t.getCodigo() + " no es de su agenda");
        EstadoTurno estado = agenda.estado(Integer.parseInt(p.get("codigoEstadoTurno")));
        if (estado == null)
            throw new Exception("No existe el estado de turno " + p.get("codigoEstadoTurno"));
        if (estado.getCodigo() == DatosAgenda.CANCELADO && !t.getSucursal().isCancelaTurno())
            throw new Exception(t.getSucursal().getNombre() + " no permite cancelar turnos");

        t.setEstado(estado);
        String motivo = p.get("motivoCancelacion");
        if (motivo != null && !motivo.trim().isEmpty())
            t.setObservaciones((t.getObservaciones() == null ? "" : t.getObservaciones() + ". ") + "Motivo de cancelación: " + motivo.trim());
        t.setDateLogFecha(new Date());
        return "true";
    }

    /** El detalle del turno en texto, una linea por dato. */
    private String traerInformacionTurno(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        Turno t = agenda.turno(Integer.parseInt(p.get("turnoId")));
        if (t == null)
            throw new Exception("No existe el turno " + p.get("turnoId"));
        Paciente pa = t.getPaciente();
        StringBuilder s = new StringBuilder();
        s.append("Turno del ").append(t.obtenerFechaFormateada()).append(" hs. (").append(t.getEstado().getNombre()).append(")\n");
        s.append("Clínica: ").append(t.getSucursal().getNombre()).append(" - ").append(t.getSucursal().getDireccion()).append("\n");
        s.append("Profesional: ").append(t.getPrestador().nombre()).append("\n");
        s.append("Paciente: ").append(pa.nombre()).append(" - DNI ").append(pa.getDocumentoNro()).append(" - HC ").append(pa.gethC()).append("\n");
        s.append("Mutual: ").append(t.getNombreMutual());
        if (pa.getMutualAfiliado() != null && !pa.getMutualAfiliado().isEmpty())
            s.append(" - Afiliado ").append(pa.getMutualAfiliado());
        s.append("\n");
        if (t.isTurnoVideoLlamada())
            s.append("Consulta por videollamada\n");
        if (t.getObservaciones() != null && !t.getObservaciones().isEmpty())
            s.append("Observaciones: ").append(t.getObservaciones()).append("\n");
        s.append("Registrado el ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(t.getDateLogFecha()));
        return s.toString();
    }
}
