/*
 * Holds one message between two users, by id and display name, with a send time, a status code and
 * a log time, and renders the send time as text for display and for filtering. Each Date field has
 * two accessor pairs: the Date pair reads and writes the field directly, while the String pair
 * converts through ManejoDeStrings. textoAFiltrar builds on obtenerFechaFormateada, and
 * obtenerDateDeFechaFormateada parses that same text back into a Date.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mensaje implements Serializable {
    private int codigo;
    private String mensaje;
    private int usuarioEmisorId;
    private String usuarioEmisorNombre;
    private int usuarioReceptorId;
    private String usuarioReceptorNombre;
    private Date fechaEnvio;
    private int estado;
    private Date logFecha;

    public Mensaje() {

    }

    public Mensaje(int codigo, String mensaje, int usuarioEmisorId, String usuarioEmisorNombre, int usuarioReceptorId, String usuarioReceptorNombre, Date fechaEnvio, int estado, Date logFecha) {
        this.codigo = codigo;
        this.mensaje = mensaje;
        this.usuarioEmisorId = usuarioEmisorId;
        this.usuarioEmisorNombre = usuarioEmisorNombre;
        this.usuarioReceptorId = usuarioReceptorId;
        this.usuarioReceptorNombre = usuarioReceptorNombre;
        this.fechaEnvio = fechaEnvio;
        this.estado = estado;
        this.logFecha = logFecha;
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

    public int getUsuarioEmisorId() {
        return usuarioEmisorId;
    }

    public void setUsuarioEmisorId(int usuarioEmisorId) {
        this.usuarioEmisorId = usuarioEmisorId;
    }

    public String getUsuarioEmisorNombre() {
        return usuarioEmisorNombre;
    }

    public void setUsuarioEmisorNombre(String usuarioEmisorNombre) {
        this.usuarioEmisorNombre = usuarioEmisorNombre;
    }

    public int getUsuarioReceptorId() {
        return usuarioReceptorId;
    }

    public void setUsuarioReceptorId(int usuarioReceptorId) {
        this.usuarioReceptorId = usuarioReceptorId;
    }

    public String getUsuarioReceptorNombre() {
        return usuarioReceptorNombre;
    }

    public void setUsuarioReceptorNombre(String usuarioReceptorNombre) {
        this.usuarioReceptorNombre = usuarioReceptorNombre;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * The text comes from ManejoDeStrings.convertDateToStringNet, which is separate from the
     * dd/MM/yy HH:mm text built by obtenerFechaFormateada.
     */
    public String getFechaEnvio() {
        return ManejoDeStrings.convertDateToStringNet(fechaEnvio);
    }

    public Date getDateFechaEnvio() {
        return fechaEnvio;
    }

    /**
     * Replaces the stored Date with whatever ManejoDeStrings.obtenerDateFromMiliseconds returns
     * for the text. Use setDateFechaEnvio to store a Date as it is.
     */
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
     * Joins the formatted send time, the text and the sender name with single spaces. With no send
     * time the result starts with a space, and a null text or name appears as the word null.
     */
    public String textoAFiltrar(){
        return this.obtenerFechaFormateada() + " " + this.mensaje + " " + this.usuarioEmisorNombre;
    }

    public String obtenerFechaFormateada(){
        // Stays empty rather than null when fechaEnvio is unset, so callers can concatenate the
        // result without a check.
        String fechaFormateada = "";

        if(this.fechaEnvio != null) {
            // 24-hour time. Seconds are dropped and the JVM default time zone applies.
            fechaFormateada = new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(fechaEnvio.getTime()));
        }

        return fechaFormateada;
    }

    /**
     * Round-trips the send time through the minute-precision text, so the result is fechaEnvio cut
     * to the minute: a time at 14:07:33 comes back as 14:07:00. With no send time the empty text
     * fails to parse and null is returned.
     */
    private Date obtenerDateDeFechaFormateada(){
        Date fecha = null;

        try {
            // A two-digit year is parsed by SimpleDateFormat's rule, which places it within 80
            // years before and 20 years after the present.
            fecha = new SimpleDateFormat("dd/MM/yy HH:mm").parse(this.obtenerFechaFormateada());
        } catch (Exception e) {

        }

        return fecha;
    }
}
