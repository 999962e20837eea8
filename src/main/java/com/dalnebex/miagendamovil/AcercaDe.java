/*
 * Fills the about screen once, when the activity is created: the toolbar is set up first, then the
 * app label and its version name and code are read from the package manager into two text views.
 */
package com.dalnebex.miagendamovil;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * About screen: the app name and its version, read from the package info.
 */
public class AcercaDe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        inicializarToolbar();
        completarDatos();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setTitle("Acerca De");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    /**
     * If the package lookup fails, the views keep their layout text.
     */
    private void completarDatos() {
        try {
            // Flags 0 asks only for the basic package info, which already carries versionName,
            // versionCode and applicationInfo.
            PackageInfo infos = getPackageManager().getPackageInfo(getPackageName(), 0);

            TextView txt = findViewById(R.id.txtNombreApp);
            txt.setText(infos.applicationInfo.loadLabel(getPackageManager()));

            txt = findViewById(R.id.txtVersion);
            // A versionName of "1.2" and versionCode 5 give "Versión  1.2 (5)", with two spaces
            // after the word.
            txt.setText("Versión  " + infos.versionName + " (" + infos.versionCode + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
