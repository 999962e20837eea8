package entidad;

import java.io.Serializable;

/**
 * Team that attends a Turno. A non-empty nombre is shown instead of the prestador.
 */
public class Equipo implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;

    public Equipo() {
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
