/*
 * Holds one appointment record: the people and objects it links, its state and place, and its
 * calendar day and time of day kept apart in fecha and hora. The formatting methods render those
 * two fields as text, and the countdown methods reparse that text to measure the gap from the
 * current clock. Because of that, diasFaltantes, horasFaltantes and tiempoFaltante all depend on
 * obtenerFechaFormateada producing both parts. Date fields have Date accessors for the raw value
 * and String accessors that convert through ManejoDeStrings. textoAFiltrar gathers the readable
 * pieces, including those of related objects, into one string to match against.
 */
package entidad;

import android.text.format.DateUtils;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Turno implements Serializable {

    /**
     * Fixed so that serialized instances keep matching this class when its fields change in a
     * compatible way.
     */
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private Cliente cliente;
    /**
     * hora supplies only the time of day and fecha only the calendar day; the formatting methods
     * and mezclarFechaHora read them that way.
     */
    private Date hora;
    private Date fecha;
    private Prestador prestador;
    private Paciente paciente;
    private String nombreMutual;

    private String observaciones;

    /**
     * Boxed, so it can be null; it stays null after the no-argument constructor.
     */
    private Boolean entreTurno;
    private EstadoTurno estado;
    private Equipo equipo;
    private Sucursal sucursal;
    private Date logFecha;

    /**
     * turnoVideoLlamada and debeEliminarse default to false, and neither constructor sets them.
     */
    private boolean turnoVideoLlamada;

    public boolean isDebeEliminarse() {
        return debeEliminarse;
    }

    public void setDebeEliminarse(boolean debeEliminarse) {
        this.debeEliminarse = debeEliminarse;
    }

    private boolean debeEliminarse;

    public Turno() {
    }


    /**
     * Takes fecha before hora. equipo, turnoVideoLlamada and debeEliminarse are not set here.
     */
    public Turno(int codigo, Cliente cliente, Date fecha, Date hora, Prestador prestador, Paciente paciente,
            String nombreMutual,
            String observaciones, Boolean entreTurno, EstadoTurno estado, Sucursal sucursal, Date logFecha) {
        this.codigo = codigo;
        this.cliente = cliente;
        this.fecha = fecha;
        this.hora = hora;
        this.prestador = prestador;
        this.paciente = paciente;
        this.nombreMutual = nombreMutual;
        this.observaciones = observaciones;
        this.entreTurno = entreTurno;
        this.estado = estado;
        this.sucursal = sucursal;
        this.logFecha = logFecha;
    }

    /**
     * Builds one Date from the year, month and day of fecha and the hours, minutes and seconds of
     * hora. It starts from the current instant, so its milliseconds are those of the clock at call
     * time. Both fecha and hora must be non-null.
     */
    public Date mezclarFechaHora() {
        Date value = new Date(Calendar.getInstance().getTime().getTime());
        // Day 1 first, so that setting the year and month cannot roll over into the next month.
        value.setDate(1);
        value.setYear(this.fecha.getYear());
        value.setMonth(this.fecha.getMonth());
        value.setDate(this.fecha.getDate());
        value.setHours(this.hora.getHours());
        value.setMinutes(this.hora.getMinutes());
        value.setSeconds(this.hora.getSeconds());
        return value;
    }

    /**
     * Formats as "dd/MM/yyyy HH:mm": day 7 of month 4 at 14:05 gives "07/04/yyyy 14:05". With hora
     * null, only the date part is returned. With fecha null, only " HH:mm" is returned, with a
     * leading space. With both null, the result is the empty string.
     */
    public String obtenerFechaFormateada() {
        String cadena = "";
        if (this.fecha != null) {
            cadena = new SimpleDateFormat("dd/MM/yyyy").format(this.fecha);
        }
        if (this.hora != null) {
            cadena = cadena + " " + new SimpleDateFormat("HH:mm").format(this.hora);
        }
        return cadena;
    }

    /**
     * Uses the same parts as obtenerFechaFormateada, but with three spaces between them and "hs."
     * after the time, as in "07/04/yyyy   14:05hs.".
     */
    public String obtenerFechaFormateadaTotemNuevoTurno() {
        String cadena = "";
        if (this.fecha != null) {
            cadena = new SimpleDateFormat("dd/MM/yyyy").format(this.fecha);
        }
        if (this.hora != null) {
            cadena = cadena + "   " + new SimpleDateFormat("HH:mm").format(this.hora) + "hs.";
        }
        return cadena;
    }

    /**
     * Reparses the obtenerFechaFormateada text, so the seconds and milliseconds of hora are lost.
     * The "yy" pattern still reads the four-digit year literally, because SimpleDateFormat applies
     * its two-digit-year window only to exactly two digits. Returns null when parsing fails, which
     * happens whenever fecha or hora is null, since the text then lacks one of its parts.
     */
    private Date obtenerDateDeFechaFormateada() {
        Date d = null;
        try {
            d = new SimpleDateFormat("dd/MM/yy HH:mm").parse(obtenerFechaFormateada());
        } catch (Exception e) {
        }
        return d;
    }

    /**
     * Whole days from the turno to now, truncated toward zero: positive once it has passed,
     * negative while it is ahead. Needs fecha and hora both set, otherwise the null parse result
     * throws here.
     */
    public long diasFaltantes() {
        return (Calendar.getInstance().getTime().getTime() - obtenerDateDeFechaFormateada().getTime()) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Same measure as diasFaltantes in whole hours, truncated toward zero: a turno 90 minutes
     * ahead gives -1, and one 30 minutes past gives 0.
     */
    public long horasFaltantes() {
        return (Calendar.getInstance().getTime().getTime() - obtenerDateDeFechaFormateada().getTime()) / DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * While horasFaltantes is zero or below, the text counts hours, switching to days at 24 hours
     * or more. A turno 30 hours ahead gives -30 hours, so diasFaltantes is -1 and the text is "1
     * dias restantes.". A turno 5 hours ahead gives "5 horas restantes.". One an hour or more past
     * gives the empty string.
     */
    public String tiempoFaltante() {
        if (horasFaltantes() <= 0) {
            if (Math.abs(horasFaltantes()) >= 24) {
                return Math.abs(diasFaltantes()) + " dias restantes.";
            }
            return Math.abs(horasFaltantes()) + " horas restantes.";
        }
        return "";
    }

    public Sucursal getSucursal() {
        return sucursal;
    }

    public void setSucursal(Sucursal sucursal) {
        this.sucursal = sucursal;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Prestador getPrestador() {
        return prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    public Paciente getPaciente() {
        return paciente;
    }

    public void setPaciente(Paciente paciente) {
        this.paciente = paciente;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public Boolean getEntreTurno() {
        return entreTurno;
    }

    public void setEntreTurno(Boolean entreTurno) {
        this.entreTurno = entreTurno;
    }

    public Equipo getEquipo() {
        return equipo;
    }

    public void setEquipo(Equipo equipo) {
        this.equipo = equipo;
    }

    public EstadoTurno getEstado() {
        return estado;
    }

    public void setEstado(EstadoTurno estado) {
        this.estado = estado;
    }

    /**
     * @return the turnoVideoLlamada
     */
    public boolean isTurnoVideoLlamada() {
        return turnoVideoLlamada;
    }

    /**
     * @param turnoVideoLlamada the turnoVideoLlamada to set
     */
    public void setTurnoVideoLlamada(boolean turnoVideoLlamada) {
        this.turnoVideoLlamada = turnoVideoLlamada;
    }

    /**
     * The String accessors for fecha, hora and logFecha convert through ManejoDeStrings. Code that
     * needs the Date itself uses the getDate and setDate variants.
     */
    public String getFecha() {
        return ManejoDeStrings.convertDateToStringNet(this.fecha);
    }

    public Date getDateFecha() {
        return this.fecha;
    }

    public void setFecha(String strFecha) {
        this.fecha = ManejoDeStrings.obtenerDateFromMiliseconds(strFecha);
    }

    public void setDateFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return ManejoDeStrings.convertDateToStringNet(this.hora);
    }

    public Date getDateHora() {
        return this.hora;
    }

    public void setHora(String strHora) {
        this.hora = ManejoDeStrings.obtenerDateFromMiliseconds(strHora);
    }

    public void setDateHora(Date hora) {
        this.hora = hora;
    }

    public String getLogFecha() {
        return ManejoDeStrings.convertDateToStringNet(this.logFecha);
    }

    public Date getDateLogFecha() {
        return this.logFecha;
    }

    public void setLogFecha(String strFecha) {
        this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(strFecha);
    }

    public void setDateLogFecha(Date logFecha) {
        this.logFecha = logFecha;
    }

    /**
     * Concatenates the formatted date and time, observaciones (the text "null" when unset), and
     * the names of cliente, prestador, equipo, paciente, estado and sucursal when present. It then
     * adds fecha again as "dd/-/MM/-/yyyy". A null fecha makes that last format throw; the
     * exception is caught and printed, and the text is returned without it.
     */
    public String textoAFiltrar() {
        String txt = this.obtenerFechaFormateada() + " " + this.observaciones + " ";
        if (this.cliente != null) {
            txt += this.cliente.getNombre() + " ";
        }
        if (this.prestador != null) {
            txt += this.prestador.nombre() + " ";
        }
        if (this.equipo != null) {
            txt += this.equipo.getNombre() + " ";
        }
        if (this.paciente != null) {
            txt += " " + this.paciente.getNombre() + " " + this.paciente.getApellido();
        }
        if (this.estado != null) {
            txt += this.estado.getNombre() + " ";
        }
        if (this.sucursal != null) {
            txt += this.sucursal.getNombre() + " ";
        }
        try {
            txt = txt + new SimpleDateFormat("dd/-/MM/-/yyyy").format(this.fecha) + " ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txt;
    }

    public String getNombreMutual() {
        return this.nombreMutual;
    }

    public void setNombreMutual(String nombreMutual) {
        this.nombreMutual = nombreMutual;
    }

    /**
     * Lists only the scalar fields; related objects and logFecha are left out.
     */
    @Override
    public String toString() {
        return "Turno{" + "codigo=" + codigo + ", fecha=" + fecha + ", hora=" + hora + ", observaciones='" + observaciones + "', entreTurno=" + entreTurno + '}';
    }

}
