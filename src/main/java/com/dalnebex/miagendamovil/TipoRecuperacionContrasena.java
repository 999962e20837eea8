/*
 * Screen for choosing how to recover a password. After the layout and a recovery toolbar are set,
 * olvideContrasena opens OlvideContrasena and leerCodigoQR opens RestablecerContrasenaCodigoQR.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class TipoRecuperacionContrasena extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_recuperacion_contrasena);

        inicializarComponentes();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recuperar Contraseña");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializarComponentes() {
        inicializarToolbar();
    }

    /**
     * Public with a single View parameter so the layout can bind it by name as an onClick handler;
     * leerCodigoQR follows the same pattern.
     */
    public void olvideContrasena(View v) {
        startActivity(new Intent(this, OlvideContrasena.class));
    }

    public void leerCodigoQR(View v) {
        startActivity(new Intent(this, RestablecerContrasenaCodigoQR.class));
    }
}
