// Stand-in for the database behind the clinic's .asmx web services (part 2): the doctors' weekly
// schedules, turnos and their estados, notifications, reports with their files and anexos, clinical
// evolutions, diagnoses, study groups and studies, loaded from semilla-agenda.json and kept in memory.
package ws;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.AnexoInforme;
import entidad.Archivo;
import entidad.Cliente;
import entidad.Diagnostico;
import entidad.EstadoInforme;
import entidad.EstadoTurno;
import entidad.Estudio;
import entidad.EvolucionHistoriaClinica;
import entidad.GrupoEstudio;
import entidad.Informe;
import entidad.Material;
import entidad.Notificacion;
import entidad.Paciente;
import entidad.Prestador;
import entidad.TipoInforme;
import entidad.Turno;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatosAgenda {

    /** Codigos de estado de turno de la semilla: Pendiente (libre) y Cancelado (DetallesTurno.ESTADO_CANCELADO). */
    public static final int PENDIENTE = 2, CANCELADO = 3;

    /** Horario semanal de un prestador: dias 1 (lunes) a 7 (domingo), de desde a hasta, un turno cada duracion minutos. */
    public static class Horario {
        public int prestador;
        public List<Integer> dias = new ArrayList<>();
        public String desde, hasta;
        public int duracion;
    }

    public Cliente cliente;
    public final List<EstadoTurno> estadosTurno = new ArrayList<>();
    public final List<Horario> horarios = new ArrayList<>();
    public final List<Turno> turnos = new ArrayList<>();
    /** Turnos libres ya informados por traerTurnosVacios, por codigo (para nuevoTurno). */
    public final Map<Integer, Turno> huecos = new HashMap<>();
    private final Map<String, Integer> codigosHueco = new HashMap<>();
    private int ultimoCodigoTurno;
    public final List<Notificacion> notificaciones = new ArrayList<>();
    /** Persona destinataria de cada notificacion (codigo de notificacion). */
    public final Map<Integer, Integer> personaNotificacion = new HashMap<>();
    public final List<Archivo> archivos = new ArrayList<>();
    public final List<Informe> informes = new ArrayList<>();
    public final List<AnexoInforme> anexos = new ArrayList<>();
    /** Informe de cada anexo (codigo de anexo). */
    public final Map<Integer, Integer> informeAnexo = new HashMap<>();
    public final List<EvolucionHistoriaClinica> evoluciones = new ArrayList<>();
    public final List<Diagnostico> diagnosticos = new ArrayList<>();
    public final List<GrupoEstudio> gruposEstudio = new ArrayList<>();
    /** Sucursales de cada grupo de estudios y de cada estudio (por codigo). */
    public final Map<Integer, List<Integer>> sucursalesGrupo = new HashMap<>(), sucursalesEstudio = new HashMap<>();
    public final List<Estudio> estudios = new ArrayList<>();

    private Datos datos;

    /** Las fechas de la semilla son dias desde hoy ("dia") y una hora "HH:mm" ("hora"), o minutos desde ahora ("minutos"). */
    public static DatosAgenda cargar(Path semilla, Datos datos) throws IOException {
        ObjectMapper mapper = Datos.lector();
        JsonNode raiz = mapper.readTree(Files.readAllBytes(semilla));
        DatosAgenda a = new DatosAgenda();
        a.datos = datos;
        a.cliente = new Cliente();
        a.cliente.setCodigo(datos.clienteId);
        a.cliente.setNombre(raiz.get("nombreCliente").asText());
        for (JsonNode n : raiz.get("estadosTurno"))
            a.estadosTurno.add(mapper.treeToValue(n, EstadoTurno.class));
        for (JsonNode n : raiz.get("horarios"))
            a.horarios.add(mapper.treeToValue(n, Horario.class));

        for (JsonNode n : raiz.get("turnos")) {
            Turno t = new Turno();
            t.setCodigo(n.get("codigo").asInt());
            t.setDateFecha(fecha(n.get("dia").asInt(), null));
            t.setDateHora(fecha(n.get("dia").asInt(), n.get("hora").asText()));
            t.setDateLogFecha(fecha(n.get("dia").asInt() - 3, "12:00"));
            a.completarTurno(t, a.prestador(n.get("prestador").asInt()));
            t.setPaciente(datos.paciente(n.get("paciente").asInt()));
            t.setNombreMutual(t.getPaciente().getMutual().getNombre());
            t.setEstado(a.estado(n.get("estado").asInt()));
            t.setTurnoVideoLlamada(n.path("turnoVideoLlamada").asBoolean());
            t.setObservaciones(n.path("observaciones").asText(null));
            a.turnos.add(t);
            a.ultimoCodigoTurno = Math.max(a.ultimoCodigoTurno, t.getCodigo());
        }

        for (JsonNode n : raiz.get("notificaciones")) {
            Notificacion no = mapper.treeToValue(n, Notificacion.class);
            no.setDateFechaEnvio(new Date(System.currentTimeMillis() + n.get("minutos").asLong() * 60000));
            a.notificaciones.add(no);
            a.personaNotificacion.put(no.getCodigo(), n.get("persona").asInt());
        }
        for (JsonNode n : raiz.get("archivos")) {
            Archivo ar = mapper.treeToValue(n, Archivo.class);
            ar.setDateLogFecha(fecha(n.get("dia").asInt(), "08:00"));
            a.archivos.add(ar);
        }
        for (JsonNode n : raiz.get("informes")) {
            Informe i = new Informe();
            i.setCodigo(n.get("codigo").asInt());
            i.setNumeroInforme(n.get("numeroInforme").asText());
            i.setDateFechaInforme(fecha(n.get("dia").asInt(), n.get("hora").asText()));
            i.setDateLogFecha(i.getDateFechaInforme());
            i.setCliente(a.cliente);
            i.setPaciente(datos.paciente(n.get("paciente").asInt()));
            i.setEdadPaciente(edad(i.getPaciente(), i.getDateFechaInforme()));
            i.setPrestador(a.prestador(n.get("prestador").asInt()));
            i.setTipoInforme(mapper.treeToValue(n.get("tipoInforme"), TipoInforme.class));
            i.setMaterial(mapper.treeToValue(n.get("material"), Material.class));
            i.setEstadoInforme(mapper.treeToValue(n.get("estadoInforme"), EstadoInforme.class));
            i.setDescripcion(n.get("descripcion").asText());
            i.setArchivo(a.archivo(n.get("archivo").asInt()));
            a.informes.add(i);
        }
        for (JsonNode n : raiz.get("anexos")) {
            AnexoInforme an = new AnexoInforme();
            an.setCodigo(n.get("codigo").asInt());
            an.setArchivo(a.archivo(n.get("archivo").asInt()));
            a.anexos.add(an);
            a.informeAnexo.put(an.getCodigo(), n.get("informe").asInt());
        }
        for (JsonNode n : raiz.get("diagnosticos"))
            a.diagnosticos.add(mapper.treeToValue(n, Diagnostico.class));
        for (JsonNode n : raiz.get("evoluciones")) {
            EvolucionHistoriaClinica e = new EvolucionHistoriaClinica();
            e.setCodigo(n.get("codigo").asInt());
            e.setTitulo(n.get("titulo").asText());
            e.setDescripcion(n.get("descripcion").asText());
            e.setDateFecha(fecha(n.get("dia").asInt(), n.get("hora").asText()));
            e.setDateLogFecha(e.getDateFecha());
            e.setPaciente(datos.paciente(n.get("paciente").asInt()));
            e.setPrestador(a.prestador(n.get("prestador").asInt()));
            e.setHistoriaClinicaId(e.getPaciente().gethC());
            e.setTurnoId(-1);
            e.setClienteId(datos.clienteId);
            e.setUsuarioIdAlta(datos.persona(datos.personaPrestador.get(e.getPrestador().getCodigo())).getUsr().getCodigo());
            e.setDiagnostico(a.diagnostico(n.get("diagnostico").asInt()));
            if (n.has("archivo"))
                e.setArchivo(a.archivo(n.get("archivo").asInt()));
            a.evoluciones.add(e);
        }
        for (JsonNode n : raiz.get("gruposEstudio")) {
            GrupoEstudio g = mapper.treeToValue(n, GrupoEstudio.class);
            a.gruposEstudio.add(g);
            a.sucursalesGrupo.put(g.getCodigo(), codigos(n.get("sucursales")));
        }
        for (JsonNode n : raiz.get("estudios")) {
            Estudio e = mapper.treeToValue(n, Estudio.class);
            e.setClienteId(datos.clienteId);
            a.estudios.add(e);
            a.sucursalesEstudio.put(e.getCodigo(), codigos(n.get("sucursales")));
        }
        return a;
    }

    private static List<Integer> codigos(JsonNode lista) {
        List<Integer> ret = new ArrayList<>();
        for (JsonNode n : lista)
            ret.add(n.asInt());
        return ret;
    }

    /** Hoy mas dias, a la hora "HH:mm" (null: a las 00:00), en la zona local. */
    public static Date fecha(int dias, String hora) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        if (hora != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(hora.substring(3, 5)));
        }
        return c.getTime();
    }

    /** El mismo dia a las 00:00. */
    public static Date dia(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Años cumplidos por el paciente en esa fecha. */
    private static int edad(Paciente pa, Date fecha) {
        Calendar n = Calendar.getInstance(), f = Calendar.getInstance();
        n.setTime(pa.getDateFechaNacimiento());
        f.setTime(fecha);
        int edad = f.get(Calendar.YEAR) - n.get(Calendar.YEAR);
        if (f.get(Calendar.DAY_OF_YEAR) < n.get(Calendar.DAY_OF_YEAR))
            edad--;
        return edad;
    }

    public EstadoTurno estado(int codigo) {
        for (EstadoTurno e : estadosTurno)
            if (e.getCodigo() == codigo)
                return e;
        return null;
    }

    public Prestador prestador(int codigo) {
        for (Prestador pr : datos.prestadores)
            if (pr.getCodigo() == codigo)
                return pr;
        return null;
    }

    /** Los prestadores de esa persona, en todas sus sucursales. */
    public List<Prestador> prestadoresDePersona(int personaId) {
        List<Prestador> ret = new ArrayList<>();
        for (Prestador pr : datos.prestadores)
            if (datos.personaPrestador.get(pr.getCodigo()) == personaId)
                ret.add(pr);
        return ret;
    }

    public Turno turno(int codigo) {
        for (Turno t : turnos)
            if (t.getCodigo() == codigo)
                return t;
        return null;
    }

    public Archivo archivo(int codigo) {
        for (Archivo ar : archivos)
            if (ar.getCodigo() == codigo)
                return ar;
        return null;
    }

    public Informe informe(int codigo) {
        for (Informe i : informes)
            if (i.getCodigo() == codigo)
                return i;
        return null;
    }

    public Diagnostico diagnostico(int codigo) {
        for (Diagnostico d : diagnosticos)
            if (d.getCodigo() == codigo)
                return d;
        return null;
    }

    /** Cliente, prestador y su sucursal. */
    private void completarTurno(Turno t, Prestador pr) {
        t.setCliente(cliente);
        t.setPrestador(pr);
        t.setSucursal(datos.sucursal(pr.getSucursalId()));
        t.setEntreTurno(false);
    }

    /** Horas de comienzo de los turnos del horario semanal del prestador en ese dia. */
    public List<Date> horasDelDia(Prestador pr, Date dia) {
        Calendar c = Calendar.getInstance();
        c.setTime(dia(dia));
        int diaSemana = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<Date> ret = new ArrayList<>();
        for (Horario h : horarios) {
            if (h.prestador != pr.getCodigo() || !h.dias.contains(diaSemana))
                continue;
            Calendar desde = (Calendar) c.clone(), hasta = (Calendar) c.clone();
            desde.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h.desde.substring(0, 2)));
            desde.set(Calendar.MINUTE, Integer.parseInt(h.desde.substring(3, 5)));
            hasta.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h.hasta.substring(0, 2)));
            hasta.set(Calendar.MINUTE, Integer.parseInt(h.hasta.substring(3, 5)));
            for (; desde.before(hasta); desde.add(Calendar.MINUTE, h.duracion))
                ret.add(desde.getTime());
        }
        ret.sort(null);
        return ret;
    }

    /** Libre: no paso todavia y ningun turno sin cancelar del prestador la ocupa. */
    public boolean libre(Prestador pr, Date hora) {
        if (hora.getTime() < System.currentTimeMillis())
            return false;
        for (Turno t : turnos)
            if (t.getPrestador().getCodigo() == pr.getCodigo() && t.getDateHora().getTime() == hora.getTime()
                    && t.getEstado().getCodigo() != CANCELADO)
                return false;
        return true;
    }

    public int cantidadLibres(Prestador pr, Date dia) {
        int libres = 0;
        for (Date hora : horasDelDia(pr, dia))
            if (libre(pr, hora))
                libres++;
        return libres;
    }

    /**
     * Los turnos libres del prestador ese dia, en estado Pendiente. Cada hueco conserva su codigo
     * entre llamadas y queda en huecos para que nuevoTurno lo reserve.
     */
    public ArrayList<Turno> turnosLibres(Prestador pr, Date dia, Paciente paciente, boolean videoLlamada) {
        ArrayList<Turno> ret = new ArrayList<>();
        for (Date hora : horasDelDia(pr, dia)) {
            if (!libre(pr, hora))
                continue;
            String clave = pr.getCodigo() + "@" + hora.getTime();
            Integer codigo = codigosHueco.get(clave);
            if (codigo == null) {
                codigo = siguienteCodigoTurno();
                codigosHueco.put(clave, codigo);
            }
            Turno t = new Turno();
            t.setCodigo(codigo);
            t.setDateFecha(dia(hora));
            t.setDateHora(hora);
            completarTurno(t, pr);
            t.setEstado(estado(PENDIENTE));
            t.setTurnoVideoLlamada(videoLlamada);
            if (paciente != null)
                t.setNombreMutual(paciente.getMutual().getNombre());
            huecos.put(codigo, t);
            ret.add(t);
        }
        return ret;
    }

    /** Saca el hueco de los informados: si luego se libera (turno cancelado) tendra otro codigo. */
    public Turno reservarHueco(int codigo) {
        Turno t = huecos.remove(codigo);
        if (t != null)
            codigosHueco.remove(t.getPrestador().getCodigo() + "@" + t.getDateHora().getTime());
        return t;
    }

    private int siguienteCodigoTurno() {
        return ++ultimoCodigoTurno;
    }
}
