/*
 * General in-app browser. It reads the optional url, titulo and html extras, titles the toolbar
 * with titulo or WebBrowser, then loads the url and/or renders the html string in a WebView with
 * JavaScript, zoom and scrollbars on. The back key walks back through WebView history before
 * leaving the screen.
 */
package com.dalnebex.miagendamovil;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UrlWebView extends AppCompatActivity {

    private WebView myWebView;
    private String url;
    private String titulo;
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quienes_somos);
        Bundle extras = getIntent().getExtras();
        // hasExtra is false when the intent has no extras, so extras is only read when it exists;
        // absent keys leave the fields null.
        if (getIntent().hasExtra("url")) { url = (String) extras.get("url"); }
        if (getIntent().hasExtra("titulo")) { titulo = (String) extras.get("titulo"); }
        if (getIntent().hasExtra("html")) { html = (String) extras.get("html"); }
        // Runs after the extras are read because the title depends on titulo.
        inicializarToolbar();
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("WebBrowser");
        if (titulo != null) {getSupportActionBar().setTitle(titulo);}
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        myWebView = findViewById(R.id.webview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        myWebView.setVerticalScrollBarEnabled(true);
        myWebView.setHorizontalScrollBarEnabled(true);
        System.out.println ("=================================");
        System.out.println ("Load URL: " + url);
        if (url != null) {
            myWebView.loadUrl(url);
        }
        // If both url and html are given, the html is loaded second and replaces the page.
        if (html != null) {
            myWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
