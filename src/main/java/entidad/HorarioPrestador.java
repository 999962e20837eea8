/*
 * Serializable schedule block for a Prestador on one DiaSemana. It holds start and end times, a
 * turno length, a turno count, a Consultorio and a web-booking flag. Each time is stored as a Date
 * and has a raw Date accessor plus a String accessor that converts through ManejoDeStrings. The
 * obtener methods return display names and fall back to an empty string when the linked object is
 * missing.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.util.Date;

public class HorarioPrestador implements Serializable {
    private int codigo;
    private DiaSemana diaSemana;
    private Prestador prestador;
    private Date horaDesde;
    private Date horaHasta;
    /**
     * duracionTurno and cantidadTurnos are stored independently; nothing in this class checks them
     * against the span from horaDesde to horaHasta.
     */
    private int duracionTurno;
    private int cantidadTurnos;
    private Consultorio consultorio;
    private boolean daTurnosWeb;
    private Date logFecha;

    public HorarioPrestador() {

    }

    public HorarioPrestador(int codigo, DiaSemana diaSemana, Prestador prestador, Date horaDesde, Date horaHasta, int duracionTurno, int cantidadTurnos, Consultorio consultorio, boolean daTurnosWeb, Date logFecha) {
        this.codigo = codigo;
        this.diaSemana = diaSemana;
        this.prestador = prestador;
        this.horaDesde = horaDesde;
        this.horaHasta = horaHasta;
        this.duracionTurno = duracionTurno;
        this.cantidadTurnos = cantidadTurnos;
        this.consultorio = consultorio;
        this.daTurnosWeb = daTurnosWeb;
        this.logFecha = logFecha;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public DiaSemana getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(DiaSemana diaSemana) {
        this.diaSemana = diaSemana;
    }

    public Prestador getPrestador() {
        return prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    public int getDuracionTurno() {
        return duracionTurno;
    }

    public void setDuracionTurno(int duracionTurno) {
        this.duracionTurno = duracionTurno;
    }

    public int getCantidadTurnos() {
        return cantidadTurnos;
    }

    public void setCantidadTurnos(int cantidadTurnos) {
        this.cantidadTurnos = cantidadTurnos;
    }

    public Consultorio getConsultorio() {
        return consultorio;
    }

    public void setConsultorio(Consultorio consultorio) {
        this.consultorio = consultorio;
    }

    public boolean isDaTurnosWeb() {
        return daTurnosWeb;
    }

    public void setDaTurnosWeb(boolean daTurnosWeb) {
        this.daTurnosWeb = daTurnosWeb;
    }

    /**
     * String view of horaDesde from ManejoDeStrings.convertDateToStringNet; getDateHoraDesde
     * returns the raw Date.
     */
    public String getHoraDesde() {
        return ManejoDeStrings.convertDateToStringNet(horaDesde);
    }

    public Date getDateHoraDesde() {
        return horaDesde;
    }

    /**
     * Parses the string with ManejoDeStrings.obtenerDateFromMiliseconds and replaces horaDesde.
     */
    public void setHoraDesde(String horaDesde) {
        this.horaDesde = ManejoDeStrings.obtenerDateFromMiliseconds(horaDesde);
    }

    /**
     * Overloads the String setter by parameter type, while horaHasta and logFecha use
     * setDate-prefixed names; a bare null argument is ambiguous between the two overloads and will
     * not compile without a cast.
     */
    public void setHoraDesde(Date horaDesde) {
        this.horaDesde = horaDesde;
    }

    public String getHoraHasta() {
        return ManejoDeStrings.convertDateToStringNet(horaHasta);
    }

    public Date getDateHoraHasta() {
        return horaHasta;
    }

    /**
     * Same string-parsing path as setHoraDesde; setDateHoraHasta writes the same field from a
     * Date.
     */
    public void setHoraHasta(String horaHasta) {
        this.horaHasta = ManejoDeStrings.obtenerDateFromMiliseconds(horaHasta);
    }

    public void setDateHoraHasta(Date horaHasta) {
        this.horaHasta = horaHasta;
    }

    public String getLogFecha() {
        return ManejoDeStrings.convertDateToStringNet(logFecha);
    }

    public Date getDateLogFecha() {
        return logFecha;
    }

    public void setLogFecha(String logFecha) {
        this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(logFecha);
    }

    public void setDateLogFecha(Date logFecha) {
        this.logFecha = logFecha;
    }

    public String obtenerDiaSemana() {
        // Returns an empty string when no day is set, so views can show a blank instead of
        // failing.
        return diaSemana != null ? diaSemana.getNombre() : "";
    }

    public String obtenerConsultorio() {
        // Returns an empty string when no consultorio is set, otherwise the Consultorio name.
        return consultorio != null ? consultorio.getNombre() : "";
    }
}
