// Stand-in for the clinic's WSInforme.asmx: the client's reports (or a patient's), one report, and
// editing a report's description.
package ws;

import entidad.Informe;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class WSInforme implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSInforme(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "traer":
                return traer(p);
            case "traerInforme":
                return traerInforme(p);
            case "modificar":
                return modificar(p);
            default:
                throw new Exception("WSInforme no tiene la operacion " + operacion);
        }
    }

    /** Los informes del cliente o, con pacienteId, los de ese paciente; el orden lo pone la app. */
    private String traer(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int clienteId = Integer.parseInt(p.get("clienteId"));
        ArrayList<Informe> ret = new ArrayList<>();
        for (Informe i : agenda.informes)
            if (i.getCliente().getCodigo() == clienteId
                    && (p.get("pacienteId") == null || i.getPaciente().getCodigo() == Integer.parseInt(p.get("pacienteId"))))
                ret.add(i);
        return ServidorWS.json(ret);
    }

    private String traerInforme(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        Informe i = agenda.informe(Integer.parseInt(p.get("informeId")));
        if (i == null)
            throw new Exception("No existe el informe " + p.get("informeId"));
        return ServidorWS.json(i);
    }

    /** Guarda la descripcion del informe recibido (con permiso InformeEditar) y devuelve el informe. */
    private String modificar(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        if (!persona.getUsr().getPermisos().contains("InformeEditar"))
            throw new Exception("El usuario no tiene permiso para editar informes");
        Informe recibido = Datos.lector().readValue(p.get("informe"), Informe.class);
        Informe i = agenda.informe(recibido.getCodigo());
        if (i == null)
            throw new Exception("No existe el informe " + recibido.getCodigo());
        i.setDescripcion(recibido.getDescripcion());
        i.setDateLogFecha(new Date());
        return ServidorWS.json(i);
    }
}
