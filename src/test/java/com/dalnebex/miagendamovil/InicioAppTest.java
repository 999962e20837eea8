/*
 * Checks the three routes out of InicioApp at start-up. With no stored session it starts
 * LoginPaciente. After sesion stores a valid login it starts Principal, carrying that user under
 * "DatosUsuario". When the stored file holds a wrong password it falls back to the login. Each
 * case builds a fresh InicioApp, because the routing happens during setup.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.content.Intent;

import entidad.Persona;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Trabajo 1: el inicio valida la sesion guardada y abre Principal, o el login. */
public class InicioAppTest extends PruebaApp {

    @Test
    public void sesionGuardadaValidaAbrePrincipalYSinSesionOSesionRechazadaElLogin() throws Exception {
        InicioApp inicio = Robolectric.buildActivity(InicioApp.class).setup().get();
        assertEquals(LoginPaciente.class.getName(), siguiente(inicio).getComponent().getClassName());

        sesion("medico", "medico123");
        inicio = Robolectric.buildActivity(InicioApp.class).setup().get();
        Intent principal = siguiente(inicio);
        assertEquals(Principal.class.getName(), principal.getComponent().getClassName());
        assertEquals("medico", ((Persona) principal.getExtras().get("DatosUsuario")).getUsr().getNombreUsuario());

        Persona rechazada = sesion("medico", "medico123");
        // The password is changed on the Persona returned by sesion and written back with
        // UsuarioBD.grabarArchivo, so the stored session no longer matches the server.
        rechazada.getUsr().setContraseña("otra");
        UsuarioBD.grabarArchivo(inicio.getFilesDir(), rechazada);
        inicio = Robolectric.buildActivity(InicioApp.class).setup().get();
        assertEquals(LoginPaciente.class.getName(), siguiente(inicio).getComponent().getClassName());
    }
}
