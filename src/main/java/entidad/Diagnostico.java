/*
 * Serializable value object for a diagnosis record. For equals and hashCode its identity is the
 * pair codigo and nombre; diagnosticoCie10Id and sucursalId play no part.
 */
package entidad;

import java.io.Serializable;

public class Diagnostico implements Serializable {
    /**
     * Fixed stream version id; without it the JVM computes one from the class shape, so any field
     * change would stop older serialized objects from being read.
     */
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private String nombre;
    private String diagnosticoCie10Id;
    private int sucursalId;

    public Diagnostico(){}

    public Diagnostico(int codigo, String nombre, String diagnosticoCie10Id, int sucursalId) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.diagnosticoCie10Id = diagnosticoCie10Id;
        this.sucursalId = sucursalId;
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

    public String getDiagnosticoCie10Id() {
        return diagnosticoCie10Id;
    }

    public void setDiagnosticoCie10Id(String diagnosticoCie10Id) {
        this.diagnosticoCie10Id = diagnosticoCie10Id;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Diagnostico) {
            Diagnostico target = (Diagnostico) o;
            // Two diagnoses are equal when both nombre and codigo match, whatever the other fields
            // hold; nombre on this instance must be non-null.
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
        // Mixes the same two fields that equals compares, so equal objects hash alike; codigo 7
        // with a null nombre gives 31*(31*1+7)+0 = 1178.
        result = prime * result + this.codigo;
        result = prime * result + ((nombre == null) ? 0 : nombre.hashCode());
        return result;
    }
}
