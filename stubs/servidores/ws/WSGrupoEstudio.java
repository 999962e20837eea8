// Stand-in for the clinic's WSGrupoEstudio.asmx: the study groups of a clinic.
package ws;

import entidad.GrupoEstudio;

import java.util.ArrayList;
import java.util.Map;

public class WSGrupoEstudio implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSGrupoEstudio(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerGrupoEstudios"))
            throw new Exception("WSGrupoEstudio no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        if (Integer.parseInt(p.get("clienteId")) != datos.clienteId)
            throw new Exception("El cliente " + p.get("clienteId") + " no existe");
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        ArrayList<GrupoEstudio> ret = new ArrayList<>();
        for (GrupoEstudio g : agenda.gruposEstudio)
            if (agenda.sucursalesGrupo.get(g.getCodigo()).contains(sucursalId))
                ret.add(g);
        return ServidorWS.json(ret);
    }
}
