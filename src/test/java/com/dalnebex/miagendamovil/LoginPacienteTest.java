/*
 * Covers LoginPaciente. The first test checks the country picker: the default country, its flag
 * and a numeric user field, then how choosing another country swaps the input type and the flag.
 * It then checks that a wrong password shows the server's message as a toast, starting nothing and
 * saving no session, while the right one saves the credentials and opens Principal. The second
 * test follows the help link into UrlWebView and checks the title and the address it loads.
 * elegirPais and bandera wrap the dialog and flag lookups.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mukesh.countrypicker.CountryPicker;

import entidad.Persona;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Trabajos 2 y 3: iniciar sesion con el selector de pais, y la ayuda del login. */
public class LoginPacienteTest extends PruebaApp {

    @Test
    public void paisCambiaDocumentoYBanderaClaveErradaDaElMensajeDelServidorYLaCorrectaAbrePrincipal() {
        LoginPaciente login = Robolectric.buildActivity(LoginPaciente.class).setup().get();
        EditText txtUsuario = login.findViewById(R.id.txtUsuario);
        TextView txtPais = login.findViewById(R.id.txtPais);
        ImageView imgPais = login.findViewById(R.id.imgPais);
        assertEquals("Argentina", txtPais.getText().toString());
        // Argentina starts with a numeric document field; choosing España switches it to free text
        // and Uruguay back to numeric, so the input type follows the chosen country.
        assertEquals(InputType.TYPE_CLASS_NUMBER, txtUsuario.getInputType());
        // The flag is compared by the resource id its drawable was created from, using the id that
        // CountryPicker gives for the same ISO code.
        assertEquals(bandera("AR"), shadowOf(imgPais.getDrawable()).getCreatedFromResId());

        elegirPais(login, "España");
        assertEquals("España", txtPais.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, txtUsuario.getInputType());
        assertEquals(bandera("ES"), shadowOf(imgPais.getDrawable()).getCreatedFromResId());
        elegirPais(login, "Uruguay");
        assertEquals("Uruguay", txtPais.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, txtUsuario.getInputType());

        txtUsuario.setText("medico");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("otra");
        login.findViewById(R.id.btnIngresar).performClick();
        // Login completes asynchronously, so the test waits for any toast before reading its text.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        // A failed login must neither start an activity nor write the session file.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UsuarioBD.leerArchivo(login.getFilesDir()));

        ((EditText) login.findViewById(R.id.txtPassword)).setText("medico123");
        login.findViewById(R.id.btnIngresar).performClick();
        // After a successful login, the stored file holds exactly the user name and password that
        // were typed.
        Intent intent = siguiente(login);
        Persona guardada = UsuarioBD.leerArchivo(login.getFilesDir());
        assertEquals("medico", guardada.getUsr().getNombreUsuario());
        assertEquals("medico123", guardada.getUsr().getContraseña());
        Principal principal = abrir(intent);
        // Principal shows the user's first name from the server data.
        assertEquals("Alejandro", ((TextView) principal.findViewById(R.id.txtNombre)).getText().toString());
    }

    @Test
    public void ayudaPideLaPaginaDeLaSeccionLogin() {
        LoginPaciente login = Robolectric.buildActivity(LoginPaciente.class).setup().get();
        vistaConTexto(login, "Ayuda").performClick();
        UrlWebView web = abrir(siguiente(login));
        assertEquals("Ayuda Login", web.getSupportActionBar().getTitle());
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://ayuda.example/SistemaArchivos/Sistemas/Turnero/AyudaApp/Mi-Agenda-Movil-Login.html",
                shadowOf(webView).getLastLoadedUrl());
    }

    private void elegirPais(LoginPaciente login, String pais) {
        ((View) login.findViewById(R.id.imgPais).getParent()).performClick();
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        // The index is found by the visible item label; a country missing from the dialog gives
        // indexOf -1.
        shadowOf(selector).clickOnItem(Arrays.asList(shadowOf(selector).getItems()).indexOf(pais));
    }

    /**
     * Gets the flag resource id for an ISO code from a freshly built CountryPicker, which is what
     * the screen's drawable is compared against.
     */
    private int bandera(String iso) {
        return new CountryPicker.Builder().build().getCountryByISO(iso).getFlag();
    }
}
