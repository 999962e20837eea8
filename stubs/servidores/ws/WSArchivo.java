// Stand-in for the clinic's WSArchivo.asmx: storing the record of a file uploaded to Google Drive.
package ws;

import entidad.Archivo;

import java.util.Date;
import java.util.Map;

public class WSArchivo implements Servicio {

    private final Datos datos;
    private final DatosAgenda agenda;

    public WSArchivo(Datos datos, DatosAgenda agenda) {
        this.datos = datos;
        this.agenda = agenda;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("agregar"))
            throw new Exception("WSArchivo no tiene la operacion " + operacion);
        return agregar(p);
    }

    /** Guarda el archivo recibido con un codigo nuevo y lo devuelve. */
    private String agregar(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        Archivo a = Datos.lector().readValue(p.get("objeto"), Archivo.class);
        int codigo = 0;
        for (Archivo otro : agenda.archivos)
            codigo = Math.max(codigo, otro.getCodigo());
        a.setCodigo(codigo + 1);
        if (a.getDateLogFecha() == null)
            a.setDateLogFecha(new Date());
        agenda.archivos.add(a);
        return ServidorWS.json(a);
    }
}
