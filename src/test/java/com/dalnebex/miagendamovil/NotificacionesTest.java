/*
 * Exercises the notification service and the message screens. arrancar builds
 * ServicioNotificacionesFiltrado from the intent that Principal or the boot broadcast started, and
 * keeps each controller in servicios so detenerServicios can destroy them after every test.
 * guardados reads the stored notification file to show which codes were fetched and in what order.
 * The first test checks that only new messages are stored and that a single status-bar notice
 * opens VentanaNotificaciones. The second lists the messages, searches them by subject through
 * buscar, opens one in DetallesNotificacion and deletes it, checking both the file and the list.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.NotificacionBD;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;

import ItemsListas.ItemNotificacion;

import entidad.Notificacion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajos 28 y 29: el servicio trae los mensajes nuevos; la ventana de mensajes los lista, busca, muestra y elimina. */
public class NotificacionesTest extends PruebaApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<ServicioNotificacionesFiltrado>> servicios = new ArrayList<>();

    @After
    public void detenerServicios() {
        for (ServiceController<ServicioNotificacionesFiltrado> servicio : servicios)
            servicio.destroy();
    }

    @Test
    public void principalYElArranqueTraenSoloLosMensajesNuevosLosGuardanYAvisan() throws Exception {
        // Opening Principal starts the service; the test creates it from that intent itself, since
        // Robolectric only records which services were started.
        arrancar(shadowOf(principal(sesion("medico", "medico123"))).getNextStartedService());
        // The service stores messages in the background, so the test polls until at least three
        // codes are in the file.
        esperar(() -> guardados().size() >= 3);
        assertEquals(Arrays.asList(601, 602, 603), guardados());
        // solo el de menos de 24 horas avisa en la barra de estado, y lleva a la ventana de mensajes
        ShadowNotificationManager barra = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        assertEquals(1, barra.size());
        // The notice is looked up under id 325; the later check reuses that id, so a newer message
        // replaces the notice instead of adding a second one.
        Notification aviso = barra.getNotification(325);
        assertEquals("Nuevo turno reservado", shadowOf(aviso).getContentTitle());
        assertEquals(VentanaNotificaciones.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());

        // The first service is destroyed before the boot broadcast, so the new message can only
        // come from the service that the broadcast starts.
        servicios.remove(0).destroy();
        Notificacion nueva = new Notificacion(605, "Martín Pérez canceló su turno.", new Date(), "Turno cancelado hoy", "Clínica Central", "Martín Pérez");
        servidores.ws.agenda.notificaciones.add(nueva);
        // The server side needs the message linked to a person code, here 10, as well as the
        // message itself.
        servidores.ws.agenda.personaNotificacion.put(605, 10);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        arrancar(siguienteServicio());
        esperar(() -> guardados().size() >= 4);
        // The new code goes to the front of the file, ahead of the earlier three.
        assertEquals(Arrays.asList(605, 601, 602, 603), guardados());
        // The same id 325 now carries the newest subject.
        assertEquals("Turno cancelado hoy", shadowOf(barra.getNotification(325)).getContentTitle());
    }

    @Test
    public void mensajesDelMasNuevoAlMasViejoBuscaPorAsuntoMuestraUnoYLoElimina() throws Exception {
        Principal principal = principal(sesion("medico", "medico123"));
        arrancar(shadowOf(principal).getNextStartedService());
        esperar(() -> guardados().size() >= 3);

        VentanaNotificaciones ventana = mensajes(principal);
        assertEquals(Arrays.asList("Nuevo turno reservado", "Turno cancelado", "Informe disponible"), asuntos(ventana));
        assertTrue(textos(ventana).contains("Turno cancelado"));
        SearchView busqueda = buscador(ventana);
        // "TURNO" matches two subjects regardless of case, and an empty query brings back all
        // three.
        assertEquals(Arrays.asList("Nuevo turno reservado", "Turno cancelado"), buscar(ventana, busqueda, "TURNO"));
        assertEquals(Arrays.asList(), buscar(ventana, busqueda, "factura"));
        assertEquals(3, buscar(ventana, busqueda, "").size());

        ListView lista = ventana.findViewById(R.id.listaProductos);
        // Position 1 is "Turno cancelado", the second row in newest-first order.
        lista.performItemClick(null, 1, 0);
        DetallesNotificacion detalle = abrir(siguiente(ventana));
        // The expected send date is read from the stored file at the same index, so the displayed
        // format can be compared without fixing a time zone.
        Date enviado = NotificacionBD.leerArchivo(app.getFilesDir()).get(1).getDateFechaEnvio();
        esperar(() -> textos(detalle).contains("DE:  Clínica Central"));
        assertTrue(textos(detalle).contains("Turno cancelado\n"));
        assertTrue(textos(detalle).contains("Roberto Sánchez canceló su turno de hoy a las 09:00."));
        assertTrue(textos(detalle).contains(new SimpleDateFormat("dd/MM/yy HH:mm").format(enviado)));

        // Deletion goes through the menu item and then the confirmation dialog's positive button,
        // after which the detail finishes.
        shadowOf(detalle).clickMenuItem(R.id.eliminar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(detalle::isFinishing);
        // Code 602 is gone from the file, and the already open list drops it too.
        assertEquals(Arrays.asList(601, 603), guardados());
        assertEquals(Arrays.asList("Nuevo turno reservado", "Informe disponible"), asuntos(ventana));
    }

    /** Crea el servicio que pide el intent, como lo hace Android. */
    private void arrancar(Intent intent) {
        // Fails fast if the started intent targets a different service.
        assertEquals(ServicioNotificacionesFiltrado.class.getName(), intent.getComponent().getClassName());
        servicios.add(Robolectric.buildService(ServicioNotificacionesFiltrado.class, intent).create());
    }

    private Intent siguienteServicio() {
        // A lambda cannot assign a local variable, so the one-element array lets it keep the
        // intent it finds while polling.
        Intent[] intent = new Intent[1];
        // Polls until the boot receiver has started a service.
        esperar(() -> (intent[0] = shadowOf(app).getNextStartedService()) != null);
        return intent[0];
    }

    /** Codigos de ListaNotificaciones.dat, en su orden. */
    private List<Integer> guardados() {
        List<Integer> codigos = new ArrayList<>();
        ArrayList<Notificacion> lista = NotificacionBD.leerArchivo(app.getFilesDir());
        // When no file exists yet, the result is an empty list instead of null.
        if (lista != null)
            for (Notificacion n : lista)
                codigos.add(n.getCodigo());
        return codigos;
    }

    /** Toca "Mensajes" en Principal y espera la lista cargada. */
    private VentanaNotificaciones mensajes(Principal principal) {
        vistaConTexto(principal, "Mensajes").performClick();
        VentanaNotificaciones ventana = abrir(siguiente(principal));
        // The list is filled after the screen opens, so the test waits until an adapter is set.
        esperar(() -> ((ListView) ventana.findViewById(R.id.listaProductos)).getAdapter() != null);
        return ventana;
    }

    private static List<String> buscar(VentanaNotificaciones ventana, SearchView busqueda, String texto) {
        ListView lista = ventana.findViewById(R.id.listaProductos);
        Adapter anterior = lista.getAdapter();
        // With submit false the query is only typed, so the filter must react to the text change.
        busqueda.setQuery(texto, false);
        // Each filter installs a new adapter, so a different adapter object marks the filter as
        // done; a filter that kept the same adapter would never satisfy this wait.
        esperar(() -> lista.getAdapter() != anterior);
        return asuntos(ventana);
    }

    private static List<String> asuntos(VentanaNotificaciones ventana) {
        Adapter adaptador = ((ListView) ventana.findViewById(R.id.listaProductos)).getAdapter();
        List<String> asuntos = new ArrayList<>();
        for (int i = 0; i < adaptador.getCount(); i++)
            asuntos.add(((ItemNotificacion) adaptador.getItem(i)).getAsunto());
        return asuntos;
    }
}
