/*
 * Looks up the provider for a given branch and user on a background thread, shows a progress
 * dialog meanwhile, and then returns straight to the caller. The activity offers no choice of its
 * own: once the lookup ends it finishes with RESULT_OK and extras "Prestador", "DatosUsuario" and
 * "irAtras" false. If no branch came in the intent, no lookup starts and the screen stays open
 * with only its header.
 */
package com.dalnebex.miagendamovil.Wizzards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.R;

import entidad.Persona;
import entidad.Prestador;
import entidad.Sucursal;

import negocio.PrestadorBLL;

public class PrestadoresWizzard extends AppCompatActivity {

    private String tituloActivity,tituloEncabezado;
    private boolean isWizzard;

    private Sucursal sucursal;
    private Persona usr;
    private boolean turnoVideoLlamada;//VIDEO
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_wizzard);

        Bundle extras = getIntent().getExtras();
        this.sucursal = (Sucursal)extras.get("sucursal");

        this.usr = (Persona)extras.get("DatosUsuario");
        // Unboxing the cast Boolean means the launching intent must include "isWizzard", or a
        // NullPointerException is thrown here.
        this.isWizzard = (Boolean)extras.get("isWizzard");
        this.tituloActivity = (String)extras.get("tituloActivity");
        this.tituloEncabezado = (String)extras.get("tituloEncabezado");
        // Optional extra; when it is absent the flag keeps its default of false.
        if(getIntent().hasExtra("turnoVideoLlamada")){
            this.turnoVideoLlamada = (Boolean)extras.get("turnoVideoLlamada");
        }

        inicializar();
    }

    private void inicializarToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();

        TextView txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText(tituloEncabezado);

        if(sucursal != null){
            int sucursalId = sucursal.getCodigo();
            new CargarPrestadores(sucursalId).execute();
        }

    }

    private void finalizarWithResult(Prestador prestador,Persona usr, boolean irAtras) {
        System.out.println("finalizarWithResult Prestadoress Wizzarddd: "+irAtras);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Prestador", prestador);
        returnIntent.putExtra("DatosUsuario", usr);
        returnIntent.putExtra("irAtras", irAtras);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the dialog is shown and dismissed only from the UI thread.
     */
    class CargarPrestadores extends AsyncTask<Void,Void,Void> {

        private ProgressDialog dialog;
        private int sucursalId;
        private Prestador prestador;

        public CargarPrestadores(int sucursalId){
            this.sucursalId = sucursalId;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+getClass());
            this.dialog = new ProgressDialog(PrestadoresWizzard.this);
            this.dialog.setMessage("Cargando Prestadores...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("traerPrestador");
                // Any exception is only printed, which leaves prestador null, and the caller then
                // receives a null "Prestador" extra.
                prestador = PrestadorBLL.traerPrestador(usr,sucursalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+getClass());
            super.onPostExecute(result);
            // The dismiss is guarded so it only runs while the dialog is still showing.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            finalizarWithResult(prestador,usr,false);
        }
    }

}
