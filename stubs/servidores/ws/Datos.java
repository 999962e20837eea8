// Stand-in for the database behind the clinic's .asmx web services (part 1): client, clinics,
// mutuals, users, doctors, patients and the mail/SMS outbox, loaded from semilla.json and kept in memory.
package ws;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Mutual;
import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
import entidad.Sucursal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Datos {

    /** Mensaje encolado en el buzon de salida (mail o sms). */
    public static class MensajeSalida {
        public final String tipo, destino, asunto, texto;

        public MensajeSalida(String tipo, String destino, String asunto, String texto) {
            this.tipo = tipo;
            this.destino = destino;
            this.asunto = asunto;
            this.texto = texto;
        }

        @Override
        public String toString() {
            return tipo + " a " + destino + " | " + asunto + " | " + texto;
        }
    }

    public int clienteId, sistema, versionActual, versionMinima;
    public String mailSugerencias;
    public final List<Sucursal> sucursales = new ArrayList<>();
    public final List<Mutual> mutuales = new ArrayList<>();
    /** Sucursales que atienden cada mutual (codigo de mutual). */
    public final Map<Integer, List<Integer>> sucursalesMutual = new HashMap<>();
    /** Con su usr y sus prestadores. */
    public final List<Persona> personas = new ArrayList<>();
    public final List<Prestador> prestadores = new ArrayList<>();
    /** Persona de cada prestador (codigo de prestador). */
    public final Map<Integer, Integer> personaPrestador = new HashMap<>();
    public final List<Paciente> pacientes = new ArrayList<>();
    /** Sucursales de cada paciente (codigo de paciente). */
    public final Map<Integer, List<Integer>> sucursalesPaciente = new HashMap<>();
    public final List<MensajeSalida> buzonDeSalida = Collections.synchronizedList(new ArrayList<MensajeSalida>());

    public static Datos cargar(Path semilla) throws IOException {
        ObjectMapper mapper = lector();
        JsonNode raiz = mapper.readTree(Files.readAllBytes(semilla));
        Datos d = new Datos();
        d.clienteId = raiz.get("clienteId").asInt();
        d.sistema = raiz.get("sistema").asInt();
        d.versionActual = raiz.get("versionActual").asInt();
        d.versionMinima = raiz.get("versionMinima").asInt();
        d.mailSugerencias = raiz.get("mailSugerencias").asText();
        for (JsonNode n : raiz.get("sucursales"))
            d.sucursales.add(mapper.treeToValue(n, Sucursal.class));
        for (JsonNode n : raiz.get("mutuales")) {
            Mutual m = mapper.treeToValue(n, Mutual.class);
            d.mutuales.add(m);
            d.sucursalesMutual.put(m.getCodigo(), codigos(n.get("sucursales")));
        }
        for (JsonNode n : raiz.get("personas")) {
            Persona p = mapper.treeToValue(n, Persona.class);
            p.setPrestadores(new ArrayList<Prestador>());
            d.personas.add(p);
        }
        for (JsonNode n : raiz.get("prestadores")) {
            Prestador pr = mapper.treeToValue(n, Prestador.class);
            d.prestadores.add(pr);
            d.personaPrestador.put(pr.getCodigo(), n.get("persona").asInt());
            d.persona(n.get("persona").asInt()).getPrestadores().add(pr);
        }
        for (JsonNode n : raiz.get("pacientes")) {
            Paciente pa = mapper.treeToValue(n, Paciente.class);
            d.pacientes.add(pa);
            d.sucursalesPaciente.put(pa.getCodigo(), codigos(n.get("sucursales")));
        }
        return d;
    }

    /** Lee la semilla y los objetos que manda la app; las fechas sin zona son del dia local. */
    public static ObjectMapper lector() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setTimeZone(TimeZone.getDefault());
        return mapper;
    }

    private static List<Integer> codigos(JsonNode lista) {
        List<Integer> ret = new ArrayList<>();
        for (JsonNode n : lista)
            ret.add(n.asInt());
        return ret;
    }

    /** La persona del usuario si la contraseña coincide; si no, una excepcion que dice por que. */
    public Persona validar(String usuario, String contraseña) throws Exception {
        Persona p = buscarPersona(usuario);
        if (p == null)
            throw new Exception("El usuario " + usuario + " no existe");
        if (!p.getUsr().getContraseña().equals(contraseña))
            throw new Exception("Contraseña incorrecta");
        return p;
    }

    /** Por nombre de usuario, sin distinguir mayusculas; null si no hay. */
    public Persona buscarPersona(String usuario) {
        for (Persona p : personas)
            if (p.getUsr().getNombreUsuario().equalsIgnoreCase(usuario))
                return p;
        return null;
    }

    public Persona persona(int codigo) {
        for (Persona p : personas)
            if (p.getCodigo() == codigo)
                return p;
        return null;
    }

    public Persona personaDeUsuario(int usuarioId) {
        for (Persona p : personas)
            if (p.getUsr().getCodigo() == usuarioId)
                return p;
        return null;
    }

    public Sucursal sucursal(int codigo) {
        for (Sucursal s : sucursales)
            if (s.getCodigo() == codigo)
                return s;
        return null;
    }

    public Paciente paciente(int codigo) {
        for (Paciente p : pacientes)
            if (p.getCodigo() == codigo)
                return p;
        return null;
    }

    /** El prestador de esa persona en esa sucursal; null si no atiende alli. */
    public Prestador prestador(int personaId, int sucursalId) {
        for (Prestador pr : prestadores)
            if (pr.getSucursalId() == sucursalId && personaPrestador.get(pr.getCodigo()) == personaId)
                return pr;
        return null;
    }

    public void encolar(String tipo, String destino, String asunto, String texto) {
        MensajeSalida m = new MensajeSalida(tipo, destino, asunto, texto);
        buzonDeSalida.add(m);
        System.out.println("BUZON DE SALIDA: " + m);
    }
}
