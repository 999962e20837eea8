/*
 * Holds one notification with its text, subject, sender, patient name and send time, plus a log
 * time and a removal flag. It renders the send time as dd/MM/yy HH:mm and joins its text fields
 * into one string for filtering. Its Date fields use the same pattern of String and Date accessor
 * pairs over ManejoDeStrings as the message classes.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Notificacion implements Serializable {
    /**
     * Defaults to false. No constructor sets it, so it changes only through setDebeEliminarse.
     */
    private boolean debeEliminarse;
    public boolean isDebeEliminarse() {
        return debeEliminarse;
    }

    public void setDebeEliminarse(boolean debeEliminarse) {
        this.debeEliminarse = debeEliminarse;
    }

    /**
     * Both constructors leave this null, so only the setters fill it.
     */
    private Date logFecha;
    public int codigo;
    public String mensaje;
    public Date fechaEnvio;
    public String asunto;
    public String de;
    public String nombrePaciente;

    public Notificacion() {
    }

    public Notificacion(int codigo, String mensaje, Date fechaEnvio, String asunto, String de, String nombrePaciente) {
        this.codigo = codigo;
        this.mensaje = mensaje;
        this.fechaEnvio = fechaEnvio;
        this.asunto = asunto;
        this.de = de;
        this.nombrePaciente = nombrePaciente;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getNombrePaciente() {
        return nombrePaciente;
    }

    public void setNombrePaciente(String nombrePaciente) {
        this.nombrePaciente = nombrePaciente;
    }

    /**
     * The text comes from ManejoDeStrings.convertDateToStringNet, which is separate from the
     * dd/MM/yy HH:mm form built by obtenerFechaFormateada.
     */
    public String getFechaEnvio() {
        return ManejoDeStrings.convertDateToStringNet(fechaEnvio);
    }

    public Date getDateFechaEnvio() {
        return fechaEnvio;
    }

    public void setFechaEnvio(String fechaEnvio) {
        this.fechaEnvio = ManejoDeStrings.obtenerDateFromMiliseconds(fechaEnvio);
    }

    public void setDateFechaEnvio(Date fechaEnvio) {
        this.fechaEnvio = fechaEnvio;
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

    /**
     * Joins the formatted send time with mensaje, asunto, de and nombrePaciente, separated by
     * single spaces. Any null field appears as the word null, and with no send time the string
     * starts with a space.
     */
    public String textoAFiltrar(){
        return this.obtenerFechaFormateada() + " " + this.mensaje + " " + this.asunto + " " + this.de + " " + this.nombrePaciente;
    }

    public String obtenerFechaFormateada(){
        String fechaFormateada = "";

        if(this.fechaEnvio != null) {
            // 24-hour time; seconds are dropped.
            fechaFormateada = new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(fechaEnvio.getTime()));
        }

        return fechaFormateada;
    }

    /**
     * Formats the send time and parses it back, which gives fechaEnvio cut to the minute. Returns
     * null when fechaEnvio is null, because the empty text fails to parse.
     */
    private Date obtenerDateDeFechaFormateada(){
        Date fecha = null;

        try {
            fecha = new SimpleDateFormat("dd/MM/yy HH:mm").parse(this.obtenerFechaFormateada());
        } catch (Exception e) {

        }

        return fecha;
    }

    @Override
    public String toString() {
        // Leaves out debeEliminarse and logFecha, and prints fechaEnvio through Date.toString
        // rather than the formatted text.
        return "Notificacion{" +
                "codigo=" + codigo +
                ", mensaje='" + mensaje + '\'' +
                ", fechaEnvio=" + fechaEnvio +
                ", asunto='" + asunto + '\'' +
                ", de='" + de + '\'' +
                ", nombrePaciente='" + nombrePaciente + '\'' +
                '}';
    }
}
