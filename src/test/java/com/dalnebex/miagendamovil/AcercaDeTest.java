/*
 * Robolectric test that logs in and opens Principal from the Intent InicioApp starts. It then
 * picks the About menu item and checks that AcercaDe is started and that the opened screen's text
 * holds the title, the app name and the version.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Trabajo 10: Acerca De desde el menu de Principal, con el nombre y la version de la app. */
public class AcercaDeTest extends PruebaApp {

    @Test
    public void elMenuAbreAcercaDeConElNombreYLaVersion() throws Exception {
        sesion("medico", "medico123");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        // Lets the startup background tasks finish before the menu is used.
        esperarTareas();
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.acercaDe));
        Intent intent = siguiente(principal);
        assertEquals(AcercaDe.class.getName(), intent.getComponent().getClassName());

        String textos = textos((AcercaDe) abrir(intent));
        assertTrue(textos, textos.contains("Acerca De\n"));
        assertTrue(textos, textos.contains("Mi Agenda Movil\n"));
        // The expected text has two spaces after the word, so it must match the screen's text
        // character for character.
        assertTrue(textos, textos.contains("Versión  1.0 (1)\n"));
    }
}
