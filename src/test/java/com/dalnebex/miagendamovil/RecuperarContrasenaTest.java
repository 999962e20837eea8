/*
 * Drives both password recovery paths through the screens. One test looks up a user, checks that
 * the contacts are shown masked, checks that only one contact can be chosen at a time, and reads
 * what the test server's outbox received. The other feeds scanned DNI text to the reset screen and
 * follows its dialog into the login. escanear replays the scanner round trip for one code, and
 * dialogoTras returns the message of the dialog an action opens, so each assertion reads the new
 * dialog rather than an older one.
 */
package com.dalnebex.miagendamovil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.softlutions.barscaner.BarcodeCaptureActivity;

import entidad.Persona;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajos 4 y 5: recuperar la contraseña por mail o SMS, y escaneando el DNI. */
public class RecuperarContrasenaTest extends PruebaApp {

    @Test
    public void contactosEnmascaradosYElElegidoEncoladoPorMailOSms() {
        LoginPaciente login = Robolectric.buildActivity(LoginPaciente.class).setup().get();
        login.findViewById(R.id.lblOlvideContraseña).performClick();
        TipoRecuperacionContrasena tipo = abrir(siguiente(login));
        vistaConTexto(tipo, "Recibirla por Mail o SMS").performClick();
        OlvideContrasena olvide = abrir(siguiente(tipo));
        // The panel with the contacts and the send button stays hidden until a user has been
        // found.
        assertFalse(olvide.findViewById(R.id.pnlSiguiente).isShown());

        ((EditText) olvide.findViewById(R.id.txtUsuario)).setText("medico");
        olvide.findViewById(R.id.btnBuscar).performClick();
        // The lookup runs in the background, so the test polls until the panel is shown.
        esperar(() -> olvide.findViewById(R.id.pnlSiguiente).isShown());
        LinearLayout contactos = olvide.findViewById(R.id.pnlMetodosContacto);
        // The contacts are compared as sets, so the order the screen lists them in is not
        // asserted; the screen shows masked text while each checkbox tag holds the full address or
        // number.
        assertEquals(new HashSet<>(Arrays.asList("ale*********iz@correo.example", "aruiz@sanatoriodelsur.example", "351*****10")),
                new HashSet<>(Arrays.asList(textos(contactos).split("\n"))));

        View btnEnviar = olvide.findViewById(R.id.btnEnviar);
        assertEquals("Por favor, seleccione un metodo de contacto", dialogoTras(btnEnviar::performClick));
        // The warning path sends nothing, so the outbox is still empty.
        assertTrue(servidores.ws.datos.buzonDeSalida.isEmpty());

        // The checkboxes are found by their tags, which carry the unmasked mail and phone number.
        CheckBox mail = contactos.findViewWithTag("alejandro.ruiz@correo.example");
        CheckBox sms = contactos.findViewWithTag("3515550010");
        mail.setChecked(true);
        sms.setChecked(true);
        // Checking one contact unchecks the other: once sms is checked, mail is no longer checked,
        // so this send goes by SMS and the next one, after mail is checked again, goes by mail.
        assertFalse(mail.isChecked());
        assertEquals("En unos instantes recibira un Mensaje con su contraseña al telefono seleccionado", dialogoTras(btnEnviar::performClick));
        mail.setChecked(true);
        assertFalse(sms.isChecked());
        assertEquals("En unos instantes recibira un mail con su contraseña a la casilla seleccionada", dialogoTras(btnEnviar::performClick));
        // Both sends are in the outbox in order, SMS first, and each carries the user name and
        // password.
        assertEquals(Arrays.asList(
                "sms a 3515550010 | Recuperación de contraseña | Usuario: medico Contraseña: medico123",
                "mail a alejandro.ruiz@correo.example | Recuperación de contraseña | Usuario: medico Contraseña: medico123"),
                Arrays.asList(servidores.ws.datos.buzonDeSalida.stream().map(Object::toString).toArray()));

        // Confirming the last dialog finishes the recovery screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(olvide::isFinishing);
    }

    @Test
    public void elDniEscaneadoDaUsuarioYContraseñaEIniciarSesionEntra() {
        TipoRecuperacionContrasena tipo = Robolectric.buildActivity(TipoRecuperacionContrasena.class).setup().get();
        vistaConTexto(tipo, "Leer Código QR").performClick();
        RestablecerContrasenaCodigoQR restablecer = abrir(siguiente(tipo));

        // An empty scan gives an error dialog whose negative button is hidden, so no login is
        // offered.
        assertEquals("Error: No se Escaneo Correctamente el DNI", dialogoTras(() -> escanear(restablecer, "")));
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // The scanned text is a series of fields separated by "@"; from it the screen finds the
        // doctor and shows the user name and password in the dialog.
        assertEquals("Su Usuario es: medico\ny su Contraseña: medico123",
                dialogoTras(() -> escanear(restablecer, "00512345678@RUIZ@ALEJANDRO@M@25111222@A@03/09/1976@15/05/2015")));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Iniciar Sesion", dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button opens the login screen, which goes straight on to the main screen
        // and passes the person's data under "DatosUsuario".
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        LoginPaciente login = abrir(siguiente(restablecer));
        Intent principal = siguiente(login);
        assertEquals(Principal.class.getName(), principal.getComponent().getClassName());
        assertEquals("Alejandro", ((Persona) principal.getExtras().get("DatosUsuario")).getNombre());
    }

    /** Abre el escaner como lo pide la pantalla, escribe el texto del codigo y devuelve su resultado. */
    private void escanear(RestablecerContrasenaCodigoQR restablecer, String codigo) {
        // Tapping the screen's button starts the scanner; the scanner takes the code in its edit
        // field and its first button, and devolver hands the scanner's result back to the screen
        // for that same request.
        vistaConTexto(restablecer, "Leer Código QR").performClick();
        Intent pedido = siguiente(restablecer);
        BarcodeCaptureActivity escaner = abrir(pedido);
        ((EditText) escaner.findViewById(android.R.id.edit)).setText(codigo);
        escaner.findViewById(android.R.id.button1).performClick();
        devolver(escaner, restablecer, pedido);
    }

    /** El mensaje del dialogo que muestra la app tras la accion. */
    private static String dialogoTras(Runnable accion) {
        // Keeps the dialog that was latest before the action, so the wait below ends only when a
        // different dialog has become the latest.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        accion.run();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != anterior);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
