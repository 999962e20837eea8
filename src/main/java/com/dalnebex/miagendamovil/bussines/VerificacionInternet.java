/*
 * Decides whether the device can reach the Internet by combining the Android network state with an
 * active probe of a host read from configuration. verificarInternet needs both to pass. The probe
 * pings the host once and, if that fails, tries to resolve its name.
 */
package com.dalnebex.miagendamovil.bussines;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VerificacionInternet {

    /**
     * True only when there is an active network and it reports as connected.
     */
    private static boolean isNetDisponible(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    //Verifica si hay una conexion disponible a Internet
    public static boolean isOnlineNet() {
        try {
            boolean accesoWeb = false;
            boolean conectividad;

            // Sends one ping with a one-second deadline and blocks until the process exits; exit
            // code 0 means a reply came back.
            Process p = Runtime.getRuntime().exec("ping -c 1 -w 1 " + bussines.Propiedades.getPropiedad("hostVerificacionInternet"));
            int codigoSalida = p.waitFor();
            accesoWeb = (codigoSalida==0);

            // A failed ping isn't final: a successful name lookup of the same host is also taken
            // as being online.
            if(!accesoWeb){
                conectividad = isInternetReachable();
            }
            else{
                conectividad = accesoWeb;
            }
            return conectividad;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isInternetReachable() {
        System.out.println("isInternetReachable: ");
        try {
            // Only checks that the name resolves; no connection to the host is opened.
            InetAddress.getByName(bussines.Propiedades.getPropiedad("hostVerificacionInternet"));

            System.out.println("isInternetReachable: true");
            return true;
        } catch ( UnknownHostException e) {
            System.out.println("isInternetReachable: false");
            return false;
        }
    }

    public static boolean verificarInternet(Context context){
        boolean conectado = false;

        //Se verifica que la red esté disponible
        boolean netDisponible = isNetDisponible(context);

        //se compruba que se pueda acceder al sitio google
        boolean online = isOnlineNet();

        System.out.println("netDisponible: " + netDisponible);
        System.out.println("online: " + online);

        // Both checks always run, so the blocking ping runs even when no network is active.
        if(netDisponible && online){
            conectado = true;
        }

        return conectado;
    }

    public static void mostrarMensajeErrConectividad(Context context){
        Toast.makeText(context, "Problema de Conexion con Internet", Toast.LENGTH_LONG).show();
    }
}
