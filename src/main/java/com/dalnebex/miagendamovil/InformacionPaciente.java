/*
 * Shows one patient's personal and health-insurance data in fixed labels. The patient comes either
 * as a ready "paciente" extra or, when only a positive "pacienteId" is given, is loaded by
 * CargarPaciente through PacienteBLL.traerPaciente on a background thread. mostrarPaciente builds
 * each label from a prefix plus the value, when that value is present. The back key finishes the
 * screen with RESULT_OK and an "irAtras" flag set to true.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bussines.ManejoDeStrings;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import negocio.PacienteBLL;

/**
 * Activity encargada de Mostrar los datos de un paciente
 *
 *
 */
public class InformacionPaciente extends AppCompatActivity {
    /**
     * Set from the Intent when passed whole; otherwise filled by CargarPaciente, possibly with
     * null.
     */
    private Paciente paciente;
    private Sucursal sucursal;
    private Persona usr;
    /**
     * Stays 0 when there is no "pacienteId" extra, and 0 or less means nothing is loaded.
     */
    private int pacienteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_paciente);

        Bundle extras = getIntent().getExtras();
        usr = (Persona) extras.get("DatosUsuario");

        if (getIntent().hasExtra("paciente")) {
            paciente = (Paciente) extras.get("paciente");
        }

        if (getIntent().hasExtra("pacienteId")) {
            pacienteId = (int) extras.get("pacienteId");
        }

        if (getIntent().hasExtra("sucursal")) {
            sucursal = (Sucursal) extras.get("sucursal");
        }

        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mi Paciente");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    private void inicializar() {
        inicializarToolbar();

        // A passed patient takes priority over loading by id; with neither, the labels keep their
        // layout text.
        if (paciente != null) {
            mostrarPaciente(paciente);
        } else if (pacienteId > 0) {
            new CargarPaciente().execute();
        }
    }

    private void mostrarPaciente(Paciente p) {
        // Missing values leave just the prefix, so for example an absent plan shows "Mutual Plan:
        // ".
        String nombre = "",
                edad = "Edad: ",
                sexo = "Sexo: ",
                fechaNacimiento = "Fecha Nacimiento: ",
                hc = "HC: ",
                mutual = "Mutual: ",
                mutualAfiliado = "Afiliado Nro. ",
                mutualPlan = "Mutual Plan: ",
                mutualCodigoSeguridad = "Cod. Seguridad Mutual: ",
                observacion = "Observaciones: \n";
       
		if (p != null) {
			nombre = p.nombre();

			// An age of 0 is still shown; only negative ages are left out.
			if (p.edad() >= 0) {
				edad += p.edad();
			}

			// Only "M" and "F" are recognised, in either case; any other value, or null, leaves
			// "Sexo: ".
			if (p.getSexo() != null && p.getSexo().equalsIgnoreCase("M")) {
				sexo += "Masculino";
			} else if (p.getSexo() != null && p.getSexo().equalsIgnoreCase("F")) {
				sexo += "Femenino";
			}
            
            if (p.getDateFechaNacimiento() != null) {
                // Formatted as day/month/year with two-digit day and month, for example "Fecha
                // Nacimiento: 05/03/1990".
                fechaNacimiento += ManejoDeStrings.formatearFecha(p.getDateFechaNacimiento(), "dd/MM/yyyy");
            }
            
            // A history number of 0 or less is treated as absent.
            if (p.gethC() > 0) {
                hc += p.gethC();
            }
            
            if (p.getMutual() != null) {
                mutual += p.getMutual().getNombre();
            }
            
            if (p.getMutualAfiliado() != null) {
                mutualAfiliado += p.getMutualAfiliado();
            }
            
            if (p.getMutualPlan() != null) {
                mutualPlan += p.getMutualPlan();
            }
            
            if (p.getMutualCodigoSeguridad() != null) {
                mutualCodigoSeguridad += p.getMutualCodigoSeguridad();
            }

            if (p.getObservacion() != null) {
                observacion += p.getObservacion();
            }

		} 

        TextView txt = findViewById(R.id.txtPaciente);
        txt.setText(nombre);

        txt = findViewById(R.id.txtEdad);
        txt.setText(edad);

        txt = findViewById(R.id.txtSexo);
        txt.setText(sexo);

        txt = findViewById(R.id.txtFechaNacimiento);
        txt.setText(fechaNacimiento);

        txt = findViewById(R.id.txtHC);
        txt.setText(hc);
        
        txt = findViewById(R.id.txtMutual);
        txt.setText(mutual);
        
        txt = findViewById(R.id.txtMutualAfiliado);
        txt.setText(mutualAfiliado);
        
        txt = findViewById(R.id.txtMutualPlan);
        txt.setText(mutualPlan);
        
        txt = findViewById(R.id.txtCodigoSeguridad);
        txt.setText(mutualCodigoSeguridad);
         
        txt = findViewById(R.id.txtObservaciones);
        txt.setText(observacion);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Sets RESULT_OK with irAtras=true, so the caller can tell that the user left with
            // Back.
            finalizarWithResult(true);

            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Termina la actividad y devuelve en parametro RESULT_OK
     *
     * @param irAtras -> true (indica que presiono BACK)
     */
    private void finalizarWithResult(boolean irAtras) {
        System.out.println("finalizarWithResult Pacientes Wizzarddd: " + irAtras);
        Intent resultIntent = new Intent();
        // The caller reads this flag from the result Intent.
        resultIntent.putExtra("irAtras", irAtras);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    class CargarPaciente extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(InformacionPaciente.this);
            dialog.setMessage("Cargando Paciente...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; a null result is shown later as labels with only their
            // prefixes.
            paciente = PacienteBLL.traerPaciente(usr, pacienteId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(result);

            mostrarPaciente(paciente);
            // The dialog is only dismissed after the labels are filled, so it covers the whole
            // load and display.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
