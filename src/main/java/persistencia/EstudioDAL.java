/*
 * Fetches the studies of one study group at a branch from the WSEstudio service through its
 * "traerEstudio" operation. The request also carries the person's own code. Unlike most classes
 * here it logs no parameters, and failures are printed and swallowed, so the result is a list or
 * null.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Estudio;
import entidad.Persona;

import java.util.ArrayList;

public class EstudioDAL {

    private static final boolean failOnUnknowProperties = false;
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSEstudio.asmx";

    public static ArrayList<Estudio> traer(Persona persona, int sucursalId, int grupoEstudioId) {
        ArrayList<Estudio> Estudios = null;
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("clienteId", Propiedades.clienteId));
        params.add(new Parametro("sucursalId", sucursalId));
        params.add(new Parametro("grupoEstudioId", grupoEstudioId));
        // The person's code is sent under "persona", next to the credentials of that same
        // Persona's user.
        params.add(new Parametro("persona", persona.getCodigo()));

        // An exception from the call or from parsing is printed and leaves Estudios null.
        try {
            String json = Funciones.llamarWS(url, "traerEstudio", params);
            if (json != null) {
                Estudios = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<Estudio>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Estudios;
    }
}
