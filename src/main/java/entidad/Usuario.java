/*
 * Mutable Serializable record of a login user: its identifiers, credentials, display name, a
 * numeric client code and a list of permission names, all set through setters after the empty
 * constructor.
 */
package entidad;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Login user of a Persona. nombreUsuario and contraseña go with every web service call, and
 * permisos holds the names Funciones.validarPermiso looks for ("Informe", "InformeEditar", "Turno",
 * "EvolucionHistoriaClinica").
 */
public class Usuario implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombreUsuario;
    private String contraseña;
    private String nombreCompleto;
    /**
     * Only the client's numeric code is kept here, not a Cliente object.
     */
    private int cliente;
    /**
     * Stays null until setPermisos runs; the getter hands out this same list, so a caller's
     * changes to it show up in this Usuario.
     */
    private ArrayList<String> permisos;

    public Usuario() {
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getContraseña() {
        return contraseña;
    }

    public void setContraseña(String contraseña) {
        this.contraseña = contraseña;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public ArrayList<String> getPermisos() {
        return permisos;
    }

    public void setPermisos(ArrayList<String> permisos) {
        this.permisos = permisos;
    }
}
