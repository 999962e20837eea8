// Stand-in for the clinic's WSPaciente.asmx: patient search at a clinic, a patient's record and
// patient registration.
package ws;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WSPaciente implements Servicio {

    private final Datos datos;

    public WSPaciente(Datos datos) {
        this.datos = datos;
    }

    @Override
    public String atender(String operacion, Map<String, String> p) throws Exception {
        switch (operacion) {
            case "traerPacientesXPrestador":
                return traerPacientesXPrestador(p);
            case "traerPaciente":
                return traerPaciente(p);
            case "registrarPaciente":
                return registrarPaciente(p);
            default:
                throw new Exception("WSPaciente no tiene la operacion " + operacion);
        }
    }

    /** Pacientes de la sucursal cuyo nombre, apellido y DNI contienen todas las palabras del filtro. */
    private String traerPacientesXPrestador(Map<String, String> p) throws Exception {
        Persona persona = datos.validar(p.get("usuario"), p.get("contraseña"));
        int clienteId = Integer.parseInt(p.get("clienteId"));
        int sucursalId = Integer.parseInt(p.get("sucursalId"));
        if ("true".equals(p.get("soloPacientesPropios")) && datos.prestador(persona.getCodigo(), sucursalId) == null)
            throw new Exception("Ud. no es prestador de la sucursal " + sucursalId);
        String[] palabras = Sucursal.limpiarAcentos(p.get("filtro") == null ? "" : p.get("filtro").trim()).split("\\s+");

        ArrayList<Paciente> ret = new ArrayList<>();
        for (Paciente pa : datos.pacientes) {
            if (pa.getCliente() != clienteId || !datos.sucursalesPaciente.get(pa.getCodigo()).contains(sucursalId))
                continue;
            String texto = Sucursal.limpiarAcentos(pa.getNombre() + " " + pa.getApellido() + " " + pa.getDocumentoNro());
            boolean coincide = true;
            for (String palabra : palabras)
                coincide &= texto.contains(palabra);
            if (coincide)
                ret.add(pa);
        }
        Collections.sort(ret, (a, b) -> a.nombre().compareToIgnoreCase(b.nombre()));
        return ServidorWS.json(ret);
    }

    private String traerPaciente(Map<String, String> p) throws Exception {
        datos.validar(p.get("usuario"), p.get("contraseña"));
        int pacienteId = Integer.parseInt(p.get("pacienteId"));
        Paciente pa = datos.paciente(pacienteId);
        if (pa == null || pa.getCliente() != Integer.parseInt(p.get("clienteId")))
            throw new Exception("No existe el paciente " + pacienteId);
        return ServidorWS.json(pa);
    }

    /**
     * Lo guarda en las sucursales del cliente que registran pacientes y atienden su mutual
     * (el paciente no dice la sucursal). "false" si su DNI ya esta en el cliente.
     */
    private String registrarPaciente(Map<String, String> p) throws Exception {
        if (p.get("usuario") != null)
            datos.validar(p.get("usuario"), p.get("contraseña"));
        Paciente nuevo = Datos.lector().readValue(p.get("paciente"), Paciente.class);
        if (nuevo.getDocumentoNro() == null || nuevo.getDocumentoNro().trim().isEmpty())
            throw new Exception("El paciente no tiene DNI");
        if (nuevo.getMutual() == null)
            throw new Exception("El paciente no tiene mutual");
        for (Paciente pa : datos.pacientes)
            if (pa.getCliente() == nuevo.getCliente() && pa.getDocumentoNro().equals(nuevo.getDocumentoNro().trim()))
                return "false";

        List<Integer> sucursales = new ArrayList<>();
        List<Integer> deLaMutual = datos.sucursalesMutual.getOrDefault(nuevo.getMutual().getCodigo(), new ArrayList<Integer>());
        for (Sucursal s : datos.sucursales)
            if (s.getClienteid() == nuevo.getCliente() && s.isRegistraPaciente() && deLaMutual.contains(s.getCodigo()))
                sucursales.add(s.getCodigo());
        if (sucursales.isEmpty())
            throw new Exception("Ninguna sucursal del cliente registra pacientes de la mutual " + nuevo.getMutual().getNombre());

        int codigo = 0, hC = 0, chat = 0;
        for (Paciente pa : datos.pacientes) {
            codigo = Math.max(codigo, pa.getCodigo());
            hC = Math.max(hC, pa.gethC());
            chat = Math.max(chat, pa.getUsuarioChatId());
        }
        nuevo.setCodigo(codigo + 1);
        nuevo.sethC(hC + 1);
        nuevo.setUsuarioChatId(chat + 1);
        nuevo.setDocumentoNro(nuevo.getDocumentoNro().trim());
        nuevo.setActivo(true);
        datos.pacientes.add(nuevo);
        datos.sucursalesPaciente.put(nuevo.getCodigo(), sucursales);
        return "true";
    }
}
