package com.dalnebex.miagendamovil.bussines;

import android.app.Activity;

import com.squareup.picasso.Picasso;

/**
 * Builds the Picasso instance the lists use to load images.
 */
public class PicassoHandler {

    /**
     * Each call builds a new Picasso for the activity's context (Picasso keeps the application
     * context), with its default cache and downloader.
     */
    public static Picasso picassoBuilder(Activity activity) {
        return new Picasso.Builder(activity).build();
    }
}
