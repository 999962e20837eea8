/*
 * Changes the password of the user passed in the "DatosUsuario" extra. A button click checks the
 * three text fields, and only when all checks pass does it launch the security-question wizard for
 * a result. If the wizard returns RESULT_OK with "banVerificar" true, CambiarContrasenaTarea sends
 * the old and new passwords through UsuarioBLL off the UI thread, then calls validarUsuario to get
 * a fresh Persona. On success that Persona replaces usr, is passed to UsuarioBD.grabarArchivo with
 * the files directory, and is returned to the caller as the activity result.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.Wizzards.PreguntaSeguridadWizzard;

import entidad.Persona;

import negocio.UsuarioBLL;

public class CambiarContrasena extends AppCompatActivity {

    /**
     * This Persona is shared by the wizard launch, the background task and the returned result,
     * and it is replaced by the re-validated Persona after a successful change.
     */
    private Persona usr = null;

    private EditText txtContraseñaActual;
    private EditText txtContraseñaNueva;
    private EditText txtContraseñaNuevaRepetir;
    private ImageButton btnCambiarContraseña;

    /**
     * This request code lets onActivityResult tell the wizard's reply apart from other results.
     */
    private static final int RESULT_PREGUNTA_SEGURIDAD = 601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_contrasena);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry a Persona under "DatosUsuario"; this line does not check
        // for missing extras.
        usr = (Persona) bundle.get("DatosUsuario");

        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cambiar Contraseña");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();

        txtContraseñaActual = findViewById(R.id.txtContraseñaActual);
        txtContraseñaNueva = findViewById(R.id.txtContraseñaNueva);
        txtContraseñaNuevaRepetir = findViewById(R.id.txtContraseñaNuevaRepetir);

        btnCambiarContraseña = findViewById(R.id.btnCambiarContraseña);
        btnCambiarContraseña.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and each failure shows a Toast and returns, so only the
                // first problem is reported. A current password made only of spaces counts as
                // empty.
                if (txtContraseñaActual.getText().toString() == null || txtContraseñaActual.getText().toString().trim().equalsIgnoreCase("")) {
                    if (view.getContext() != null)
                        Toast.makeText(view.getContext(), "Por Favor, Ingrese la contraseña Actual", Toast.LENGTH_LONG).show();
                    return;
                }
                if (txtContraseñaNueva.getText().toString() == null || txtContraseñaNueva.getText().toString().trim().equalsIgnoreCase("")) {
                    if (view.getContext() != null)
                        Toast.makeText(view.getContext(), "Por Favor, Ingrese la Nueva Contraseña", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!txtContraseñaNueva.getText().toString().equals(txtContraseñaNuevaRepetir.getText().toString())) {
                    if (view.getContext() != null)
                        Toast.makeText(view.getContext(), "Las contraseñas nuevas no coinciden", Toast.LENGTH_LONG).show();
                    return;
                }
                // The new password must be at least 3 characters long: "ab" (2) is rejected and
                // "abc" (3) passes.
                if (txtContraseñaNueva.getText().toString().length() <= 2) {
                    if (view.getContext() != null)
                        Toast.makeText(view.getContext(), "La contraseña debe ser mayor a 3 digitos", Toast.LENGTH_LONG).show();
                    return;
                }

                // Nothing is changed yet; the password is only sent after the wizard confirms the
                // security answer.
                abrirWizzardPreguntaSeguridad();
            }
        });
    }

    private void abrirWizzardPreguntaSeguridad() {
        Intent intentWiz = new Intent(CambiarContrasena.this, PreguntaSeguridadWizzard.class);
        intentWiz.putExtra("DatosUsuario", usr);
        intentWiz.putExtra("soloPacientes", true);
        intentWiz.putExtra("tituloActivity", "Pregunta Seguridad");

        startActivityForResult(intentWiz, RESULT_PREGUNTA_SEGURIDAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled wizard or any other request code is ignored silently.
        if (resultCode == RESULT_OK && requestCode == RESULT_PREGUNTA_SEGURIDAD) {
            // The wizard must put a boolean "banVerificar" in its result extras, or this unboxing
            // fails.
            boolean banVerificar = (boolean) data.getExtras().get("banVerificar");
            if (banVerificar) {
                new CambiarContrasenaTarea().execute();
            } else {
                Toast.makeText(CambiarContrasena.this,  "Debe verificar correctamente la pregunta de seguridad para cambiar la contraseña.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The caller receives the updated usr under the same "DatosUsuario" key it passed in.
     */
    private void finalizarWithResult() {
        Intent intent = new Intent();
        intent.putExtra("DatosUsuario", usr);
        // Activity finished ok, return the data
        setResult(RESULT_OK, intent);
        finish();
    }

    class CambiarContrasenaTarea extends AsyncTask<Void, Void, Void> {
        private String msj = "";

        private String passVieja;
        private String pass = null;

        private Persona persUsr = null;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());

            // The fields are read here on the UI thread, not in doInBackground. The equality is
            // checked again because the fields can be edited while the wizard is open; on a
            // mismatch pass stays null.
            passVieja = txtContraseñaActual.getText().toString();

            if (txtContraseñaNueva.getText().toString().equals(txtContraseñaNuevaRepetir.getText().toString()))
                pass = txtContraseñaNueva.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            msj = "No se pudo cambiar su contraseña";

            // If pass is null, the task reports a mismatch. If usr or its getUsr() is null, msj
            // keeps the generic failure text set above.
            if (pass != null) {
                if (usr != null && usr.getUsr() != null) {
                    try {
                        if (UsuarioBLL.cambiarContraseñaUsuario(usr, usr.getUsr().getCodigo(), passVieja, pass)) {
                            msj = "La contraseña a sido Modificada Correctamente";
                            // The local copy gets the new password before validarUsuario, so that
                            // call receives the user carrying the new credentials.
                            usr.getUsr().setContraseña(pass);
                            persUsr = UsuarioBLL.validarUsuario(usr, null);
                        } else {
                            msj = "Problema al Modificar la Contraseña";
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // String.valueOf turns a null message into "null". The replace calls strip
                        // the server's prefix text, in its Spanish and English wordings, from the
                        // shown error.
                        msj = "Problema al Modificar la Contraseña: " + String.valueOf(ex.getMessage()).replace("El servidor no puede procesar la solicitud. --->", "").replace("Server was unable to process request. --->", "");
                    }
                }
            } else {
                msj = "Las contraseñas nuevas no coinciden";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            if (msj != null) {
                Toast.makeText(CambiarContrasena.this, msj, Toast.LENGTH_LONG).show();

                // Success is detected by the message text, so rewording the message set in
                // doInBackground breaks this check. When re-validation returned null, the activity
                // closes without setting a result.
                if (msj.contains("La contraseña a sido Modificada Correctamente")) {
                    if (persUsr != null) {
                        usr = persUsr;
                        UsuarioBD.grabarArchivo(getFilesDir(), usr);
                        finalizarWithResult();
                    } else {
                        finish();
                    }
                }
            }
        }
    }
}
