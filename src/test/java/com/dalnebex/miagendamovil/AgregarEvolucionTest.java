/*
 * Robolectric test of adding a clinical evolution from Principal's menu. AgregarEvolucion opens
 * one chooser after another (clinic, patient, prestador, date, diagnosis), and the asistente
 * helper opens each started Intent, makes the choice and returns the result. The test then fakes a
 * camera that writes a JPEG to the Uri the app hands out. After saving, it checks the upload in
 * the fake Drive server, the evolution stored by the fake web service, and the order of the
 * patient's history list. A second test checks that saving without a clinic is refused and that
 * the screen stays open.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnebex.miagendamovil.Wizzards.CalendarioWizzard;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.DiagnosticoWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.dalnebex.miagendamovil.Wizzards.PrestadoresWizzard;

import drive.ServidorDrive;

import entidad.Archivo;
import entidad.EvolucionHistoriaClinica;
import entidad.Persona;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalnebex.miagendamovil.Pantallas.detallesPaciente;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 24: agregar una evolucion con foto desde el menu de Principal. */
public class AgregarEvolucionTest extends PruebaApp {

    /**
     * Runs before every test, so each one starts with the file provider reset by Pantallas.
     */
    @Before
    public void procesoNuevo() throws Exception {
        Pantallas.reiniciarFileProvider();
    }

    /** Abre el asistente que pidio la actividad, lo deja elegir y le devuelve su resultado. */
    private static <T extends Activity> void asistente(Activity actividad, Consumer<T> elegir) {
        // The wizard to open is the Intent the screen started, and that same Intent is passed back
        // with the result so the screen gets an answer to its own request.
        Intent pedido = siguiente(actividad);
        T asistente = abrir(pedido);
        elegir.accept(asistente);
        // The choice may finish the wizard through background work, so the result is handed back
        // only once isFinishing is true.
        esperar(asistente::isFinishing);
        devolver(asistente, actividad, pedido);
    }

    @Test
    public void evolucionConFotoSubidaADriveGuardadaEnElServidorYListada() throws Exception {
        Persona usr = sesion("medico", "medico123");
        Principal principal = principal(usr);
        shadowOf(principal).clickMenuItem(R.id.agregarEvolucion);
        AgregarEvolucion agregar = abrir(siguiente(principal));

        // El paciente no se puede elegir antes que la clinica
        agregar.findViewById(R.id.pnlPaciente).performClick();
        // Tapping the patient panel before a clinic is chosen only shows this toast.
        assertEquals("Debe escoger una Institucion", ShadowToast.getTextOfLatestToast());

        asistente(agregar, (ClinicasWizzard clinicas) -> {
            ListView lista = clinicas.findViewById(R.id.listaMedicos);
            // Waits until both clinics have loaded before picking one by its text.
            esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
            tocarFila(lista, "Clínica Central");
        });
        assertEquals("Clínica Central", ((TextView) agregar.findViewById(R.id.txtSucursal)).getText().toString());
        asistente(agregar, (PacientesWizzard pacientes) -> {
            buscador(pacientes).setQuery("gómez", true);
            ListView lista = pacientes.findViewById(R.id.lista);
            esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
            tocarFila(lista, "Gómez Laura");
        });
        assertEquals("Pac. Gómez Laura", ((TextView) agregar.findViewById(R.id.txtPaciente)).getText().toString());
        // No choice is made: the wizard is expected to finish by itself, and its result still
        // gives the evolution its prestador, checked later as code 100.
        asistente(agregar, (PrestadoresWizzard prestadores) -> { });

        Calendar hace2Dias = Calendar.getInstance();
        hace2Dias.add(Calendar.DAY_OF_MONTH, -2);
        agregar.findViewById(R.id.pnlFecha).performClick();
        asistente(agregar, (CalendarioWizzard calendario) -> {
            ((DatePicker) calendario.findViewById(R.id.calendarView)).updateDate(
                    hace2Dias.get(Calendar.YEAR), hace2Dias.get(Calendar.MONTH), hace2Dias.get(Calendar.DAY_OF_MONTH));
            calendario.findViewById(R.id.btnSeleccionar).performClick();
        });
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(hace2Dias.getTime()), ((TextView) agregar.findViewById(R.id.txtFecha)).getText().toString());

