/*
 * Reads, adds and updates clinical history progress entries through the WSEvolucionHistoriaClinica
 * service. Each method rebuilds the service address from Propiedades on every call instead of
 * keeping a static field, so a changed base address takes effect at once. traer parses the reply
 * with its own ObjectMapper that ignores unknown properties. agregar and modificar send the entry
 * as JSON under "objeto" and read the reply as a boolean.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.EvolucionHistoriaClinica;
import entidad.Persona;

import java.util.ArrayList;

public class EvolucionHistoriaClinicaDAL {

    /**
     * Exceptions from llamarWS reach the caller. Only parse errors are caught, and they turn into
     * null, the same result as a null reply.
     */
    public static ArrayList<EvolucionHistoriaClinica> traer(Persona persona, int pacienteId) throws Exception {
        String url = Propiedades.getUrlConexionWSTurnero() + "/WSEvolucionHistoriaClinica.asmx";
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("pacienteId", pacienteId));


        System.out.println("-----------WSEvolucionHistoriaClinica traer------------");
        System.out.println("WSEvolucionHistoriaClinica url: " + url);
        for (int i = 0; i < params.size(); i++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(i).getNombreParametro() + ": " + ("contraseña".equals(params.get(i).getNombreParametro()) ? "****" : params.get(i).getValor()));
        }
        System.out.println("-----------------------------------------------------");

        String json = Funciones.llamarWS(url, "traer", params);

        ArrayList<EvolucionHistoriaClinica> hcs;
        if (json != null) {
            System.out.println("RESULTADO: \n" + json);
            try {
                ObjectMapper mapper = new ObjectMapper();
                // Unknown JSON fields are ignored, so fields in the reply that
                // EvolucionHistoriaClinica does not declare don't make readValue throw.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                hcs = mapper.readValue(json, new TypeReference<ArrayList<EvolucionHistoriaClinica>>() { });
            } catch (Exception ex) {
                ex.printStackTrace();
                hcs = null;
            }
            return hcs;
        } else {
            return null;
        }
    }
    /**
     * Returns true only when the reply text equals "true", ignoring case, as Boolean.parseBoolean
     * defines. A null reply, any other text, or an exception during serialization or the call
     * gives false. Exceptions are printed rather than thrown.
     */
    public static boolean agregar(Persona persona, EvolucionHistoriaClinica hc) throws Exception {

        String url = Propiedades.getUrlConexionWSTurnero() + "/WSEvolucionHistoriaClinica.asmx";
        ArrayList<Parametro> params = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        boolean respuesta = false;
        String json;
        try {
            json = mapper.writeValueAsString(hc);
            params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
            params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
            params.add(new Parametro("sistema", Propiedades.sistema));
            params.add(new Parametro("objeto", json));
            System.out.println("-------PARAMETROOSS------------");
            System.out.println("url: " + url);
            System.out.println("objeto: " + json);
            System.out.println("*****PARAMSS**********");
            String resp = Funciones.llamarWS(url, "agregar", params);
            try {
                respuesta = Boolean.parseBoolean(resp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return respuesta;
    }
    /**
     * Same exchange as agregar, but against the "modificar" operation. The result is true only for
     * a reply of "true" in any letter case, and every failure is printed and returns false.
     */
    public static boolean modificar(Persona persona, EvolucionHistoriaClinica hc) throws Exception {

        String url = Propiedades.getUrlConexionWSTurnero() + "/WSEvolucionHistoriaClinica.asmx";
        ArrayList<Parametro> params = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        boolean respuesta = false;
        String json;
        try {
            json = mapper.writeValueAsString(hc);
            params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
            params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
            params.add(new Parametro("sistema", Propiedades.sistema));
            params.add(new Parametro("objeto", json));
            System.out.println("objetoString: " + json);
            String resp = Funciones.llamarWS(url, "modificar", params);
            try {
                respuesta = Boolean.parseBoolean(resp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return respuesta;
    }
}
