/*
 * Covers the report detail screen. A helper opens VentanaInformes the way Principal does, checks
 * its four rows and taps report L-24051 to reach DetalleInforme. The first test checks the shown
 * fields, the storage permission gate before the report opens in UrlWebView, the attachments
 * popup, and sharing, which writes a PNG capture and opens it through a FileProvider content Uri.
 * The second checks that Editar is hidden without the InformeEditar permission and warns for a
 * report the server lacks. It also checks that EditarInforme discards text on Cancelar, saves it
 * to the server on Aceptar, and that the detail shows it once the result is passed back.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import entidad.Informe;
import entidad.Persona;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.dalnebex.miagendamovil.Pantallas.informes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Trabajos 26 y 27: el detalle de un informe (archivo, anexos, compartir) y la edicion de su descripcion. */
public class DetalleInformeTest extends PruebaApp {

    @Before
    public void procesoNuevo() throws Exception {
        // Runs before each test, so the FileProvider state kept in Pantallas starts over every
        // time.
        Pantallas.reiniciarFileProvider();
    }

    /** VentanaInformes (como la abre Principal) y su fila del informe L-24051. */
    private static DetalleInforme detalleL24051(Persona usr) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VentanaInformes.class);
        intent.putExtra("DatosUsuario", usr);
        VentanaInformes ventana = abrir(intent);
        // The four report numbers must appear in this order before the row can be tapped.
        ListView lista = informes(ventana, "Informe Nº L-24102", "Informe Nº L-24051", "Informe Nº E-1187", "Informe Nº L-23890");
        tocarFila(lista, "Informe Nº L-24051");
        DetalleInforme detalle = abrir(siguiente(ventana));
        // The detail fills in asynchronously, so the helper waits for the lab number. The label
        // has no space after Nº, unlike the list row.
        esperar(() -> texto(detalle, R.id.txtNumeroLaboratorio).equals("Informe NºL-24051"));
        return detalle;
    }

    /** La descripcion como texto UTF-8 (sus acentos y '%' tal cual), no como datos de URL. */
    private static String descripcion(DetalleInforme detalle) {
        ShadowWebView.LoadDataWithBaseURL carga = shadowOf((WebView) detalle.findViewById(R.id.webViewDescripcion)).getLastLoadDataWithBaseURL();
        // Fails when the last load used any encoding other than UTF-8.
        assertEquals("UTF-8", carga.encoding);
        return carga.data;
    }

    /** Responde el pedido de permiso de almacenamiento como el usuario. */
    private static void permiso(Activity actividad, boolean concedido) {
        // Takes the most recent permission request, so it must be called right after the click
        // that asked for it.
        ShadowActivity.PermissionsRequest pedido = shadowOf(actividad).getLastRequestedPermission();
        if (concedido) {
            // On approval the permission is also granted to the application, so later checks of it
            // pass. On denial nothing is granted, and only the callback reports the refusal.
            shadowOf(actividad.getApplication()).grantPermissions(pedido.requestedPermissions);
        }
        actividad.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{concedido ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void detalleConSuArchivoSusAnexosYCompartido() throws Exception {
        Persona usr = sesion("medico", "medico123");
        DetalleInforme detalle = detalleL24051(usr);
        // Report 1 on the stub agenda is L-24051, and its fields give the expected age, date and
        // description.
        Informe informe = servidores.ws.agenda.informe(1);
        assertEquals("Hemograma completo", texto(detalle, R.id.txtEstudio));
        assertEquals("Pac. Gómez Laura", texto(detalle, R.id.txtPaciente));
        assertEquals("Edad: " + informe.getEdadPaciente(), texto(detalle, R.id.txtEdadPaciente));
        assertEquals("Dr. Ruiz Alejandro", texto(detalle, R.id.txtPrestador));
        // The date uses the two-digit-year pattern, built the same way from the server's value.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(informe.getDateFechaInforme()), texto(detalle, R.id.txtFecha));
        assertEquals("Material: Sangre entera", texto(detalle, R.id.txtMaterial));
        assertEquals(informe.getDescripcion(), descripcion(detalle));
        // The attachment count, 2, sits in the button text with five spaces of padding on each
        // side.
        assertEquals("     Ver Archivos Extras (2)     ", texto(detalle, R.id.btnVerArchivos));

        // Sin el permiso de almacenamiento no se abre; con el, el archivo del informe en UrlWebView
        vistaConTexto(detalle, "Ver Informe").performClick();
        // Denying shows a toast. The button is then clicked again to make a new request, which is
        // approved.
        permiso(detalle, false);
        assertEquals("El permiso de almacenamiento es requerido para abrir el informe", ShadowToast.getTextOfLatestToast());
        vistaConTexto(detalle, "Ver Informe").performClick();
        permiso(detalle, true);
        UrlWebView archivo = abrir(siguiente(detalle));
        // The action bar title is the bare report number, without the "Informe Nº" prefix.
        assertEquals("L-24051", archivo.getSupportActionBar().getTitle());
        assertEquals("https://drive.google.com/file/d/1aHemogramaL24051/preview",
                shadowOf((WebView) archivo.findViewById(R.id.webview)).getLastLoadedUrl());

        // Los anexos en el popup; uno se abre
        detalle.findViewById(R.id.btnVerArchivos).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView anexos = popup.findViewById(R.id.listViewObjetos);
        esperar(() -> filas(anexos, R.id.txtNombre).equals(Arrays.asList("Frotis de sangre periférica.jpg", "Valores de referencia.pdf")));
        // Tapping the PDF row starts an intent that carries its title and URL as extras.
        tocarFila(anexos, "Valores de referencia.pdf");
        Intent anexo = siguiente(detalle);
        assertEquals("Valores de referencia.pdf", anexo.getStringExtra("titulo"));
        assertEquals("https://drive.google.com/file/d/1dReferenciaL24051/preview", anexo.getStringExtra("url"));

        // Compartir: la captura en PNG y el visor con su Uri del FileProvider
        shadowOf(detalle).clickMenuItem(R.id.menuCompartir);
        Intent visor = siguiente(detalle);
        // The capture is named after report id 1 and stored under MiAgendaMovil/Informes on
        // external storage.
        File png = new File(Environment.getExternalStorageDirectory(), "MiAgendaMovil/Informes/Informe-1.png");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("image/png", visor.getType());
        // The Uri path mirrors the file's path below external storage.
        assertEquals("content://com.dalnebex.miagendamovil.providers/MiAgendaMovil/Informes/Informe-1.png", visor.getData().toString());
        // Because the flags are compared for equality, read permission must be the only flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, visor.getFlags());
    }

    @Test
    public void descripcionEditadaGuardadaEnElServidorYMostradaAlVolver() throws Exception {
        // Sin el permiso InformeEditar no hay boton Editar
        Intent sinPermiso = new Intent(RuntimeEnvironment.getApplication(), DetalleInforme.class);
        sinPermiso.putExtra("DatosUsuario", sesion("pedro", "pedro"));
        sinPermiso.putExtra("informeId", 1);
        // pedro lacks InformeEditar, so the button is GONE rather than just disabled.
        assertEquals(View.GONE, abrir(sinPermiso).findViewById(R.id.btnEditar).getVisibility());

        Persona usr = sesion("medico", "medico123");
        // Un informe que el servidor no tiene: Editar avisa y no abre el editor
        Intent inexistente = new Intent(RuntimeEnvironment.getApplication(), DetalleInforme.class);
        inexistente.putExtra("DatosUsuario", usr);
        // Id 999 is not in the stub agenda.
        inexistente.putExtra("informeId", 999);
        DetalleInforme sinInforme = abrir(inexistente);
        // Lets the failed load finish before the click, so the toast comes from the missing
        // report.
        esperarTareas();
        sinInforme.findViewById(R.id.btnEditar).performClick();
        assertEquals("Lo sentimos, No se encontro el informe", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sinInforme).getNextStartedActivity());

        DetalleInforme detalle = detalleL24051(usr);
        String original = servidores.ws.agenda.informe(1).getDescripcion();

        detalle.findViewById(R.id.btnEditar).performClick();
        Intent pedido = siguiente(detalle);
        EditarInforme editar = abrir(pedido);
        esperar(() -> texto(editar, R.id.txtNumeroLaboratorio).equals("Informe NºL-24051"));
        RichEditor editor = editar.findViewById(R.id.txtDescripcion);
        // The editor starts with the server's current description.
        assertEquals(original, editor.getHtml());

        // Lo que escribe el usuario llega del editor (su JavaScript) como re-callback://; Cancelar lo descarta
        escribir(editor, "<p>Texto equivocado</p>");
        vistaConTexto(editar, "Cancelar").performClick();
        // Cancelar restores the original HTML in the editor.
        assertEquals(original, editor.getHtml());

        String nueva = "<p><b>Hemograma completo</b></p><p>Anemia leve: hemoglobina 11,2 g/dl.</p>";
        escribir(editor, nueva);
        vistaConTexto(editar, "Aceptar").performClick();
        esperar(editar::isFinishing);
        assertEquals("Informe editado con Exito.", ShadowToast.getTextOfLatestToast());
        // Aceptar sends exactly the edited HTML to the server.
        assertEquals(nueva, servidores.ws.agenda.informe(1).getDescripcion());

        devolver(editar, detalle, pedido);
        // Waits because the detail shows the new description only some time after it receives the
        // result.
        esperar(() -> nueva.equals(descripcion(detalle)));
    }

    private static void escribir(RichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }
}
