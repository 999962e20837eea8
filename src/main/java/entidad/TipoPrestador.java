package entidad;

/**
 * Kind of prestador. Its codigo filters specialties and prestadores.
 */
public class TipoPrestador {

    private int codigo;
    private String nombre;

    public TipoPrestador() {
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
