/*
 * Handles a report's attachments through a remote service whose address comes from Propiedades.
 * Every method sends the user's name, password and the system name. Each public method builds a
 * list of named Parametro values and passes it with an operation name to Funciones.llamarWS. A
 * non-null JSON reply is turned into AnexoInforme objects with Funciones.serializarObjeto or
 * serializarObjetoLista. The only shared state is the fixed service address, so the methods can be
 * called in any order.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.AnexoInforme;
import entidad.Informe;
import entidad.Persona;

import java.util.ArrayList;

public class AnexoInformeDAL {

    /**
     * Computed once, when the class is initialized, so a later change to the base address in
     * Propiedades is not seen by this class.
     */
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSAnexoInforme.asmx";

    /**
     * Lists attachments, filtered to one report when informe is given. Returns null when the
     * service gives no response.
     */
    public static ArrayList<AnexoInforme> traerTodos(Persona persona, Informe informe) throws Exception {
        ArrayList<AnexoInforme> anexos = null;
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        // Only traerTodos sends the client, and it takes it from the user rather than from
        // Propiedades.clienteId.
        params.add(new Parametro("cliente", persona.getUsr().getCliente()));
        if (informe != null) {
            // Without an informe, the informeId parameter is left out entirely instead of being
            // sent empty, so the service receives four parameters instead of five.
            params.add(new Parametro("informeId", informe.getCodigo()));
        }
        
        System.out.println("==============AnexoInformeDAL: traerTodos: ============");
        System.out.println("url: " + url);
        // The password is masked by matching the exact name "contraseña", so the name used here
        // and the one used when adding the parameter must stay identical.
        for (int j = 0; j < params.size(); j++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(j).getNombreParametro() + ": " + ("contraseña".equals(params.get(j).getNombreParametro()) ? "****" : params.get(j).getValor()));
        }
        System.out.println("==============AnexoInformeDAL: traerTodos: ============");
        
        String json = Funciones.llamarWS(url, "traerTodos", params);
        if (json != null) {
            // The final false sits in the same argument where the other DAL classes pass their
            // failOnUnknowProperties constant.
            anexos = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<AnexoInforme>>() {
            }, false);
        }
        return anexos;
    }

    /**
     * Serializes the whole attachment to JSON with a fresh ObjectMapper and sends it as the single
     * "objeto" parameter. Returns the AnexoInforme parsed from the reply, or null when llamarWS
     * returns null. Errors from writing the JSON or from the call reach the caller.
     */
    public static AnexoInforme agregar(Persona persona, AnexoInforme anexo) throws Exception {
        AnexoInforme resultado = null;
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(anexo);
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("objeto", json));

        System.out.println("==============AnexoInformeDAL: agregar: ============");
        System.out.println("url: " + url);
        for (int j = 0; j < params.size(); j++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(j).getNombreParametro() + ": " + ("contraseña".equals(params.get(j).getNombreParametro()) ? "****" : params.get(j).getValor()));
        }
        System.out.println("==============AnexoInformeDAL agregar ============");
        
        
        String response = Funciones.llamarWS(url, "agregar", params);
        if (response != null) {
            resultado = Funciones.serializarObjeto(response, new TypeReference<AnexoInforme>() {
            }, false);
        }
        return resultado;
    }

    /**
     * Same exchange as agregar, but against the "modificar" operation and without logging the
     * parameters. The reply is parsed back into an AnexoInforme.
     */
    public static AnexoInforme modificar(Persona persona, AnexoInforme anexo) throws Exception {
        AnexoInforme resultado = null;
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(anexo);
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("objeto", json));
        String response = Funciones.llamarWS(url, "modificar", params);
        if (response != null) {
            resultado = Funciones.serializarObjeto(response, new TypeReference<AnexoInforme>() {
            }, false);
        }
        return resultado;
    }

    /**
     * Calls the service's "quitar" operation with the attachment id sent as "codigo". Any non-null
     * reply counts as deleted whatever its content, a null reply gives false, and exceptions reach
     * the caller.
     */
    public static boolean eliminar(Persona p, int anexoId) throws Exception {
        boolean eliminado = false;
        ArrayList<Parametro> params = new ArrayList<>();
        try {
            params.add(new Parametro("usuario", p.getUsr().getNombreUsuario()));
            params.add(new Parametro("contraseña", p.getUsr().getContraseña()));
            params.add(new Parametro("sistema", Propiedades.sistema));
            params.add(new Parametro("codigo", anexoId));
            String response = Funciones.llamarWS(url, "quitar", params);
            if (response != null) {
                eliminado = true;
            }
        } catch (Exception ex) {
            throw ex;
        }
        return eliminado;
    }
}
