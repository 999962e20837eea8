/*
 * Shows one turno passed in through the launching intent and lets the prestador cancel it.
 * onCreate reads the turno, the user and the ocultarCancelar flag, fills the fixed texts from the
 * turno at once, and then starts CargarInformacion to fetch more text in the background.
 * cancelarTurno requires a reason and a confirmation before CancelarTurno sends the new estado to
 * the server. On success the turno's estado is replaced in place and the turno is handed back
 * through finalizarWithResult. Both background tasks read the turno and usr fields set in
 * onCreate.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import entidad.EstadoTurno;
import entidad.Persona;
import entidad.Turno;

import negocio.TurnosBLL;

/**
 * Shows one turno taken from the launching intent, with the information the server gives for it,
 * and lets the prestador cancel it. A cancelled turno goes back to the caller with RESULT_OK and
 * its new estado.
 */
public class DetallesTurno extends AppCompatActivity {

    /**
     * Codigo del estado "Cancelado" en el servidor.
     */
    public static final int ESTADO_CANCELADO = 3;

    /**
     * The user on whose behalf both server calls are made.
     */
    private Persona usr;
    /**
     * The turno being shown. CancelarTurno changes its estado in place, and the same object is
     * then returned to the caller.
     */
    private Turno turno;
    private boolean ocultarCancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_turno);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a Turno under "turno" and a Persona under
        // "DatosUsuario". ocultarCancelar defaults to false, so the cancel panel is shown unless
        // the caller asks otherwise.
        turno = (Turno) extras.get("turno");
        usr = (Persona) extras.get("DatosUsuario");
        ocultarCancelar = extras.getBoolean("ocultarCancelar", false);

        inicializarToolbar();

        // Turnos opened from a patient's list cannot be cancelled here.
        if (ocultarCancelar) {
            findViewById(R.id.pnlCancelar).setVisibility(View.GONE);
        }

        // The local fields are drawn first, so the screen is filled before the server answers.
        // Only the information text waits for the background task.
        mostrarTurno();
        new CargarInformacion().execute();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Detalle del Turno");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    /**
     * Each value starts as its label, so missing data shows the label alone.
     */
    private void mostrarTurno() {
        // fecha starts with no label. With no sucursal, for example, txtClinica shows only
        // "Clinica: ".
        String fecha = "",
                clinica = "Clinica: ",
                medico = "Medico: ",
                paciente = "Paciente: ",
                mutual = "Mutual: ",
                estado = "Estado: ";

        fecha += turno.obtenerFechaFormateada();
        if (turno.getSucursal() != null) {
            clinica += turno.getSucursal().getNombre();
        }
        if (turno.getPrestador() != null) {
            medico += turno.getPrestador().nombre();
        }
        if (turno.getPaciente() != null) {
            paciente += turno.getPaciente().nombre();
        }
        if (turno.getNombreMutual() != null) {
            mutual += turno.getNombreMutual();
        }
        if (turno.getEstado() != null) {
            estado += turno.getEstado().getNombre();
        }

        TextView txt = findViewById(R.id.txtFecha);
        txt.setText(fecha);

        txt = findViewById(R.id.txtClinica);
        txt.setText(clinica);

        txt = findViewById(R.id.txtMedico);
        txt.setText(medico);

        txt = findViewById(R.id.txtPaciente);
        txt.setText(paciente);

        txt = findViewById(R.id.txtMutual);
        txt.setText(mutual);

        txt = findViewById(R.id.txtEstado);
        txt.setText(estado);
    }

    /**
     * Evento del boton Cancelar Turno: pide el motivo y la confirmacion antes de cancelar.
     */
    public void cancelarTurno(View v) {
        // The text is trimmed, so a reason made only of spaces counts as empty and is rejected.
        final String motivo = ((EditText) findViewById(R.id.txtMotivoCancelacion)).getText().toString().trim();
        if (motivo.isEmpty()) {
            Toast.makeText(this, "Debe ingresar el motivo de la cancelacion", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancelacion de Turno");
        builder.setMessage("¿Esta seguro que desea cancelar el turno?");
        // The dialog can be closed only with one of its two buttons, not with back or an outside
        // tap.
        builder.setCancelable(false);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The task runs only on Confirmar and receives the reason as it was when the
                // button was pressed.
                new CancelarTurno(motivo).execute();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //no hacer nada.
            }
        });
        builder.show();
    }

    /**
     * Termina la actividad y devuelve en parametro RESULT_OK el turno con su nuevo estado.
     */
    private void finalizarWithResult(Turno turno) {
        Intent resultIntent = new Intent();
        // The extra holds the same Turno object CancelarTurno changed, now with estado Cancelado.
        resultIntent.putExtra("turno", turno);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    class CargarInformacion extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String informacion;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(DetallesTurno.this);
            dialog.setMessage("Cargando Turno...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the call fails, informacion stays null and the text view keeps its layout
                // text.
                informacion = TurnosBLL.traerInformacionTurno(usr, turno);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(result);
            // Without an answer the view keeps its layout text.
            if (informacion != null) {
                ((TextView) findViewById(R.id.txtInformacion)).setText(informacion);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    class CancelarTurno extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String motivo;
        private String msj;
        private boolean cancelo = false;

        public CancelarTurno(String motivo) {
            this.motivo = motivo;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(DetallesTurno.this);
            dialog.setMessage("Cancelando Turno...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This message stays when the server answers false, and cancelo then stays false.
            msj = "El turno no se puede cancelar";
            try {
                if (TurnosBLL.modificarEstadoTurno(usr, turno, ESTADO_CANCELADO, motivo)) {
                    // The estado is built locally, so the caller sees "Cancelado" without fetching
                    // the turno again.
                    EstadoTurno estado = new EstadoTurno();
                    estado.setCodigo(ESTADO_CANCELADO);
                    estado.setNombre("Cancelado");
                    turno.setEstado(estado);
                    msj = "Turno cancelado con exito";
                    cancelo = true;
                }
            } catch (Exception e) {
                // llamarWS throws the SOAP faultstring as the message. For example, "Server was
                // unable to process request. ---> Turno ya cancelado" is shown as "Error: Turno ya
                // cancelado".
                msj = "Error: " + e.getMessage().replace("Server was unable to process request. ---> ", "");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            // The progress dialog is closed before the toast, whatever the outcome.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(DetallesTurno.this, msj, Toast.LENGTH_LONG).show();
            // On failure the screen stays open; on success it closes and returns the turno.
            if (cancelo) {
                finalizarWithResult(turno);
            }
        }
    }
}
