/*
 * Handles patient sign-in. The typed user name and password go to a background ValidarUsuario
 * task, which calls UsuarioBLL.validarUsuario. On success it saves the returned Persona with
 * UsuarioBD.grabarArchivo and opens Principal; otherwise it shows a toast. When the launching
 * intent carries a "usuario" extra, its credentials are filled in and sign-in starts at once. The
 * chosen country decides whether the user field accepts text or only digits. The outer fields
 * nombreUsuario and pass are written on the UI thread before each task runs and are read by it in
 * the background.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnebex.miagendamovil.bussines.Auxiliares;
import com.dalnebex.miagendamovil.bussines.Ayuda;
import com.dalnebex.miagendamovil.bussines.ManejoActualizacionApp;
import com.dalnebex.miagendamovil.bussines.VerificacionInternet;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import entidad.Persona;
import entidad.Usuario;

import negocio.UsuarioBLL;

public class LoginPaciente extends AppCompatActivity implements OnCountryPickerListener{

    EditText txtUsuario, txtPass;
    Button btnIngresar;
    TextView lblOlvideContraseña;
    String nombreUsuario, pass;
    private CountryPicker countryPicker;
    private Country selectedCountry;
    private int cont = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_paciente);
        txtUsuario = findViewById(R.id.txtUsuario);
        txtPass = findViewById(R.id.txtPassword);
        btnIngresar = findViewById(R.id.btnIngresar);
        lblOlvideContraseña = findViewById(R.id.lblOlvideContraseña);
        accionesABotones();

        // extras is only read after hasExtra confirms the key, so a launch without extras skips
        // this block.
        Bundle extras = getIntent().getExtras();
        if(getIntent().hasExtra("usuario")) {
            Usuario usuario = (Usuario) extras.get("usuario");
            if(usuario!=null){
                txtUsuario.setText(usuario.getNombreUsuario());
                txtPass.setText(usuario.getContraseña());
                validarUsuario();
            }
        }

        // Sets the default country through the same onSelectCountry path that a picker choice
        // takes, so the user field's input type is set at start.
        cargarPaises();
        new ManejoActualizacionApp(LoginPaciente.this).iniciar();
    }

    private void cargarPaises() {
        CountryPicker picker = new CountryPicker.Builder().with(this).build();
        // Looks up the country with ISO code AR from the picker's list; onSelectCountry ignores a
        // null result.
        Country country =  picker.getCountryByISO("AR");
        onSelectCountry(country);
    }

    public void countryPicker(View view) {
        System.out.println("ON CLICK countryPicker: ");
        showCountryPicker();
    }

    private void showCountryPicker() {
        // A new picker is built on each call, and listener(this) routes the user's choice back to
        // onSelectCountry.
        CountryPicker.Builder builder = new CountryPicker.Builder().with(this).listener(this);
        builder.theme(1);
        builder.canSearch(false);
        builder.sortBy(1);
        countryPicker = builder.build();
        countryPicker.showDialog(this);
    }

    @Override
    public void onSelectCountry(Country country) {
        if(country!=null){
            selectedCountry = country;
            TextView txtPais = findViewById(R.id.txtPais);
            txtPais.setText(country.getName());
            ImageView imgPais = findViewById(R.id.imgPais);
            imgPais.setImageResource(country.getFlag());

            // Countries flagged isDniWithLetter allow letters in the user field; all others get a
            // numeric keyboard.
            if(country.isDniWithLetter()) {
                txtUsuario.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            else {
                txtUsuario.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    private void accionesABotones() {
        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validarUsuario();
            }
        });
    }

    /**
     * Creates a fresh task on each call, since an AsyncTask instance can be executed only once.
     */
    private void validarUsuario() {
        new ValidarUsuario().execute();
    }

    public void recuperarContrasena(View view) {
        startActivity(new Intent(LoginPaciente.this, TipoRecuperacionContrasena.class));
    }

    public void ayuda(View view) {
        System.out.println("ON CLICK ayuda: ");
        Ayuda.abirAyuda(LoginPaciente.this, "Login");
    }
    
    public void mostrarContraseña(View view) {
        System.out.println("ON CLICK mostrarContraseña: ");
        // A PasswordTransformationMethod means the text is masked, so clearing it shows plain
        // text; any other state masks it again.
        if(txtPass.getTransformationMethod() instanceof PasswordTransformationMethod){
            txtPass.setTransformationMethod(null);
        }else{
            txtPass.setTransformationMethod(new PasswordTransformationMethod());
        }
    }

    /**
     * mensaje doubles as the outcome flag: it stays null only when validation returned a Persona,
     * and onPostExecute branches on it.
     */
    class ValidarUsuario extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        boolean ban = false;
        String mensaje = null;
        Persona usr = null;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOO AsyncTask!!!!! ::: "+ getClass());
            // Field text is read here on the UI thread because doInBackground runs on a worker
            // thread.
            nombreUsuario = txtUsuario.getText().toString();
            pass = txtPass.getText().toString();
            dialog = new ProgressDialog(LoginPaciente.this);
            dialog.setMessage("Iniciando Sesión...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if(VerificacionInternet.verificarInternet(LoginPaciente.this)){
                    Persona perEntrada = new Persona();
                    Usuario usuario = new Usuario();
                    usuario.setNombreUsuario(nombreUsuario);
                    usuario.setContraseña(pass);
                    perEntrada.setUsr(usuario);
                    // Sends metadata from Auxiliares.obtenerMetaDatos along with the credentials,
                    // and a null result is reported as a wrong user or password.
                    this.usr = UsuarioBLL.validarUsuario(perEntrada, Auxiliares.obtenerMetaDatos(LoginPaciente.this));
                    if(this.usr==null)
                        mensaje="Error usuario o clave incorrectas";
                }else {
                    mensaje="Problema de Conexion con Internet";
                }
            }catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null message into "null". The server prefix is stripped,
                // so "Server was unable to process request. ---> X" shows as "Error: X".
                mensaje="Error: " + String.valueOf(e.getMessage()).replace("Server was unable to process request. ---> ", "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+ getClass());

            if (dialog.isShowing())
                dialog.dismiss();

            if (mensaje!=null) {
                Toast.makeText(LoginPaciente.this, mensaje, Toast.LENGTH_LONG).show();
            }else {
                // Saves the Persona to the app's files directory before Principal starts, and
                // passes PrimerInicio as true.
                UsuarioBD.grabarArchivo(getFilesDir(), usr);
                Intent intent = new Intent(LoginPaciente.this, Principal.class);
                intent.putExtra("DatosUsuario", usr);
                intent.putExtra("PrimerInicio", true);
                startActivity(intent);
                // With login removed from the back stack, Back from Principal does not return
                // here.
                finish(); //Terminamos la actividad
            }
        }
    }
}
