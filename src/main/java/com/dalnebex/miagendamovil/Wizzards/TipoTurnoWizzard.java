/*
 * Decides whether a booking for a branch is a provider appointment (1) or a study (2) and returns
 * that choice to the caller. Non-blank custom names from the branch replace the two option labels.
 * The screen waits for a click only when the branch offers both kinds; if it offers one kind, it
 * finishes at once with that type, and with no branch or neither kind it finishes with 0. The
 * type, the user and an "irAtras" flag come back as extras with RESULT_OK.
 */
package com.dalnebex.miagendamovil.Wizzards;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.R;

import entidad.Persona;
import entidad.Sucursal;

public class TipoTurnoWizzard extends AppCompatActivity {

    /**
     * Result codes for the "tipoTurno" extra; 0 is also used for the no-type and back cases.
     */
    public static final int TIPO_AGREGAR_TURNO_PRESTADOR = 1;
    public static final int TIPO_AGREGAR_TURNO_ESTUDIO = 2;

    private String tituloActivity;
    Persona usr;
    private Sucursal sucursal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipoturno_wizzard);
        Bundle extras = getIntent().getExtras();

        this.usr = (Persona)extras.get("DatosUsuario");
        this.sucursal = (Sucursal)extras.get("sucursal");
        this.tituloActivity =(String) extras.get("tituloActivity");

        inicializarComponentes();
    }

    private void inicializarToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializarComponentes() {
        inicializarToolbar();

        TextView textoTurno = findViewById(R.id.txtSolicitarTurno);
        TextView textoEstudio = findViewById(R.id.txtSolicitarEstudio);
        if(this.sucursal != null){
            // Null or whitespace-only names keep the labels' default text.
            if(this.sucursal.getNombreDaEstudio() != null && !this.sucursal.getNombreDaEstudio().trim().equalsIgnoreCase("")){
                textoEstudio.setText(this.sucursal.getNombreDaEstudio());
            }
            if(this.sucursal.getNombreDaTurno() != null && !this.sucursal.getNombreDaTurno().trim().equalsIgnoreCase("")){
                textoTurno.setText(this.sucursal.getNombreDaTurno());
            }
        }
        // Both kinds offered is the only case in which the activity stays open for the user to
        // pick.
        if(this.sucursal != null && (sucursal.isDaturno() && sucursal.isDaEstudio())){
            //DO NOTHING
        }else{
            if(this.sucursal != null && sucursal.isDaturno()){
                finalizarWithResult(TIPO_AGREGAR_TURNO_PRESTADOR, usr,false);
            }else if(this.sucursal != null && sucursal.isDaEstudio()){
                finalizarWithResult(TIPO_AGREGAR_TURNO_ESTUDIO, usr,false);
            }else{
                // Reached with a null branch or one that offers neither kind. The caller gets type
                // 0, which matches neither constant.
                finalizarWithResult(0, usr,false);
            }
        }
    }

    private void finalizarWithResult(int tipoTurno, Persona usr, boolean irAtras) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("tipoTurno", tipoTurno);
        returnIntent.putExtra("DatosUsuario", usr);
        returnIntent.putExtra("irAtras", irAtras);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * This method and agregarEstudio take a View so they can serve as click handlers for the two
     * options, each returning its type constant.
     */
    public void agregarTurno(View v){
        System.out.println("ON CLICK AGREGARR TURNOSS: ");
        finalizarWithResult(TIPO_AGREGAR_TURNO_PRESTADOR, usr,false);
    }
    public void agregarEstudio(View v){
        System.out.println("ON CLICK AGREGARR Estudio: ");
        finalizarWithResult(TIPO_AGREGAR_TURNO_ESTUDIO, usr,false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns type 0 and a null user with irAtras true, before the default back
            // handling closes the screen.
            finalizarWithResult(0,null,true);
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
