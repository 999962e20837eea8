/*
 * Shows a web page inside a WebView with JavaScript turned on. Pages it links to also load inside
 * the view. The Back key steps through the page history before it closes the screen.
 */
package com.dalnebex.miagendamovil;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bussines.Propiedades;

public class QuienesSomos extends AppCompatActivity {
	
	private WebView myWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quienes_somos);
		
		inicializarToolbar();
		inicializar();
	}
	
	private void inicializarToolbar(){
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		 
		getSupportActionBar().setTitle("Quienes Somos");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.isotipo);
	}
	
	private void inicializar() {

		myWebView = findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Returning false keeps each navigation inside this WebView instead of handing the link to
		// another app.
		myWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				return false;
			}
		});

		//no se carga la web directamente, sino un Default.aspx que redirecciona a la pagina dependiendo del ID del cliente.
		myWebView.loadUrl("http://redireccion.example/RedireccionWebCliente/Default.aspx?clienteId=" + Propiedades.clienteId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back goes to the previous page while the WebView has history; only when none is left
	    // does the activity handle the key.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
	    	myWebView.goBack();
	        return true;
	    }	 
	    return super.onKeyDown(keyCode, event);
	}
	
	
}
