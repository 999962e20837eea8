/*
 * Recovers a password in two steps. BuscarUsuario looks up the entered user name with
 * UsuarioBLL.buscarUsuario in the background and stores the result in the shared usr field. When a
 * user is found, the person's contact methods are listed as checkboxes, and the hidden panel
 * holding them and the send button is shown. EnviarContrasena reads the checked tag and, depending
 * on whether it contains "@", asks MailBLL or SmsBLL to send the password. It then shows an alert
 * whose button closes the screen only on success. A send before a successful search finds usr null
 * and reports failure.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.bussines.Auxiliares;

import entidad.Persona;

import java.util.HashMap;

import negocio.MailBLL;
import negocio.SmsBLL;
import negocio.UsuarioBLL;

public class OlvideContrasena extends AppCompatActivity {

    private EditText txtUsuario;
    private RelativeLayout pnlSiguiente;
    private Button btnBuscar, btnEnviar;
    /**
     * Written by BuscarUsuario on a worker thread and read by cargarMetodosContacto and
     * EnviarContrasena; it holds the last search's result, or null.
     */
    private Persona usr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvide_contrasena);
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recuperacion Contraseña");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();
        txtUsuario = findViewById(R.id.txtUsuario);
        btnBuscar = findViewById(R.id.btnBuscar);
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BuscarUsuario().execute();
            }
        });
        pnlSiguiente = findViewById(R.id.pnlSiguiente);
        // The contact panel stays hidden until a search finds a user.
        pnlSiguiente.setVisibility(View.GONE);
        btnEnviar = findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EnviarContrasena().execute();
            }
        });
    }

    /**
     * Each map key becomes a checkbox tag and is later used as the destination, while the value is
     * the label shown. Old boxes are removed first so repeated searches do not stack up, and the
     * display order follows HashMap iteration order.
     */
    private void cargarMetodosContacto(Persona usr) {
        HashMap<String, String> contactos = usr.obtenerMetodosContacto();
        LinearLayout pnlMetodosContacto = findViewById(R.id.pnlMetodosContacto);
        pnlMetodosContacto.removeAllViews();
        for (String contacto: contactos.keySet()) {
            CheckBox ck = createCheckBox(contacto, contactos.get(contacto));
            pnlMetodosContacto.addView(ck);
        }
    }

    private CheckBox createCheckBox(String contacto, String texto){
        CheckBox ck = new CheckBox(this);
        ck.setText(texto);
        ck.setTag(contacto);
        ck.setTextSize(16f);
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 12 above each box and none elsewhere.
        lay.setMargins(0, 12, 0, 0);
        ck.setLayoutParams(lay);

        // Only checking a box clears the others; unchecking one can leave every box clear, so
        // having no selection is possible.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(compoundButton!=null){
                    if(compoundButton.getTag()!=null) {
                        if (checked) {
                            uncheckAllOtherCheckBox(compoundButton.getTag().toString());
                        }
                    }
                }
            }
        });
        return ck;
    }

    /**
     * Tags are compared ignoring case, so boxes whose tags differ only in case stay checked
     * together. Unchecking here fires the other boxes' listeners with false, which do nothing, so
     * there is no loop.
     */
    private void uncheckAllOtherCheckBox(String tag) {
        LinearLayout pnlMetodosContacto = findViewById(R.id.pnlMetodosContacto);
        for (int i = 0; i < pnlMetodosContacto.getChildCount(); ++i) {
            View nextChild = pnlMetodosContacto.getChildAt(i);
            if(nextChild!=null) {
                if(nextChild instanceof CheckBox) {
                    CheckBox ck = (CheckBox) nextChild;
                    if(!ck.getTag().toString().equalsIgnoreCase(tag))
                        ck.setChecked(false);
                }
            }
        }
    }

    /**
     * With no focused view, a new View is used so there is a view to take a window token from.
     */
    public static void hideKeyboard (Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the tag of the first checked box in panel order, or null when none is checked.
     */
    private String obtenerMetodoContactoSeleccionado() {
        LinearLayout pnlMetodosContacto = findViewById(R.id.pnlMetodosContacto);
        for (int i = 0; i < pnlMetodosContacto.getChildCount(); ++i) {
            View nextChild = pnlMetodosContacto.getChildAt(i);
            if(nextChild!=null) {
                if(nextChild instanceof CheckBox) {
                    CheckBox ck = (CheckBox) nextChild;
                    if(ck.isChecked())
                        return ck.getTag().toString();
                }
            }
        }
        return null;
    }



    /**
     * A non-null msj means failure and is shown in an alert, while usr decides whether the contact
     * panel is shown.
     */
    class BuscarUsuario extends AsyncTask<Void, Void, Void> {
        private String usuario;
        private String msj = null;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+ getClass());
            usuario = txtUsuario.getText().toString();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                usr = UsuarioBLL.buscarUsuario(usuario);
                if(usr==null)
                    msj = "Error usuario no encontrado";
            } catch (Exception e) {
                // Clears usr so that a failed search does not leave the previous user's contacts
                // usable.
                usr = null;
                msj = String.valueOf(e.getMessage()).replace("Server was unable to process request. ---> ", "");
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+ getClass());
            // After the alert is raised the panel is hidden too, because usr is null on both
            // failure paths.
            if (msj!=null)
                Auxiliares.showAlertDialog(OlvideContrasena.this, null, msj, null);

            if(usr!=null) {
                cargarMetodosContacto(usr);
                pnlSiguiente.setVisibility(View.VISIBLE);
            } else {
                pnlSiguiente.setVisibility(View.GONE);
            }
            hideKeyboard(OlvideContrasena.this);
        }
    }

    /**
     * Only exito decides whether closing the alert also closes the screen.
     */
    class EnviarContrasena extends AsyncTask<Void, Void, Void> {
        private String metodoContacto = null;
        private String msj = "";
        private boolean exito = false;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+ getClass());
            // The selection is read on the UI thread; a null value here leads to the prompt to
            // choose a method.
            metodoContacto = obtenerMetodoContactoSeleccionado();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Starts from the failure text, which stays when usr is null or the send throws; the
            // success and no-selection branches overwrite it.
            msj = "No se pudo enviar enviar su contraseña. Intente nuevamente mas tarde.";
            if(usr!=null) {
                if(metodoContacto!=null) {
                    try {
                        if(metodoContacto.contains("@")){
                            MailBLL.insertarMailRecuperacionContraseña(usr, metodoContacto);
                            exito = true;
                            msj = "En unos instantes recibira un mail con su contraseña a la casilla seleccionada";
                        } else {
                            SmsBLL.insertarSmsRecuperacionContraseña(usr, metodoContacto);
                            exito = true;
                            msj = "En unos instantes recibira un Mensaje con su contraseña al telefono seleccionado";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    msj = "Por favor, seleccione un metodo de contacto";
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+ getClass());
            // doInBackground sets msj on every run, so an alert appears after each send.
            if(msj!=null) {
                Auxiliares.showAlertDialog(OlvideContrasena.this, null, msj,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On failure the screen stays open with the current selection
                                // intact.
                                if (exito)
                                    finish();
                            }
                        });
            }
        }
    }
}
