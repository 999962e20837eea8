// Stand-in for the clinic's WSUsuario.asmx: log-in, password change, user look-up and
// password recovery from the scanned DNI barcode.
package ws;

import entidad.Persona;
import entidad.Usuario;

import java.util.Map;

public class WSUsuario implements Servicio {

    private final Datos datos;

    public WSUsuario(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "validarUsuario":
                return validarUsuario(p);
            case "cambiarContraseñaUsuario":
                return cambiarContraseñaUsuario(p);
            case "buscarUsuario":
                return buscarUsuario(p);
            case "recuperarContraseñaEscaneoQR":
                return recuperarContraseñaEscaneoQR(p);
            default:
                throw new Exception("WSUsuario no tiene la operacion " + operacion);
        }
    }

    /** La Persona con su usr (contraseña y permisos) y sus prestadores. */
    private String validarUsuario(Map<String, String> p) throws Exception {
        if (Integer.parseInt(p.get("sistema")) != datos.sistema)
            throw new Exception("El sistema " + p.get("sistema") + " no existe");
        if (Integer.parseInt(p.get("clienteId")) != datos.clienteId)
            throw new Exception("El cliente " + p.get("clienteId") + " no existe");
        Persona persona = datos.validar(p.get("strNombre"), p.get("strContrasena"));
        if (persona.getUsr().getCliente() != datos.clienteId)
            throw new Exception("El usuario no pertenece al cliente");
        return ServidorWS.json(persona);
    }

    /** "false" si la contraseña actual no es la guardada. */
    private String cambiarContraseñaUsuario(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        if (persona.getUsr().getCodigo() != Integer.parseInt(p.get("codUsuario")))
            throw new Exception("El usuario " + p.get("codUsuario") + " no es el que inicio sesion");
        String nueva = p.get("strContrasenaNueva");
        if (nueva == null || nueva.trim().isEmpty())
            throw new Exception("La contraseña nueva esta vacia");
        if (!persona.getUsr().getContraseña().equals(p.get("strContrasenaVieja")))
            return "false";
        persona.getUsr().setContraseña(nueva);
        return "true";
    }

    /** La Persona con sus prestadores (mails, celulares y fechas de nacimiento) y el usuario sin contraseña. */
    private String buscarUsuario(Map<String, String> p) throws Exception {
        Persona persona = datos.buscarPersona(p.get("strNombre"));
        if (persona == null)
            throw new Exception("No existe el usuario " + p.get("strNombre"));
        Persona ret = new Persona(persona.getCodigo(), persona.getNombre(), persona.getApellido(),
                persona.getTipoDocumento(), persona.getNroDocumento(), persona.getSexo(), new Usuario());
        ret.getUsr().setCodigo(persona.getUsr().getCodigo());
        ret.getUsr().setNombreUsuario(persona.getUsr().getNombreUsuario());
        ret.getUsr().setNombreCompleto(persona.getUsr().getNombreCompleto());
        ret.getUsr().setCliente(persona.getUsr().getCliente());
        ret.setPrestadores(persona.getPrestadores());
        return ServidorWS.json(ret);
    }

    /** mensajeQR: campos separados por @; el que es un numero de documento de una persona da su Usuario. */
    private String recuperarContraseñaEscaneoQR(Map<String, String> p) throws Exception {
        String mensaje = p.get("mensajeQR");
        if (mensaje == null || !mensaje.contains("@"))
            throw new Exception("El codigo escaneado no es el de un DNI");
        for (String campo : mensaje.split("@")) {
            String numero = sinCeros(campo.trim());
            if (!numero.matches("\\d+"))
                continue;
            for (Persona persona : datos.personas)
                if (numero.equals(sinCeros(persona.getNroDocumento())))
                    return ServidorWS.json(persona.getUsr());
        }
        throw new Exception("No hay ningun usuario con el DNI escaneado");
    }

    private static String sinCeros(String s) {
        return s.replaceFirst("^0+", "");
    }
}
