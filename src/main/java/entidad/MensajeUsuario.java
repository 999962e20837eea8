/*
 * Holds a message from one Usuario to another, tied to a client id, with a send time and a log
 * time. Each Date field has a Date accessor pair that works on the field directly and a String
 * pair that converts through ManejoDeStrings. Java serialization of an instance also writes both
 * Usuario objects, so those objects must be serializable too.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.util.Date;

public class MensajeUsuario implements Serializable {
    /**
     * Public as well as reachable through the getters, so other code can change codigo and mensaje
     * without calling the setters.
     */
    public int codigo;
    public String mensaje;
    private Usuario desde;
    private Usuario hasta;
    private int clienteId;
    private Date fechaEnvio;
    private Date logFecha;

    public MensajeUsuario() {
    }

    /**
     * Stores the two Usuario references as given, so later changes to those objects show through
     * this message.
     */
    public MensajeUsuario(int codigo, String mensaje, Usuario desde, Usuario hasta, int clienteId, Date fechaEnvio, Date logFecha) {
        this.codigo = codigo;
        this.mensaje = mensaje;
        this.desde = desde;
        this.hasta = hasta;
        this.clienteId = clienteId;
        this.fechaEnvio = fechaEnvio;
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

    public Usuario getDesde() {
        return desde;
    }

    public void setDesde(Usuario desde) {
        this.desde = desde;
    }

    public Usuario getHasta() {
        return hasta;
    }

    public void setHasta(Usuario hasta) {
        this.hasta = hasta;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public String getFechaEnvio() {
        return ManejoDeStrings.convertDateToStringNet(fechaEnvio);
    }

    public Date getDateFechaEnvio() {
        return fechaEnvio;
    }

    /**
     * Replaces fechaEnvio with whatever ManejoDeStrings.obtenerDateFromMiliseconds returns for the
     * text.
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
}
