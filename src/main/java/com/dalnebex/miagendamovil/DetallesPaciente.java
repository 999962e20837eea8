/*
 * Shows a patient's summary and links to screens for that patient. The patient comes either as a
 * "paciente" extra or, when only a positive "pacienteId" is given, is fetched in the background by
 * CargarPaciente. Either way mostrarPaciente fills the text views. The studies, appointments and
 * evolutions buttons are shown or hidden from the user's permissions before any data appears.
 * Click handlers start other activities with the user, patient and, for some, the sucursal.
 * openWhatsapp first requires a stored video-call method. The back key returns RESULT_OK with
 * irAtras set to true.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.ConfiguracionVideoLlamadaBD;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnebex.miagendamovil.bussines.Auxiliares;
import com.dalnebex.miagendamovil.bussines.RedesSociales;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import negocio.PacienteBLL;

public class DetallesPaciente extends AppCompatActivity {

    private Paciente paciente;
    /**
     * Stays 0 unless a "pacienteId" extra is given, and 0 means no background load.
     */
    private int pacienteId;
    private Persona usr;
    private Sucursal sucursal;
    private TextView txtPaciente;
    private TextView txtEdad;
    private TextView txtSexo;
    private TextView txtMutual;
    private TextView txtTelefono;
    private TextView txtMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_paciente);

        Bundle parametros = this.getIntent().getExtras();
        // "DatosUsuario" is read with no hasExtra check, unlike the three optional extras below.
        usr=(Persona) parametros.get("DatosUsuario");
        if(getIntent().hasExtra("paciente")) {
            paciente=(Paciente) parametros.get("paciente");
        }
        if(getIntent().hasExtra("pacienteId")) {
            // The extra is cast to Integer and unboxed into the int field.
            pacienteId=(Integer) parametros.get("pacienteId");
        }
        if(getIntent().hasExtra("sucursal")) {
            sucursal = (Sucursal) parametros.get("sucursal");
        }

        inicializar();
    }

    /******************************** Toolbar  *********************************/

    private void inicializarToolbar(){

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Mi Paciente");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    private void inicializar(){

        inicializarToolbar();

        txtPaciente = findViewById( R.id.txtPaciente);
        txtEdad = findViewById( R.id.txtEdad);
        txtSexo = findViewById( R.id.txtSexo);
        txtMutual = findViewById( R.id.txtMutual);
        txtTelefono = findViewById( R.id.txtTelefono);
        txtMail = findViewById( R.id.txtMail);

        otorgarPermisosSeguridad();

        // A patient passed directly wins over an id; with neither, mostrarPaciente is never called
        // and the views keep their layout text.
        if(paciente != null){
            mostrarPaciente(paciente);
        }
        else if(pacienteId > 0){
            new CargarPaciente().execute();
        }
    }

    /**
     * Auxiliares.validarPermisoVisibility maps the user and a permission name to the visibility
     * each button gets.
     */
    public final void otorgarPermisosSeguridad(){

        ImageButton btnEstudios = findViewById( R.id.btnEstudios);
        ImageButton btnTurnos = findViewById( R.id.btnTurnos);
        ImageButton btnEvoluciones = findViewById( R.id.btnEvoluciones);

        btnEstudios.setVisibility(Auxiliares.validarPermisoVisibility(usr, "Informe"));
        btnTurnos.setVisibility(Auxiliares.validarPermisoVisibility(usr, "Turno"));
        btnEvoluciones.setVisibility(Auxiliares.validarPermisoVisibility(usr, "EvolucionHistoriaClinica"));
    }

    /**
     * Labels keep their prefix when data is missing. For example, an age of -1 shows "Edad: ", a
     * sex of "f" shows "Sexo: Femenino", and any other sex value leaves "Sexo: ".
     */
    private void mostrarPaciente(Paciente paciente){

        String strPaciente = "";
        String strEdad = "Edad: ";
        String strSexo = "Sexo: ";
        String strMutual = "Mutual: ";
        String strTelefono = "";
        String strMail = "";

        if(paciente != null){
            strPaciente = paciente.nombre();
            if(paciente.edad()>=0){
               strEdad += paciente.edad();
            }

            if(paciente.getSexo() != null && paciente.getSexo().equalsIgnoreCase("M")){
               strSexo += "Masculino";
            }
            else if(paciente.getSexo() != null && paciente.getSexo().equalsIgnoreCase("F")){
               strSexo += "Femenino";
            }

            if(paciente.getMutual() != null){
               strMutual += paciente.getMutual().getNombre();
            }

            strTelefono = paciente.telefonos();
            strMail = paciente.getMail();
        }

        txtPaciente.setText(strPaciente);
        txtEdad.setText(strEdad);
        txtSexo.setText(strSexo);
        txtMutual.setText(strMutual);
        txtTelefono.setText(strTelefono);
        txtMail.setText(strMail);

        // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
        // handler uses the patient passed to this method, and each call replaces the previous
        // listener.
        txtTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a patient there is no number, and nothing is opened.
                if(paciente == null){
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + paciente.telefonos()));
                startActivity(intent);

            }
        });

    }

    /**
     * Does nothing until a patient is loaded; the next screen gets the patient's code as
     * "pacienteId", not the object.
     */
    public void verInformacionPaciente(View view) {

        if(paciente != null){
            Intent intencion = new Intent(DetallesPaciente.this, InformacionPaciente.class);
            intencion.putExtra("pacienteId", paciente.getCodigo());
            intencion.putExtra("DatosUsuario", usr);
            intencion.putExtra("sucursal", sucursal);
            startActivity(intencion);
        }

    }

    public void listaTurnos(View view){

        System.out.println("ON CLICK LISTA TURNOSS: ");
        Intent intent = new Intent(this, VentanaTurnos.class);
        intent.putExtra("DatosUsuario", usr);
        // The patient may still be null here if the background load has not finished or found
        // nothing.
        intent.putExtra("paciente", paciente);
        intent.putExtra("sucursal", sucursal);
        startActivity(intent);
    }

    public void listaInformes(View view){
        System.out.println("ON CLICK LISTA INFORMES: ");
        // Unlike the appointments and evolutions screens, this one is not given the sucursal.
        Intent intent = new Intent(this, VentanaInformes.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("paciente", paciente);
        startActivity(intent);
    }

    public void listaEvoluciones(View view){
        System.out.println("ON CLICK LISTA INFORMES: ");
        Intent intent = new Intent(this, VentanaHistoriaClinicaPaciente.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("paciente", paciente);
        intent.putExtra("sucursal", sucursal);
        startActivity(intent);
    }

    public void listaMensajes(View view){
        System.out.println("ON CLICK LISTA MENSAJESS: ");
        Intent intent = new Intent(this, VentanaChat.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("paciente", paciente);
        startActivity(intent);
    }

    public void openWhatsapp(View view){

        // The chosen video-call method is read from a file in the app's files directory.
        String metodoVideoLlamada = ConfiguracionVideoLlamadaBD.leerArchivo(this.getFilesDir());
        // True when nothing is stored or the value matches neither accepted name, ignoring case.
        // For example, "whatsapp" passes and any other text leads to the configuration dialog.
        boolean vacio = (metodoVideoLlamada == null || !( metodoVideoLlamada.equalsIgnoreCase("WhatsApp")  || metodoVideoLlamada.equalsIgnoreCase("WhatsAppBussines")));

        if(vacio){

            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setTitle("Configuracion VideoConsulta");
            builder.setMessage("Ud. debe configurar el metodo de VideoConsulta que desea usar.");
            builder.setCancelable(false);

            builder.setPositiveButton("Configurar VideoConsulta",new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    //levantar la pantalla de Configuracion VideoLlamada
                    Intent intencion = new Intent(DetallesPaciente.this, ConfiguracionVideoLlamada.class);
                    intencion.putExtra("DatosUsuario", usr);
                    DetallesPaciente.this.startActivity(intencion);
                }
            });

            builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //no hacer nada.
                }
            });

            builder.show();
            // After the dialog the method stops; the user has to tap again once the method is
            // configured.
            return;
        }

        if(paciente !=null){

            // A number that is null, empty or only whitespace counts as missing. Past the check
            // above, metodoVideoLlamada is non-null and matches exactly one of the two branches.
            if(paciente.obtenerWhatsApp() != null && !paciente.obtenerWhatsApp().trim().isEmpty()) {

                if(metodoVideoLlamada.equalsIgnoreCase("WhatsApp")) {
                    RedesSociales.openWhatsApp(paciente.obtenerWhatsApp(), this);
                }
                if(metodoVideoLlamada.equalsIgnoreCase("WhatsAppBussines")) {
                    RedesSociales.openWhatsAppBussines(paciente.obtenerWhatsApp(), this);
                }
            }
            else {
                Toast.makeText(this, "No se encontro el Celular del Paciente", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, "No se encontro el Paciente", Toast.LENGTH_LONG).show();
        }
    }


    /*********************************
     *  TECLA APRETADA
     ***********************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; the result is set before the screen finishes, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finalizarWithResult(true);
            super.onBackPressed();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*********************************
     * VOLVER ATRAS CON RESULT
     ***********************************/

    private void finalizarWithResult(boolean irAtras) {

        System.out.println("finalizarWithResult Pacientes Wizzarddd: " + irAtras);

        // The caller reads "irAtras" from this intent.
        Intent intent = new Intent();
        intent.putExtra("irAtras", irAtras);

        // setResult has to come before finish for the result to reach the calling activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    /*********************************
     * DE BAJADA
     ***********************************/
    class CargarPaciente extends AsyncTask<Void, Void, Void> {

        /**
         * A progress dialog is created in onPreExecute on the UI thread and dismissed in
         * onPostExecute once the patient is shown.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());

            dialog = new ProgressDialog(DetallesPaciente.this);
            dialog.setMessage("Cargando Paciente...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The paciente field is written here on the background thread and read only afterwards
            // in onPostExecute. If traerPaciente returns null, mostrarPaciente shows just the
            // label prefixes.
            paciente = PacienteBLL.traerPaciente(usr, pacienteId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            mostrarPaciente(paciente);

            // The check avoids dismissing a dialog that is no longer showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
