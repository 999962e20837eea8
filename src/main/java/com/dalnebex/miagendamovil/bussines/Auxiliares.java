/*
 * Collects device and app details for a MetaDatos record, shows simple blocking alert dialogs, and
 * maps a user's permission to a View visibility value. obtenerMetaDatos is the only caller of the
 * private helpers, each of which builds one formatted string from the package manager, Build
 * constants or the default display. Most helpers catch their own exceptions and fall back to an
 * empty string or null, so a partly filled record is returned rather than an error.
 */
package com.dalnebex.miagendamovil.bussines;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import bussines.Funciones;

import entidad.MetaDatos;
import entidad.Persona;

public class Auxiliares {


    /**
     * Builds a dialog that can't be dismissed by back or outside touch, so the only way out is the
     * OK button, which runs listenerOk (null just closes it). Any failure while building or
     * showing is printed and the dialog is not shown.
     */
    public static void showAlertDialog(Context context, String titulo, String mensaje, DialogInterface.OnClickListener listenerOk) {
        try {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
            dialogo.setMessage(mensaje).setTitle(titulo).setCancelable(false).setPositiveButton("OK", listenerOk);
            AlertDialog alert = dialogo.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result is null only if something thrown escapes the helpers; otherwise each field is
     * whatever its helper produced, including "" or null on failure. The last two MetaDatos
     * arguments are always passed as null here.
     */
    public static MetaDatos obtenerMetaDatos(Activity activity) {
        MetaDatos metaDatos = null;
        try {
            String codigoVersion = Auxiliares.obtenerCodigoVersion(activity);
            String nombreVersion = Auxiliares.obtenerNombreVersion(activity);
            String modelo = Auxiliares.getDeviceName();
            String version = Auxiliares.getAndroidVersion();
            String resolucionPantalla = Auxiliares.getScreenResolution(activity);
            metaDatos = new MetaDatos(codigoVersion, nombreVersion, modelo, version, resolucionPantalla, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaDatos;
    }


    /**
     * Prefixes the package versionName with "Versión" and two spaces, e.g. "Versión  2.1"; returns
     * "" if the package lookup fails.
     */
    private static String obtenerNombreVersion(Activity activity) {
        String nombreVersion = "";
        try {
            PackageInfo infos = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            nombreVersion = "Versión  " + infos.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nombreVersion;
    }


    private static String obtenerCodigoVersion(Activity activity) {
        String codigoVersion = "";
        try {
            PackageInfo infos = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            codigoVersion = "" + infos.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codigoVersion;
    }


    /**
     * The startsWith test is case-sensitive and avoids repeating the maker: MANUFACTURER "Acme"
     * with MODEL "Acme X1" gives "Acme X1", and MODEL "X1" gives "Acme X1" too.
     */
    private static String getDeviceName() {
        String fabricante = Build.MANUFACTURER;
        String modelo = Build.MODEL;
        if (modelo.startsWith(fabricante)) {
            return modelo;
        } else {
            return fabricante + " " + modelo;
        }
    }

    /**
     * Example output: "Android SDK: 30 (11)", the API level followed by the release string.
     */
    private static String getAndroidVersion() {
        String versionName = Build.VERSION.RELEASE;
        int versionSDK = Build.VERSION.SDK_INT;
        return "Android SDK: " + versionSDK + " (" + versionName + ")";
    }


    /**
     * Formats width and height in pixels as "{1080,1920}"; returns null, not "", when the lookup
     * fails.
     */
    private static String getScreenResolution(Activity activity) {
        String resolucionPantalla = null;
        try {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            resolucionPantalla = "{" + metrics.widthPixels + "," + metrics.heightPixels + "}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolucionPantalla;
    }


    /**
     * Defaults to GONE; VISIBLE only when the person and its user are non-null and
     * Funciones.validarPermiso accepts the given permission, so a null person simply hides the
     * view.
     */
    public static int validarPermisoVisibility(Persona persona, String permisoUnico) {
        int visibilidad = View.GONE;
        boolean tienePermiso = persona != null && persona.getUsr() != null && Funciones.validarPermiso(persona.getUsr(), permisoUnico);

        if (tienePermiso) {
            visibilidad = View.VISIBLE;
        }
        return visibilidad;
    }
}
