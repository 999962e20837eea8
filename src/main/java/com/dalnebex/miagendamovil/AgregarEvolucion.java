/*
 * Collects a new clinical-history evolution entry (institution, patient, provider, date,
 * diagnosis, title, description and an optional photo), saves it off the UI thread and hands the
 * saved entry back to the calling screen. Selection screens are started with
 * startActivityForResult, and onActivityResult routes each result by request code, stores the
 * choice in a field and opens the next step, chaining clinic, then patient, then provider. A
 * camera capture is written to one fixed file on external storage, and its Uri is kept in
 * uriImagen for preview and upload. AddEvolucion reads the form on the UI thread, uploads the
 * photo if there is one, saves the entry through EvolucionHistoriaClinicaBLL, and on success
 * finishWithResult returns RESULT_OK with the entry and closes the screen.
 */
package com.dalnebex.miagendamovil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalnebex.miagendamovil.Wizzards.CalendarioWizzard;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.DiagnosticoWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.dalnebex.miagendamovil.Wizzards.PrestadoresWizzard;
import com.dalnebex.miagendamovil.drivemanager.GoogleDriveManager;

import entidad.Archivo;
import entidad.Diagnostico;
import entidad.EvolucionHistoriaClinica;
import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
import entidad.Sucursal;
import entidad.Turno;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import negocio.EvolucionHistoriaClinicaBLL;

/**
 * The fields below hold the user's selections and are shared with the inner AddEvolucion task,
 * which reads them when the save starts.
 */
public class AgregarEvolucion extends AppCompatActivity {

    /**
     * Comes from the "DatosUsuario" extra and is passed on to every selection screen, the upload
     * and the save call.
     */
    private Persona usr;
    /**
     * When the caller supplies it as an extra, its panel gets no click listener and the clinic
     * step is skipped.
     */
    private Sucursal sucursal;
    /**
     * When the caller supplies it as an extra, its panel gets no click listener.
     */
    private Paciente paciente;
    private Prestador prestador;
    /**
     * Starts as the moment inicializar runs and changes only when the calendar screen returns a
     * date.
     */
    private Date fecha;
    private Diagnostico diagnostico;

    /**
     * Each selection screen has its own request code so onActivityResult can tell which one
     * finished.
     */
    private static final int RESULT_CLINICA_WIZZARD = 501;
    private static final int RESULT_PRESTADOR_WIZZARD = 502;
    private static final int RESULT_PACIENTE_WIZZARD = 503;
    private static final int RESULT_FECHA_WIZZARD = 504;
    private static final int RESULT_DIAGNOSTICO_WIZZARD = 505;

