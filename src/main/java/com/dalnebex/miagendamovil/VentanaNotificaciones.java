/*
 * Lists the user's stored notifications and lets them open one in detail or narrow the list with a
 * search box. On creation a Busqueda task reads the notifications from the app's files directory
 * off the UI thread and fills the ListView. Each query typed in the toolbar SearchView starts a
 * BusquedaFiltrado task that rereads the file and filters it. Both tasks and actualizarResumen
 * write the shared listaNotificaciones field, and completarLista must follow each write, because
 * it rebuilds the adapter that the list and onItemClick read from. Resuming the screen clears its
 * status-bar notification.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemNotificacion;

import BaseDatos.NotificacionBD;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemNotificacionAdapter;
import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;

import entidad.Notificacion;
import entidad.Persona;

import java.util.ArrayList;

import negocio.NotificacionBLL;

public class VentanaNotificaciones extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView lista;
    /**
     * User passed in under the "DatosUsuario" extra; it is forwarded unchanged to the detail
     * screen.
     */
    Persona usr;
    /**
     * Items currently shown; the list adapter and onItemClick both read this, so replacing it must
     * be paired with a call to completarLista.
     */
    private ArrayList<ItemNotificacion> listaNotificaciones;
    private ItemNotificacionAdapter adaptador;
    private Busqueda busquedaInicial;
    private BusquedaFiltrado busqueda;
    private SearchView searchView;
    /**
     * Id of the status-bar notification that onResume cancels.
     */
    public final static int NOTIFICATION_ID = 325;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_notificaciones);
        Bundle datos = getIntent().getExtras();
        usr = (Persona) datos.get("DatosUsuario");

        lista = findViewById(R.id.listaProductos);
        lista.setOnItemClickListener(this);
        inicializarToolbar();
        // Registers this activity with the notification service as its update listener.
        ServicioNotificacionesFiltrado.setUpdateListenerNotificaciones(this);
        // The first load runs in the background; until it finishes the list has no adapter, so
        // there is nothing to tap.
        busquedaInicial = new Busqueda();
        busquedaInicial.execute();
    }


    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mis Mensajes ");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an expanded search box and only leaves the screen when the box is
        // already iconified; the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();

                } else {
                    super.onBackPressed();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the shown items from a fresh list of notifications, skipping null entries, so three
     * entries with one null yield two rows. The second item argument is always empty, and the
     * entity itself is kept in the item for the detail screen.
     */
    public void actualizarResumen(ArrayList<Notificacion> list) {
        ArrayList<ItemNotificacion> notificaciones = new ArrayList<ItemNotificacion>();
        for (int i = 0; i < list.size(); i++) {
            String fecha;
            if (list != null && list.get(i) != null) {
                fecha = list.get(i).obtenerFechaFormateada();

                String mensaje = list.get(i).getMensaje();
                String asunto = list.get(i).getAsunto();
                notificaciones.add(new ItemNotificacion(list.get(i).getCodigo(), "", mensaje, asunto, fecha, list.get(i)));
            }
        }
        this.listaNotificaciones = notificaciones;
        completarLista();
    }

    /**
     * A new adapter is built on every refresh instead of updating the old one, so the view always
     * matches the current listaNotificaciones reference.
     */
    private void completarLista() {
        adaptador = new ItemNotificacionAdapter(this, this.listaNotificaciones);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Bounds and null checks make a tap do nothing while a search has emptied the list or
        // after the list shrank.
        if (this.listaNotificaciones != null && pos >= 0 && pos < this.listaNotificaciones.size()) {
            if (this.listaNotificaciones.get(pos) != null) {
                Intent i = new Intent(this, DetallesNotificacion.class);
                // The detail screen receives the whole Notificacion entity plus the user.
                i.putExtra("notificacion", this.listaNotificaciones.get(pos).getNotificacion());
                i.putExtra("DatosUsuario", usr);
                startActivity(i);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ventana_informes, menu);

            MenuItem searchItem = menu.findItem(R.id.search);
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            // Every keystroke and every submit starts its own filtering task; returning false
            // leaves the SearchView's default handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    busqueda = new BusquedaFiltrado(query);
                    busqueda.execute();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    busqueda = new BusquedaFiltrado(newText);
                    busqueda.execute();
                    return false;
                }
            });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Opening this list dismisses the pending notification; any failure is only printed,
            // so resume still completes.
            nm.cancel(NOTIFICATION_ID);

        }catch (Exception e1){
            e1.printStackTrace();
        }
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
    }

    class Busqueda extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
            // Empties the shown data before loading, so a failed read leaves an empty list rather
            // than stale rows.
            listaNotificaciones = new ArrayList<ItemNotificacion>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<Notificacion> list = NotificacionBD.leerArchivo(getFilesDir());
                // Runs on a worker thread; an exception is swallowed and listaNotificaciones stays
                // as set in onPreExecute.
                listaNotificaciones = NotificacionBLL.listadoAItemNotificacion(list, true);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            super.onPostExecute(aVoid);
            // Back on the UI thread, binds whatever the background step produced.
            completarLista();
        }
    }


    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {

        private String filtro;
        /**
         * Starts empty so a failed read or filter still yields an empty result instead of null.
         */
        private ArrayList<ItemNotificacion> resultado = new ArrayList<ItemNotificacion>();

        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
            // Clears the shown data while filtering runs; the new result only replaces it in
            // onPostExecute.
            listaNotificaciones = new ArrayList<ItemNotificacion>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ArrayList<Notificacion> list = NotificacionBD.leerArchivo(getFilesDir());

                // The filter is applied to a fresh read of the file each time, not to the rows
                // already on screen.
                ArrayList<Notificacion> listaFiltrada = NotificacionBLL.filtrar(list, filtro);
                resultado = NotificacionBLL.listadoAItemNotificacion(listaFiltrada, true);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            super.onPostExecute(aVoid);
            // The result is published only here, on the UI thread, after the worker has finished
            // building it.
            listaNotificaciones = resultado;
            completarLista();
        }
    }
}
