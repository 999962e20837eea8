// Stand-in for the clinic's .asmx web services: one operation dispatcher per service file.
package ws;

public interface Servicio {
    /** Texto de <operacionResult>; null si no hay resultado. Una excepcion se responde como SOAP fault con su mensaje. */
    String atender(String operacion, java.util.Map<String, String> parametros) throws Exception;
}
