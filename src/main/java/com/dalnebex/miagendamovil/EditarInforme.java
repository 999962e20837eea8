/*
 * Shows one report (informe) for a patient and lets the user edit and save its rich-text
 * description. onCreate reads the user, branch and report id from the Intent extras, and
 * CargarInforme then loads the report in the background into the shared informe field.
 * mostrarInforme fills the labels and the RichEditor from that field. visualizar checks the
 * storage permission before abrirInforme opens the attached file, either in UrlWebView, in the
 * system browser or through an embedded PDF viewer. aceptar starts EditarInformeTask, which writes
 * the editor HTML into that same informe object and sends it to InformeBLL.modificar.
 */
package com.dalnebex.miagendamovil;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import entidad.Informe;
import entidad.Persona;
import entidad.Sucursal;

import jp.wasabeef.richeditor.RichEditor;

import negocio.InformeBLL;

/**
 * Esta clase se encarga de Visualizar y Editar un informe para un paciente
 *
 *
 */
public class EditarInforme extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on answers
     * that carry this same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1245;
    private Persona usr;
    private Sucursal sucursal;
    /**
     * Stays 0 when the Intent has no "informeId" extra, and that 0 is still passed to
     * InformeBLL.traerInforme.
     */
    private int informeId;
    /**
     * Filled on the background thread by CargarInforme and read later by abrirInforme, cancelar
     * and EditarInformeTask; it stays null until loading finishes or if loading fails.
     */
    private Informe informe;
    private TextView txtNumeroLaboratorio, txtEstudio, txtPaciente, txtEdadPaciente, txtFecha, txtPrestador, txtMaterial;
    private RichEditor txtDescripcion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_informe);

        Bundle extras = getIntent().getExtras();
        // The "DatosUsuario" extra is read without a check, unlike the optional "sucursal" and
        // "informeId" extras below.
        usr = (Persona) extras.get("DatosUsuario");

        if (getIntent().hasExtra("sucursal")) {
            sucursal = (Sucursal) extras.get("sucursal");
        }

        if (getIntent().hasExtra("informeId")) {
            informeId = (int) extras.get("informeId");
        }

        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Detalle Informe");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    /**
     * Inicializo control e informacion de los Widgets
     */
    private void inicializar() {
        inicializarToolbar();

        txtNumeroLaboratorio = findViewById(R.id.txtNumeroLaboratorio);
        txtEstudio = findViewById(R.id.txtEstudio);
        txtPaciente = findViewById(R.id.txtPaciente);
        txtEdadPaciente = findViewById(R.id.txtEdadPaciente);
        txtPrestador = findViewById(R.id.txtPrestador);
        txtFecha = findViewById(R.id.txtFecha);
        txtMaterial = findViewById(R.id.txtMaterial);
        txtDescripcion = findViewById(R.id.txtDescripcion);

        // Loading is asynchronous, so the labels are only filled once CargarInforme.onPostExecute
        // calls mostrarInforme.
        new CargarInforme().execute();
    }

    /**
     * Muestra los datos del informe en los campos de texto
     *
     * @param informe
     */
    private void mostrarInforme(Informe informe) {
        // Each label starts with its fixed prefix, so a null report or missing parts still show
        // the prefix alone; for example, report number 57 gives "Informe Nº57".
        String tituloInforme = "Informe N\u00ba", tipoInforme = "", paciente = "Pac. ", edadPaciente = "Edad: ", prestador = "", fecha = "", laboratorioMaterial = "Material: ", descripcion = "";

        if (informe != null) {
            tituloInforme += informe.getNumeroInforme();
            if (informe.obtenerTipoInforme() != null) {
                tipoInforme += informe.obtenerTipoInforme().getNombreModelo();
            }
            if (informe.getPaciente() != null) {
                paciente += informe.getPaciente().nombre();
                // The age is only shown when a patient is attached; otherwise the label keeps just
                // "Edad: ".
                edadPaciente += informe.getEdadPaciente();
            }
            if (informe.getPrestador() != null) {
                prestador += informe.getPrestador().nombre();
            }

            // Unlike the other parts, the date has no null guard around the report's fields; it
            // stays "" only when the whole report is null.
            fecha = informe.obtenerFechaFormateada();

            if (informe.getMaterial() != null) {
                laboratorioMaterial = "Material: " + informe.getMaterial().getNombre();
            }

            descripcion = informe.getDescripcion();
        }

        txtNumeroLaboratorio.setText(tituloInforme);
        txtEstudio.setText(tipoInforme);
        txtPaciente.setText(paciente);
        txtEdadPaciente.setText(edadPaciente);
        txtPrestador.setText(prestador);
        txtFecha.setText(fecha);
        txtMaterial.setText(laboratorioMaterial);

        // The description is HTML, so it goes to the RichEditor through cargarDescripcion instead
        // of a TextView.
        cargarDescripcion(descripcion);

    }

    private void cargarDescripcion(String strHtml) {
        // Editor font, colour, padding and an empty placeholder are set on every load, before the
        // HTML is placed.
        txtDescripcion.setEditorFontSize(16);
        txtDescripcion.setEditorFontColor(Color.BLACK);
        txtDescripcion.setPadding(10, 10, 10, 10);
        txtDescripcion.setPlaceholder("");

        // A null description becomes an empty editor rather than being passed to setHtml.
        if (strHtml != null) {
            txtDescripcion.setHtml(strHtml);
        } else {
            txtDescripcion.setHtml("");
        }
    }

    /**
     * Evento al presionar boton visualizar (abre el informe si posee un link
     * valido)
     *
     * @param v
     */
    public void visualizar(View v) {
        // From Android 6.0 (API 23) storage access is a runtime permission; on older versions it
        // is granted at install, so the file opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Verificamos si el permiso ya está concedido
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Solicitamos el permiso
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                abrirInforme();
            }
        } else {
            abrirInforme();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("ON PERMISIOONN RESULLTTTT");
        // Answers to other request codes are ignored.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            System.out.println("ON REQUESTTTT MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE");
            // An empty grantResults array means the request was interrupted, so it is handled like
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido, puedes abrir el archivo
                abrirInforme();
            } else {
                // Permiso denegado, muestra un mensaje
                Toast.makeText(EditarInforme.this, "El permiso de almacenamiento es requerido para abrir el informe", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Abre el Visualizador de PDF
     */
    private void abrirInforme() {
        System.out.println("ABRIIRRRR INFORMEEEEE");
        if (informe != null) {
            if (informe.getArchivo() != null) {
                // The MIME type decides how the file opens: any value containing "URL" is a link,
                // and anything else is treated as a stored file path.
                String tipoMime = informe.getArchivo().getTipoMime(); //si es URL viene: tipoMime= URL-Interna || tipoMime= URL-Externa
                if (tipoMime.contains("URL")) {
                    String nombre = informe.getArchivo().getNombre();
                    String url = informe.getArchivo().getAdjunto();
                    // Only "URL-Interna" (in any case) opens inside the app's UrlWebView; any
                    // other link type, such as "URL-Externa", goes to whatever app handles
                    // ACTION_VIEW for that URI.
                    if (tipoMime.equalsIgnoreCase("URL-Interna")) {
                        Intent i = new Intent(EditarInforme.this, UrlWebView.class);
                        i.putExtra("url", url);
                        i.putExtra("titulo", nombre);
                        startActivity(i);
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } else if (tipoMime.contains("pdf")) {
                    //ABRO UNA NUEVA ACTIVIDAD WEBVIEW y le muestro el pdf source: google drive
                    abrirPDF(informe.getArchivo().getAdjunto(), informe.getArchivo().getNombre());
                } else {
                    // Types that are neither links nor PDF also go through the PDF viewer path.
                    abrirPDF(informe.getArchivo().getAdjunto(), informe.getArchivo().getNombre());
                }
            } else {
                Toast.makeText(EditarInforme.this, "Lo sentimos, el informe no posee Archivo Generado", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(EditarInforme.this, "Lo sentimos, No se encontro el informe", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Abre el Lector de PDF para mostrar el Informe Medico
     *
     * @param arch : ruta del adjunto
     * @param nombreInforme : titulo del informe
     */
    private void abrirPDF(String arch, String nombreInforme) {
        System.out.println("============ abrirPDF =============");
        // Uri.encode keeps "/" unescaped, so the folder structure of the path survives; for
        // example "carpeta/mi informe.pdf" becomes "carpeta/mi%20informe.pdf" appended to the base
        // address.
        String strUrl = "https://archivos.example/SistemaArchivos/Sistemas/Turnero/Informes/"+Uri.encode(arch, "/");
        System.out.println("url: https://drive.google.com/viewerng/viewer?embedded=true&url="+strUrl);
        Intent i = new Intent(EditarInforme.this, UrlWebView.class);
        // The full file URL is encoded a second time, so its ":" and "/" become %3A and %2F and it
        // fits as the value of the viewer's url query parameter.
        i.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url="+Uri.encode(strUrl));
        i.putExtra("titulo", nombreInforme);
        startActivity(i);
    }

    /**
     * Evento al presionar el boton Aceptar (guarda las modificaciones a la
     * descripcion del informe
     *
     * @param v
     */
    public void aceptar(View v) {
        // Each press starts a new task; the task reads the editor content itself in onPreExecute.
        new EditarInformeTask().execute();
    }

    /**
     * Evento al presionar el boton Cancelar (vuelve a poner la descripcion del
     * informe sin hacer modificaciones)
     *
     * @param v
     */
    public void cancelar(View v) {
        if (informe != null) {
            if (informe.getDescripcion() != null) {
                // Reloads the editor from the report object, which EditarInformeTask restores
                // after a failed save, so the last stored text comes back.
                txtDescripcion.setHtml(informe.getDescripcion());
            } else {
                txtDescripcion.setHtml("");
            }
        }
    }

    /**
     * Termina la actividad y devuelve en parametro RESULT_OK
     */
    private void finishWithResult() {
        System.out.println("DEVOLVER RESULTTT");
        Intent resultIntent = new Intent();
        // RESULT_OK with an empty Intent tells the caller a save succeeded; only EditarInformeTask
        // calls this method.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back closes the screen without calling setResult, so the caller gets the default
            // RESULT_CANCELED.
            super.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    class CargarInforme extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (EditarInforme.this != null) {
                    // On an exception informe stays null, and onPostExecute then shows only the
                    // label prefixes.
                    informe = InformeBLL.traerInforme(usr, informeId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(result);

            // Runs on the UI thread, where the views can be updated with the loaded report.
            mostrarInforme(informe);
        }
    }

    /**
     * AsyncTask encargado de editar un informe en el sistema
     *
     *
     */
    class EditarInformeTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String msj;
        private Informe informeEditar;
        /**
         * Only set true when InformeBLL.modificar returns a non-null report; it decides whether
         * onPostExecute closes the screen.
         */
        private boolean edito = false;
        /**
         * The description the report had before this save, kept so a failed save can put it back.
         */
        private String descripcionOriginal;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(EditarInforme.this);
            dialog.setMessage("Editando Informe...");
            dialog.show();

            // The editor HTML is read here on the UI thread, before doInBackground, because views
            // must not be touched from the background thread.
            informeEditar = obtenerDatos();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (informeEditar != null) {
                try {
                    // A null return is treated as a refused save, and an exception as an error
                    // whose message is shown to the user.
                    Informe informeModificado = InformeBLL.modificar(usr, informeEditar);
                    if (informeModificado != null) {
                        msj = "Informe editado con Exito.";
                        edito = true;
                    } else {
                        msj = "El informe no se puede agregar. Intente mas tarde.";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    edito = false;
                    msj = "Error: " + e.getMessage();
                }
            } else {
                // Reached when no report was loaded, so there is nothing to send.
                msj = "El Informe no se puede editar";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Toast.makeText(EditarInforme.this, msj, Toast.LENGTH_LONG).show();

            // On failure the screen stays open so the save can be tried again, and the loaded
            // informe gets its description back for cancelar.
            if (edito) {
                //volver a informes con resultado
                finishWithResult();
            } else if (informeEditar != null) {
                informeEditar.setDescripcion(descripcionOriginal);
            }
        }

        private Informe obtenerDatos() {
            // getHtml returns the editor's current HTML, including any edits the user has not
            // saved.
            String descripcion = txtDescripcion.getHtml();
            if (descripcion != null) {
                // All newline characters are removed from the HTML before it is stored.
                descripcion = descripcion.replace("\n", "");
            }

            if (informe != null) {
                // Edits the loaded informe in place; onPostExecute puts the original back if the
                // save fails.
                descripcionOriginal = informe.getDescripcion();
                informe.setDescripcion(descripcion);
            }
            // Returns the same informe instance, not a copy, or null when no report was loaded.
            return informe;
        }
    }
}