        // Cerrada mientras carga (la carga espera su turno), la pantalla de diagnosticos cierra tambien su dialogo
        Semaphore carga = new Semaphore(0);
        // This blocking task takes AsyncTask's serial executor, so the diagnosis wizard's load
        // stays queued behind it while that screen is destroyed.
        AsyncTask.execute(carga::acquireUninterruptibly);
        agregar.findViewById(R.id.txtDiagnostico).performClick();
        // Built with its own controller so the test can drive it through pause, stop and destroy.
        ActivityController<DiagnosticoWizzard> cerrada = Robolectric.buildActivity(DiagnosticoWizzard.class, siguiente(agregar)).setup();
        Dialog cargando = ShadowDialog.getLatestDialog();
        cerrada.pause().stop().destroy();
        // Read before the release, so the load that starts afterwards cannot change what is
        // checked.
        boolean abierto = cargando.isShowing();
        // Released before the assert, so the blocked executor is freed even when the assert fails.
        carga.release();
        assertFalse(abierto);
        // Opens a fresh diagnosis wizard, which is the one used for the real choice.
        agregar.findViewById(R.id.txtDiagnostico).performClick();
        asistente(agregar, (DiagnosticoWizzard diagnosticos) -> {
            ListView lista = diagnosticos.findViewById(R.id.lista);
            esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 4);
            // Un toque antes de que se vea lo buscado elige la fila que se ve
            buscador(diagnosticos).setQuery("lumb", false);
            esperarFondo();
            tocarFila(lista, "Lumbalgia");
        });
        assertEquals("Diagnostico: Lumbalgia", ((TextView) agregar.findViewById(R.id.txtDiagnostico)).getText().toString());

        // La camara del equipo: pide los permisos, escribe la foto en el Uri que le da la app y vuelve
        ComponentName camara = new ComponentName("com.android.camera", "com.android.camera.Camera");
        // Registers a camera activity with a default-category ACTION_IMAGE_CAPTURE filter, so the
        // capture Intent has an activity to resolve to.
        shadowOf(agregar.getPackageManager()).addActivityIfNotPresent(camara);
        IntentFilter captura = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captura.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(agregar.getPackageManager()).addIntentFilterForActivity(camara, captura);
        vistaConTexto(agregar, "Tomar Foto").performClick();
        // This is the permission request made by the Tomar Foto click; its code and permission
        // names are echoed back in both results below.
        ShadowActivity.PermissionsRequest pedido = shadowOf(agregar).getLastRequestedPermission();
        // Con los permisos negados la camara no se abre
        agregar.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(agregar).peekNextStartedActivity().getAction());
        assertEquals("Los permisos de camara y almacenamiento son requeridos para tomar la foto", ShadowToast.getTextOfLatestToast());
        // Granting in the shadow application first keeps later permission checks in line with the
        // granted results sent next.
        shadowOf(agregar.getApplication()).grantPermissions(pedido.requestedPermissions);
        agregar.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent foto = siguiente(agregar);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, foto.getAction());
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // Encodes an empty 8 by 6 RGB image as JPEG and writes it to the EXTRA_OUTPUT Uri, as a
        // camera app would; these bytes are compared with the upload later.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        try (OutputStream salida = agregar.getContentResolver().openOutputStream((Uri) foto.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            salida.write(jpg.toByteArray());
        }
        // The result carries no data Intent, so the photo can only come from the Uri the screen
        // handed out.
        shadowOf(agregar).receiveResult(foto, Activity.RESULT_OK, null);

        ((EditText) agregar.findViewById(R.id.txtTitulo)).setText("Dolor lumbar");
        ((EditText) agregar.findViewById(R.id.txtDescripcion)).setText("Dolor lumbar de 3 días.\nSe indica reposo.");
        vistaConTexto(agregar, "Agregar Evolución").performClick();
        // Saving runs in the background and finishes the screen when it is done.
        esperar(agregar::isFinishing);
        assertEquals("Evolucion agregada con Exito.", ShadowToast.getTextOfLatestToast());

        // La foto quedo en el Drive de prueba, publica, y su Archivo en el servidor
        ServidorDrive.ArchivoDrive subido = null;
        // Keeps the last entry that is not a folder; the photo is expected to be the only such
        // file.
        for (ServidorDrive.ArchivoDrive a : servidores.drive.getArchivos().values()) {
            if (!ServidorDrive.MIME_CARPETA.equals(a.mimeType)) {
                subido = a;
            }
        }
        assertEquals("imagenTemp.jpg", subido.titulo);
        assertArrayEquals(jpg.toByteArray(), subido.contenido);
        assertEquals("anyone", subido.permisos.get(0).get("type"));
        assertEquals("reader", subido.permisos.get(0).get("role"));
        String carpetas = "";
        // Walks up the first parent until it reaches an entry with no parents, prepending each
        // parent's title, and leaves out the file's own title. From the photo this builds
        // /Clínica_Central, then /Evoluciones/Clínica_Central, and so on; the top folder is
        // included because its title is added before the loop sees that it has no parents.
        for (ServidorDrive.ArchivoDrive c = subido; !c.padres.isEmpty(); carpetas = "/" + c.titulo + carpetas) {
            c = servidores.drive.getArchivos().get(c.padres.get(0));
        }
        // The clinic folder uses the clinic name with its space replaced by an underscore.
        assertEquals("/DalnebexDrive/ArgenSalud/Evoluciones/Clínica_Central", carpetas);

        // The last evolution the fake service holds is taken as the one just saved.
        EvolucionHistoriaClinica guardada = servidores.ws.agenda.evoluciones.get(servidores.ws.agenda.evoluciones.size() - 1);
        assertEquals("Dolor lumbar", guardada.getTitulo());
        assertEquals("Dolor lumbar de 3 días.<br>Se indica reposo.", guardada.getDescripcion());
        assertEquals(1001, guardada.getPaciente().getCodigo());
        assertEquals(100, guardada.getPrestador().getCodigo());
        assertEquals("Lumbalgia", guardada.getDiagnostico().getNombre());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(hace2Dias.getTime()), new SimpleDateFormat("dd-MM-yyyy").format(guardada.getDateFecha()));
        Archivo archivo = guardada.getArchivo();
        // The server record is linked to the Drive file through the file's id.
        assertEquals(subido.id, archivo.getGoogleDriveId());
        assertEquals("imagenTemp.jpg", archivo.getNombre());
        assertEquals(1, archivo.getSucursalId());

        // Listada en la historia clinica del paciente, en su lugar por fecha
        DetallesPaciente detalle = detallesPaciente(usr, 1, 1001);
        detalle.findViewById(R.id.btnEvoluciones).performClick();
        VentanaHistoriaClinicaPaciente ventana = abrir(siguiente(detalle));
        ListView lista = ventana.findViewById(R.id.listaProductos);
        // Polls until the four rows settle; the new evolution, dated two days back, must come
        // second.
        esperar(() -> filas(lista, R.id.nombreInforme).equals(
                Arrays.asList("Resultados de laboratorio", "Dolor lumbar", "Control de presión arterial", "Control clínico")));
    }

    @Test
    public void sinClinicaElegidaNoSeGuardaYLaPantallaSigue() throws Exception {
        Principal principal = principal(sesion("medico", "medico123"));
        shadowOf(principal).clickMenuItem(R.id.agregarEvolucion);
        AgregarEvolucion agregar = abrir(siguiente(principal));
        // El asistente de clinicas se cierra sin elegir y se toca guardar
        shadowOf(agregar).receiveResult(siguiente(agregar), Activity.RESULT_CANCELED, null);
        vistaConTexto(agregar, "Agregar Evolución").performClick();
        // Waits for the save attempt's background tasks before reading the toast.
        esperarTareas();
        assertEquals("La Evolucion no se puede agregar", ShadowToast.getTextOfLatestToast());
        assertFalse(agregar.isFinishing());
    }
}
