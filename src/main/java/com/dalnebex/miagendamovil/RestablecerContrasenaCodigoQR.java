/*
 * Recovers a user's name and password by scanning a code, which the error message calls the DNI.
 * The screen shows a bundled HTML animation in a WebView, and leerCodigoQR launches
 * BarcodeCaptureActivity. onActivityResult hands the decoded text to RecuperarContrasena, which
 * queries UsuarioBLL in the background. The result appears in a dialog that, when a user came
 * back, also offers going to LoginPaciente with that user. The back key tears down the WebView
 * before leaving.
 */
package com.dalnebex.miagendamovil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.vision.barcode.Barcode;
import com.softlutions.barscaner.BarcodeCaptureActivity;

import entidad.Usuario;

import negocio.UsuarioBLL;

public class RestablecerContrasenaCodigoQR extends AppCompatActivity {

    /**
     * 801 tags results from the external scanner path and 9001 those from BarcodeCaptureActivity;
     * onActivityResult routes on these.
     */
    private static final int RESULT_LECTOR_QR = 801;
    private static final int RC_BARCODE_CAPTURE = 9001;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restablecer_contrasena_codigoqr);

        inicializar();
    }

    private void inicializarToolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recuperacion Contraseña");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();

        webView = findViewById(R.id.webView);
        // JavaScript is turned on before the bundled asset page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/gifHtml.html");

    }

    /**
     * Public with a single View parameter, the signature Android needs for a click handler named
     * in a layout.
     */
    public void leerCodigoQR(View view) {
        leerCodigo();
    }

    private void leerCodigo(){
        //LEVANTO EL ACTIVITY QUE LEE EL CODIGO/////
        Intent i = new Intent(this, BarcodeCaptureActivity.class);
        // Options read by BarcodeCaptureActivity: autofocus on, flash off, plus the toolbar icon
        // and title.
        i.putExtra("AutoFocus", true);
        i.putExtra("UseFlash", false);
        i.putExtra("resImgIcon", R.mipmap.isotipo);
        i.putExtra("titulo", "Escaner de Codigos");
        startActivityForResult(i, RC_BARCODE_CAPTURE);
    }

    /**
     * Asks an external scanner for a PDF417 scan, with the result tagged RESULT_LECTOR_QR; if
     * starting it throws, it opens the scanner's store page instead, and a failure there is only
     * printed.
     */
    private void leerCodigoDeprecado(){
        try {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "PDF417_MODE");
            startActivityForResult(intent, RESULT_LECTOR_QR);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                startActivity(marketIntent);
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LECTOR_QR) {
            if (resultCode == RESULT_OK) {
                // SCAN_RESULT carries the decoded text from the external scanner.
                String values = data.getStringExtra("SCAN_RESULT");
                System.out.println("===================RESULTADO====================");
                System.out.println(values);
                System.out.println("*******************RESULTADO********************");
                new RecuperarContrasena(values).execute();
            }
        }
        else if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == 0) {  //CommonStatusCodes.SUCCESS==0
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    System.out.println("===================RESULTADO====================");
                    System.out.println(barcode);
                    System.out.println("*******************RESULTADO********************");

                    // displayValue is the decoded text that is sent for recovery.
                    new RecuperarContrasena(barcode.displayValue).execute();
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the scanned text to UsuarioBLL off the UI thread and prepares the message and icon for
     * the dialog.
     */
    class RecuperarContrasena extends AsyncTask<Void, Void, Void> {

        private String mensajeQR;
        private String msj;
        private Usuario usuario;
        private int icon;

        public RecuperarContrasena(String mensajeQR) {
            this.mensajeQR = mensajeQR;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Default message, kept when the service returns no user.
            msj = "Error: No se pudo recuperar su contraseña. Intente nuevamente mas tarde.";

            // Empty or null scans skip the service call; icon then stays 0.
            if(mensajeQR != null && !mensajeQR.equalsIgnoreCase("")) {
                try {
                    usuario = UsuarioBLL.recuperarContraseñaEscaneoQR(mensajeQR);

                    if (usuario != null) {
                        // On success the message shows the recovered name and password.
                        msj = "Su Usuario es: " + usuario.getNombreUsuario() + "\n" + "y su Contraseña: " + usuario.getContraseña();
                    }

                    // The info icon is set whenever the call returns normally, even if no user
                    // came back.
                    icon = android.R.drawable.ic_dialog_info;

                } catch (Exception e) {
                    e.printStackTrace();
                    msj = "Error: " + String.valueOf(e.getMessage()).replace("Server was unable to process request. ---> ", "");
                    icon = android.R.drawable.ic_dialog_alert;
                }
            }else {
                msj = "Error: No se Escaneo Correctamente el DNI";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());

            // msj is always set by doInBackground, so a dialog always follows.
            if(msj!=null){
                showAlertDialog(msj, icon, usuario);
            }
        }
    }

    private void showAlertDialog(String msj,int icon, final Usuario usuario){

        AlertDialog.Builder builder;
        // Uses the Material alert theme on API 21 and above, and the default theme below that.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        }
        else{
            builder = new AlertDialog.Builder(this);
        }

        // The login shortcut is offered only when a user was recovered, since it passes that user
        // to LoginPaciente.
        if(usuario != null){
            builder.setTitle("Recuperar Contraseña")
                    .setMessage(msj)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Iniciar Sesion", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RestablecerContrasenaCodigoQR.this, LoginPaciente.class);
                            intent.putExtra("usuario",usuario);
                            // These flags clear the existing task, so LoginPaciente becomes the
                            // only activity in it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    })
                    .setIcon(icon)
                    .show();
        }else{
            builder.setTitle("Recuperar Contraseña")
                    .setMessage(msj)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(icon)
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught here so the WebView is torn down before the activity goes back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            System.out.println("destroyWebView!!!!!!!!");
            destroyWebView();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears history and cache, loads a blank page, pauses, detaches child views and timers, then
     * destroys the WebView and drops the field, which stays null afterwards.
     */
    public void destroyWebView() {
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.pauseTimers();
        webView.destroy();
        webView = null;
    }
}
