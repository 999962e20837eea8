/*
 * Follows the VideoConsulta setting from DetallesPaciente. With no method saved, the button shows
 * a notice and opens ConfiguracionVideoLlamada, where saving with nothing checked is refused and
 * the two WhatsApp boxes exclude each other. With WhatsApp Business saved and not installed, the
 * button shows a toast and opens the store page. After switching to WhatsApp from Principal's menu
 * and installing that package, it opens a chat with patient 1001. The test also checks that
 * AuxiliarGrabacion reports a failed write as false.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.AuxiliarGrabacion;
import BaseDatos.ConfiguracionVideoLlamadaBD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 13: el metodo de VideoConsulta elegido se guarda y DetallesPaciente abre con el el WhatsApp del paciente, o su tienda. */
public class ConfiguracionVideoLlamadaTest extends PruebaApp {

    @Test
    public void laEleccionSeGuardaYLaVideoConsultaAbreWhatsAppBusinessEnLaTiendaYWhatsAppConElPaciente() throws Exception {
        sesion("medico", "medico123");
        Principal principal = abrir(siguiente(Robolectric.buildActivity(InicioApp.class).setup().get()));
        esperarTareas();
        // DetallesPaciente is opened directly with the logged-in Persona taken from Principal's
        // intent and the id of a known patient.
        DetallesPaciente detalles = abrir(new Intent(principal, DetallesPaciente.class)
                .putExtra("DatosUsuario", principal.getIntent().getExtras().getSerializable("DatosUsuario"))
                .putExtra("pacienteId", 1001));
        esperarTareas();

        vistaConTexto(detalles, "VideoConsulta").performClick();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Configuracion VideoConsulta", shadowOf(aviso).getTitle().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConfiguracionVideoLlamada configuracion = abrir(siguiente(detalles));
        vistaConTexto(configuracion, "Guardar").performClick();
        esperarTareas();
        // Saving with no box checked shows this toast and keeps the screen open.
        assertEquals("Debe seleccionar al menos un metodo de VideoConsulta.", ShadowToast.getTextOfLatestToast());
        assertFalse(configuracion.isFinishing());
        CheckBox whatsApp = configuracion.findViewById(R.id.chkWhatsApp);
        CheckBox business = configuracion.findViewById(R.id.chkWhatsAppBussines);
        whatsApp.performClick();
        business.performClick();
        // Clicking Business after WhatsApp unchecks WhatsApp, so only one method stays checked.
        assertFalse(whatsApp.isChecked());
        vistaConTexto(configuracion, "Guardar").performClick();
        esperar(configuracion::isFinishing);
        assertEquals("Los datos han sido registrados exitosamente", ShadowToast.getTextOfLatestToast());

        vistaConTexto(detalles, "VideoConsulta").performClick();
        // Business is the saved choice and no WhatsApp package is installed yet, so the toast
        // appears and the Business store page opens.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        Intent tienda = siguiente(detalles);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("market://details?id=com.whatsapp.w4b", tienda.getDataString());

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.configurarVideoConsulta));
        configuracion = abrir(siguiente(principal));
        business = configuracion.findViewById(R.id.chkWhatsAppBussines);
        // Reopened from Principal's menu, the screen shows the saved Business choice checked.
        assertTrue(business.isChecked());
        ((CheckBox) configuracion.findViewById(R.id.chkWhatsApp)).performClick();
        assertFalse(business.isChecked());
        vistaConTexto(configuracion, "Guardar").performClick();
        esperar(configuracion::isFinishing);
        // The file holds the chosen method's name as plain text.
        assertEquals("WhatsApp", ConfiguracionVideoLlamadaBD.leerArchivo(configuracion.getFilesDir()));
        // Con el disco lleno (/dev/full) la eleccion no se da por guardada.
        assertFalse(AuxiliarGrabacion.grabarArchivo(new File("/dev"), "full", "WhatsApp"));

        PackageInfo instalado = new PackageInfo();
        instalado.packageName = "com.whatsapp";
        shadowOf(principal.getPackageManager()).installPackage(instalado);
        vistaConTexto(detalles, "VideoConsulta").performClick();
        Intent conversacion = siguiente(detalles);
        // With the package installed, the intent targets its Conversation activity directly and
        // puts the patient's number in the jid extra.
        assertEquals("com.whatsapp", conversacion.getComponent().getPackageName());
        assertEquals("com.whatsapp.Conversation", conversacion.getComponent().getClassName());
        assertEquals("5493515551001@s.whatsapp.net", conversacion.getStringExtra("jid"));
    }
}
