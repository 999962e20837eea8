/*
 * State of a report as a codigo and a nombre, with plain getters and setters and no validation; it
 * is Serializable, and its serialized form is tied to the declared serialVersionUID.
 */
package entidad;

import java.io.Serializable;

/**
 * State of an Informe.
 */
public class EstadoInforme implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;

    public EstadoInforme() {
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
}
