/*
 * Walks through the associated-clinics screens as the medico user. ClinicasWizzard lists three
 * branches from the stub server, a tap passes the chosen Sucursal to DetallesClinica, and the
 * search box filters the list by name. DetallesClinica is opened twice from the same intent, first
 * without and then with the location permission, checking the map marker and zoom each time. The
 * second opening also checks the contact text, the WhatsApp and Facebook intents, and a patient
 * search limited to that clinic. Finally the server data is cut to one branch to check that the
 * list still shows and stays open.
 */
package com.dalnebex.miagendamovil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import entidad.Persona;
import entidad.Sucursal;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 17: las clinicas asociadas listadas y buscadas, y el detalle de una con su mapa, redes y pacientes. */
public class ClinicasTest extends PruebaApp {

    @Test
    public void clinicasListadasYBuscadasYDetalleConMapaRedesYPacientes() throws Exception {
        Persona medico = sesion("medico", "medico123");
        Application app = RuntimeEnvironment.getApplication();
        Principal principal = principal(medico);
        vistaConTexto(principal, "Clínicas Asociadas").performClick();

        ClinicasWizzard clinicas = abrir(siguiente(principal));
        ListView lista = clinicas.findViewById(R.id.listaMedicos);
        // The adapter fills asynchronously, so the test waits until it exists and holds all three
        // rows before reading them.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Clínica Central | Av. Colón 1250, Córdoba", "Sanatorio del Sur | Bv. San Juan 880, Córdoba",
                "Consultorios Norte | Av. Rafael Núñez 4500, Córdoba"), filas(lista, R.id.nombreClinica, R.id.txtDomicilio));

        // Un toque abre el detalle y la lista sigue abierta para buscar
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, lista.getAdapter().getItemId(1));
        Intent detalle = siguiente(clinicas);
        // Position 1 is the second row, Sanatorio del Sur, whose code is 2.
        assertEquals(2, ((Sucursal) detalle.getExtras().get("Sucursal")).getCodigo());

        // La busqueda filtra por nombre, sin importar mayusculas; sin coincidencias la lista queda vacia
        SearchView buscar = buscador(clinicas);
        buscar.setQuery("NORTE", true);
        // The view is null and the id 3 is arbitrary, because the click is only checked to start
        // nothing.
        lista.performItemClick(null, 2, 3); // un toque mientras busca no abre nada
        assertNull(shadowOf(clinicas).getNextStartedActivity());
        // Upper-case NORTE matches "Consultorios Norte", which shows that the filter ignores case.
        esperar(() -> filas(lista, R.id.nombreClinica, R.id.txtDomicilio).equals(Arrays.asList("Consultorios Norte | Av. Rafael Núñez 4500, Córdoba")));
        buscar.setQuery("odontologia", true);
        // No branch name contains this word, so the adapter ends empty instead of keeping earlier
        // rows.
        esperar(() -> lista.getAdapter().getCount() == 0);

        // Sin permiso de ubicacion el mapa (sustituto) pone igual el marcador de la clinica
        GoogleMap[] mapa = new GoogleMap[1];
        DetallesClinica sinPermiso = abrir(detalle);
        ((MapFragment) sinPermiso.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        esperar(() -> mapa[0].getMarkers().size() == 1);
        assertEquals("Sanatorio del Sur", mapa[0].getMarkers().get(0).getTitle());
        // Zoom 16 is compared with zero tolerance, so any other camera zoom fails.
        assertEquals(16f, mapa[0].getCameraPosition().zoom, 0f);

        // Y con permiso tambien
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Registering a package named com.whatsapp makes WhatsApp appear installed, so the
        // WhatsApp button below targets its Conversation activity.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        DetallesClinica sanatorio = abrir(detalle);
        ((MapFragment) sanatorio.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        esperar(() -> mapa[0].getMarkers().size() == 1);
        MarkerOptions marcador = mapa[0].getMarkers().get(0);
        assertEquals("Sanatorio del Sur", marcador.getTitle());
        assertEquals("Bv. San Juan 880, Córdoba", marcador.getSnippet());
        // Coordinates are cast to float and compared with zero tolerance, so the stored values
        // must round to exactly these floats.
        assertEquals(-31.4229f, (float) marcador.getPosition().latitude, 0f);
        assertEquals(-64.1887f, (float) marcador.getPosition().longitude, 0f);
        assertEquals(16f, mapa[0].getCameraPosition().zoom, 0f);
        // The screen's texts must contain name, address, email, phone and site as consecutive
        // lines in this order.
        assertTrue(textos(sanatorio).contains("Sanatorio del Sur\nBv. San Juan 880, Córdoba\ninformes@sanatoriodelsur.example\n"
                + "03514687200\nhttp://sanatoriodelsur.example\n"));

        sanatorio.findViewById(R.id.btnWhatsApp).performClick();
        Intent chat = shadowOf(sanatorio).getNextStartedActivity();
        assertEquals("com.whatsapp/com.whatsapp.Conversation", chat.getComponent().flattenToString());
        // The chat target travels in the jid extra, not in the intent data.
        assertEquals("5493514687200@s.whatsapp.net", chat.getStringExtra("jid"));
        sanatorio.findViewById(R.id.btnFacebook).performClick();
        Intent facebook = shadowOf(sanatorio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Facebook opens through a plain ACTION_VIEW on the page URL, with no package chosen.
        assertEquals("https://www.facebook.com/sanatoriodelsur.example", facebook.getDataString());

        // Sus pacientes: la busqueda trae solo los de esta clinica
        sanatorio.findViewById(R.id.btnPacientes).performClick();
        PacientesWizzard pacientes = abrir(siguiente(sanatorio));
        // The one-letter query "a" returns two patients, and both belong to this clinic.
        buscador(pacientes).setQuery("a", true);
        ListView listaPacientes = pacientes.findViewById(R.id.lista);
        esperar(() -> listaPacientes.getAdapter() != null && listaPacientes.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Díaz Jorge | DNI: 17890123", "Torres Ana | DNI: 24567890"), filas(listaPacientes, R.id.prestador, R.id.especialidad));

        // Con una sola clinica la lista tambien se ve y queda abierta
        servidores.ws.datos.sucursales.removeIf(s -> s.getCodigo() != 1);
        vistaConTexto(principal, "Clínicas Asociadas").performClick();
        ClinicasWizzard una = abrir(siguiente(principal));
        esperarTareas();
        assertEquals(1, ((ListView) una.findViewById(R.id.listaMedicos)).getAdapter().getCount());
        // A single clinic does not make the wizard skip its list and finish.
        assertFalse(una.isFinishing());
    }
}
