package entidad;

import java.io.Serializable;

/**
 * Study group of a clinic. EstudiosWizzard lists the studies of the chosen group by its codigo.
 */
public class GrupoEstudio implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;

    public GrupoEstudio() {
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
