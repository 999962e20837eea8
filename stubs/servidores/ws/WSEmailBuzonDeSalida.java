// Stand-in for the clinic's WSEmailBuzonDeSalida.asmx: queues the password-recovery and
// suggestion mails on the outbox (Datos.buzonDeSalida) instead of sending them.
package ws;

import entidad.Persona;
import entidad.Prestador;

import java.util.Map;

public class WSEmailBuzonDeSalida implements Servicio {

    private final Datos datos;

    public WSEmailBuzonDeSalida(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "insertarMailRecuperacionContraseña": {
                Persona persona = datos.personaDeUsuario(Integer.parseInt(p.get("usuarioId")));
                if (persona == null)
                    throw new Exception("No existe el usuario " + p.get("usuarioId"));
                String email = p.get("email");
                boolean suyo = false;
                for (Prestador pr : persona.getPrestadores())
                    suyo |= pr.getMail() != null && pr.getMail().equalsIgnoreCase(email);
                if (!suyo)
                    throw new Exception("El mail " + email + " no es del usuario");
                datos.encolar("mail", email, "Recuperación de contraseña",
                        "Usuario: " + persona.getUsr().getNombreUsuario() + " Contraseña: " + persona.getUsr().getContraseña());
                return "true";
            }
            case "insertarMailSugerencia": {
                datos.validar(p.get("usuario"), p.get("contraseña"));
                datos.encolar("mail", datos.mailSugerencias, p.get("asunto"),
                        p.get("mensaje") + " (" + p.get("strFecha") + " " + p.get("strHora") + ")");
                return "true";
            }
            default:
                throw new Exception("WSEmailBuzonDeSalida no tiene la operacion " + operacion);
        }
    }
}
