/*
 * Lets the user pick one video-consultation method, "WhatsApp" or "WhatsAppBussines", using two
 * checkboxes. At start the saved value from ConfiguracionVideoLlamadaBD.leerArchivo checks the
 * matching box. Each click handler unchecks the other box. Saving runs ModificarConfiguracion,
 * which reads both boxes on the UI thread, requires exactly one to be checked, writes the method
 * name with grabarArchivo in the background, and closes the activity only if that call returned
 * true.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.ConfiguracionVideoLlamadaBD;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import entidad.Persona;

public class ConfiguracionVideoLlamada extends AppCompatActivity {

    private Persona usr = null;

    private CheckBox chkWhatsApp;
    private CheckBox chkWhatsAppBussines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_videollamada);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry a Persona under "DatosUsuario".
        usr = (Persona) bundle.get("DatosUsuario");

        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Configuracion VideoConsulta");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();

        chkWhatsApp = findViewById(R.id.chkWhatsApp);
        chkWhatsAppBussines = findViewById(R.id.chkWhatsAppBussines);

        // The match ignores case; a null or unrecognized stored value leaves both boxes unchecked.
        String metodoLeidoGuardado = ConfiguracionVideoLlamadaBD.leerArchivo(getFilesDir());

        if (metodoLeidoGuardado != null) {
            if (metodoLeidoGuardado.equalsIgnoreCase("WhatsApp")) {
                chkWhatsApp.setChecked(true);
            }
            if (metodoLeidoGuardado.equalsIgnoreCase("WhatsAppBussines")) {
                chkWhatsAppBussines.setChecked(true);
            }
        }
    }

    /**
     * The public signature with a View parameter fits a handler bound through android:onClick.
     */
    public void modificarConfiguracion(View btn) {
        new ModificarConfiguracion().execute();
    }

    /**
     * The other box is cleared only when this one becomes checked. Unchecking this box leaves both
     * clear, which the save task then rejects.
     */
    public void whatsAppCheked(View btn) {
        if (chkWhatsApp.isChecked()) {
            chkWhatsAppBussines.setChecked(false);
        }
    }

    public void whatsAppBussinesCheked(View btn) {
        if (chkWhatsAppBussines.isChecked()) {
            chkWhatsApp.setChecked(false);
        }
    }

    class ModificarConfiguracion extends AsyncTask<Void, Void, Void> {
        private String msj = "";

        private boolean whatsAppCheked;
        private boolean whatsAppBussinesCheked;
        private boolean exito = false;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());

            // The box states are captured here on the UI thread so that doInBackground does not
            // touch views.
            whatsAppCheked = chkWhatsApp.isChecked();
            whatsAppBussinesCheked = chkWhatsAppBussines.isChecked();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (!whatsAppCheked && !whatsAppBussinesCheked) {
                    msj = "Debe seleccionar al menos un metodo de VideoConsulta.";
                    return null;
                }

                // This guard still runs even though the click handlers normally keep the two boxes
                // exclusive.
                if (whatsAppCheked && whatsAppBussinesCheked) {
                    msj = "Debe seleccionar un Solo metodo de VideoConsulta.";
                    return null;
                }

                String nuevoMetodo = null;
                if (whatsAppCheked) {
                    nuevoMetodo = "WhatsApp";
                }
                // Because the both-checked case returned above, only one of these two assignments
                // runs, so nuevoMetodo is never null here.
                if (whatsAppBussinesCheked) {
                    nuevoMetodo = "WhatsAppBussines";
                }

                if (ConfiguracionVideoLlamadaBD.grabarArchivo(getFilesDir(), nuevoMetodo)) {
                    msj = "Los datos han sido registrados exitosamente";
                    exito = true;
                } else {
                    msj = "Problema al Modificar la Contraseña";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception ends up here, and its message is shown in the Toast below.
                msj = "Error: " + ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            if (msj != null) {
                Toast.makeText(ConfiguracionVideoLlamada.this, msj, Toast.LENGTH_LONG).show();
            }

            // exito is set only after a successful write, so validation failures keep the screen
            // open for correction.
            if (exito) {
                finish();
            }
        }
    }
}
