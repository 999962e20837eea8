// Stand-in for the clinic's WSEvolucionHistoriaClinica.asmx: a patient's clinical evolutions and
// adding one.
package ws;

import entidad.Archivo;
import entidad.EvolucionHistoriaClinica;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class WSEvolucionHistoriaClinica implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSEvolucionHistoriaClinica(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "traer":
                return traer(p);
            case "agregar":
                return agregar(p);
            default:
                throw new Exception("WSEvolucionHistoriaClinica no tiene la operacion " + operacion);
        }
    }

    /** Las evoluciones del paciente; el orden lo pone la app. */
    private String traer(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int pacienteId = Integer.parseInt(p.get("pacienteId"));
        ArrayList<EvolucionHistoriaClinica> ret = new ArrayList<>();
        for (EvolucionHistoriaClinica e : agenda.evoluciones)
            if (e.getPaciente().getCodigo() == pacienteId)
                ret.add(e);
        return ServidorWS.json(ret);
    }

    /**
     * Guarda la evolucion recibida con un codigo nuevo, en la historia clinica del paciente y con
     * su Archivo ya guardado por WSArchivo. Requiere el permiso EvolucionHistoriaClinica.
     */
    private String agregar(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        if (!persona.getUsr().getPermisos().contains("EvolucionHistoriaClinica"))
            throw new Exception("El usuario no tiene permiso para agregar evoluciones");
        EvolucionHistoriaClinica e = Datos.lector().readValue(p.get("objeto"), EvolucionHistoriaClinica.class);
        if (e.getPaciente() == null || datos.paciente(e.getPaciente().getCodigo()) == null)
            throw new Exception("La evolución no tiene un paciente existente");
        if (e.getDateFecha() == null)
            throw new Exception("La evolución no tiene fecha");

        int codigo = 0;
        for (EvolucionHistoriaClinica otra : agenda.evoluciones)
            codigo = Math.max(codigo, otra.getCodigo());
        e.setCodigo(codigo + 1);
        e.setPaciente(datos.paciente(e.getPaciente().getCodigo()));
        e.setHistoriaClinicaId(e.getPaciente().gethC());
        if (e.getArchivo() != null) {
            Archivo a = agenda.archivo(e.getArchivo().getCodigo());
            if (a == null)
                throw new Exception("No existe el archivo " + e.getArchivo().getCodigo());
            e.setArchivo(a);
        }
        e.setDateLogFecha(new Date());
        agenda.evoluciones.add(e);
        return "true";
    }
}
