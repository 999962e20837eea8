/*
 * Holds the metadata of one stored file attachment and derives display and link strings from it.
 * Its date is kept as a Date, with a String getter and setter that convert through ManejoDeStrings
 * and a second pair that takes the Date directly. The helper methods read adjunto, tipomime,
 * googleDriveId and logFecha to build a download URL, a label taken from the mime type, a short
 * date and one combined text value.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Archivo implements Serializable {
    private TipoArchivo tipoArchivo;
    /**
     * codigo, adjunto, tipomime and nombre are public, so other code can change them without going
     * through the setters.
     */
    public int codigo;
    public String adjunto;
    private String googleDriveId;
    public String tipomime;
    public String nombre;
    private int sucursalId;
    private Date logFecha;

    public Archivo() {
    }

    public Archivo(int codigo, String adjunto, String googleDriveId, String tipomime, String nombre, int sucursalId, Date logFecha) {
        this.codigo = codigo;
        this.adjunto = adjunto;
        this.googleDriveId = googleDriveId;
        this.tipomime = tipomime;
        this.nombre = nombre;
        this.sucursalId = sucursalId;
        this.logFecha = logFecha;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getAdjunto() {
        return adjunto;
    }

    public void setAdjunto(String adjunto) {
        this.adjunto = adjunto;
    }

    public String getGoogleDriveId() {
        return googleDriveId;
    }

    public void setGoogleDriveId(String googleDriveId) {
        this.googleDriveId = googleDriveId;
    }

    public String getTipoMime() {
        return tipomime;
    }

    public void setTipoMime(String tipomime) {
        this.tipomime = tipomime;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public TipoArchivo getTipoArchivo() {
        return tipoArchivo;
    }

    public void setTipoArchivo(TipoArchivo tipoArchivo) {
        this.tipoArchivo = tipoArchivo;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    public String getLogFecha() {
        return ManejoDeStrings.convertDateToStringNet(logFecha);
    }

    public Date getDateLogFecha() {
        return logFecha;
    }

    /**
     * Both this setter and setDateLogFecha write the same field, so whichever runs last wins; this
     * one parses the string with ManejoDeStrings.obtenerDateFromMiliseconds.
     */
    public void setLogFecha(String logFecha) {
        this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(logFecha);
    }

    public void setDateLogFecha(Date logFecha) {
        this.logFecha = logFecha;
    }

    public String obtenerAdjuntoUrlFormat() {
        // Returns null, not an empty string, when adjunto is null or empty; otherwise it encodes
        // only spaces, so "informe final.pdf" becomes "informe%20final.pdf".
        return adjunto != null && !adjunto.isEmpty() ? adjunto.replace(" ", "%20") : null;
    }

    public String nombreArchivoLogo() {
        // Takes the subtype of the mime type, so "application/pdf" splits into two parts and
        // yields "pdf", and a value with no slash such as "pdf" yields itself; tipomime must be
        // non-null.
        String[] tipoMime = tipomime.split("/");
        if (tipoMime.length >= 2)
            return tipoMime[1];
        else if (tipoMime.length >= 1)
            return tipoMime[0];
        return "";
    }

    public String obtenerFechaFormateada() {
        // Uses a two-digit year and no time, so day 5 of month 3 in a year ending in 24 gives
        // "05/03/24"; a null logFecha gives an empty string instead of an exception.
        return logFecha != null ? new SimpleDateFormat("dd/MM/yy").format(new Date(logFecha.getTime())) : "";
    }

    private Date obtenerDateDeFechaFormateada() {
        Date date = null;
        try {
            // A parse failure is swallowed and leaves date null, so callers get null rather than
            // an exception.
            date = new SimpleDateFormat("dd/MM/yy hh:mm").parse(obtenerFechaFormateada());
        } catch (Exception ignored) {
        }
        return date;
    }

    public String obtenerURLDescarga() {
        // Prefers the Drive id: when it is non-null and non-empty, the result is a Drive
        // direct-download link for that id; otherwise adjunto is appended to a fixed server path
        // and every space in the whole URL becomes %20.
        return googleDriveId != null && !googleDriveId.isEmpty() ? "https://drive.google.com/uc?export=download&confirm=no_antivirus&id=" + googleDriveId : ("https://archivos.example/SistemaArchivos/Sistemas/Turnero/Informes/" + adjunto).replace(" ", "%20");
    }

    public String textoAFiltrar() {
        // Joins the short date, adjunto, tipomime and nombre into one string with a space after
        // each part; a null field shows up as the text "null".
        return obtenerFechaFormateada() + " " + adjunto + " " + tipomime + " " + nombre + " ";
    }
}
