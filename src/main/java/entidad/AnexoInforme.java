package entidad;

import java.io.Serializable;

/**
 * File attached to an Informe besides its main one. SelectorAnexosInforme hands the chosen one
 * back in an Intent.
 */
public class AnexoInforme implements Serializable {
    private static final long serialVersionUID = -6849794470754667710L;

    private int codigo;
    private Archivo archivo;

    public AnexoInforme() {
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Archivo getArchivo() {
        return archivo;
    }

    public void setArchivo(Archivo archivo) {
        this.archivo = archivo;
    }
}
