/*
 * Carries one chat event sent over a socket, with the sender's IP and user id, a target user, a
 * conversation id, a type id, a status and a log time, and converts it to and from JSON with
 * Jackson. obtenerMensajeFormateado renders one event as a chat line as seen by a given user. It
 * hides type 1 events and marks private messages. serializarMensaje and deserializarMensaje build
 * a new ObjectMapper on each call. On failure they print the stack trace and return null, so
 * callers must check for null.
 */
package entidad;

import bussines.ManejoDeStrings;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Date;

public class MensajeSocket implements Serializable {
    /**
     * Fixes the Java serialization stream version, so an instance written before a compatible
     * change to the class can still be read.
     */
    private static final long serialVersionUID = -6849794470754669856L;
    private int codigo;
    /**
     * Used as the sender label in obtenerMensajeFormateado when usuarioIdDesde is zero or less.
     */
    private String ipDesde;
    private int usuarioIdDesde;
    /**
     * A value above zero marks a private message to that user. Zero or less is treated as a public
     * message when formatting.
     */
    private int usuarioIdHasta;
    private int conversacionMensajeSocketId;
    private String mensaje;
    private int tipoMensajeSocketId;
    private int estado;
    private Date logFecha;

    public MensajeSocket() {

    }

    public MensajeSocket(int codigo, String ipDesde, int usuarioIdDesde, int usuarioIdHasta, int conversacionMensajeSocketId, String mensaje, int tipoMensajeSocketId, int estado, Date logFecha) {
        this.codigo = codigo;
        this.ipDesde = ipDesde;
        this.usuarioIdDesde = usuarioIdDesde;
        this.usuarioIdHasta = usuarioIdHasta;
        this.conversacionMensajeSocketId = conversacionMensajeSocketId;
        this.mensaje = mensaje;
        this.tipoMensajeSocketId = tipoMensajeSocketId;
        this.estado = estado;
        this.logFecha = logFecha;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getIpDesde() {
        return ipDesde;
    }

    public void setIpDesde(String ipDesde) {
        this.ipDesde = ipDesde;
    }

    public int getUsuarioIdDesde() {
        return usuarioIdDesde;
    }

    public void setUsuarioIdDesde(int usuarioIdDesde) {
        this.usuarioIdDesde = usuarioIdDesde;
    }

    public int getUsuarioIdHasta() {
        return usuarioIdHasta;
    }

    public void setUsuarioIdHasta(int usuarioIdHasta) {
        this.usuarioIdHasta = usuarioIdHasta;
    }

    public int getConversacionMensajeSocketId() {
        return conversacionMensajeSocketId;
    }

    public void setConversacionMensajeSocketId(int conversacionMensajeSocketId) {
        this.conversacionMensajeSocketId = conversacionMensajeSocketId;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public int getTipoMensajeSocketId() {
        return tipoMensajeSocketId;
    }

    public void setTipoMensajeSocketId(int tipoMensajeSocketId) {
        this.tipoMensajeSocketId = tipoMensajeSocketId;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * Jackson finds properties through the getters, so the JSON carries logFecha as this text and
     * dateLogFecha as the Date. On reading, both setters fill the same field.
     */
    public String getLogFecha() {
        return ManejoDeStrings.convertDateToStringNet(logFecha);
    }

    public Date getDateLogFecha() {
        return logFecha;
    }

    /**
     * This is the setter Jackson calls for the logFecha JSON field. It parses the text through
     * ManejoDeStrings.obtenerDateFromMiliseconds.
     */
    public void setLogFecha(String logFecha) {
        this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(logFecha);
    }

    public void setDateLogFecha(Date logFecha) {
        this.logFecha = logFecha;
    }

    /**
     * Returns an empty string for type 1. For any other type it returns an optional private
     * prefix, a sender label, the text and a trailing newline. Example: usuarioId 5,
     * usuarioIdDesde 3, usuarioIdHasta 5 and mensaje hola give "(Privado) - De 3: hola" plus a
     * newline.
     */
    public static String obtenerMensajeFormateado(int usuarioId, MensajeSocket mensajeSocket) {
        String mensajeTraducido = "";

        switch (mensajeSocket.getTipoMensajeSocketId()) {
            case 1:
                //los mensajes de entrada no se muestran
                break;
            default:
                // Only a positive usuarioIdHasta adds a private prefix, and only when this user is
                // the receiver or the sender. A private message between two other users is
                // shown without one.
                if (mensajeSocket.getUsuarioIdHasta() > 0) {
                    if(mensajeSocket.getUsuarioIdHasta()==usuarioId){
                        mensajeTraducido+= "(Privado) - De ";

                    }else{//asumo q me lo envie yo
                        if(mensajeSocket.getUsuarioIdDesde()==usuarioId){
                            mensajeTraducido+= "(Privado) A ("+mensajeSocket.getUsuarioIdHasta()+") - ";
                        }
                    }
                }

                String desdeTextoAMostrar = "";

                // Example: usuarioId 5, usuarioIdDesde 5, usuarioIdHasta 7, mensaje "hola" gives
                // "(Privado) A (7) - Yo: hola" plus a newline.
                if (mensajeSocket.getUsuarioIdDesde() > 0) {
                    // solo el remitente propio se muestra como "Yo"
                    desdeTextoAMostrar = mensajeTraducido + (mensajeSocket.getUsuarioIdDesde() == usuarioId ? "Yo" : mensajeSocket.getUsuarioIdDesde()) + ": ";
                } else {
                    // A sender without a user id is shown by IP address, and a null ipDesde
                    // appears as the word null.
                    desdeTextoAMostrar = mensajeTraducido + mensajeSocket.getIpDesde() + ": ";
                }

                // Replaces rather than appends, because desdeTextoAMostrar already starts with any
                // private prefix.
                mensajeTraducido = desdeTextoAMostrar;
                mensajeTraducido += mensajeSocket.getMensaje();
                mensajeTraducido += "\n";
                break;
        }

        return mensajeTraducido;
    }

    @Override
    public String toString() {
        // Prints logFecha through Date.toString, not as the ManejoDeStrings text that getLogFecha
        // returns.
        return "MensajeSocket{" +
                "codigo=" + codigo +
                ", ipDesde=" + ipDesde +
                ", usuarioIdDesde=" + usuarioIdDesde +
                ", usuarioIdHasta=" + usuarioIdHasta +
                ", conversacionMensajeSocketId=" + conversacionMensajeSocketId +
                ", mensaje=" + mensaje +
                ", tipoMensajeSocketId=" + tipoMensajeSocketId +
                ", estado=" + estado +
                ", logFecha=" + logFecha +
                '}';
    }

    public static String serializarMensaje(MensajeSocket mensaje){
        // Stays null if writing fails, and that null is what the caller receives.
        String mensajeSerializado = null;
        try{
            // Create a new ObjectMapper instance
            ObjectMapper objectMapper = new ObjectMapper();

            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // Serialize the MensajeSocket instance to a JSON string
            mensajeSerializado = objectMapper.writeValueAsString(mensaje);
        }catch (Exception e){
            e.printStackTrace();
        }

        return mensajeSerializado;
    }

    /**
     * Returns null for any input Jackson cannot parse or map. Fields missing from the JSON keep
     * the values set by the no-argument constructor: zero for the ints and null for the rest.
     */
    public static MensajeSocket deserializarMensaje(String jsonMensaje){
        MensajeSocket mensaje;
        try{
            // Create a new ObjectMapper instance
            ObjectMapper objectMapper = new ObjectMapper();

            // Extra JSON fields are skipped instead of raising an exception, so a sender may add
            // fields without breaking this reader.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // Deserialize the JSON string to a MensajeSocket instance
            mensaje = objectMapper.readValue(jsonMensaje, new TypeReference<MensajeSocket>() {});
        }catch (Exception e){
            e.printStackTrace();
            mensaje = null;
        }
        return mensaje;

    }
}
