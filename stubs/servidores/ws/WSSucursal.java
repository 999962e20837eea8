// Stand-in for the clinic's WSSucursal.asmx: the client's clinics, all or those where a person is a doctor.
package ws;

import entidad.Prestador;
import entidad.Sucursal;

import java.util.ArrayList;
import java.util.Map;

public class WSSucursal implements Servicio {

    private final Datos datos;

    public WSSucursal(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerSucursalesTodasPacientes"))
            throw new Exception("WSSucursal no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int clienteId = Integer.parseInt(p.get("clienteId"));
        // -1: todas las del cliente; si no, donde esa persona es prestador
        int persona = Integer.parseInt(p.get("intPersona"));
        boolean daTurno = "true".equals(p.get("agendaMovilDaTurno"));
        boolean registran = "true".equals(p.get("soloRegistranPacientes"));

        ArrayList<Sucursal> ret = new ArrayList<>();
        for (Sucursal s : datos.sucursales) {
            if (s.getClienteid() != clienteId || (daTurno && !s.isDaturno()) || (registran && !s.isRegistraPaciente()))
                continue;
            if (persona == -1 || datos.prestador(persona, s.getCodigo()) != null)
                ret.add(s);
        }
        return ServidorWS.json(ret);
    }
}
