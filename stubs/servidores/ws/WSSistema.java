// Stand-in for the clinic's WSSistema.asmx: the app version check against the seed's versions.
package ws;

import java.util.Map;

public class WSSistema implements Servicio {

    private final Datos datos;

    public WSSistema(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("validarVersionActualSistema"))
            throw new Exception("WSSistema no tiene la operacion " + operacion);
        // 0 al dia, 1 hay actualizacion, 2 actualizacion obligatoria
        int version = Integer.parseInt(p.get("codigoVersion"));
        if (version < datos.versionMinima)
            return "2";
        return version < datos.versionActual ? "1" : "0";
    }
}
