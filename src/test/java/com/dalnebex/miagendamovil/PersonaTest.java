/*
 * Checks the rules of entidad.Persona on a Persona parsed from server-style JSON: masked contact
 * methods and birth dates, and which patient or provider record supplies mail, phone and birth
 * date for a client. Propiedades.clienteId is static state read by the Persona methods under test,
 * so each test sets it before asserting and restaurarCliente puts it back to 1 afterwards. The
 * persona and fecha helpers build the JSON fixture that all three tests parse.
 */
package com.dalnebex.miagendamovil;

import bussines.Funciones;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Persona;

import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reglas de entidad.Persona: sus contactos ocultos y el filtro por cliente de sus pacientes y prestadores. */
public class PersonaTest {

    /**
     * Runs after every test because the second test leaves clienteId at 0, which would otherwise
     * carry into later tests in the same JVM.
     */
    @After
    public void restaurarCliente() {
        Propiedades.clienteId = 1;
    }

    @Test
    public void losContactosDelClienteSeOcultanSinRepetirNiVacios() throws Exception {
        Propiedades.clienteId = 1;
        Persona persona = persona();
        // Keys are the raw contacts of client 1 only; patient 2 belongs to client 2, so its mail
        // and phone are absent. The mail appears trimmed in patient 1 and again in provider 100,
        // yet yields one key; provider 101's null mail and patient 3's missing fields add nothing.
        // Masking keeps three leading and two trailing characters, for example "alejandro.ruiz"
        // has 14 characters, so 3 + 9 stars + 2; "12345" stays as it is.
        HashMap<String, String> esperado = new HashMap<>();
        esperado.put("alejandro.ruiz@mail.example", "ale*********iz@mail.example");
        esperado.put("3511234567", "351*****67");
        esperado.put("3517654321", "351*****21");
        esperado.put("12345", "12345");
        assertEquals(esperado, persona.obtenerMetodosContacto());

        // Birth dates of patient 1 and provider 100, both client 1, keyed as dd/MM/yyyy and masked
        // down to the day.
        HashMap<String, String> fechas = new HashMap<>();
        fechas.put("05/03/1965", "05/mm/yyyy");
        fechas.put("23/11/1980", "23/mm/yyyy");
        assertEquals(fechas, persona.obtenerHashMapFechasNacimiento());
    }

    @Test
    public void elClienteDeLaAppMandaSobreElPedidoYSinDatosDelPedidoSeUsanTodos() throws Exception {
        Persona persona = persona();
        // With clienteId 1 the argument 2 is ignored and client 1's mail comes back.
        Propiedades.clienteId = 1;
        assertEquals("alejandro.ruiz@mail.example", persona.obtenerMail(2));
        // With clienteId 0 the argument decides: client 2's mail. No record has client 3, so every
        // record is searched and patient 1's phone comes first.
        Propiedades.clienteId = 0;
        assertEquals("otro@clientedos.example", persona.obtenerMail(2));
        assertEquals("3511234567", persona.obtenerCelular(3));
        // -1 returns all three patients.
        assertEquals(3, persona.filtrarPacientes(-1).size());
        assertTrue(persona.esClienteDe(2));
        assertFalse(persona.esClienteDe(3));
    }

    @Test
    public void sinDatosEnElPacienteSeUsanLosDelPrestador() throws Exception {
        Propiedades.clienteId = 1;
        // The only client 1 patient has no mail, phone or date, so every value must come from
        // provider 100.
        Persona persona = Funciones.serializarObjeto("{\"codigo\":11,\"pacientes\":[{\"codigo\":3,\"cliente\":1}],\"prestadores\":["
                + "{\"codigo\":100,\"clienteId\":1,\"mail\":\"a.ruiz@mail.example\",\"celular\":\"3517654321\",\"fechaNacimiento\":\"" + fecha(1980, 11, 23) + "\"}]}",
                new TypeReference<Persona>(){}, false);
        assertEquals("a.ruiz@mail.example", persona.obtenerMail(1));
        assertEquals("3517654321", persona.obtenerCelular(1));
        // Calendar months are zero-based: 10 here is November, matching fecha(1980, 11, 23).
        assertEquals(new GregorianCalendar(1980, 10, 23, 12, 0).getTime(), persona.obtenerFechaNacimiento(1));
    }

    /** Como la manda el servidor: pacientes de los clientes 1 (uno sin mail ni celular) y 2, prestadores del 1. */
    private static Persona persona() throws Exception {
        // The leading and trailing spaces in patient 1's mail check that the first test's expected
        // key is trimmed.
        String json = "{\"codigo\":10,\"nombre\":\"Alejandro\",\"apellido\":\"Ruiz\",\"pacientes\":["
                + "{\"codigo\":1,\"cliente\":1,\"mail\":\" alejandro.ruiz@mail.example \",\"celular\":\"3511234567\",\"fechaNacimiento\":\"" + fecha(1965, 3, 5) + "\"},"
                + "{\"codigo\":3,\"cliente\":1},"
                + "{\"codigo\":2,\"cliente\":2,\"mail\":\"otro@clientedos.example\",\"celular\":\"3519999999\",\"fechaNacimiento\":\"" + fecha(1990, 7, 1) + "\"}],"
                + "\"prestadores\":["
                + "{\"codigo\":100,\"clienteId\":1,\"mail\":\"alejandro.ruiz@mail.example\",\"celular\":\"3517654321\",\"fechaNacimiento\":\"" + fecha(1980, 11, 23) + "\"},"
                + "{\"codigo\":101,\"clienteId\":1,\"mail\":null,\"celular\":\"12345\"}]}";
        return Funciones.serializarObjeto(json, new TypeReference<Persona>(){}, false);
    }

    private static String fecha(int anio, int mes, int dia) {
        // Month is taken one-based and shifted for Calendar; fecha(1965, 3, 5) becomes 5 March
        // 1965 at 12:00 in the default time zone, written as "/Date(millis)/".
        return "/Date(" + new GregorianCalendar(anio, mes - 1, dia, 12, 0).getTimeInMillis() + ")/";
    }
}
