/*
 * Fetches the specialties of a branch from the EspecialidadServicios service through its
 * "traerEspecialidades" operation. The request carries the daTurno and video-call values, and
 * optionally a provider type. Credentials, the system name and the configured client id are sent
 * along. Errors are printed and the method returns null instead of throwing.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Especialidad;
import entidad.Persona;
import entidad.TipoPrestador;

import java.util.ArrayList;

public class EspecialidadDAL {

    private static final boolean failOnUnknowProperties = false;
    /**
     * Built once at class initialization from the base address in Propiedades.
     */
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/EspecialidadServicios.asmx";
  
    public static ArrayList<Especialidad> traer(Persona persona, int sucursalId, int daTurno, boolean turnoVideoLlamada, TipoPrestador tipoPrestador) {
        ArrayList<Especialidad> Especialidades = null;
        ArrayList<Parametro> params = new ArrayList<>();
        params.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        params.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        params.add(new Parametro("sistema", Propiedades.sistema));
        params.add(new Parametro("clienteId", Propiedades.clienteId));
        params.add(new Parametro("sucursalId", sucursalId));
        params.add(new Parametro("daTurno", daTurno));
        params.add(new Parametro("turnoVideoLlamada", turnoVideoLlamada));
        // tipoPrestadorId is sent only when a provider type is given. With a null tipoPrestador
        // the request carries seven parameters instead of eight.
        if(tipoPrestador != null){
            params.add(new Parametro("tipoPrestadorId", tipoPrestador.getCodigo()));
        }
        
        System.out.println("==============EspecialidadDAL traer==============");
        System.out.println("URL: " + url);
        for (int i = 0; i < params.size(); i++) {
            // la contraseña no se muestra en el log
            System.out.println(params.get(i).getNombreParametro() + ": " + ("contraseña".equals(params.get(i).getNombreParametro()) ? "****" : params.get(i).getValor()));
        }
        System.out.println("==============***********************==============");
        
        // Exceptions from the call or from parsing are printed and swallowed, so a failure yields
        // null exactly like a null reply.
        try {
            String json = Funciones.llamarWS(url, "traerEspecialidades", params);
            if (json != null) {
                Especialidades = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<Especialidad>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Especialidades;
    }
}
