/*
 * Checks whether a newer app release exists and, if so, prompts the user to open the store,
 * forcing an exit when the update is mandatory. iniciar launches the AsyncTask, whose background
 * step asks SistemaBLL about the installed versionCode and stores the result in
 * resultadoValidacionActua; the UI-thread step then reads that field to choose the dialog's title
 * and button actions. A mandatory update wipes the local data files and stops the notification
 * service. A second path, debeActualizarse, compares versionName with text downloaded from a
 * configured page, using compararCadenasOptimizado.
 */
package com.dalnebex.miagendamovil.bussines;

import BaseDatos.ArchivoBD;
import BaseDatos.NotificacionBD;
import BaseDatos.PrestadorBD;
import BaseDatos.SucursalBD;
import BaseDatos.TurnoBD;
import BaseDatos.UsuarioBD;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;

import entidad.Persona;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import negocio.SistemaBLL;

public class ManejoActualizacionApp {


    private String versionEnUso;
    private String versionDisponible;
    private Context context;
    /**
     * Written by doInBackground and read later by onPostExecute; values above 0 mean an update
     * exists, and 2 marks it as mandatory.
     */
    private int resultadoValidacionActua;


    public ManejoActualizacionApp(Context context) {
        this.context = context;
    }


    /**
     * Returns at once; the check and any dialog happen later, so the context must still be valid
     * when the task finishes.
     */
    public void iniciar() {
        new VerificarActualizacionApp().execute();
    }


    /**
     * Overwrites each stored file with an empty Persona or empty list, which logs the user out and
     * drops cached data, then stops the notification service.
     */
    private void cerrarSesion() {
        File directorio = context.getFilesDir();
        UsuarioBD.grabarArchivo(directorio, new Persona());
        TurnoBD.grabarArchivo(directorio, new ArrayList<>());
        NotificacionBD.grabarArchivo(directorio, new ArrayList<>());
        ArchivoBD.grabarArchivo(directorio, new ArrayList<>());
        SucursalBD.grabarArchivo(directorio, new ArrayList<>());
        PrestadorBD.grabarArchivo(directorio, new ArrayList<>());
        pararServicio();
    }


    private void pararServicio() {
        Intent i = new Intent(context, ServicioNotificacionesFiltrado.class);
        context.stopService(i);
    }


