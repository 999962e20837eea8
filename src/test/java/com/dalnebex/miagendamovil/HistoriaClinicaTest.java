/*
 * Drives the clinical-history flow in Robolectric. A logged-in doctor opens patient 1001's detail,
 * taps the evolutions button and reaches VentanaHistoriaClinicaPaciente. The test checks the list
 * order and the provider column, then filters the list through the search view. It then taps a
 * row, answers the storage permission request as granted and follows the resulting intent into
 * UrlWebView. Each screen is reached only through the intent the previous one started, so the
 * steps must run in this order.
 */
package com.dalnebex.miagendamovil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ListView;

import entidad.Persona;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static com.dalnebex.miagendamovil.Pantallas.detallesPaciente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 23: la historia clinica del paciente, la mas reciente primero, buscable y con cada evolucion en UrlWebView. */
public class HistoriaClinicaTest extends PruebaApp {

    @Test
    public void evolucionesDelPacienteRecientesPrimeroBuscablesYAbiertasEnUrlWebView() throws Exception {
        Persona usr = sesion("medico", "medico123");
        DetallesPaciente detalle = detallesPaciente(usr, 1, 1001);
        detalle.findViewById(R.id.btnEvoluciones).performClick();
        VentanaHistoriaClinicaPaciente ventana = abrir(siguiente(detalle));
        ListView lista = ventana.findViewById(R.id.listaProductos);

        // The list fills asynchronously, so the check polls until all three report names appear,
        // newest first.
        esperar(() -> filas(lista, R.id.nombreInforme).equals(Arrays.asList("Resultados de laboratorio", "Control de presión arterial", "Control clínico")));
        assertEquals(Collections.nCopies(3, "Dr. Ruiz Alejandro"), filas(lista, R.id.txtNombrePrestador));

        // A query with no match must empty the adapter rather than leave the previous rows
        // showing.
        buscador(ventana).setQuery("radiografía", true);
        esperar(() -> lista.getAdapter().getCount() == 0);
        // The upper-case query still matches the lower-case "presión", so the filter ignores case
        // while keeping the accent.
        buscador(ventana).setQuery("PRESIÓN", true);
        esperar(() -> filas(lista, R.id.nombreInforme).equals(Arrays.asList("Control de presión arterial")));

        // La fila pide el permiso de almacenamiento; al concederlo abre la evolucion con su archivo
        tocarFila(lista, "Control de presión arterial");
        // Tapping the row does not open the viewer directly; it issues a permission request whose
        // code must be echoed back to the screen.
        ShadowActivity.PermissionsRequest pedido = shadowOf(ventana).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, pedido.requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the grant is applied on the shadow
        // application and the callback is invoked directly with the same request code.
        shadowOf(ventana.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ventana.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent web = siguiente(ventana);
        assertEquals("Control de presión arterial", web.getStringExtra("titulo"));
        UrlWebView vista = abrir(web);
        // El HTML llega como texto UTF-8 (sus acentos tal cual), no como datos de URL
        String html = shadowOf((WebView) vista.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The body starts with the evolution text and embeds the attached file's preview address.
        assertTrue(html.startsWith("Trae registro de presión de la semana (adjunto)."));
        assertTrue(html.contains("https://drive.google.com/file/d/1fPresion1001/preview"));
    }
}
