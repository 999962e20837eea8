/*
 * Carries the values needed to pay for a turno: the public key, the turno, configuration and
 * sucursal ids, the amount and the product name. It has only constructors and plain getters and
 * setters, so any checks on these values happen in the code that fills or reads it.
 */
package entidad.mercadopago;

public class ConfiguracionPagoTurno {

    private int codigo;
    private String mercadoPagoPublicKey;
    private int turnoId;
    private int configuracionMercadoPagoId;
    /**
     * A float keeps about seven significant decimal digits, so an amount such as 12345.67 is held
     * as the nearest float, 12345.669921875, not as the exact decimal.
     */
    private float montoAbonar;
    private String nombreProducto;
    private int sucursalId;

    /**
     * Leaves every int field at 0 and both Strings null, so a caller using this constructor must
     * set each value it needs through the setters.
     */
    public ConfiguracionPagoTurno() {
    }

    public ConfiguracionPagoTurno(int codigo, String mercadoPagoPublicKey, int turnoId, int configuracionMercadoPagoId, float montoAbonar, String nombreProducto, int sucursalId) {
        this.codigo = codigo;
        this.mercadoPagoPublicKey = mercadoPagoPublicKey;
        this.turnoId = turnoId;
        this.configuracionMercadoPagoId = configuracionMercadoPagoId;
        this.montoAbonar = montoAbonar;
        this.nombreProducto = nombreProducto;
        this.sucursalId = sucursalId;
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

    public String getMercadoPagoPublicKey() {
        return mercadoPagoPublicKey;
    }

    public void setMercadoPagoPublicKey(String mercadoPagoPublicKey) {
        this.mercadoPagoPublicKey = mercadoPagoPublicKey;
    }

    public int getTurnoId() {
        return turnoId;
    }

    public void setTurnoId(int turnoId) {
        this.turnoId = turnoId;
    }

    public int getConfiguracionMercadoPagoId() {
        return configuracionMercadoPagoId;
    }

    public void setConfiguracionMercadoPagoId(int configuracionMercadoPagoId) {
        this.configuracionMercadoPagoId = configuracionMercadoPagoId;
    }

    public float getMontoAbonar() {
        return montoAbonar;
    }

    public void setMontoAbonar(float montoAbonar) {
        this.montoAbonar = montoAbonar;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public int getSucursalId() {
        return sucursalId;
    }

    public void setSucursalId(int sucursalId) {
        this.sucursalId = sucursalId;
    }

}
