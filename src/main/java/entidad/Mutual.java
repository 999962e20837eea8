/*
 * Holds a mutual's code, current-account number and name, as public fields that also have matching
 * getters and setters.
 */
package entidad;

import java.io.Serializable;

public class Mutual implements Serializable {
    /**
     * Fixes the serialization stream version, so stored instances stay readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = -6849794470754667710L;

    public int codigo;
    public int ctaCte;
    public String nombre;

    public Mutual() {
    }

    public Mutual(int codigo, int ctaCte, String nombre) {
        this.codigo = codigo;
        this.ctaCte = ctaCte;
        this.nombre = nombre;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public int getCtaCte() {
        return ctaCte;
    }

    public void setCtaCte(int ctaCte) {
        this.ctaCte = ctaCte;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
