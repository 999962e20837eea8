/*
 * Looks up one key in the app.properties asset; every call opens and parses the whole file again
 * into a fresh Properties, so nothing is cached between calls.
 */
package com.dalnebex.miagendamovil.bussines;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsProperties {

    /**
     * Reads key from assets/app.properties (urlPlayStore, paginaAlojaVersion). A missing key
     * gives null.
     */
    public static String getProperty(String key, Context context) throws IOException {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when load fails; a missing asset or a
        // read error reaches the caller as IOException.
        try (InputStream in = context.getAssets().open("app.properties")) {
            properties.load(in);
        }
        return properties.getProperty(key);
    }
}
