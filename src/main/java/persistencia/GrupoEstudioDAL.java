/*
 * Fetches the study groups of a branch from the WSGrupoEstudio service through its
 * "traerGrupoEstudios" operation. It sends the user's credentials, the system name, the configured
 * client id and the branch id. It logs no parameters, and a null reply or any exception yields
 * null, with the exception printed.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.GrupoEstudio;
import entidad.Persona;

import java.util.ArrayList;

public class GrupoEstudioDAL {

    private static final boolean failOnUnknowProperties = false;
    /**
     * Computed once when the class is initialized.
     */
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSGrupoEstudio.asmx";

    public static ArrayList<GrupoEstudio> traer(Persona persona, int sucursalId) {
        ArrayList<GrupoEstudio> GrupoEstudios = null;
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("clienteId", Propiedades.clienteId));
        params.add(new Parametro("sucursalId", sucursalId));

        // Any exception from the call or from parsing is printed and swallowed, leaving
        // GrupoEstudios null.
        try {
            String json = Funciones.llamarWS(url, "traerGrupoEstudios", params);
            if (json != null) {
                GrupoEstudios = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<GrupoEstudio>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return GrupoEstudios;
    }
}
