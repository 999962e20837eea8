/*
 * Holds process-wide state and reads numeric settings from string resources, with a fixed fallback
 * when a value can't be read.
 */
package com.dalnebex.miagendamovil.bussines;

import android.content.Context;

import com.dalnebex.miagendamovil.R;

import entidad.Prestador;

import java.util.ArrayList;

public class Global {

    /**
     * Shared by every caller in the process; starts as null, so readers must check for null before
     * use.
     */
    public static ArrayList<Prestador> prestadores = null;

    public static int getSistema(Context context) {
        int idSistema;
        try {
            // A missing resource or a non-numeric value both fall into the catch and yield 4.
            idSistema = Integer.parseInt(context.getResources().getString(R.string.sistemaId));
        } catch (Exception e) {
            e.printStackTrace();
            idSistema = 4;
        }
        return idSistema;
    }

    public static int getFiltrarPorPrestador(Context context) {
        int idFiltro;
        try {
            idFiltro = Integer.parseInt(context.getResources().getString(R.string.filtrarPorPrestador));
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the same fallback of 4 as getSistema.
            idFiltro = 4;
        }
        return idFiltro;
    }
}
