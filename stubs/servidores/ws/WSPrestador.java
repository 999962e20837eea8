// Stand-in for the clinic's WSPrestador.asmx: a person's doctor record at a clinic.
package ws;

import entidad.Prestador;

import java.util.Map;

public class WSPrestador implements Servicio {

    private final Datos datos;

    public WSPrestador(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("traerPrestador"))
            throw new Exception("WSPrestador no tiene la operacion " + operacion);
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        int personaId = Integer.parseInt(p.get("personaId"));
        Prestador prestador = datos.prestador(personaId, sucursalId);
        if (prestador == null)
            throw new Exception("La persona " + personaId + " no es prestador de la sucursal " + sucursalId);
        return ServidorWS.json(prestador);
    }
}
