/*
 * Serializable value object for a person in the turnero package, and a separate type from the
 * entidad.Persona that the negocio classes take. Its fields are public, so code may read and write
 * them directly or through the accessors, which act on the same fields.
 */
package entidad.turnero;

import entidad.TipoDocumento;

import java.io.Serializable;
import java.sql.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * renaming fields changes it, and instances serialized before the change then fail to deserialize.
 */
public class Persona implements Serializable {

    public int CodPersona;
    public String Nombre;
    public String Apellido;
    public TipoDocumento DocumentoTipo;
    public int DocumentoNro;
    public String Sexo;
    /**
     * Direccion through Nacimiento are set by neither constructor and have no accessors, so they
     * can be reached only as public fields.
     */
    public String Direccion;
    public String Telefono;
    public String Celular;
    public String Mail;
    public Date Nacimiento;

    public Persona() {
    }

    public Persona(int codPersona, String nombre, String apellido, TipoDocumento documentoTipo, int documentoNro, String sexo) {
        CodPersona = codPersona;
        Nombre = nombre;
        Apellido = apellido;
        DocumentoTipo = documentoTipo;
        DocumentoNro = documentoNro;
        Sexo = sexo;
    }

// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    // GETTERS Y SETTERS
    //
// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public int getCodPersona() {
        return CodPersona;
    }

    public void setCodPersona(int codPersona) {
        CodPersona = codPersona;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public String getApellido() {
        return Apellido;
    }

    public void setApellido(String apellido) {
        Apellido = apellido;
    }

    public TipoDocumento getDocumentoTipo() {
        return DocumentoTipo;
    }

    public void setDocumentoTipo(TipoDocumento documentoTipo) {
        DocumentoTipo = documentoTipo;
    }

    public int getDocumentoNro() {
        return DocumentoNro;
    }

    public void setDocumentoNro(int documentoNro) {
        DocumentoNro = documentoNro;
    }

    public String getSexo() {
        return Sexo;
    }

    public void setSexo(String sexo) {
        Sexo = sexo;
    }

}
