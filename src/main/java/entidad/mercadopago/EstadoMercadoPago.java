/*
 * Payment-transaction state as a codigo and nombre pair filled through setters; unlike the entidad
 * value classes, it does not implement Serializable.
 */
package entidad.mercadopago;

/**
 * State of a TransaccionMercadoPago.
 */
public class EstadoMercadoPago {

    private int codigo;
    private String nombre;

    public EstadoMercadoPago() {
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
