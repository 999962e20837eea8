/*
 * Queries appointment dates for one month from the WSFechaTurno service. Both methods reduce the
 * given Date to month and year strings with SimpleDateFormat and add them to the credentials and
 * system name. They log the parameters with the password masked and deserialize a non-null JSON
 * reply into a list of FechaTurno. traer filters by provider, study and the video-call flag and
 * rethrows service errors. traerFechasTurnosPrestador sends a fixed provider value and swallows
 * errors, returning null.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.FechaTurno;
import entidad.Persona;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FechaTurnoDAL {

    private static final boolean failOnUnknowProperties = false;
    /**
     * Computed once at class initialization and shared by both methods.
     */
    private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSFechaTurno.asmx";

    public static ArrayList<FechaTurno> traer(Persona persona, int prestadorId, int estudioId, Date mesActual, boolean turnoVideoLlamada) throws Exception {
        ArrayList<FechaTurno> fechaLibrePrestador = null;
        ArrayList<Parametro> parametros;
        String mes = null, anio = null;
        try {
            // The "MM" pattern gives a two-digit month, so any date in March yields mes "03", and
            // "yyyy" gives the four-digit year. Both use the JVM's default time zone.
            mes = new SimpleDateFormat("MM").format(mesActual);
            anio = new SimpleDateFormat("yyyy").format(mesActual);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        parametros = new ArrayList<>();
        parametros.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        parametros.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        parametros.add(new Parametro("sistema", Propiedades.sistema));
        parametros.add(new Parametro("clienteId", Propiedades.clienteId));
        parametros.add(new Parametro("mes", mes));
        parametros.add(new Parametro("año", anio));
        parametros.add(new Parametro("prestador", prestadorId));
        parametros.add(new Parametro("estudio", estudioId));
        parametros.add(new Parametro("turnoVideoLlamada", turnoVideoLlamada));

        System.out.println("--------------FechaTurnoDAL traer-------------------");
        System.out.println("URL: " + url);
        for (int i = 0; i < parametros.size(); i++) {
            // la contraseña no se muestra en el log
            System.out.println(parametros.get(i).getNombreParametro() + ": " + ("contraseña".equals(parametros.get(i).getNombreParametro()) ? "****" : parametros.get(i).getValor()));
        }
        System.out.println("##########FechaTurnoDAL traer##########");
        // Errors are printed and then rethrown, so callers of traer see failures.
        // traerFechasTurnosPrestador, by contrast, hides them.
        try {
            String json = Funciones.llamarWS(url, "traer", parametros);
            System.out.println("RESULTADOOOO FTS::: " + json);
            if (json != null) {
                fechaLibrePrestador = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<FechaTurno>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return fechaLibrePrestador;
    }

    /**
     * Sends only credentials, the system name, the month, the year and the fixed prestador value
     * -1, with no clienteId, estudio or video-call flag, under the "traerFechasTurnosPrestador"
     * operation.
     */
    public static ArrayList<FechaTurno> traerFechasTurnosPrestador(Persona persona, Date mesActual) throws Exception {
        ArrayList<FechaTurno> fechaLibrePrestador = null;
        ArrayList<Parametro> parametros;
        String mes = null, anio = null;
        try {
            mes = new SimpleDateFormat("MM").format(mesActual);
            anio = new SimpleDateFormat("yyyy").format(mesActual);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        parametros = new ArrayList<>();
        parametros.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
        parametros.add(new Parametro("contraseña", persona.getUsr().getContraseña()));
        parametros.add(new Parametro("sistema", Propiedades.sistema));
        parametros.add(new Parametro("mes", mes));
        parametros.add(new Parametro("año", anio));
        parametros.add(new Parametro("prestador", -1));

        System.out.println("--------------FechaTurnoDAL traerFechasTurnosPrestador-------------------");
        System.out.println("URL: " + url);
        for (int i = 0; i < parametros.size(); i++) {
            // la contraseña no se muestra en el log
            System.out.println(parametros.get(i).getNombreParametro() + ": " + ("contraseña".equals(parametros.get(i).getNombreParametro()) ? "****" : parametros.get(i).getValor()));
        }
        System.out.println("##########FechaTurnoDAL traerFechasTurnosPrestador##########");
        // Unlike in traer, exceptions here are printed and swallowed, so a failed call or parse
        // returns null.
        try {
            String json = Funciones.llamarWS(url, "traerFechasTurnosPrestador", parametros);
            if (json != null) {
                fechaLibrePrestador = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<FechaTurno>>() {
                }, failOnUnknowProperties);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fechaLibrePrestador;
    }
}
