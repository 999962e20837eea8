/*
 * Carries a set of values (code, model name, two descriptions, file name, client number, a
 * Material and an access code) and turns part of them into a four-cell row through newRow. It is
 * filled either by the eight-argument constructor or by the no-argument constructor plus setters.
 */
package entidad;

import java.io.Serializable;

public class TipoInforme implements Serializable {

    private int codigo;
    private String nombreModelo;
    private String descripcion;
    private String nombreArchivo;
    private int cliente;
    /**
     * May be null; newRow then puts the empty string in place of its name.
     */
    private Material material;
    private String descripcionInforme;
    private String codigoAcceso;

    public int getCodigo() {
        return codigo;
    }
    
    public String getNombreModelo() {
        return nombreModelo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setNombreModelo(String nombreModelo) {
        this.nombreModelo = nombreModelo;
    }

    public TipoInforme() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getNombreArchivo() {
        return nombreArchivo;
    }

    public void setNombreArchivo(String nombreArchivo) {
        this.nombreArchivo = nombreArchivo;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public String getDescripcionInforme() {
        return descripcionInforme;
    }

    public void setDescripcionInforme(String descripcionInforme) {
        this.descripcionInforme = descripcionInforme;
    }
    
    

    /**
     * Arguments follow the field order, with codigoAcceso last.
     */
    public TipoInforme(int codigo, String nombreModelo, String descripcion, String nombreArchivo, int cliente, Material material, String descripcionInforme, String codigoAcceso) {
        this.codigo = codigo;
        this.nombreModelo = nombreModelo;
        this.descripcion = descripcion;
        this.nombreArchivo = nombreArchivo;
        this.cliente = cliente;
        this.material = material;
        this.descripcionInforme = descripcionInforme;
        this.codigoAcceso = codigoAcceso;
    }

    public String getCodigoAcceso() {
        return codigoAcceso;
    }

    public void setCodigoAcceso(String codigoAcceso) {
        this.codigoAcceso = codigoAcceso;
    }
    
    

    /**
     * Leaves out material, descripcionInforme and codigoAcceso.
     */
    @Override
    public String toString() {
        return "TipoInforme{" + "codigo=" + codigo + ", nombreModelo=" + nombreModelo + ", descripcion=" + descripcion + ", nombreArchivo=" + nombreArchivo + ", cliente=" + cliente + '}';
    }

    /**
     * Cells are, in order, codigo, nombreModelo, descripcionInforme and the Material name;
     * descripcion, nombreArchivo, cliente and codigoAcceso are not included. A TipoInforme with
     * codigo 3 and no Material yields {3, nombreModelo, descripcionInforme, ""}, with codigo boxed
     * as an Integer.
     */
    public Object[] newRow() {
        String material = "";
        if (this.material != null) {
            material = this.material.getNombre();
        }
        return new Object[]{
            this.codigo, 
            this.nombreModelo,
            this.descripcionInforme,
            material
        };
    }
    
}
