/*
 * Logs in as the doctor, follows the launcher screen into the main screen, taps its "Quiénes
 * Somos" entry and checks that the screen this starts enables JavaScript in its WebView and loads
 * the client page with clienteId=1.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 12: Quienes Somos carga la pagina del cliente de la app. */
public class QuienesSomosTest extends PruebaApp {

    @Test
    public void elBotonDePrincipalAbreLaPaginaDelCliente() throws Exception {
        sesion("medico", "medico123");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        // Waits for the main screen's background work to finish, so the entry labelled "Quiénes
        // Somos" exists before it is looked up by its text.
        esperarTareas();
        vistaConTexto(principal, "Quiénes Somos").performClick();
        Intent intent = siguiente(principal);
        assertEquals(QuienesSomos.class.getName(), intent.getComponent().getClassName());

        WebView web = ((QuienesSomos) abrir(intent)).findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/Default.aspx?clienteId=1"));
    }
}
