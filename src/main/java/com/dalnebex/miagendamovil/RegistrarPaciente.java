/*
 * Registers a new patient: a form is filled in, and the result is sent to PacienteBLL on a
 * background thread. On start the activity opens the clinic wizard right away. The branch that
 * comes back is kept in sucursal and shown, and it starts a background load of that branch's
 * mutuals into the spinner. A separate calendar wizard supplies the birth date held in fecha. The
 * register button builds a Paciente from the widgets and these shared fields, validates it and
 * submits it with usr; success closes the activity, and backing out of the clinic wizard closes it
 * too.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bussines.Funciones;

import com.dalnebex.miagendamovil.Wizzards.CalendarioWizzard;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;

import entidad.Mutual;
import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;
import entidad.Usuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import negocio.MutualBLL;
import negocio.PacienteBLL;

public class RegistrarPaciente extends AppCompatActivity {

    private Spinner cmbSexo,cmbMutual;
    private EditText txtDni,txtApellido,txtNombre,txtCaracteristicaCelular,txtCelular,txtMail;
    private Button btnRegistrar;

    /**
     * Set only from the clinic wizard result; it supplies both the branch code for loading mutuals
     * and the client id stored on the patient.
     */
    private Sucursal sucursal;
    /**
     * Birth date chosen in the calendar wizard; stays null until the first pick, which validation
     * rejects.
     */
    private Date fecha;
    private Persona usr;
    /**
     * Filled by CargarMutuales with a placeholder at index 0, so each index matches the mutual
     * spinner position that obtenerDatos reads back.
     */
    private ArrayList<Mutual> mutuales;
    //FIN ATRIBUTOS/////
    private static final int RESULT_CLINICA_WIZZARD = 501;
    /**
     * Request codes that onActivityResult uses to tell the two wizard results apart.
     */
    private static final int RESULT_FECHA_WIZZARD = 504;
    //FIN CODIGOS REQUEST CODE////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_paciente);

        Bundle extras = getIntent().getExtras();

        // When the extra is absent usr stays null, and abrirWizzardClinicas then substitutes a
        // placeholder Persona.
        if (getIntent().hasExtra("DatosUsuario")){
            usr = (Persona) extras.get("DatosUsuario");
        }

        inicializar();
    }

    private void inicializarToolbar(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Registro Paciente");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar(){
        inicializarToolbar();

        LinearLayout pnlInstitucion = findViewById(R.id.pnlInstitucion);
        pnlInstitucion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirWizzardClinicas();
            }
        });

        LinearLayout pnlSeleccionFecha = findViewById(R.id.pnlSeleccionFecha);
        pnlSeleccionFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirWizzardFecha();
            }
        });

        txtDni = findViewById(R.id.txtDni);
        txtApellido = findViewById(R.id.txtApellido);
        txtNombre = findViewById(R.id.txtNombre);
        cmbSexo = findViewById(R.id.cmbSexo);
        cmbMutual = findViewById(R.id.cmbMutual);
        txtCaracteristicaCelular = findViewById(R.id.txtCaracteristicaCelular);
        txtCelular = findViewById(R.id.txtCelular);
        txtMail = findViewById(R.id.txtMail);
        btnRegistrar = findViewById(R.id.btnRegistrar);

        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrarPaciente();
            }
        });

        // A branch is needed before mutuals or the client id exist, so the clinic wizard opens as
        // soon as the form is ready.
        abrirWizzardClinicas();
    }

    private void registrarPaciente() {
        // Each tap starts a new task that reads, validates and submits the current form contents.
        new AddPaciente().execute();
    }

    private void mostrarSucursal() {
        if (sucursal != null){

            TextView txt = findViewById(R.id.txtSucursal);
            txt.setText(sucursal.getNombre());

            TextView txtInstitucionSeleccionada = findViewById(R.id.txtInstitucionSeleccionada);
            txtInstitucionSeleccionada.setVisibility(View.GONE);

            // Mutuals depend on the branch code, so they are reloaded each time a branch is
            // chosen.
            new CargarMutuales().execute();

        }
    }

    private void abrirWizzardClinicas(){

        Intent intent = new Intent(RegistrarPaciente.this, ClinicasWizzard.class);

        // The placeholder Persona has a Usuario with null name and password; it is stored in usr,
        // so later wizard calls and submissions reuse it.
        if(usr==null){
            usr = new Persona();
            Usuario usuario = new Usuario();
            usuario.setNombreUsuario(null);
            usuario.setContraseña(null);
            /*DUEÑO*/ usr.setUsr(usuario);
        }

        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("soloPacientes", true);
        intent.putExtra("tituloActivity", "Registro Paciente");
        intent.putExtra("agendaMovilDaTurno", false);
        intent.putExtra("soloRegistranPacientes", true);
        startActivityForResult(intent, RESULT_CLINICA_WIZZARD);
    }

    private void mostrarFecha(){
        if (fecha != null){

            // For example, 5 March 1990 is shown as "05-03-1990".
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

            TextView txt = findViewById(R.id.txtFecha);
            txt.setText(formato.format(fecha));
        }
    }

    private void abrirWizzardFecha(){

        Intent intent = new Intent(RegistrarPaciente.this, CalendarioWizzard.class);
        intent.putExtra("DatosUsuario", usr);
        // Sends the current selection, which is null before the first pick.
        intent.putExtra("fechaSeleccionada", fecha);
        intent.putExtra("tituloActivity", "Registro Paciente");
        intent.putExtra("tituloEncabezado", "Por Favor, escoja la Fecha que desee");
        startActivityForResult(intent, RESULT_FECHA_WIZZARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, so cancelling either wizard leaves the form as
        // it was.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case RESULT_FECHA_WIZZARD:
                    Bundle extras = data.getExtras();
                    // irAtras true means the user stepped back; the date wizard then keeps any
                    // earlier date.
                    if(!(Boolean)extras.get("irAtras")){

                        fecha = (Date) extras.get("fechaSeleccionada");

                        mostrarFecha();
                    }
                    break;
                case RESULT_CLINICA_WIZZARD:

                    extras = data.getExtras();
                    if(!(Boolean)extras.get("irAtras")){

                        sucursal = (Sucursal) extras.get("sucursal");

                        mostrarSucursal();
                    }
                    else{
                        // Stepping back from the clinic wizard leaves no branch to register
                        // against, so the whole screen closes.
                        finish();
                    }
                    break;
            }

        }
    }

    /**
     * Spinner items are added in list order, so position n names mutuales.get(n), placeholder
     * included.
     */
    private void cargarComboMutuales(){
        if(mutuales!=null){
            List<String> lista = new ArrayList<String>();
            System.out.println("MUTUALES: " + mutuales.size());
            for (int i = 0; i < mutuales.size(); i++){
                lista.add(mutuales.get(i).getNombre());
                System.out.println("M: " + mutuales.get(i).getNombre());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lista);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbMutual.setAdapter(adapter);
        }
    }

    class CargarMutuales extends AsyncTask<Void, Void, Void> {

        public CargarMutuales() {

        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Runs off the UI thread; if the call throws, the exception is only printed and
                // mutuales keeps its previous value.
                mutuales = MutualBLL.traerTodas(usr, sucursal.getCodigo());
                if(mutuales!=null){
                    // Placeholder with code -1 placed first so the spinner opens on a prompt;
                    // obtenerDatos treats any code <= 0 as no choice.
                    Mutual m = new Mutual();
                    m.setCodigo(-1);
                    m.setNombre("Seleccione una Mutual");
                    mutuales.add(0, m);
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

            // With no list the spinner keeps whatever adapter it had.
            if(mutuales != null){
                cargarComboMutuales();
            }
        }
    }

    private Paciente obtenerDatos() {
        String dni = txtDni.getText().toString();
        String apellido = txtApellido.getText().toString();
        String nombre = txtNombre.getText().toString();
        Date fecha = this.fecha;
        String sexo = (String) cmbSexo.getSelectedItem();
        String caracteristicaCel = txtCaracteristicaCelular.getText().toString();
        String celular = txtCelular.getText().toString();
        String mail = txtMail.getText().toString();
        // 0 when no branch has been chosen.
        int clienteId = sucursal != null ? sucursal.getClienteid() : 0;
        // Area code and number are joined, e.g. "351" + "1234567" gives "3511234567", ten
        // characters, which passes validarDatos.
        String celularCompleto = caracteristicaCel + celular;

        Mutual mutual = null;
        try{
            if(mutuales!=null) {
                // The try block catches an out-of-range position when the spinner and the list do
                // not line up; mutual then stays null.
                mutual = mutuales.get(cmbMutual.getSelectedItemPosition());
                // The placeholder becomes null here, which validarDatos reports as no mutual
                // selected.
                if(mutual!=null && mutual.getCodigo()<=0){
                    mutual = null;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        Paciente paciente = new Paciente();
        paciente.setDocumentoNro(dni);
        paciente.setApellido(apellido);
        paciente.setNombre(nombre);
        paciente.setDateFechaNacimiento(fecha);
        paciente.setSexo(sexo);
        paciente.setCelular(celularCompleto);
        paciente.setMail(mail);
        paciente.setCliente(clienteId);
        paciente.setMutual(mutual);
        // Coordinates are always sent as 0.0.
        paciente.setLatitud(0.0);
        paciente.setLongitud(0.0);

        return paciente;
    }

    /**
     * Checks the rules in a fixed order and returns the first failing message, or null when all
     * pass; mail is optional but must pass Funciones.isEmail when not empty.
     */
    public String validarDatos(Paciente paciente) {

        if(paciente.getDocumentoNro()==null || paciente.getDocumentoNro().isEmpty()){
            return "Debe ingresar el DNI";
        }

        if(paciente.getApellido()==null || paciente.getApellido().equalsIgnoreCase("")){
            return "Debe ingresar el Apellido";
        }

        if(paciente.getNombre()==null || paciente.getNombre().equalsIgnoreCase("")){
            return "Debe ingresar el Nombre";
        }

        if(paciente.getDateFechaNacimiento()==null){
            return "Debe ingresar su Fecha de Nacimiento";
        }

        if(paciente.getSexo()==null || paciente.getSexo().equalsIgnoreCase("")){
            return "Debe seleccionar el Sexo";
        }

        if(paciente.getCelular()==null || paciente.getCelular().equalsIgnoreCase("")){
            return "Debe ingresar un Celular";
        }

        // Counts characters, not digits, and needs exactly 10 after the two phone fields are
        // joined.
        if(paciente.getCelular()!=null && paciente.getCelular().length()!=10){
            return "El celular debe ser de tamaño 10";
        }

        if(paciente.getMail()!=null && !paciente.getMail().equalsIgnoreCase("") && !Funciones.isEmail(paciente.getMail())){
            return "Formato de mail incorrecto";
        }

        if(paciente.getMutual()==null){
            return "Debe seleccionar una Mutual";
        }

        return null;
    }

    /**
     * Reads the form on the UI thread, validates and submits it in the background, then reports
     * the outcome with toasts; ban records success.
     */
    class AddPaciente extends AsyncTask<Void, Void, Void> {

        private String msj;
        private String msj2;
        private Paciente paciente;
        private boolean ban = false;

        public AddPaciente() {
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            // Widgets must be read on the UI thread, so the patient is built here before
            // doInBackground runs.
            paciente = obtenerDatos();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A validation failure returns without calling the service, leaving ban false and msj
            // as the error.
            String datosMal = validarDatos(paciente);
            if(datosMal!=null){
                msj = "Error: " + datosMal;
                return null;
            }

            try {

                // True means the service accepted the request; the messages say confirmation
                // arrives later by SMS or mail.
                ban = PacienteBLL.registrarPaciente(usr, paciente);
                if(ban){
                    msj = "Registro solicitado. En los proximos minutos se notificara si se agrego con exito.";
                    msj2 = "En los proximos minutos recibira un SMS o Mail de confirmacion";

                }else{
                    msj = "El Paciente no se pudo agregar. Intente mas tarde.";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null message into "null"; the server prefix is removed so
                // only the inner reason is shown.
                msj = "Error: " + String.valueOf(e.getMessage()).replace("Server was unable to process request. ---> ","");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(result);

            // On success the activity finishes, but the toasts below are still shown through its
            // context.
            if(ban){
                finish();
            }

            Toast.makeText(RegistrarPaciente.this,msj,Toast.LENGTH_LONG).show();

            Toast.makeText(RegistrarPaciente.this,msj,Toast.LENGTH_LONG).show();

            // msj2 is set only on success.
            if (msj2!=null)
                Toast.makeText(RegistrarPaciente.this,msj2,Toast.LENGTH_LONG).show();
        }
    }
}
