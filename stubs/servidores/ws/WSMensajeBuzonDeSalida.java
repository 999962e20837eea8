// Stand-in for the clinic's WSMensajeBuzonDeSalida.asmx: queues the password-recovery SMS on the
// outbox (Datos.buzonDeSalida) instead of sending it.
package ws;

import entidad.Persona;
import entidad.Prestador;

import java.util.Map;

public class WSMensajeBuzonDeSalida implements Servicio {

    private final Datos datos;

    public WSMensajeBuzonDeSalida(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        if (!operacion.equals("insertarSmsRecuperacionContraseña"))
            throw new Exception("WSMensajeBuzonDeSalida no tiene la operacion " + operacion);
        Persona persona = datos.personaDeUsuario(Integer.parseInt(p.get("usuarioId")));
        if (persona == null)
            throw new Exception("No existe el usuario " + p.get("usuarioId"));
        String celular = p.get("celular");
        boolean suyo = false;
        for (Prestador pr : persona.getPrestadores())
            suyo |= pr.getCelular() != null && pr.getCelular().equals(celular);
        if (!suyo)
            throw new Exception("El celular " + celular + " no es del usuario");
        datos.encolar("sms", celular, "Recuperación de contraseña",
                "Usuario: " + persona.getUsr().getNombreUsuario() + " Contraseña: " + persona.getUsr().getContraseña());
        return "true";
    }
}
