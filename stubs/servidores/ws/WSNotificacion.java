// Stand-in for the clinic's WSNotificacion.asmx: the user's notifications that the app does not hold yet.
package ws;

import entidad.Notificacion;
import entidad.Persona;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WSNotificacion implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSNotificacion(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerNotificacionesFiltrado"))
            throw new Exception("WSNotificacion no tiene la operacion " + operacion);
        return traerNotificacionesFiltrado(p);
    }

    /** Las del usuario cuyo codigo no esta en filtro, los codigos que la app ya tiene ("3,7,"). */
    private String traerNotificacionesFiltrado(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        if (Integer.parseInt(p.get("clienteId")) != datos.clienteId)
            throw new Exception("El cliente " + p.get("clienteId") + " no existe");
        Set<Integer> recibidas = new HashSet<>();
        for (String codigo : (p.get("filtro") == null ? "" : p.get("filtro")).split(","))
            if (!codigo.trim().isEmpty())
                recibidas.add(Integer.parseInt(codigo.trim()));

        ArrayList<Notificacion> ret = new ArrayList<>();
        for (Notificacion n : agenda.notificaciones)
            if (agenda.personaNotificacion.get(n.getCodigo()) == persona.getCodigo() && !recibidas.contains(n.getCodigo()))
                ret.add(n);
        return ServidorWS.json(ret);
    }
}