    /**
     * Returns false whenever the downloaded text is empty, which is what obtenerCodigoFuente
     * returns on any failure, and also if anything throws.
     */
    private boolean debeActualizarse() {
        boolean debeActualizarse = false;
        try {
            versionDisponible = obtenerCodigoFuente();
            versionEnUso = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionEnUso != null && versionDisponible != null && !versionDisponible.equalsIgnoreCase("")) {
                debeActualizarse = compararCadenasOptimizado(versionEnUso, versionDisponible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debeActualizarse;
    }


    /**
     * True only when both strings are non-null, equal in length and identical character by
     * character; any difference or a length mismatch gives false.
     */
    public boolean compararCadeasDep(String versionUsar, String versionLiberarEnPlayStore) {
        boolean debeActualizarse = false;
        if (versionUsar != null && versionLiberarEnPlayStore != null && versionUsar.length() == versionLiberarEnPlayStore.length()) {
            for (int i = 0; i < versionUsar.length(); i++) {
                if (versionUsar.charAt(i) != versionLiberarEnPlayStore.charAt(i)) {
                    return debeActualizarse;
                }
            }
            debeActualizarse = true;
        }
        return debeActualizarse;
    }


    /**
     * Dots and spaces are removed and the remaining digits are compared as one number: "1.2.3"
     * against "1.2.4" becomes 123 against 124, so the result is true. A strictly greater available
     * value is required, so equal versions give false.
     */
    public boolean compararCadenasOptimizado(String versionUsar, String versionLiberarEnPlayStore) {
        boolean debeActualizarse = false;
        if (versionUsar != null && versionLiberarEnPlayStore != null) {
            versionUsar = versionUsar.replace(".", "");
            versionUsar = versionUsar.replace(" ", "");
            versionLiberarEnPlayStore = versionLiberarEnPlayStore.replace(".", "");
            versionLiberarEnPlayStore = versionLiberarEnPlayStore.replace(" ", "");
            long versionUsarInt = 0;
            long versionLiberarEnPlayStoreInt = 0;
            try {
                // If the first parse fails, both numbers stay 0 and the result is false; if only
                // the second fails, the available value stays 0 and the result is also false.
                versionUsarInt = Long.parseLong(versionUsar);
                versionLiberarEnPlayStoreInt = Long.parseLong(versionLiberarEnPlayStore);
            } catch (Exception e) {
                e.printStackTrace();
            }


            System.out.println("disponibleNum: " + versionLiberarEnPlayStoreInt + " VS  enUsoNum: " + versionUsarInt);
            if (versionLiberarEnPlayStoreInt > versionUsarInt) {
                debeActualizarse = true;
            }

        }
        return debeActualizarse;
    }


    /**
     * Reads the whole response from the page set as "paginaAlojaVersion", joining lines with "\n"
     * and adding none after the last; returns "" on any failure.
     */
    private String obtenerCodigoFuente() {
        StringBuilder output = new StringBuilder();
        String resultado;
        try {
            String url = AssetsProperties.getProperty("paginaAlojaVersion", context);
            URL urlObj = new URL(url);
            InputStream respuesta = urlObj.openConnection().getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(respuesta));
            String linea = "";
            int contador = 0;
            while ((linea = reader.readLine()) != null) {
                if (contador > 0) {
                    output.append("\n");
                }
                output.append(linea);
                contador++;
            }
            resultado = output.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
            resultado = "";
        }
        return resultado;
    }


    /**
     * Inner, non-static task, so it reads the outer context and writes resultadoValidacionActua
     * directly.
     */
    class VerificarActualizacionApp extends AsyncTask<Void, Void, Void> {

        boolean hayActualizacion = false;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            int version = 0; //version de la app instalada localmente
            try {
                // Keeps version at 0 if the lookup fails, and 0 is still sent to the check below.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs off the UI thread; AsyncTask ensures this write happens before onPostExecute
            // reads the field.
            resultadoValidacionActua = SistemaBLL.validarVersionActualSistema(version);
            if (resultadoValidacionActua > 0) {
                System.out.println("Debe actualizarse");
                hayActualizacion = true;
            } else {
                hayActualizacion = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());

            super.onPostExecute(aVoid);
            // Without an update no dialog is built at all.
            if (!hayActualizacion)
                return;

            String mensaje = "Actualizacion Disponible";
            if (resultadoValidacionActua == 2) {
                mensaje = "Actualizacion Obligatoria Disponible";
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setTitle(mensaje);
            alertDialogBuilder.setCancelable(false);

            // For a mandatory update, Actualizar opens the store link, closes the current Activity
            // and then clears stored session data; this cast requires the context to be an
            // Activity. Any exception is swallowed, so a failed store launch gives no message.
            if (resultadoValidacionActua == 2) {
                alertDialogBuilder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String url = AssetsProperties.getProperty("urlPlayStore", context);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(i);
                            ((Activity) context).finish();
                            cerrarSesion();
                        } catch (Exception e) {
                        }
                    }
                });

            } else {
                // For an optional update, Actualizar only opens the store link and the app stays
                // in place.
                alertDialogBuilder.setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String url = AssetsProperties.getProperty("urlPlayStore", context);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                });
            }


            // When the update is mandatory, declining still closes the Activity, so the user can't
            // go on with the installed version.
            if (resultadoValidacionActua == 2) {
                alertDialogBuilder.setNegativeButton("Mas Tarde", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                });

            } else {
                // When the update is optional, declining only dismisses the dialog.
                alertDialogBuilder.setNegativeButton("Mas Tarde", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }


            // Shown from onPostExecute, which runs on the UI thread as dialogs require.
            alertDialogBuilder.show();

        }
    }

}