    private static final int CAMERA_REQUEST = 9435;
    /**
     * Null until a photo is taken; mostrarImagen opens the camera while it is null, and
     * AddEvolucion uploads the file only when it is set.
     */
    private Uri uriImagen;
    /**
     * Matched in onRequestPermissionsResult to continue a camera request once the user answers the
     * permission prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CAMARA = 1246;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_evolucion);
        // The caller must always pass extras, because the bundle is read without a null check.
        Bundle bundle = getIntent().getExtras();
        this.usr = (Persona) bundle.get("DatosUsuario");

        // Optional extras; whichever is present skips its selection screen and is shown straight
        // away.
        if ( getIntent().hasExtra("sucursal") ) {
            this.sucursal = (Sucursal) bundle.get("sucursal");
        }
        if ( getIntent().hasExtra("paciente") ) {
            this.paciente = (Paciente) bundle.get("paciente");
        }

        inicializar();
    }

    private void inicializarToolbar(){
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Agregar Evolucion");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    /**
     * Attaches click listeners only to the panels whose value is still missing, then starts the
     * selection chain.
     */
    private void inicializar(){
        inicializarToolbar();

        if ( sucursal == null ) {
            LinearLayout lInstitucion = findViewById(R.id.pnlInstitucion);
            lInstitucion.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    abrirWizzardClinicas();
                }
            });
        } else {
            mostrarSucursal();
        }

        if ( paciente == null ) {
            LinearLayout lPaciente = findViewById(R.id.pnlPaciente);
            lPaciente.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    abrirWizzardPacientes(sucursal);
                }
            });

        } else {
            mostrarPaciente();
        }

        // The date panel is always clickable, so the date can be changed at any time.
        LinearLayout lFecha = findViewById(R.id.pnlFecha);
        lFecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirWizzardFecha(prestador);
            }
        });
        // A save that never visits the calendar uses this value, including the current time of
        // day.
        fecha = new Date();
        mostrarFecha();

        // Without a sucursal the chain runs clinic, then patient, then provider. With a sucursal
        // given, it goes straight to the provider screen, so the patient screen opens only if the
        // user taps its panel.
        if ( sucursal == null ) {
            abrirWizzardClinicas();
        } else {
            abrirWizzardPrestadores(sucursal);
        }
    }

    /**
     * Shows the institution name and hides the "select" placeholder; does nothing when no sucursal
     * is set.
     */
    private void mostrarSucursal() {
        if ( sucursal != null ) {
            ((TextView) findViewById(R.id.txtSucursal)).setText(sucursal.getNombre());
            findViewById(R.id.txtInstitucionSeleccionada).setVisibility(View.GONE);
        }
    }
    /**
     * Same pattern as mostrarSucursal, with a "Pac. " prefix before the patient name.
     */
    private void mostrarPaciente() {
        if ( paciente != null ) {
            ((TextView) findViewById(R.id.txtPaciente)).setText("Pac. "+paciente.nombre());
            findViewById(R.id.txtPacienteSeleccionado).setVisibility(View.GONE);
        }
    }
    private void mostrarPrestador() {
    }
    /**
     * Day and month are padded to two digits and the year to four, joined by dashes; the
     * placeholder is then hidden.
     */
    private void mostrarFecha() {
        if ( fecha != null ) {
            ((TextView) findViewById(R.id.txtFecha)).setText(new SimpleDateFormat("dd-MM-yyyy").format(fecha));
            findViewById(R.id.txtFechaSeleccionada).setVisibility(View.GONE);
        }
    }
    /**
     * Unlike the other panels, this one does not hide a placeholder view.
     */
    private void mostrarDiagnostico() {
        if ( diagnostico != null ) {
            ((TextView) findViewById(R.id.txtDiagnostico)).setText("Diagnostico: " + diagnostico.getNombre());
        }
    }

    /**
     * No sucursal is known yet at this point, so this screen receives only the user and display
     * and filter flags.
     */
    private void abrirWizzardClinicas() {

        Intent intent = new Intent(this, ClinicasWizzard.class);

        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("soloPacientes", true);
        intent.putExtra("tituloActivity", "Nuevo Turno");

        intent.putExtra("filtrarPorEstudio", 0);
        intent.putExtra("agendaMovilDaTurno",true);

        startActivityForResult(intent, RESULT_CLINICA_WIZZARD);
    }

    /**
     * The patient search is scoped to the chosen sucursal; without one, it shows a toast and opens
     * nothing.
     */
    private void abrirWizzardPacientes(Sucursal sucursal) {

        if ( sucursal != null ) {
            Intent intent = new Intent(this, PacientesWizzard.class);

            intent.putExtra("DatosUsuario", usr);
            intent.putExtra("sucursal", sucursal);
            intent.putExtra("isWizzard", true);
            intent.putExtra("tituloActivity", "Nuevo Turno");
            intent.putExtra("tituloEncabezado", "Escriba el Nombre, Apellido o DNI del paciente que desea buscar.");

            intent.putExtra("soloPacientesPropios", true);

            startActivityForResult(intent, RESULT_PACIENTE_WIZZARD);

        } else {
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same guard as the patient screen; the provider list is scoped to the sucursal.
     */
    private void abrirWizzardPrestadores(Sucursal sucursal) {

        if ( sucursal != null ) {
            Intent intent = new Intent(this, PrestadoresWizzard.class);

            intent.putExtra("DatosUsuario", usr);
            intent.putExtra("sucursal", sucursal);
            intent.putExtra("isWizzard", true);
            intent.putExtra("tituloActivity", "Nuevo Turno");
            intent.putExtra("tituloEncabezado", "Por Favor, escoja el Medico que desee");
            intent.putExtra("daTurno", 1);

            startActivityForResult(intent, RESULT_PRESTADOR_WIZZARD);
        } else {
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The calendar opens with the current fecha preselected.
     */
    private void abrirWizzardFecha(Prestador prestador){

        Intent intent = new Intent(this, CalendarioWizzard.class);

        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("fechaSeleccionada", fecha);
        intent.putExtra("tituloActivity", "Registro Paciente");
        intent.putExtra("tituloEncabezado", "Por Favor, escoja la Fecha que desee");

        startActivityForResult(intent, RESULT_FECHA_WIZZARD);
    }

    /**
     * Needs a sucursal like the patient and provider screens; it is opened from the
     * seleccionarDiagnostico button.
     */
    private void abrirWizzardDiagnostico(Sucursal sucursal) {

        if ( sucursal != null ) {
            Intent intent = new Intent(this, DiagnosticoWizzard.class);

            intent.putExtra("DatosUsuario", usr);
            intent.putExtra("sucursal", sucursal);
            intent.putExtra("isWizzard", true);
            intent.putExtra("tituloActivity", "Seleccion Diagnostico");

            startActivityForResult(intent, RESULT_DIAGNOSTICO_WIZZARD);
        } else {
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled screen changes nothing here. Each
     * selection screen must put a Boolean "irAtras" in its extras, because it is unboxed directly
     * and a missing key would throw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if ( resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                default: break;

                // The Uri is not read from the result intent. It is rebuilt from the same fixed
                // path that createImageFile used, because the camera writes to that file.
                case CAMERA_REQUEST:
                    // After the picture has been taken, you can read it using the Uri
                    uriImagen = obtenerImagenCapturada();
                    ((ImageView) findViewById(R.id.imagen1)).setImageURI(uriImagen);
                    break;

                // Going back from the clinic screen closes this whole activity; otherwise the
                // chosen sucursal leads on to the patient screen.
                case RESULT_CLINICA_WIZZARD:
                    Bundle bundleClinicas = intent.getExtras();
                    Boolean irAtrasClinicas = (Boolean) bundleClinicas.get("irAtras");

                    if ( !irAtrasClinicas ) {
                        sucursal = (Sucursal) bundleClinicas.get("sucursal");
                        mostrarSucursal();
                        abrirWizzardPacientes(sucursal);
                    } else {
                        finish();
                    }
                    break;

                // Going back from the patient screen also closes the activity; a chosen patient
                // leads on to the provider screen.
                case RESULT_PACIENTE_WIZZARD:
                    Bundle bundlePacientes = intent.getExtras();
                    Boolean irAtrasPacientes = (Boolean) bundlePacientes.get("irAtras");

                    System.out.println("RESULT_PACIENTE_WIZZARD");

                    if ( !irAtrasPacientes ) {
                        System.out.println("irAtras: "+irAtrasPacientes);

                        paciente = (Paciente) bundlePacientes.get("paciente");
                        System.out.println("paciente: "+paciente);

                        mostrarPaciente();
                        System.out.println("mostrarPaciente");
                        abrirWizzardPrestadores(sucursal);
                        System.out.println("abrirWizzardPrestador");
                    } else {
                        finish();
                    }
                    break;

                // Unlike the earlier steps, going back from the provider screen reopens the
                // patient screen instead of closing.
                case RESULT_PRESTADOR_WIZZARD:
                    Bundle bundleMedicos = intent.getExtras();
                    Boolean irAtras = (Boolean) bundleMedicos.get("irAtras");

                    System.out.println("RESULT_PRESTADOR_WIZZARD");

                    if ( !irAtras ) {
                        System.out.println("irAtras: "+irAtras);

                        // This result key is capitalized, unlike the other keys read here.
                        prestador = (Prestador) bundleMedicos.get("Prestador");
                        if ( prestador != null ) {
                            System.out.println("prestador: " + prestador);

                            mostrarPrestador();
                            System.out.println("mostrarPrestador");


                        } else {
                            System.out.println("PRESTADOR ES NULL");
                            System.out.println("show Alert");
                            // The dialog cannot be dismissed by tapping outside it, so the only
                            // way out is "Aceptar", which closes the activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Error");
                            builder.setMessage("No se encontro el prestador.\nEs posible que no este habilitado a dar turnos.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        abrirWizzardPacientes(sucursal);
                    }
                    break;

                case RESULT_FECHA_WIZZARD:
                    Bundle bundleFecha = intent.getExtras();
                    // Going back keeps the current date; otherwise the returned one replaces it.
                    if(!(Boolean)bundleFecha.get("irAtras")){
                        fecha = (Date) bundleFecha.get("fechaSeleccionada");
                        mostrarFecha();
                    }
                    break;

                case RESULT_DIAGNOSTICO_WIZZARD:
                    Bundle bundleDiagnostico = intent.getExtras();
                    // Going back keeps the current diagnosis.
                    if(!(Boolean)bundleDiagnostico.get("irAtras")){
                        diagnostico = (Diagnostico) bundleDiagnostico.get("diagnostico");
                    }

                    // This runs whether the diagnosis was just chosen or kept from before, so the
                    // label is refreshed either way.
                    if ( diagnostico != null) {
                        System.out.println("diagnostico: "+diagnostico);

                        mostrarDiagnostico();
                        System.out.println("mostrarDiagnostico");
                    }
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Other request codes are ignored here.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CAMARA: {
                // The camera is opened only if camera, read and write storage were all granted
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIntent();
                } else {
                    Toast.makeText(this, "Los permisos de camara y almacenamiento son requeridos para tomar la foto", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * From Android M on, the camera opens right away only if camera, read and write storage are
     * all granted. Otherwise it opens later from onRequestPermissionsResult, once all three are
     * granted. Older versions grant these at install.
     */
    public void abrirCamara(View view){
        // The View argument is not used, which lets mostrarImagen call this with null.
        System.out.println("abrirCamaraaaaaaaaa");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int permissionReadSD = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWriteSD = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCamera == PackageManager.PERMISSION_GRANTED && permissionReadSD == PackageManager.PERMISSION_GRANTED && permissionWriteSD == PackageManager.PERMISSION_GRANTED ) {
                openCameraIntent();
            } else {
                System.out.println("Request Permissions Camera");
                // The order of this array must stay aligned with the index checks in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CAMARA);
            }

        } else {
            //Old Phones
            openCameraIntent();
        }
    }

    /**
     * Works like openCameraIntent, but builds the output Uri from the raw file path on Android N
     * and above instead of going through FileProvider.
     */
    public void abrirCamaraSub(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        System.out.println("abrirCamaraSub");
        // If no app can handle image capture, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null){
            System.out.println("ACTION_IMAGE_CAPTURE");

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                System.out.println("OPEN CAMERAA");

                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = Uri.parse(photoFile.getAbsolutePath());
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }

    }

    /**
     * The camera app writes the photo to the Uri given as EXTRA_OUTPUT. A FileProvider content Uri
     * is used so the external app can be granted access to the file.
     */
    private void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go.
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match a FileProvider declared for this app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,"com.dalnebex.miagendamovil.providers",photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * This only computes the path; the camera app creates the file. The name never changes, so
     * each capture overwrites the previous one. A failed mkdirs is only printed, and the File is
     * still returned.
     */
    private File createImageFile() throws IOException {

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MiAgendaMovil/");
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            System.out.println("mkdirs: "+mkdirs);
        }

        // The folder and name here must stay identical to those in obtenerImagenCapturada.
        return new File(dir, "imagenTemp.jpg");
    }

    /**
     * Rebuilds the Uri of the fixed capture file. On N and above it is the bare path, whose
     * getPath() returns that same path; AddEvolucion passes that path to the uploader.
     */
    private Uri obtenerImagenCapturada(){
        Uri uri = null;

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MiAgendaMovil/");
        File file = new File(dir, "imagenTemp.jpg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = Uri.parse(file.getAbsolutePath());
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * The first tap opens the camera; once a photo exists, later taps show it in the full-screen
     * panel instead.
     */
    public void mostrarImagen(View view){

        System.out.println("ON CLICK mostrarImagen: ");

        if ( uriImagen == null ) {
            abrirCamara(null);
        } else {
            ((ImageView) findViewById(R.id.imagenFullScreen)).setImageURI(uriImagen);
            findViewById(R.id.pnlImagenFullScreen).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the drawable before hiding the panel releases the full-size image.
     */
    public void ocultarFullScreen(View view) {

        System.out.println("ON CLICK ocultarFullScreen: ");

        ((ImageView) findViewById(R.id.imagenFullScreen)).setImageDrawable(null);
        findViewById(R.id.pnlImagenFullScreen).setVisibility(View.GONE);
    }

    /**
     * A new task is created on every tap, because an AsyncTask instance can be executed only once.
     */
    public void agregarEvolucion(View view){

        System.out.println("ON CLICK agregarEvolucion: ");
        new AddEvolucion().execute();
    }

    /**
     * An inner, non-static class, so it reads the activity's sucursal, usr and uriImagen fields
     * directly.
     */
    class AddEvolucion extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        /**
         * Set on every path through doInBackground, so onPostExecute always has a message for the
         * toast.
         */
        private String msj;
        /**
         * Becomes true only when the save call reports success.
         */
        private boolean agrego = false;
        private EvolucionHistoriaClinica evolucionHistoriaClinica;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+getClass());
            dialog = new ProgressDialog(AgregarEvolucion.this);
            dialog.setMessage("Agregando Evolucion...");
            dialog.show();
            // The form is read here because this runs on the UI thread; doInBackground must not
            // touch views.
            evolucionHistoriaClinica = obtenerDatos();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (evolucionHistoriaClinica != null) {

                try {
                    // The photo is uploaded before the save so its Archivo can be attached to the
                    // entry; a failed upload stops the save.
                    if ( uriImagen != null ){
                        Archivo archivoAgregado = GoogleDriveManager.subirArchivoGoogleDrive(AgregarEvolucion.this, usr, sucursal, uriImagen.getPath(), "Evoluciones", null);

                        if ( archivoAgregado == null ) {
                            msj = "Lo sentimos, no se pudo subir el archivo";
                            agrego = false;
                            return null;

                        } else {
                            evolucionHistoriaClinica.setArchivo(archivoAgregado);
                        }
                    }

                    // Any exception from the upload or the save is caught below, and its message
                    // is shown to the user.
                    boolean exito = EvolucionHistoriaClinicaBLL.agregar(usr, evolucionHistoriaClinica );
                    if ( exito) {
                        msj = "Evolucion agregada con Exito.";
                        agrego = true;
                    } else {
                        msj = "La Evolucion no se puede agregar. Intente mas tarde.";
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    agrego = false;
                    msj = "Error: " + e.getMessage();
                }
            } else {
                msj = "La Evolucion no se puede agregar";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+getClass());
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing, so a dialog that is already
            // closed is not touched.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            Toast.makeText(AgregarEvolucion.this, msj, Toast.LENGTH_LONG).show();

            // Only a successful save closes the screen; on failure the form stays filled in so the
            // user can retry.
            if ( agrego && evolucionHistoriaClinica != null ) {
                finishWithResult(evolucionHistoriaClinica);
            }
        }

        /**
         * Line breaks in the description become "<br>", e.g. "a\nb" becomes "a<br>b". personaid
         * and clienteid stay -1 when there is no logged-in user. With no sucursal chosen (its
         * wizard was cancelled) it returns null, and nothing is saved.
         */
        private EvolucionHistoriaClinica obtenerDatos(){

            if ( sucursal == null ) {
                return null;
            }

            String titulo = ((EditText) findViewById(R.id.txtTitulo)).getText().toString();
            String descripcion = ((EditText) findViewById(R.id.txtDescripcion)).getText().toString();

            if ( descripcion != null) {
                descripcion = descripcion.replace("\n", "<br>");
            }

            int personaid = -1;
            int clienteid = -1;

            // clienteid is tied to the same user check as personaid, even though it comes from the
            // sucursal.
            if ( usr != null && usr.getUsr() != null) {
                personaid = usr.getUsr().getCodigo();
                clienteid = sucursal.getClienteid();
            }

            return new EvolucionHistoriaClinica(-1, titulo,
                    descripcion, fecha, paciente, prestador,
                    -1, -1, clienteid, personaid,
                    diagnostico, new Date());

        }
    }

    /**
     * Button handler; shows the same institution toast when no sucursal has been chosen yet.
     */
    public void seleccionarDiagnostico(View v){
        System.out.println("ON CLICK seleccionarDiagnostico: ");

        abrirWizzardDiagnostico(sucursal);
    }

    /**
     * Reads the whole file behind the Uri's path into memory in 1024-byte chunks. For example, a
     * 2500-byte file is read as 1024, 1024 and 452 bytes, then -1 ends the loop. A null uri
     * returns null. If the file is missing, `in` stays null, the read throws a
     * NullPointerException, the outer catch handles it, and null is returned.
     */
    private byte[] uriToBytes(Uri uri) {

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        byte[] bytesImagen = null;

        if ( uri != null ) {
            // we need to know how may bytes were read to write them to the byteBuffer
            int len = 0;
            // Declared outside the try so the finally block can close both streams.
            FileInputStream in = null;
            ByteArrayOutputStream byteBuffer = null;
            try {
                byteBuffer = new ByteArrayOutputStream();
                try {
                    in = new FileInputStream(new File(uri.getPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    while (-1 != (len = in.read(buffer))) {
                        byteBuffer.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // and then we can return your byte array.
                bytesImagen = byteBuffer.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (byteBuffer != null) {
                    try {
                        byteBuffer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bytesImagen;
    }

    /**
     * Sends the Turno as a broadcast with action "MyBroadcastAgregarTurno" under the key "turno".
     * It neither sets a result nor closes the activity.
     */
    private void devolverResultOk(Turno turnoAgregado) {
        System.out.println("DEVOLVER RESULTTT");
        Bundle resBundle = new Bundle();

        resBundle.putSerializable("turno", turnoAgregado);

        Intent intent = new Intent();
        intent.setAction("MyBroadcastAgregarTurno");
        intent.putExtras(resBundle);

        System.out.println("seting resultt");
        sendBroadcast(intent);
        System.out.println("ENVIOOOO");
    }

    /**
     * The caller finds the saved entry under the key "evolucionHistoriaClinica" in the result
     * extras. It is stored with putSerializable, so the entry is serialized across activities.
     */
    private void finishWithResult(EvolucionHistoriaClinica evolucionHistoriaClinica)
    {
        System.out.println("DEVOLVER RESULTTT");
        Bundle conData = new Bundle();
        conData.putSerializable("evolucionHistoriaClinica", evolucionHistoriaClinica);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * When the full-screen image is showing, Back only closes it and consumes the event; otherwise
     * Back behaves normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            final RelativeLayout pnlImagenFullScreen = findViewById(R.id.pnlImagenFullScreen);
            if (pnlImagenFullScreen.getVisibility() == View.VISIBLE){
                pnlImagenFullScreen.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
