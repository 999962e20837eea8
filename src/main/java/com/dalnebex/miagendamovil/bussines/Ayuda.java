/*
 * Opens a help page for a named section inside the app's UrlWebView screen, passing the page
 * address and title as intent extras.
 */
package com.dalnebex.miagendamovil.bussines;

import android.app.Activity;
import android.content.Intent;

import com.dalnebex.miagendamovil.R;
import com.dalnebex.miagendamovil.UrlWebView;

public class Ayuda {


    /**
     * Spaces in the app name become hyphens, so app name "Mi Agenda" and section "Turnos" end in
     * "Mi-Agenda-Turnos.html".
     */
    private static String urlAyuda(Activity act, String nombreSeccion) {
        String nombreAplicacion = act.getResources().getString(R.string.app_name).replace(" ", "-");
        return "https://ayuda.example/SistemaArchivos/Sistemas/Turnero/AyudaApp/" + nombreAplicacion + "-" + nombreSeccion + ".html";
    }

    public static void abirAyuda(Activity act, String nombreSeccion) {
        String url = Ayuda.urlAyuda(act, nombreSeccion);
        String titulo = "Ayuda " + nombreSeccion;
        Intent i = new Intent(act, UrlWebView.class);
        i.putExtra("url", url);
        i.putExtra("titulo", titulo);
        act.startActivity(i);
    }

}
