/*
 * Tests bussines.Funciones directly, without activities, against a ServidorWS started on the
 * configured URL's port before each test and stopped after it. The SOAP tests send special
 * characters, nulls and numbers, then read what the server stored or returned. The other tests
 * cover the text filter, the filtro parameter built from already received codes, and the
 * exact-name permission check. Two helpers build Parametro lists from name-value pairs and
 * Notificacion objects with only a code and a subject that matter.
 */
package com.dalnebex.miagendamovil;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Informe;
import entidad.Notificacion;
import entidad.Usuario;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ws.Datos;
import ws.ServidorWS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Reglas de bussines.Funciones: la llamada SOAP contra el servidor de stubs/, el filtro, los codigos ya recibidos y los permisos. */
public class FuncionesTest {

    private ServidorWS servidor;
    /**
     * One configured URL gives both the port the stub server binds and the base of every call.
     */
    private final String url = Propiedades.getUrlConexionWSTurnero();

    @Before
    public void iniciar() throws Exception {
        // A server is started here and stopped in detener for every test, so the port is released
        // in between.
        servidor = ServidorWS.iniciar(URI.create(url).getPort());
    }

    @After
    public void detener() {
        servidor.detener();
    }

    @Test
    public void laSolicitudLlevaEñesCaracteresDeXmlYNulosYLaRespuestaSeLeeSinEscapes() throws Exception {
        String asunto = "Sugerencia <b>&amp; \"ñandú\" 'sí'";
        // The subject mixes markup, an entity, quotes and ñ. It must be stored unchanged, so the
        // call has to escape it in the request and the reply must come back unescaped.
        String respuesta = Funciones.llamarWS(url + "WSEmailBuzonDeSalida.asmx", "insertarMailSugerencia", parametros(
                "usuario", "medico", "contraseña", "medico123", "asunto", asunto, "mensaje", "Línea 1\nLínea 2 > fin",
                "strFecha", null, "strHora", 930));
        assertEquals("true", respuesta);
        Datos.MensajeSalida encolado = servidor.datos.buzonDeSalida.get(servidor.datos.buzonDeSalida.size() - 1);
        assertEquals(asunto, encolado.asunto);
        // The null date and the integer hour end up as "null" and "930" in parentheses after the
        // stored message.
        assertEquals("Línea 1\nLínea 2 > fin (null 930)", encolado.texto);

        // pacienteId nulo viaja como xsi:nil: el servidor devuelve todos los informes del cliente
        String json = Funciones.llamarWS(url + "/WSInforme.asmx", "traer", parametros(
                "usuario", "medico", "contraseña", "medico123", "sistema", 4, "clienteId", 1, "pacienteId", null));
        // Jackson's TypeReference keeps the generic element type, so the JSON reply becomes a list
        // of Informe objects.
        ArrayList<Informe> informes = Funciones.serializarObjetoLista(json, new TypeReference<ArrayList<Informe>>(){}, false);
        assertEquals(servidor.agenda.informes.size(), informes.size());
        assertTrue(informes.get(0).getDescripcion().startsWith("<p><b>Hemograma completo</b></p>"));
    }

    @Test
    public void laFallaDelServidorLlegaComoExcepcionConSuMensaje() {
        try {
            Funciones.llamarWS(url + "WSInforme.asmx", "traer", parametros(
                    "usuario", "medico", "contraseña", "otra", "sistema", 4, "clienteId", 1));
            // Reached only if no exception was thrown.
            fail("Una contraseña incorrecta debia dar una falla");
        } catch (Exception e) {
            // The exception message carries the server's fault text, including the reason after
            // the arrow.
            assertEquals("Server was unable to process request. ---> Contraseña incorrecta", e.getMessage());
        }
    }

    @Test
    public void buscarFiltradoSinFiltroDevuelveLaListaYSaltaLosValoresNulos() {
        ArrayList<Notificacion> lista = new ArrayList<>(Arrays.asList(
                notificacion(1, "Turno CANCELADO"), notificacion(2, null), notificacion(3, "Informe disponible")));
        // A null filter returns the very same list object, not a copy.
        assertSame(lista, Funciones.buscarFiltrado(lista, null, "getAsunto"));
        // "cancelado" matches "Turno CANCELADO", so matching ignores case, and notification 2 with
        // a null subject is skipped without throwing.
        ArrayList<Notificacion> encontradas = Funciones.buscarFiltrado(lista, "cancelado", "getAsunto");
        assertEquals(1, encontradas.size());
        assertEquals(1, encontradas.get(0).getCodigo());
    }

    @Test
    public void losCodigosYaRecibidosVanEnFiltroDespuesDeLasCredenciales() {
        ArrayList<Notificacion> recibidas = new ArrayList<>(Arrays.asList(notificacion(601, "a"), notificacion(602, "b")));
        // The filtro parameter is added after the given ones. With true, every code gets a
        // trailing comma, so 601 and 602 give "601,602,".
        ArrayList<Parametro> conComa = Funciones.agregarParametrosCodigosObjetosInternos(recibidas, parametros("usuario", "medico"), true);
        assertEquals(2, conComa.size());
        assertEquals("usuario", conComa.get(0).getNombreParametro());
        assertEquals("filtro", conComa.get(1).getNombreParametro());
        assertEquals("601,602,", conComa.get(1).getValor());
    }

    @Test
    public void elPermisoDebeEstarPorSuNombreExacto() {
        Usuario usuario = new Usuario();
        // A new Usuario with no permissions set is refused without an error.
        assertFalse(Funciones.validarPermiso(usuario, "Turno"));
        usuario.setPermisos(new ArrayList<>(Arrays.asList("InformeEditar", "Turno")));
        assertTrue(Funciones.validarPermiso(usuario, "Turno"));
        // "Informe" is only a prefix of "InformeEditar" and is refused, so permissions match by
        // whole name.
        assertFalse(Funciones.validarPermiso(usuario, "Informe"));
    }

    private static ArrayList<Parametro> parametros(Object... nombresYValores) {
        ArrayList<Parametro> lista = new ArrayList<>();
        // Entries are read two at a time, so an odd count would throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nombresYValores.length; i += 2)
            lista.add(new Parametro((String) nombresYValores[i], nombresYValores[i + 1]));
        return lista;
    }

    private static Notificacion notificacion(int codigo, String asunto) {
        // Only code and subject matter to these tests; the other fields are empty strings and the
        // current date.
        return new Notificacion(codigo, "", new Date(), asunto, "", "");
    }
}
