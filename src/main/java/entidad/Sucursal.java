/*
 * Holds one place's record (coordinates, address, contact channels, booking flags and a list of
 * Rubro) and derives display and search strings from it. Plain getters and setters carry the
 * state. The helpers read nombre and rubros directly, and getTextoBusqueda combines nombre, the
 * first two Rubro names and direccion. limpiarAcentos is static and works on any string. rubros
 * starts null and is filled only through setRubros, and every method that reads it handles the
 * null case.
 */
package entidad;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;

public class Sucursal implements Serializable {

    /**
     * codigo, latitud, longitud and direccion are public and also have accessors, so they can be
     * changed without going through a setter.
     */
    public int codigo;
    private String nombre;
    public float latitud;
    public float longitud;
    public String direccion;
    private boolean preConfirmaTurno;
    private boolean daturno;
    private boolean daEstudio;
    private String nombreDaTurno;
    private String nombreDaEstudio;
    private int clienteid;
    private String telefono;
    private String mail;
    private String url;
    private String numeroWhatsapp;
    private String facebook;
    private String instagram;
    private String youtube;
    private boolean registraPaciente;
    private boolean turnosParticulares;
    private boolean agendaMovilMuestraPaciente;
    private boolean cancelaTurno;
    /**
     * Stays null until setRubros is called, since neither constructor sets it. The list is stored
     * by reference, so later changes to the caller's list show up here.
     */
    private ArrayList<Rubro> rubros;
    

