// Stand-in for the clinic's EspecialidadServicios.asmx: the specialties of the doctors of a clinic.
package ws;

import entidad.Especialidad;
import entidad.Prestador;

import java.util.ArrayList;
import java.util.Map;

public class EspecialidadServicios implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public EspecialidadServicios(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerEspecialidades"))
            throw new Exception("EspecialidadServicios no tiene la operacion " + operacion);
        return traerEspecialidades(p);
    }

    /** Sin repetir, las especialidades de los prestadores vigentes de la sucursal (daTurno 1: de los que dan turnos). */
    private String traerEspecialidades(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        if (Integer.parseInt(p.get("clienteId")) != datos.clienteId)
            throw new Exception("El cliente " + p.get("clienteId") + " no existe");
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        boolean daTurno = "1".equals(p.get("daTurno"));
        ArrayList<Especialidad> ret = new ArrayList<>();
        ArrayList<Integer> codigos = new ArrayList<>();
        for (Prestador pr : datos.prestadores) {
            if (pr.getSucursalId() != sucursalId || !pr.isVigente() || (daTurno && !pr.isDaTurno()))
                continue;
            for (Especialidad e : pr.getEspecialidades()) {
                if (!codigos.contains(e.getCodigo())) {
                    codigos.add(e.getCodigo());
                    ret.add(e);
                }
            }
        }
        return ServidorWS.json(ret);
    }
}
