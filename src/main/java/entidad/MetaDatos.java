/*
 * Groups an app's version code and version name, the device name, operating system version and
 * screen size, and a phone number and mail, all as plain strings. The only constructor takes all
 * seven values. toString prints every field except mail.
 */
package entidad;

public class MetaDatos {
    private String codigoVersion;
    private String nombreVersion;
    private String nombreDispositivo;
    private String versionSistemaOperativo;
    /**
     * Screen size is kept as free text, and nothing in the class parses or checks it.
     */
    private String tamañoPantalla;
    private String telefono;
    private String mail;

    /**
     * All seven parameters are Strings, so passing them in the wrong order still compiles and
     * silently swaps fields. Keep each call in the declared parameter order.
     */
    public MetaDatos(String codigoVersion, String nombreVersion, String nombreDispositivo, String versionSistemaOperativo, String tamañoPantalla, String telefono, String mail) {
        this.codigoVersion = codigoVersion;
        this.nombreVersion = nombreVersion;
        this.nombreDispositivo = nombreDispositivo;
        this.versionSistemaOperativo = versionSistemaOperativo;
        this.tamañoPantalla = tamañoPantalla;
        this.telefono = telefono;
        this.mail = mail;
    }

    public String getCodigoVersion() {
        return codigoVersion;
    }

    public void setCodigoVersion(String codigoVersion) {
        this.codigoVersion = codigoVersion;
    }

    public String getNombreVersion() {
        return nombreVersion;
    }

    public void setNombreVersion(String nombreVersion) {
        this.nombreVersion = nombreVersion;
    }

    public String getTamañoPantalla() {
        return tamañoPantalla;
    }

    public void setTamañoPantalla(String tamañoPantalla) {
        this.tamañoPantalla = tamañoPantalla;
    }

    public String getNombreDispositivo() {
        return nombreDispositivo;
    }

    public void setNombreDispositivo(String nombreDispositivo) {
        this.nombreDispositivo = nombreDispositivo;
    }

    public String getVersionSistemaOperativo() {
        return versionSistemaOperativo;
    }

    public void setVersionSistemaOperativo(String versionSistemaOperativo) {
        this.versionSistemaOperativo = versionSistemaOperativo;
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

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null', and a field whose
        // text is the word null looks the same.
        return "MetaDatos{" +
                "codigoVersion='" + codigoVersion + '\'' +
                ", nombreVersion='" + nombreVersion + '\'' +
                ", nombreDispositivo='" + nombreDispositivo + '\'' +
                ", versionSistemaOperativo='" + versionSistemaOperativo + '\'' +
                ", tamañoPantalla='" + tamañoPantalla + '\'' +
                ", telefono='" + telefono + '\'' +
                '}';
    }
}
