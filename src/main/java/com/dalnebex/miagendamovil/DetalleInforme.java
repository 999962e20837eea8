/*
 * Shows one lab report for the signed-in user: the report and its attachment list are loaded off
 * the main thread, then shown in text views and in a WebView holding its HTML description.
 * onCreate reads the user, an optional branch and the report id from the intent extras.
 * inicializar binds the views and starts CargarInforme, whose onPostExecute calls mostrarInforme.
 * The loaded informe and anexos fields are shared by the share, open-file, edit and attachment
 * actions, which show a toast or do nothing while those fields are null. An edit returns through
 * onActivityResult, which reloads the report only on RESULT_OK.
 */
package com.dalnebex.miagendamovil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalnebex.miagendamovil.bussines.Auxiliares;

import entidad.AnexoInforme;
import entidad.Archivo;
import entidad.Informe;
import entidad.Persona;
import entidad.Sucursal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import negocio.AnexoInformeBLL;
import negocio.InformeBLL;

public class DetalleInforme extends AppCompatActivity implements SelectorAnexosInforme.SelectorAnexoInformeActionDelegate {

    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult acts only
     * when the same code comes back.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1245;
    /**
     * Request code for the EditarInforme screen; onActivityResult compares it to decide whether to
     * reload.
     */
    public static int EDITAR_INFORME = 5192;
    /**
     * Stays 0 when the intent has no "informeId" extra, and that 0 is then passed to the load.
     */
    private int informeId;
    private Persona usr;
    private Sucursal sucursal;
    private Informe informe;
    private TextView txtNumeroLaboratorio;
    private TextView txtEstudio;
    private TextView txtPaciente;
    private TextView txtEdadPaciente;
    private TextView txtPrestador;
    private TextView txtFecha;
    private TextView txtMaterial;
    private WebView webViewDescripcion;

