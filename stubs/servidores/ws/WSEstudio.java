// Stand-in for the clinic's WSEstudio.asmx: the studies of a study group at a clinic.
package ws;

import entidad.Estudio;

import java.util.ArrayList;
import java.util.Map;

public class WSEstudio implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSEstudio(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerEstudio"))
            throw new Exception("WSEstudio no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int clienteId = Integer.parseInt(p.get("clienteId"));
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        int grupoEstudioId = Integer.parseInt(p.get("grupoEstudioId"));
        ArrayList<Estudio> ret = new ArrayList<>();
        for (Estudio e : agenda.estudios)
            if (e.getClienteId() == clienteId && e.getGrupoId() == grupoEstudioId && agenda.sucursalesEstudio.get(e.getCodigo()).contains(sucursalId))
                ret.add(e);
        return ServidorWS.json(ret);
    }
}
