package entidad;

import java.io.Serializable;

/**
 * State of a Turno. Screens compare the nombre ("Pendiente" is a free slot); codigo 1 on a new
 * turno means the SMS goes out on its own.
 */
public class EstadoTurno implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;

    public EstadoTurno() {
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
