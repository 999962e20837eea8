// Stand-in for the clinic's WSAnexoInforme.asmx: the anexos (extra files) of a report.
package ws;

import entidad.AnexoInforme;

import java.util.ArrayList;
import java.util.Map;

public class WSAnexoInforme implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSAnexoInforme(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerTodos"))
            throw new Exception("WSAnexoInforme no tiene la operacion " + operacion);
        return traerTodos(p);
    }

    /** Los anexos, cada uno con su Archivo, de los informes del cliente; con informeId, solo los de ese informe. */
    private String traerTodos(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int cliente = Integer.parseInt(p.get("cliente"));
        ArrayList<AnexoInforme> ret = new ArrayList<>();
        for (AnexoInforme an : agenda.anexos) {
            int informeId = agenda.informeAnexo.get(an.getCodigo());
            if (agenda.informe(informeId).getCliente().getCodigo() == cliente
                    && (p.get("informeId") == null || informeId == Integer.parseInt(p.get("informeId"))))
                ret.add(an);
        }
        return ServidorWS.json(ret);
    }
}