    /**
     * Sets every field except youtube, turnosParticulares, agendaMovilMuestraPaciente,
     * cancelaTurno and rubros, which keep their defaults (null or false) until their setters run.
     */
    public Sucursal(int codigo, String nombre, float latitud, float longitud, String direccion, boolean preConfirmaTurno, boolean daturno, boolean daEstudio, String nombreDaTurno, String nombreDaEstudio, int clienteid, String telefono, String mail, String url, String numeroWhatsapp, String facebook, String instagram, boolean registraPaciente) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.latitud = latitud;
        this.longitud = longitud;
        this.direccion = direccion;
        this.preConfirmaTurno = preConfirmaTurno;
        this.daturno = daturno;
        this.daEstudio = daEstudio;
        this.nombreDaTurno = nombreDaTurno;
        this.nombreDaEstudio = nombreDaEstudio;
        this.clienteid = clienteid;
        this.telefono = telefono;
        this.mail = mail;
        this.url = url;
        this.numeroWhatsapp = numeroWhatsapp;
        this.facebook = facebook;
        this.instagram = instagram;
        this.registraPaciente = registraPaciente;
    }

    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public Sucursal() {
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public float getLatitud() {
        return latitud;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public boolean isPreConfirmaTurno() {
        return preConfirmaTurno;
    }

    public void setPreConfirmaTurno(boolean preConfirmaTurno) {
        this.preConfirmaTurno = preConfirmaTurno;
    }

    public boolean isDaturno() {
        return daturno;
    }

    public void setDaturno(boolean daturno) {
        this.daturno = daturno;
    }

    public int getClienteid() {
        return clienteid;
    }

    public void setClienteid(int clienteid) {
        this.clienteid = clienteid;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDaEstudio() {
        return daEstudio;
    }

    public void setDaEstudio(boolean daEstudio) {
        this.daEstudio = daEstudio;
    }

    public String getNombreDaTurno() {
        return nombreDaTurno;
    }

    public void setNombreDaTurno(String nombreDaTurno) {
        this.nombreDaTurno = nombreDaTurno;
    }

    public String getNombreDaEstudio() {
        return nombreDaEstudio;
    }

    public void setNombreDaEstudio(String nombreDaEstudio) {
        this.nombreDaEstudio = nombreDaEstudio;
    }

    public String getNumeroWhatsapp() {
        return numeroWhatsapp;
    }

    public void setNumeroWhatsapp(String numeroWhatsapp) {
        this.numeroWhatsapp = numeroWhatsapp;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public boolean isRegistraPaciente() {
        return registraPaciente;
    }

    public void setRegistraPaciente(boolean registraPaciente) {
        this.registraPaciente = registraPaciente;
    }

    /**
     * Getter for property turnosParticulares.
     *
     * @return Value of property turnosParticulares.
     */
    public boolean isTurnosParticulares() {
        return turnosParticulares;
    }

    /**
     * Setter for property turnosParticulares.
     *
     * @param turnosParticulares New value of property turnosParticulares.
     */
    public void setTurnosParticulares(boolean turnosParticulares) {
        this.turnosParticulares = turnosParticulares;
    }

    /**
     * Getter for property agendaMovilMuestraPaciente.
     *
     * @return Value of property agendaMovilMuestraPaciente.
     */
    public boolean isAgendaMovilMuestraPaciente() {
        return agendaMovilMuestraPaciente;
    }

    /**
     * Setter for property agendaMovilMuestraPaciente.
     *
     * @param agendaMovilMuestraPaciente New value of property
     * agendaMovilMuestraPaciente.
     */
    public void setAgendaMovilMuestraPaciente(boolean agendaMovilMuestraPaciente) {
        this.agendaMovilMuestraPaciente = agendaMovilMuestraPaciente;
    }

    /**
     * Getter for property cancelaTurno.
     *
     * @return Value of property cancelaTurno.
     */
    public boolean isCancelaTurno() {
        return cancelaTurno;
    }

    /**
     * Setter for property cancelaTurno.
     *
     * @param cancelaTurno New value of property cancelaTurno.
     */
    public void setCancelaTurno(boolean cancelaTurno) {
        this.cancelaTurno = cancelaTurno;
    }
    
    /**
     * @return the rubros
     */
    public ArrayList<Rubro> getRubros() {
        return rubros;
    }

    /**
     * @param rubros the rubros to set
     */
    public void setRubros(ArrayList<Rubro> rubros) {
        this.rubros = rubros;
    }
    
    /**
     * Returns at most the first two Rubro names joined by a comma and a space. For example, rubros
     * [A, B, C] gives "A, B" and [A] gives "A". A null or empty list gives the empty string, which
     * getTextoBusqueda then skips.
     */
    public String obtenerRubrosPrincipales() {
        String cadenaFinal = "";
        if (this.rubros != null && this.rubros.size() > 0) {
            cadenaFinal = this.rubros.get(0).getNombre();
            if (rubros.size() > 1) {
                cadenaFinal += ", " + this.rubros.get(1).getNombre();
            }
        }
        return cadenaFinal;
        
    }
    
    /**
     * Puts each Rubro name on its own line, so the result ends with a newline: [A, B] gives
     * "A\nB\n". Null rubros or an empty list give the empty string.
     */
    public String obtenerListaRubros() {
        StringBuilder sb = new StringBuilder("");
        if (this.rubros != null) {
            for (int i = 0; i < this.rubros.size(); i++) {
                sb.append(this.rubros.get(i).getNombre() + "\n");
            }
        }
        return sb.toString();
    }
    
    /**
     * Replaces each space with an underscore, so "Centro Norte" becomes "Centro_Norte". nombre
     * must not be null, or replace throws NullPointerException.
     */
    public String obtenerNombreSinEspacios() {

        return nombre.replace(" ", "_");
    }

    /**
     * Lowercases nombre, drops every space and strips accents through limpiarAcentos, so "Centro
     * Médico" becomes "centromedico". Like obtenerNombreSinEspacios, it needs a non-null nombre.
     */
    public String nombreIcono() {
         return limpiarAcentos(nombre.toLowerCase().replace(" ", ""));
    }

    /**
     * Returns text lowercased with accent marks removed, or null for null input. The text is
     * uppercased and split by NFD into base letters plus combining marks. The regex then removes
     * every non-ASCII character except the combining tilde, the combining diaeresis, ¡, ¿ and °,
     * and NFC recombines what is left. So "Médico" gives "medico", while "Niño" keeps its ñ and
     * "Pingüino" its ü.
     */
    public static String limpiarAcentos(String texto){
        String retorno = null;
        if(texto != null){
            retorno  =  Normalizer.normalize(texto.toUpperCase(), Normalizer.Form.NFD);
            retorno  =  retorno.replaceAll("[^\\p{ASCII}(N\u0303)(n\u0303)(\u00a1)(\u00bf)(\u00b0)(U\u0308)(u\u0308)]", "");
            retorno  =  Normalizer.normalize(retorno , Normalizer.Form.NFC);
            retorno = retorno.toLowerCase();
         }
         return retorno;
    }

    
    /**
     * Joins nombre, the result of obtenerRubrosPrincipales and direccion, skipping any that is
     * null or only whitespace, each followed by one space. For example, nombre "Sede", rubros [A,
     * B] and a blank direccion give "Sede A, B " with a trailing space. If all three are blank,
     * the result is the empty string.
     */
    public String getTextoBusqueda() {
        String cadenaBusqueda = "";
        String rubrosPrincipales = this.obtenerRubrosPrincipales();
        
        if (this.nombre != null && !this.nombre.trim().isEmpty()) {
            cadenaBusqueda = this.nombre + " ";
        }
        
        if (rubrosPrincipales != null && !rubrosPrincipales.trim().isEmpty()) {
            cadenaBusqueda += rubrosPrincipales + " ";
        }
        
        if (this.direccion != null && !this.direccion.trim().isEmpty()) {
            cadenaBusqueda += this.direccion + " ";
        }
        
        return cadenaBusqueda;
    }
    
}