    private ArrayList<AnexoInforme> anexos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_informe);

        Bundle extra;

        //Inicializar datos
        extra = getIntent().getExtras();
        // The intent must carry extras, since extra is used without a null check; the user read
        // here is later passed to the permission check and to both loads.
        usr = (Persona) extra.get("DatosUsuario");
        if (getIntent().hasExtra("sucursal")) {
            sucursal = (Sucursal) extra.get("sucursal");
        }
        if (getIntent().hasExtra("informeId")) {
            // The cast unboxes the stored object, so the extra must be an Integer, or the cast
            // throws ClassCastException.
            informeId = (int) extra.get("informeId");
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

    private void inicializar() {
        inicializarToolbar();
        txtNumeroLaboratorio = findViewById(R.id.txtNumeroLaboratorio);
        txtEstudio = findViewById(R.id.txtEstudio);
        txtPaciente = findViewById(R.id.txtPaciente);
        txtEdadPaciente = findViewById(R.id.txtEdadPaciente);
        txtPrestador = findViewById(R.id.txtPrestador);
        txtFecha = findViewById(R.id.txtFecha);
        txtMaterial = findViewById(R.id.txtMaterial);
        webViewDescripcion = findViewById(R.id.webViewDescripcion);
        // The edit button's visibility depends on the user's "InformeEditar" permission, so the
        // user must already be read from the extras.
        otorgarPermisosSeguridad();

        // The load is asynchronous; until onPostExecute runs, informe and anexos are still null.
        new CargarInforme().execute();
    }

    public final void otorgarPermisosSeguridad() {
        findViewById(R.id.btnEditar).setVisibility(Auxiliares.validarPermisoVisibility(usr, "InformeEditar"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_compartir, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuCompartir:
                compartirInforme();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Renders the main panel to a PNG named from the report code, then offers it to a viewer app;
     * for code 37 the file is "Informe-37.png".
     */
    private void compartirInforme() {
        //Para el bitmap
        LinearLayout layout = this.findViewById(R.id.pnlPrincipal);
        Bitmap bitmap = null;
        if(informe != null) {
            // The panel is drawn at its current on-screen size, so it must already be laid out;
            // Bitmap.createBitmap throws for a width or height of 0.
            bitmap = loadBitmapFromView(layout);
            if (bitmap != null) {
                File fileInforme = saveBitmap(bitmap, "Informe-" + informe.getCodigo() + ".png");
                if (fileInforme != null && fileInforme.exists()) {
                    // Uri.fromFile gives a file-scheme URI, which openDownloadedAttachment turns
                    // into a content URI before sharing.
                    openDownloadedAttachment(this, Uri.fromFile(fileInforme), "image/png");
                }
            }
        } else {
            Toast.makeText(this, "Lo sentimos no se encontro ningun Informe", Toast.LENGTH_LONG).show();
        }

    }

    // Method to load bitmap from a view
    private Bitmap loadBitmapFromView(View v) {
        // Create a bitmap with the view's width and height
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);

        // Create a canvas object
        Canvas c = new Canvas(bitmap);

        // Sets the canvas color
        c.drawColor(Color.WHITE);

        // Now finally draw the layout/view on canvas
        v.draw(c);

        // Return the bitmap
        return bitmap;
    }

    /**
     * Writes the bitmap as <external storage>/MiAgendaMovil/Informes/<fileName>, replacing any
     * earlier file of that name. It returns the File whether or not the write succeeded, and null
     * only when bm is null, so the caller checks exists().
     */
    private File saveBitmap(Bitmap bm, String fileName) {
        File sdCard = Environment.getExternalStorageDirectory();//returns sdcard path: /storage/emulated/0 ; Environment.getRootDirectory() returns /system dir
        File dir = null;
        File file = null;
        if (bm != null) {
            String path = sdCard.toString();
            dir = new File(path + "/MiAgendaMovil/Informes");
            // mkdirs also returns false when the folder already exists, so its result is only
            // logged and never checked.
            boolean carpetaCreada = dir.mkdirs();
            System.out.println("folder: " + dir + "\n" + carpetaCreada);

            file = new File(dir, fileName);
            if (file.exists()) {
                // Any earlier image with the same name is removed before the new one is written.
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * File URIs are turned into content URIs through the FileProvider authority, so the receiving
     * app can read the image through the granted read permission. Other schemes pass through
     * unchanged. A failure to start a viewer, for example when no app handles the MIME type, is
     * only printed.
     */
    private void openDownloadedAttachment(final Context context, Uri uri, String attachmentMimeType) {
        if(uri != null) {
            if("file".equals(uri.getScheme())) {
                uri = FileProvider.getUriForFile(this, "com.dalnebex.miagendamovil.providers", new File(uri.getPath()));
            }
            try {
                Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);
                openAttachmentIntent.setDataAndType(uri, attachmentMimeType);
                // setFlags replaces all intent flags with just the temporary read grant on the
                // URI.
                openAttachmentIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(openAttachmentIntent);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * With a null report, each label keeps only its prefix, for example "Pac. " and "Material: ".
     * With a report, number "123" shows "Informe Nº123", and 3 attachments set the button text to
     * "Ver Archivos Extras (3)". With no attachments, the whole attachments panel is hidden.
     */
    private void mostrarInforme(Informe informe) {
        String numeroLaboratorio = "Informe Nº";
        String estudio = "";
        String paciente = "Pac. ";
        String edad = "Edad: ";
        String prestador = "";
        String fecha = "";
        String material = "Material: ";
        int cantExtras = 0;

        String descripcion = "";
        if (informe != null) {
            numeroLaboratorio = "Informe Nº" + informe.getNumeroInforme();
            if (informe.obtenerTipoInforme() != null){
                estudio += informe.obtenerTipoInforme().getNombreModelo();
            }
            if (informe.getPaciente() != null) {
                paciente = "Pac. " + informe.getPaciente().nombre();
                edad += informe.getEdadPaciente();
            }
            if (informe.getPrestador() != null) {
                prestador += informe.getPrestador().nombre();
            }
            fecha = informe.obtenerFechaFormateada();
            if(informe.getMaterial() != null){
                material = "Material: " + informe.getMaterial().getNombre();
            }
            descripcion = informe.getDescripcion();
            if (anexos != null){
                cantExtras = anexos.size();
            }
        }

        txtNumeroLaboratorio.setText(numeroLaboratorio);
        txtEstudio.setText(estudio);
        txtPaciente.setText(paciente);
        txtEdadPaciente.setText(edad);
        txtPrestador.setText(prestador);
        txtFecha.setText(fecha);
        txtMaterial.setText(material);


        if (cantExtras > 0){
            Button verArchivos = findViewById(R.id.btnVerArchivos);
            verArchivos.setText("     Ver Archivos Extras (" + cantExtras + ")     ");
        } else {
            findViewById(R.id.pnlAnexosInforme).setVisibility(View.GONE);
        }
        //Descripcion y Observaciones
        cargarDescripcion(descripcion);

    }

    /**
     * JavaScript is kept off and the HTML is loaded with no base URL. A null description leaves
     * whatever the WebView already shows.
     */
    private void cargarDescripcion(String descripcion){
        WebSettings settings = webViewDescripcion.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setBuiltInZoomControls(true);
        webViewDescripcion.setVerticalScrollBarEnabled(true);
        webViewDescripcion.setHorizontalScrollBarEnabled(true);
        System.out.println("=================================");
        if (descripcion != null) {
            webViewDescripcion.loadDataWithBaseURL(null, descripcion, "text/html", "UTF-8", null);
        }
    }

    /**
     * From API 23 on, reading storage needs a runtime grant. When it is missing, the request is
     * made and abrirInforme runs later from onRequestPermissionsResult. Below API 23 the
     * install-time grant is enough.
     */
    public void visualizar(View view) {
        // Check if we have read permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // If we don't have permission so prompt the user
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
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
        // Making sure we handle the right callback
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            System.out.println("ON REQUESTTTT MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE");
            // If we have permission to read
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                abrirInforme();
            } else {
                Toast.makeText(this, "El permiso de almacenamiento es requerido para abrir el informe", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Needs the loaded report and its file record; each missing piece gives its own toast instead
     * of opening anything.
     */
    private void abrirInforme() {
        System.out.println("ABRIIRRRR INFORMEEEEE");
        if (informe != null) {
            if (informe.getArchivo() == null) {
                Toast.makeText(this, "Lo sentimos, el informe no posee Archivo Generado", Toast.LENGTH_LONG).show();

            } else {
                abrirInformeArchivo(informe);
            }
        } else {
            Toast.makeText(this, "Lo sentimos, No se encontro el informe", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses a viewer by MIME type, which must not be null. A type containing "URL" (a
     * case-sensitive check) opens the attachment URL. That happens in UrlWebView when the type
     * equals "URL-Interna" in any letter case, and in the external browser otherwise. Any other
     * type uses the Drive preview link when a Drive id exists, and otherwise the server file link
     * wrapped in the Drive viewer.
     */
    private void abrirInformeArchivo(Informe informe) {
        //Traer archivo URL
        String url = "";
        Archivo archivo = informe.getArchivo();
        String tipoMime = archivo.getTipoMime();
        String nroInforme = informe.getNumeroInforme();
        if (tipoMime.contains("URL")) {
            url = informe.getArchivo().obtenerAdjuntoUrlFormat();
            if(tipoMime.equalsIgnoreCase("URL-Interna")){
                abrirURL(url, nroInforme);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        } else {
            if(archivo.getGoogleDriveId() != null && !archivo.getGoogleDriveId().isEmpty()){
                url = "https://drive.google.com/file/d/" + archivo.getGoogleDriveId() + "/preview";
                abrirURL(url, nroInforme);
            } else {
                String urlArchivo = "https://archivos.example/SistemaArchivos/Sistemas/Turnero/Informes/"
                        + archivo.obtenerAdjuntoUrlFormat();
                abrirGoogleDriveViewer(urlArchivo, nroInforme);
            }
        }
    }

    /**
     * The file URL is encoded so that its own "?", "&" and "/" characters stay inside the viewer's
     * url parameter; the logged line shows it unencoded.
     */
    private void abrirGoogleDriveViewer(String url, String titulo){
        System.out.println("============ abrirPDF =============");
        System.out.println("url: https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        String urlviewer = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url);
        abrirURL(urlviewer, titulo);
    }

    /**
     * UrlWebView receives the page address under "url" and the report number as its title under
     * "titulo".
     */
    private void abrirURL(String url, String titulo){
        Intent intent = new Intent(this, UrlWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("titulo", titulo);
        startActivity(intent);
    }

    /**
     * Without a loaded report only a toast is shown; its code is sent under the key "informeId".
     */
    public void editar(View view) {
        if (informe == null) {
            Toast.makeText(this, "Lo sentimos, No se encontro el informe", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(this, EditarInforme.class);
        i.putExtra("DatosUsuario", usr);
        i.putExtra("informeId", informe.getCodigo());
        // The result comes back to onActivityResult under EDITAR_INFORME.
        startActivityForResult(i, EDITAR_INFORME);

    }

    public void abrirPopUpAnexosInforme(View view){
        // Before the load ends there is no list yet for the popup's adapter.
        if (anexos != null) {
            SelectorAnexosInforme.abrirPopUp(this, this, anexos);
        }
    }

    @Override
    public void cargarAnexoInforme(AnexoInforme anexoInforme) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResultttttt");
        // Only a successful edit reloads; a cancelled edit keeps the data already shown.
        if (requestCode == EDITAR_INFORME) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                new CargarInforme().execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and handled as a normal back press.
            super.onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the report and then its attachments on a worker thread. It writes the activity's
     * fields from that thread, and onPostExecute reads them on the UI thread.
     */
    class CargarInforme extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (DetalleInforme.this != null) {
                    DetalleInforme.this.informe = InformeBLL.traerInforme(DetalleInforme.this.usr, DetalleInforme.this.informeId);
                    // Attachments are fetched for the report that was just loaded, even when that
                    // call returned null. An exception in either call is only printed, and the
                    // screen is still filled from whatever the fields hold.
                    DetalleInforme.this.anexos = AnexoInformeBLL.traerTodos(DetalleInforme.this.usr, DetalleInforme.this.informe);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            super.onPostExecute(result);

            // Runs on the UI thread, so the views can be updated from here.
            mostrarInforme(DetalleInforme.this.informe);
        }
    }
}
