/*
 * File kind as a codigo and nombre pair; the empty constructor leaves 0 and null until the setters
 * run, and the class can be serialized under its declared serialVersionUID.
 */
package entidad;

import java.io.Serializable;

/**
 * Kind of an Archivo.
 */
public class TipoArchivo implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;

    public TipoArchivo() {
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
