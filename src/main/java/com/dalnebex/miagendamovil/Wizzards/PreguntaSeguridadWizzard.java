/*
 * Checks a user's identity by asking them to retype one of their stored data items before a
 * password change. The Persona from the launching intent supplies a merged map of contact methods
 * and birth dates, and each entry becomes a checkbox whose tag is the map key and whose text is
 * the map value. The checkboxes act as a single choice, and the chosen tag also sets the prompt
 * shown. The typed answer is compared with the checked tag, and the outcome returns to the caller
 * in the "banVerificar" and "irAtras" extras, always with RESULT_OK.
 */
package com.dalnebex.miagendamovil.Wizzards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.R;

import entidad.Persona;

import java.util.HashMap;
import java.util.Iterator;

public class PreguntaSeguridadWizzard extends AppCompatActivity {

    private String tituloActivity,tituloEncabezado;
    private boolean isWizzard;

    private Persona usr;
    private EditText txtRespuesta;
    /**
     * Count of failed verifications in this activity instance, starting at 0 and never reset.
     */
    private int contIncorrectas;
    private TextView txtMensajeValidacion;
    /**
     * Panel holding the next-step controls; it stays hidden until a checkbox is checked.
     */
    private RelativeLayout pnlSiguiente;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregunta_seguridad);
        Bundle extras = getIntent().getExtras();

        this.usr = (Persona)extras.get("DatosUsuario");
        this.tituloActivity = (String)extras.get("tituloActivity");
        this.tituloEncabezado = (String)extras.get("tituloEncabezado");

        inicializar();
    }

    private void inicializarToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    /**
     * Views must be looked up before cargarDatosUsuario runs, because the checkbox listeners it
     * creates use txtMensajeValidacion, txtRespuesta and pnlSiguiente.
     */
    private void inicializar() {
        inicializarToolbar();

        txtMensajeValidacion = findViewById(R.id.txtMensajeValidacion);
        txtRespuesta = findViewById(R.id.txtRespuesta);
        pnlSiguiente = findViewById(R.id.pnlSiguiente);
        pnlSiguiente.setVisibility(View.INVISIBLE);
        Button btnVerificar = findViewById(R.id.btnVerificar);
        btnVerificar.setOnClickListener(new VerificarPreguntaSeguridad());

        cargarDatosUsuario();
    }

    private void cargarDatosUsuario() {

        // With a null user no checkboxes are built and no dialog appears, so the screen stays open
        // with nothing to choose.
        if(usr != null){
            cargarMetodosSeguridad(usr);

            LinearLayout pnlMetodosSeguridad = findViewById(R.id.pnlMetodosSeguridad);
            // Zero children means the merged map was empty. The dialog's only button closes the
            // activity with banVerificar false and irAtras false.
            if(pnlMetodosSeguridad.getChildCount() == 0){

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(PreguntaSeguridadWizzard.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(PreguntaSeguridadWizzard.this);
                }
                builder.setTitle("Error")
                        .setMessage("Usted no posee datos para cambiar la contraseña.\nComuniquese con su Clinica para que agreguen alguno de los siguientes datos: \nMail, Celular o Fecha de Nacimiento")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finalizarWithResult(false,false);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        }

    }

    private void cargarMetodosSeguridad(Persona usr) {

        // Birth dates are added after contact methods, so a birth-date key equal to a contact key
        // replaces that contact's display text.
        HashMap<String, String> metodosContacto = usr.obtenerMetodosContacto();
        metodosContacto.putAll(usr.obtenerHashMapFechasNacimiento());

        LinearLayout pnlMetodosSeguridad = findViewById(R.id.pnlMetodosSeguridad);
        // Clears any views already in the panel, so a second call does not leave duplicate
        // checkboxes.
        pnlMetodosSeguridad.removeAllViews();

        // HashMap iteration order is unspecified, so the order of the checkboxes is not
        // guaranteed.
        Iterator<String> iterator = metodosContacto.keySet().iterator();

        while(iterator.hasNext()){
            String tag = iterator.next();
            String datoMostrar = metodosContacto.get(tag);

            pnlMetodosSeguridad.addView(createCheckBox(tag,datoMostrar));
        }
    }

    private CheckBox createCheckBox(String tag, String texto) {

        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(texto);
        // The tag, not the visible text, is the value the typed answer must match in
        // verificarPreguntaSeguridad.
        checkBox.setTag(tag);
        checkBox.setTextSize(16);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 12, 0, 0);
        checkBox.setLayoutParams(params);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView != null && buttonView.getTag() != null){
                    if(isChecked){
                        //Desseleccionamos a los demas CheckBox
                        uncheckAllOtherCheckBox(buttonView.getTag().toString());

                        String mensajeValidacion = "";
                        String tituloHintRespuesta = "";
                        String preguntaSeguridad = buttonView.getTag().toString();
                        // The prompt is picked from the tag: "@" means mail, otherwise "/" means
                        // birth date, and anything else is treated as a phone. For example, a tag
                        // containing both "@" and "/" still gets the mail prompt.
                        if(preguntaSeguridad.contains("@")){
                            mensajeValidacion = "Ingrese el Mail seleccionado, para verificar que es el correcto";
                            tituloHintRespuesta = "Mail";
                        }else if(preguntaSeguridad.contains("/")){
                            mensajeValidacion = "Ingrese la Fecha de Nacimiento seleccionada, para verificar que es la correcta";
                            tituloHintRespuesta = "Fecha de Nacimiento (dd/MM/yyyy)";
                        }else{
                            mensajeValidacion = "Ingrese el Telefono seleccionado, para verificar que es el correcto";
                            tituloHintRespuesta = "Telefono";
                        }
                        txtMensajeValidacion.setText(mensajeValidacion);
                        txtRespuesta.setHint(tituloHintRespuesta);
                    }

                    if(isChecked){
                        pnlSiguiente.setVisibility(View.VISIBLE);
                    }else{
                        // GONE, unlike the initial INVISIBLE, also frees the panel's layout space
                        // once nothing is checked.
                        pnlSiguiente.setVisibility(View.GONE);
                    }
                }
            }
        });

        return checkBox;
    }

    private void uncheckAllOtherCheckBox(String tagSeleccionado) {
        LinearLayout pnlMetodosSeguridad = findViewById(R.id.pnlMetodosSeguridad);
        for(int cont=0;cont<pnlMetodosSeguridad.getChildCount();cont++){
            View child = pnlMetodosSeguridad.getChildAt(cont);
            if(child != null && child instanceof CheckBox){
                CheckBox checkboxMS = (CheckBox)child;
                // The match ignores case, so a checkbox whose tag differs from the chosen one only
                // in letter case also stays checked.
                if(!checkboxMS.getTag().toString().equalsIgnoreCase(tagSeleccionado)) {
                    checkboxMS.setChecked(false);
                }
            }
        }
    }

    /**
     * Compares the trimmed answer with the trimmed tag of the checked checkbox, ignoring case. If
     * nothing is checked, the attempt counts as incorrect.
     */
    private void verificarPreguntaSeguridad() {
        boolean banVerificar = false;

        String respIngresada = txtRespuesta.getText().toString();
        if(respIngresada != null){
            respIngresada = respIngresada.trim();
        }

        CheckBox checkBoxClave = obtenerMetodoSeguridadSeleccionado();
        if(checkBoxClave != null && checkBoxClave.isChecked()){
            if(respIngresada.equalsIgnoreCase(checkBoxClave.getTag().toString().trim())){
                banVerificar = true;
            }
        }

        if(banVerificar){
            finalizarWithResult(banVerificar,false);
        }else{
            contIncorrectas += 1;
            Toast.makeText(this,"Respuesta Incorrecta",Toast.LENGTH_SHORT).show();

            // The check runs after the increment, so the sixth wrong attempt (count 6 > 5) closes
            // the activity with a failed result; attempts one to five only show a toast.
            if(contIncorrectas > 5){
                Toast.makeText(this,"Maximo Intentos Alcanzados",Toast.LENGTH_LONG).show();
                finalizarWithResult(false,false);
            }
        }

    }

    private CheckBox obtenerMetodoSeguridadSeleccionado() {
        LinearLayout pnlMetodosSeguridad = findViewById(R.id.pnlMetodosSeguridad);
        for(int cont=0;cont<pnlMetodosSeguridad.getChildCount();cont++){
            View child = pnlMetodosSeguridad.getChildAt(cont);
            if(child != null && child instanceof CheckBox){
                CheckBox checkboxMS = (CheckBox)child;
                if(checkboxMS.isChecked()) {
                    return  checkboxMS;
                }
            }
        }
        return null;
    }

    /**
     * The result code is always RESULT_OK, so the caller tells the outcomes apart by the extras:
     * (true,false) verified, (false,false) failed or no data, (false,true) back pressed.
     */
    private void finalizarWithResult(boolean banVerificar,boolean irAtras) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("banVerificar", banVerificar);
        returnIntent.putExtra("irAtras", irAtras);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back result is set before the default back handling finishes the activity, so
            // the caller receives irAtras true instead of a cancelled result.
            finalizarWithResult(false,true);
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class VerificarPreguntaSeguridad implements View.OnClickListener {
        @Override
        public void onClick(View v) {
          verificarPreguntaSeguridad();
        }
    }

}
