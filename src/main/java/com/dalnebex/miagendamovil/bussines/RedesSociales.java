/*
 * Opens chats and social pages in external apps, using a native app when one is present and
 * falling back otherwise. WhatsApp opens a chat for a phone number or, when missing, its store
 * listing; Facebook links are rewritten to the app's own scheme for newer app builds; YouTube
 * tries its app and then any viewer; Instagram links go to any handler.
 */
package com.dalnebex.miagendamovil.bussines;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

public class RedesSociales {

    /**
     * Passes the WhatsApp Business package name to the shared openWhatsApp method.
     */
    public static void openWhatsAppBussines(String number, Activity activity) {
        String paqueteWhapsapp = "com.whatsapp.w4b";
        openWhatsApp(number, activity, paqueteWhapsapp);
    }

    public static void openWhatsApp(String number, Activity activity) {
        String paqueteWhapsapp = "com.whatsapp";
        openWhatsApp(number, activity, paqueteWhapsapp);
    }

    /**
     * When the package is installed, an explicit intent targets its Conversation activity and
     * passes the chat address as the "jid" extra; otherwise a toast is shown and the store listing
     * for that same package is opened.
     */
    public static void openWhatsApp(String number, Activity activity, String paqueteWhapsapp) {
        if (whatsappInstalledOrNot(paqueteWhapsapp, activity)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(
                    paqueteWhapsapp, "com.whatsapp.Conversation"));

            intent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");//numero de telefono al que va a enviar el mensaje
            activity.startActivity(intent);
        } else {
            Uri uri = Uri.parse("market://details?id="+paqueteWhapsapp);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(activity, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            activity.startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for packages that aren't installed, which is the
     * only way this returns false.
     */
    private static boolean whatsappInstalledOrNot(String paquete, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(paquete, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    public static void openFacebookIntent(String facebookUrl, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getFacebookPageURL(facebookUrl, activity)));
        activity.startActivity(intent);
    }


    public static void openInstagramIntent(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }


    /**
     * Restricting the intent to the YouTube package makes startActivity throw when that app is
     * missing; the catch resends the same URL without a package so any viewer can handle it.
     */
    public static void openYoutubeIntent(String url, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }


    public static String getFacebookPageURL(String facebookUrl, Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                return facebookUrl;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookUrl; //normal web url
        }
    }
}
