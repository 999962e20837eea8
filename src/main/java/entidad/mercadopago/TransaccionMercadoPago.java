/*
 * Records one Mercado Pago transaction: the configuration and user it belongs to, the recipient's
 * contact data, the sucursal, one product line (unit price, name and quantity), the preference id
 * and its state. It holds state with accessors and nothing more, so nothing here validates the
 * values or ties the fields to each other.
 */
package entidad.mercadopago;

public class TransaccionMercadoPago {

    private int codigo;
    private int configuracionMercadoPagoId;
    private int usuarioId;
    private String emailDestinatario;
    private String celularDestinatario;
    /**
     * The DNI is a String here, unlike the int document number in the turnero Persona type, so
     * leading zeros or separators stay as given.
     */
    private String dniDestinatario;
    private int sucursalId;
    /**
     * The price is per unit and kept apart from cantidadProducto, and no total is stored, so a
     * caller that needs one multiplies the two: 150.5f times 3 gives 451.5.
     */
    private float precioUnitarioProducto;
    private String nombreProducto;
    private int cantidadProducto;
    /**
     * Starts null until the full constructor or its setter supplies the preference id.
     */
    private String mercadoPagoPreferenceId;
    /**
     * The no-argument constructor leaves this null, so readers of getEstadoMercadoPago must handle
     * a missing state.
     */
    private EstadoMercadoPago estadoMercadoPago;

    /**
     * Leaves every number at 0 and every reference null; the twelve-argument constructor below
     * fills all fields in one step, taking them in the order they are declared.
     */
    public TransaccionMercadoPago() {
    }

    public TransaccionMercadoPago(int codigo, int configuracionMercadoPagoId, int usuarioId, String emailDestinatario, String celularDestinatario, String dniDestinatario, int sucursalId, float precioUnitarioProducto, String nombreProducto, int cantidadProducto, String mercadoPagoPreferenceId, EstadoMercadoPago estadoMercadoPago) {
        this.codigo = codigo;
        this.configuracionMercadoPagoId = configuracionMercadoPagoId;
        this.usuarioId = usuarioId;
        this.emailDestinatario = emailDestinatario;
        this.celularDestinatario = celularDestinatario;
        this.dniDestinatario = dniDestinatario;
        this.sucursalId = sucursalId;
        this.precioUnitarioProducto = precioUnitarioProducto;
        this.nombreProducto = nombreProducto;
        this.cantidadProducto = cantidadProducto;
        this.mercadoPagoPreferenceId = mercadoPagoPreferenceId;
        this.estadoMercadoPago = estadoMercadoPago;
    }

// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    // GETTERS Y SETTERS
    //
// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public int getConfiguracionMercadoPagoId() {
        return configuracionMercadoPagoId;
    }

    public void setConfiguracionMercadoPagoId(int configuracionMercadoPagoId) {
        this.configuracionMercadoPagoId = configuracionMercadoPagoId;
    }

    public int getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(int usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getEmailDestinatario() {
        return emailDestinatario;
    }

    public void setEmailDestinatario(String emailDestinatario) {
        this.emailDestinatario = emailDestinatario;
    }

    public String getCelularDestinatario() {
        return celularDestinatario;
    }

    public void setCelularDestinatario(String celularDestinatario) {
        this.celularDestinatario = celularDestinatario;
    }

    public String getDniDestinatario() {
        return dniDestinatario;
    }

    public void setDniDestinatario(String dniDestinatario) {
        this.dniDestinatario = dniDestinatario;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

    public float getPrecioUnitarioProducto() {
        return precioUnitarioProducto;
    }

    public void setPrecioUnitarioProducto(float precioUnitarioProducto) {
        this.precioUnitarioProducto = precioUnitarioProducto;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public int getCantidadProducto() {
        return cantidadProducto;
    }

    public void setCantidadProducto(int cantidadProducto) {
        this.cantidadProducto = cantidadProducto;
    }

    public String getMercadoPagoPreferenceId() {
        return mercadoPagoPreferenceId;
    }

    public void setMercadoPagoPreferenceId(String mercadoPagoPreferenceId) {
        this.mercadoPagoPreferenceId = mercadoPagoPreferenceId;
    }

    public EstadoMercadoPago getEstadoMercadoPago() {
        return estadoMercadoPago;
    }

    public void setEstadoMercadoPago(EstadoMercadoPago estadoMercadoPago) {
        this.estadoMercadoPago = estadoMercadoPago;
    }

}
