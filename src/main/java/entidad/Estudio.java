/*
 * Serializable value object for a study, with its client and group ids, an external code and a
 * mutual name. Equality and hashing use only codigo and nombre, and toString prints only those two
 * fields, so two studies that differ elsewhere compare, hash and print alike.
 */
package entidad;

import java.io.Serializable;

public class Estudio implements Serializable {
    /**
     * Fixed stream version id, so serialized instances stay readable as long as the fields stay
     * compatible, instead of depending on a JVM-computed id.
     */
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigoExterno;
    private String mutualNom;
    private int codigo;
    private String nombre;
    private String descripcion;
    private int clienteId;
    private int grupoId;

    public Estudio() {
    }

    /**
     * Leaves codigoExterno at 0 and mutualNom null; those two are filled only by their setters.
     */
    public Estudio(int codigo, String nombre, String descripcion, int clienteId, int grupoId) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.clienteId = clienteId;
        this.grupoId = grupoId;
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

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getClienteId() {
        return clienteId;
    }

    public void setClienteId(int clienteId) {
        this.clienteId = clienteId;
    }

    public int getGrupoId() {
        return grupoId;
    }

    public void setGrupoId(int grupoId) {
        this.grupoId = grupoId;
    }

    public String getMutualNom() {
        return mutualNom;
    }

    public void setMutualNom(String mutualNom) {
        this.mutualNom = mutualNom;
    }

    public int getCodigoExterno() {
        return codigoExterno;
    }

    public void setCodigoExterno(int codigoExterno) {
        this.codigoExterno = codigoExterno;
    }

    @Override
    public String toString() {
        // Prints codigo and nombre under a fixed label and leaves out every other field.
        return "Especialidad{" +
                "codigo=" + codigo +
                ", nombre='" + nombre + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Estudio) {
            Estudio target = (Estudio) o;
            // Equal when both nombre and codigo match; nombre on this instance must be non-null,
            // or the call throws.
            return this.getNombre().equals(target.getNombre()) && this.getCodigo() == target.getCodigo();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        //Override hashCode becouse equals was override
        final int prime = 31;
        int result = 1;
        // Matches the two fields that equals uses; codigo 2 with a null nombre gives 31*(31*1+2)+0
        // = 1023.
        result = prime * result + this.codigo;
        result = prime * result + ((nombre == null) ? 0 : nombre.hashCode());
        return result;
    }
}
