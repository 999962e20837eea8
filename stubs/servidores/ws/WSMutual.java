// Stand-in for the clinic's WSMutual.asmx: the mutuals (health insurers) a clinic works with.
package ws;

import entidad.Mutual;

import java.util.ArrayList;
import java.util.Map;

public class WSMutual implements Servicio {

    private final Datos datos;

    public WSMutual(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerTodas"))
            throw new Exception("WSMutual no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        if (datos.sucursal(sucursalId) == null)
            throw new Exception("No existe la sucursal " + sucursalId);
        ArrayList<Mutual> ret = new ArrayList<>();
        for (Mutual m : datos.mutuales)
            if (datos.sucursalesMutual.get(m.getCodigo()).contains(sucursalId))
                ret.add(m);
        return ServidorWS.json(ret);
    }
}
