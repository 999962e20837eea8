/*
 * Serializable record of one clinical-history evolution entry. It links a Paciente, a Prestador,
 * an optional Diagnostico and Archivo, and ids for the history, turno, client and creating user.
 * Its two dates are stored as Date and exposed both raw and through ManejoDeStrings string
 * conversions, while obtenerFechaFormateada builds a local display form. Identity rests on codigo
 * alone, unlike the name-and-code identity of Diagnostico.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EvolucionHistoriaClinica implements Serializable {
    /**
     * Fixed stream version id, so serialized entries do not depend on a JVM-computed id that
     * changes with the class shape.
     */
    private static final long serialVersionUID = -6849794470754667710L;

    /**
     * Not among the constructor arguments, so it stays null until setArchivo is called.
     */
    private Archivo archivo;
    private int codigo;
    private String titulo;
    private String descripcion;
    private Date fecha;
    private Paciente paciente;
    private Prestador prestador;
    private int historiaClinicaId;
    private int turnoId;
    private int clienteId;
    private int usuarioIdAlta;
    private Diagnostico diagnostico;
    private Date logFecha;

    public EvolucionHistoriaClinica() {
    }

    /**
     * Takes every field except archivo.
     */
    public EvolucionHistoriaClinica(int codigo, String titulo, String descripcion, Date fecha, Paciente paciente, Prestador prestador, int historiaClinicaId, int turnoId, int clienteId, int usuarioIdAlta, Diagnostico diagnostico, Date logFecha) {
        this.codigo = codigo;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.paciente = paciente;
        this.prestador = prestador;
        this.historiaClinicaId = historiaClinicaId;
        this.turnoId = turnoId;
        this.clienteId = clienteId;
        this.usuarioIdAlta = usuarioIdAlta;
        this.diagnostico = diagnostico;
        this.logFecha = logFecha;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Paciente getPaciente() {
        return paciente;
    }

    public void setPaciente(Paciente paciente) {
        this.paciente = paciente;
    }

    public Prestador getPrestador() {
        return prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    public int getHistoriaClinicaId() {
        return historiaClinicaId;
    }

    public void setHistoriaClinicaId(int historiaClinicaId) {
        this.historiaClinicaId = historiaClinicaId;
    }

    public int getTurnoId() {
        return turnoId;
    }

    public void setTurnoId(int turnoId) {
        this.turnoId = turnoId;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public int getUsuarioIdAlta() {
        return usuarioIdAlta;
    }

    public void setUsuarioIdAlta(int usuarioIdAlta) {
        this.usuarioIdAlta = usuarioIdAlta;
    }

    public Diagnostico getDiagnostico() {
        return diagnostico;
    }

    public void setDiagnostico(Diagnostico diagnostico) {
        this.diagnostico = diagnostico;
    }

    public Archivo getArchivo() {
        return archivo;
    }

    public void setArchivo(Archivo archivo) {
        this.archivo = archivo;
    }

    public String getFecha() {
        return ManejoDeStrings.convertDateToStringNet(fecha);
    }

    public Date getDateFecha() {
        return fecha;
    }

    /**
     * The String and Date setters write the same fecha field; this one parses its input with
     * ManejoDeStrings.obtenerDateFromMiliseconds.
     */
    public void setFecha(String fecha) {
        this.fecha = ManejoDeStrings.obtenerDateFromMiliseconds(fecha);
    }

    public void setDateFecha(Date fecha) {
        this.fecha = fecha;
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

    public String nombrePrestador() {
        // Returns an empty string when no prestador is set, so display code needs no null check;
        // otherwise the text comes from Prestador.nombre().
        return prestador != null ? prestador.nombre() : "";
    }

    public String nombrePaciente() {
        // Same fallback as nombrePrestador: an empty string without a paciente, otherwise
        // Paciente.nombre().
        return paciente != null ? paciente.nombre() : "";
    }

    public String obtenerFechaFormateada() {
        String fechaFormateada = "";
        try {
            // Uses a 24-hour clock and a four-digit year; a time of exactly midnight is removed,
            // so an entry at 00:00 shows only the day while one at 09:30 keeps its time.
            fechaFormateada = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(fecha);
            if (fechaFormateada.endsWith(" 00:00"))
                fechaFormateada = fechaFormateada.replace(" 00:00", "");
        } catch (Exception e) {
            // Any formatting failure, such as a null fecha, is printed, and the initial empty
            // string is returned.
            e.printStackTrace();
        }
        return fechaFormateada;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when codigo matches, whatever the other fields hold; hashCode returns codigo
        // directly, so the two stay consistent.
        return o instanceof EvolucionHistoriaClinica && ((EvolucionHistoriaClinica) o).codigo == this.codigo;
    }

    @Override
    public int hashCode() {
        return codigo;
    }
}
