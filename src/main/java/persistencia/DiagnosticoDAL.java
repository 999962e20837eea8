/*
 * Fetches the diagnoses for one branch from the WSDiagnostico service. It sends the user's
 * credentials, the system name, the client id configured in Propiedades and the given sucursalId.
 * Failures are printed and swallowed, so callers only ever receive a list or null.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Diagnostico;
import entidad.Persona;

import java.util.ArrayList;

public class DiagnosticoDAL {

    /**
     * Passed as the last argument of serializarObjetoLista when the reply is parsed.
     */
    private static final boolean failOnUnknowProperties = false;
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSDiagnostico.asmx";
  
    public static ArrayList<Diagnostico> traer(Persona persona, int sucursalId) {
        ArrayList<Diagnostico> Diagnosticos = null;
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        // The client id comes from the global Propiedades, not from the user as it does in
        // AnexoInformeDAL.
        params.add(new Parametro("clienteId", Propiedades.clienteId));
        params.add(new Parametro("sucursalId", sucursalId));
        
        
        System.out.println("==============DiagnosticoDAL traer==============");
        System.out.println("URL: " + url);
        for (int i = 0; i < params.size(); i++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(i).getNombreParametro() + ": " + ("contraseña".equals(params.get(i).getNombreParametro()) ? "****" : params.get(i).getValor()));
        }
        System.out.println("==============***********************==============");
        
        // Any exception from the call or from parsing is printed and swallowed. The method
        // therefore returns null both when the service replies null and when something fails, and
        // callers cannot tell the two apart.
        try {
            String json = Funciones.llamarWS(url, "traer", params);
            if (json != null) {
                Diagnosticos = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<Diagnostico>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Diagnosticos;
    }
}
