/*
 * Collects a suggestion from a form and sends it in the background through
 * MailBLL.insertarMailSugerencia, then thanks the user and closes. The subject joins the app name
 * with the type chosen in a spinner. The body holds the sender text and the suggestion. When a
 * Persona arrived as the "DatosUsuario" extra, it also holds that person's name, code, mails,
 * phones and user details.
 */
package com.dalnebex.miagendamovil;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import entidad.Persona;

import negocio.MailBLL;

public class NuevaSugerencia extends AppCompatActivity {

    private EditText txtDe, txtSugerencia;
    private Spinner cmbTipoSugerencia;
    private Button btnEnviar;
    private Persona usr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nueva_sugerencia);
        // The Persona may be null; enviarSugerencia then leaves out the person block and passes
        // null on to MailBLL.
        usr = (Persona) getIntent().getExtras().get("DatosUsuario");
        inicializarComponentes();
    }
    private void inicializarComponentes() {
        inicializarToolbar();
        btnEnviar = findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enviarSugerencia();
            }
        });
        txtDe = findViewById(R.id.txtDe);
        txtSugerencia = findViewById(R.id.txtSugerencia);
        cmbTipoSugerencia = findViewById(R.id.cmbTipoSugerencia);

        // Spinner choices come from the sugerencias string-array resource.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.sugerencias, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbTipoSugerencia.setAdapter(adapter);
    }
    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Sugerencias");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }
    private void enviarSugerencia() {
        try {
            String de = txtDe.getText().toString();
            String tipoSugerencia = cmbTipoSugerencia.getSelectedItem().toString();
            String sugerencia = txtSugerencia.getText().toString();
            // For type T the subject is the app name, then four spaces, then T.
            String asunto = getResources().getString(R.string.app_name) + "    "+ tipoSugerencia;
            // With sender x and text y the body starts "De: x - \n\ny\n----\n", and the person
            // lines go between this and the closing "----".
            String mensaje = "De: " + de +" - \n\n" + sugerencia + "\n----\n";
            if(usr!=null){
                mensaje+="Persona: " + usr.getApellido()+", "+usr.getNombre()+ " - "+usr.getCodigo()+"\n";
                mensaje+="Mail: " + usr.obtenerMails(-1)+"\n";
                mensaje+="Celular: " + usr.obtenerCelulares(-1)+"\n";
                if(usr.getUsr()!=null){
                    mensaje+="Usuario: " + usr.getUsr().getNombreCompleto()+". - "+usr.getUsr().getCodigo()+"\n";
                }
            }
            mensaje+="----";
            new EnviarSugerencia(asunto, mensaje).execute();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    class EnviarSugerencia extends AsyncTask<Void, Void, Void> {
        private String asunto;
        private String mensaje;

        public EnviarSugerencia(String asunto, String mensaje) {
            this.asunto = asunto;
            this.mensaje = mensaje;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+ getClass());
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Line breaks become HTML <br> tags just before sending, so the body is built with
            // plain newlines.
            mensaje = mensaje.replace("\n", "<br>");
            MailBLL.insertarMailSugerencia(usr, asunto, mensaje);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+ getClass());
            // The toast and finish run once insertarMailSugerencia returns.
            Toast.makeText(NuevaSugerencia.this, "Su sugerencia a sido enviada con exito. \nMuchas Gracias!", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
