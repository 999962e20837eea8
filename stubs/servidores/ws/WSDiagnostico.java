// Stand-in for the clinic's WSDiagnostico.asmx: the diagnoses of a clinic.
package ws;

import entidad.Diagnostico;

import java.util.ArrayList;
import java.util.Map;

public class WSDiagnostico implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSDiagnostico(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traer"))
            throw new Exception("WSDiagnostico no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        if (Integer.parseInt(p.get("clienteId")) != datos.clienteId)
            throw new Exception("El cliente " + p.get("clienteId") + " no existe");
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        ArrayList<Diagnostico> ret = new ArrayList<>();
        for (Diagnostico d : agenda.diagnosticos)
            if (d.getSucursalId() == sucursalId)
                ret.add(d);
        return ServidorWS.json(ret);
    }
}
