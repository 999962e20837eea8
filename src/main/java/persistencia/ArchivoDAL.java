/*
 * Creates and updates Archivo records through the remote WSArchivo service. Each method sends the
 * user's credentials, the system name and the object serialized to JSON under "objeto" through
 * Funciones.llamarWS. A non-null reply is deserialized back into an Archivo, and a null reply
 * gives null.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Archivo;
import entidad.Persona;

import java.util.ArrayList;

public class ArchivoDAL {

    /**
     * Computed once, when the class is initialized, so later changes to the base address in
     * Propiedades are not picked up.
     */
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSArchivo.asmx";

    /**
     * Logs each parameter with the password masked, then calls the "agregar" operation. Errors
     * from writeValueAsString, from the call or from parsing are thrown to the caller rather than
     * caught.
     */
    public static Archivo agregar(Persona persona, Archivo archivo) throws Exception {
        Archivo resultado = null;
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(archivo);
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("objeto", json));

        System.out.println("==============ArchivoDAL: agregar: ============");
        System.out.println("url: " + url);
        for (int j = 0; j < params.size(); j++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(j).getNombreParametro() + ": " + ("contraseña".equals(params.get(j).getNombreParametro()) ? "****" : params.get(j).getValor()));
        }
        System.out.println("==============ArchivoDAL agregar ============");
        
        
        String response = Funciones.llamarWS(url, "agregar", params);
        if (response != null) {
            // The false argument is the same flag the other DAL classes pass as
            // failOnUnknowProperties.
            resultado = Funciones.serializarObjeto(response, new TypeReference<Archivo>() {
            }, false);
        }
        return resultado;
    }
    /**
     * Same as agregar, but against the "modificar" operation and without the parameter log. It
     * also returns null when the service gives no reply.
     */
    public static Archivo modificar(Persona persona, Archivo archivo) throws Exception {
        Archivo resultado = null;
        ObjectMapper mapper = new ObjectMapper();
        String json = mapper.writeValueAsString(archivo);
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("objeto", json));
        String response = Funciones.llamarWS(url, "modificar", params);
        if (response != null) {
            resultado = Funciones.serializarObjeto(response, new TypeReference<Archivo>() {
            }, false);
        }
        return resultado;
    }
}
