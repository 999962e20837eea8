/*
 * Serializable report record that ties a number, a report date and an Archivo to a Cliente, a
 * Paciente, a Prestador, a Material, an EstadoInforme and a TipoInforme, plus a stored
 * edadPaciente. The plain getter for the report type is private, so outside code reads the type
 * through obtenerTipoInforme, which supplies a default "OTROS" type when none is set. Dates follow
 * the paired String and Date accessor pattern through ManejoDeStrings.
 */
package entidad;

import bussines.ManejoDeStrings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Informe implements Serializable {
    private Cliente cliente;
    private String descripcion;
    /**
     * Kept separately from paciente; nothing here computes it from the patient.
     */
    private int edadPaciente;
    private EstadoInforme estadoInforme;
    private Material material;
    private Paciente paciente;
    private Prestador prestador;
    private TipoInforme tipoInforme;
    private int codigo;
    private String numeroInforme;
    private Date fechaInforme;
    private Archivo archivo;
    private Date logFecha;

    public Informe() {
    }

    /**
     * Sets only codigo, numeroInforme, fechaInforme, archivo and logFecha; the linked entities and
     * descripcion stay null, and edadPaciente stays 0, until their setters run.
     */
    public Informe(int codigo, String numeroInforme, Date fechaInforme, Archivo archivo, Date logFecha) {
        this.codigo = codigo;
        this.numeroInforme = numeroInforme;
        this.fechaInforme = fechaInforme;
        this.archivo = archivo;
        this.logFecha = logFecha;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNumeroInforme() {
        return numeroInforme;
    }

    public void setNumeroInforme(String numeroInforme) {
        this.numeroInforme = numeroInforme;
    }

    public Archivo getArchivo() {
        return archivo;
    }

    public void setArchivo(Archivo archivo) {
        this.archivo = archivo;
    }

    public Paciente getPaciente() {
        return paciente;
    }

    public void setPaciente(Paciente paciente) {
        this.paciente = paciente;
    }

    public Prestador getPrestador() {
        return prestador;
    }

    public void setPrestador(Prestador prestador) {
        this.prestador = prestador;
    }

    /**
     * Private, so outside code reads the type only through obtenerTipoInforme.
     */
    private TipoInforme getTipoInforme() {
        return tipoInforme;
    }

    public void setTipoInforme(TipoInforme tipoInforme) {
        this.tipoInforme = tipoInforme;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public int getEdadPaciente() {
        return edadPaciente;
    }

    public void setEdadPaciente(int edadPaciente) {
        this.edadPaciente = edadPaciente;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public EstadoInforme getEstadoInforme() {
        return estadoInforme;
    }

    public void setEstadoInforme(EstadoInforme estadoInforme) {
        this.estadoInforme = estadoInforme;
    }

    public String getFechaInforme() {
        return ManejoDeStrings.convertDateToStringNet(fechaInforme);
    }

    public Date getDateFechaInforme() {
        return fechaInforme;
    }

    public void setFechaInforme(String fechaInforme) {
        // Parses the string through ManejoDeStrings and overwrites fechaInforme;
        // setDateFechaInforme sets the same field from a Date.
        this.fechaInforme = ManejoDeStrings.obtenerDateFromMiliseconds(fechaInforme);
    }

    public void setDateFechaInforme(Date fechaInforme) {
        this.fechaInforme = fechaInforme;
    }

    public String getLogFecha() {
        return ManejoDeStrings.convertDateToStringNet(logFecha);
    }

    public Date getDateLogFecha() {
        return logFecha;
    }

    public void setLogFecha(String logFecha) {
        this.logFecha = ManejoDeStrings.obtenerDateFromMiliseconds(logFecha);
    }

    public void setDateLogFecha(Date logFecha) {
        this.logFecha = logFecha;
    }

    public TipoInforme obtenerTipoInforme() {
        // Never returns null: with no tipoInforme set, it builds a fresh TipoInforme with code -10
        // and model name "OTROS". That object is not stored, so each call returns a new instance,
        // and changes made to it leave this report unchanged.
        TipoInforme tipoInforme = this.tipoInforme;
        if (tipoInforme == null) {
            tipoInforme = new TipoInforme();
            tipoInforme.setCodigo(-10);
            tipoInforme.setNombreModelo("OTROS");
        }
        return tipoInforme;
    }

    public String obtenerFechaFormateada() {
        // Same dd/MM/yy form as Archivo, so day 5 of month 3 in a year ending in 24 gives
        // "05/03/24"; a null fechaInforme gives an empty string.
        return fechaInforme != null ? new SimpleDateFormat("dd/MM/yy").format(new Date(fechaInforme.getTime())) : "";
    }
}
