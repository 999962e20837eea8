/*
 * Lists a patient's reports in a searchable list and opens the tapped one in DetalleInforme.
 * onCreate reads the user and patient, passes this activity to ServicioNotificacionesFiltrado and
 * starts Busqueda. Once the list is bound, Busqueda starts DescargarIconos, which keeps a PNG icon
 * for each report's MIME subtype under the app's files directory. It downloads the icon again when
 * the server's Last-Modified date differs from the date saved through Propiedades. Search
 * keystrokes run BusquedaFiltrado over a clone of the full list, as in the evolutions screen.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemInforme;

import android.app.ProgressDialog;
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

import bussines.Propiedades;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemInformeAdapter;
import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;
import com.dalnebex.miagendamovil.bussines.Auxiliares;

import entidad.Informe;
import entidad.Paciente;
import entidad.Persona;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import negocio.InformeBLL;

public class VentanaInformes extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final int ABRIRFICHERO_RESULT_CODE = 237;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1245;
    private Busqueda busquedaInicial;

    /**
     * Full list from Busqueda; BusquedaFiltrado filters a clone of it, and DescargarIconos
     * iterates it for icon MIME types.
     */
    private ArrayList<Informe> informes;
    private Paciente paciente;
    ListView lista;
    private BusquedaFiltrado busqueda;
    Persona usr;
    private ItemInformeAdapter adaptador;
    private ArrayList<ItemInforme> listaInformes;
    private int positionAbrirInforme;
    private String usuarioFtp = "FTP_USER_PLACEHOLDER";
    private String contraseñaFtp = "FTP_PASSWORD_PLACEHOLDER";
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_informes);

        Bundle Datos = this.getIntent().getExtras();
        this.usr = (Persona) Datos.get("DatosUsuario");
        this.paciente = (Paciente) Datos.get("paciente");

        inicializarToolbar();
        lista = findViewById(R.id.listaProductos);
        lista.setOnItemClickListener(this);

        // Hands this activity to the notification service before the first load starts.
        ServicioNotificacionesFiltrado.setUpdateListenerInformes(this);
        busquedaInicial = new Busqueda();
        busquedaInicial.execute();
    }

    private void inicializarToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Mis Informes ");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(searchView!=null) {
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        searchView.onActionViewCollapsed();
                    }
                    else {
                        super.onBackPressed();
                        return true;
                    }
                }
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ventana_informes, menu);

        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String texto) {
                busqueda = new BusquedaFiltrado(texto);
                busqueda.execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String texto) {
                busqueda = new BusquedaFiltrado(texto);
                busqueda.execute();
                return false;
            }
        });
        return true;
    }

    /**
     * Downloads the icon for a MIME subtype and records its date. For "application/pdf" the
     * extension is "pdf", the body is written to IconosInforme/pdf.png, and the server's
     * Last-Modified is stored through Propiedades under that MIME type. It returns the
     * IconosInforme/pdf File (no .png), or null on any failure after closing whichever stream was
     * open.
     */
    private File descargarArchivoHtml(String tipoMime){
        File imageArchivo = null;
        InputStream is = null;
        FileOutputStream outstream = null;
        try{
            String extension = "";
            // A MIME type without "/" leaves the extension empty.
            String[] partes = tipoMime.split("/");
            if (partes.length >= 2){
                extension = partes[1];
            }
            String urlIcono = "https://servidor-iconos.example/SistemaArchivos/Sistemas/Turnero/IconosInformes/"+extension+".png";

            URL url = new URL(urlIcono);
            URLConnection uconn = url.openConnection();
            is = uconn.getInputStream();
            imageArchivo = obtenerArchivoDescargaIconoInforme(tipoMime, true);
            outstream = new FileOutputStream(imageArchivo);

          /* Now read the data from the input stream and write it to
          the output stream. */
            byte[] buffer = new byte[1000];
            // read returns -1 at end of stream; only the count bytes actually read are written
            // each pass.
            int count = is.read(buffer);
            while (count > 0) {
                outstream.write(buffer, 0, count);
                count = is.read(buffer);
            }

          /* Close the streams. */
            is.close();
            outstream.close();

            File archivo = obtenerArchivoDescargaIconoInforme(tipoMime, false);
            // getLastModified returns 0 when the server sends no Last-Modified header, which
            // yields the 1970 epoch date.
            Date fechaNueva = new Date(uconn.getLastModified());
            Propiedades.addFechaIconoInforme(new File(this.getFilesDir()+"/IconosInforme/"), tipoMime, fechaNueva);
            return archivo;
        } catch (Exception e) {
            e.printStackTrace();
            try { if (is != null) is.close(); if (outstream != null) outstream.close(); } catch (IOException ex) { }
        }
        return null;
    }

    /**
     * Fetches only the server's Last-Modified date for the icon, without reading the body; returns
     * null on failure, and the caller then keeps the stored icon.
     */
    private Date obtenerFechaArchivoHtml(String tipoMime){
        try{
            String extension = "";
            String[] partes = tipoMime.split("/");
            if (partes.length >= 2){
                extension = partes[1];
            }
            String urlIcono = "https://servidor-iconos.example/SistemaArchivos/Sistemas/Turnero/IconosInformes/"+extension+".png";

            URL url = new URL(urlIcono);
            URLConnection uconn = url.openConnection();

            return new Date(uconn.getLastModified());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the icon path under files/IconosInforme, creating the folder each time (mkdirs is
     * harmless when it exists). "image/png" with concatenarExtension true gives
     * IconosInforme/png.png; with false it gives IconosInforme/png.
     */
    private File obtenerArchivoDescargaIconoInforme(String tipoMime, boolean concatenarExtension){
        File carpeta = new File(this.getFilesDir() + "/IconosInforme/");
        carpeta.mkdirs();
        //EXTENSION DEL ARCHIVO
        String extension = "";
        String[] partes = tipoMime.split("/");
        if (partes.length >= 2){
            extension = partes[1];
        }

        String nombreArchivo = extension;
        if(concatenarExtension){
            nombreArchivo = extension+".png";
        }
        return new File(carpeta, nombreArchivo);
    }

    private void completarLista(){
        adaptador = new ItemInformeAdapter(this, listaInformes);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long id){
        // Guards the index against a list that a filter may have replaced since the adapter was
        // bound.
        if(listaInformes!=null && posicion>=0 && posicion<listaInformes.size() && listaInformes.get(posicion)!=null) {
            ItemInforme itemInforme = listaInformes.get(posicion);
            if (itemInforme!=null&&itemInforme.getInforme() != null) {
                //Abrir la ventana con el detalle del informe
                Intent ventanaVisualizarInforme = new Intent(this, DetalleInforme.class);
                ventanaVisualizarInforme.putExtra("DatosUsuario", this.usr);
                // Only the user and the report code go to DetalleInforme, not the report object.
                ventanaVisualizarInforme.putExtra("informeId", itemInforme.getInforme().getCodigo());
                startActivity(ventanaVisualizarInforme);
            }
        }
    }

    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;

        public BusquedaFiltrado(String filtro){
            this.filtro = filtro;
        }
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            // Clearing first means a filter that throws, for example while informes is still null,
            // shows an empty list.
            listaInformes = new ArrayList<ItemInforme>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // clone() gives filtrar its own shallow copy, so the full list in informes is left
                // intact for the next query.
                ArrayList<Informe> informesFiltrados = InformeBLL.filtrar((ArrayList)informes.clone(),this.filtro);

                listaInformes = InformeBLL.listadoAItemInforme(informesFiltrados,true);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());

            super.onPostExecute(resultado);
            completarLista();
        }
    }

    /**
     * Full load without a dialog; the empty-result alert is deferred to DescargarIconos so it
     * appears after the icons are checked.
     */
    class Busqueda extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            listaInformes = new ArrayList<ItemInforme>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When traer throws, informes keeps its previous value, which is null on first
                // load, and the list stays empty.
                informes = InformeBLL.traer(usr,paciente);

                listaInformes = InformeBLL.listadoAItemInforme(informes,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());

            super.onPostExecute(resultado);
            completarLista();
            // Icons are checked only after the list is first shown; DescargarIconos rebinds at the
            // end so the rows can pick up newly saved files.
            new DescargarIconos().execute();
        }
    }

    /**
     * For each report: no local file means download; otherwise the server date is compared with
     * the saved one and a different date triggers a download. A saved date that is null with a
     * server date present also downloads, and a null server date keeps the current icon. Example:
     * server gives T2, saved T1 means download; both T1 means skip.
     */
    class DescargarIconos extends AsyncTask<Void, Void, Void> {
        //Dialogo cargando
        private ProgressDialog dialog;

        public DescargarIconos(){}

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(VentanaInformes.this);
            dialog.setMessage("Cargando Evoluciones...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Descargar el icono si no existe o si cambio su fecha en el servidor
                if (VentanaInformes.this != null) {
                    for (int i = 0; i < informes.size(); i++) {
                        Date fechaIconoHtml = null;
                        Date fechaIconoGuardado = null;
                        // A report whose getArchivo() is null throws here, and the catch below
                        // ends the whole loop, so later reports are not checked.
                        File archivoFecha = obtenerArchivoDescargaIconoInforme(informes.get(i).getArchivo().getTipoMime(), false);
                        if (!archivoFecha.exists()){
                            descargarArchivoHtml(informes.get(i).getArchivo().getTipoMime());
                        }
                        else{
                            fechaIconoHtml = obtenerFechaArchivoHtml(informes.get(i).getArchivo().getTipoMime());
                            if (informes.get(i) != null) {
                                fechaIconoGuardado = Propiedades.getFechaIconoInforme(archivoFecha, informes.get(i).getArchivo().getTipoMime());
                            }
                            if (fechaIconoHtml != null && fechaIconoGuardado != null){
                                if (fechaIconoHtml.compareTo(fechaIconoGuardado) != 0) {
                                    descargarArchivoHtml(informes.get(i).getArchivo().getTipoMime());
                                }
                            } else if (fechaIconoHtml != null && fechaIconoGuardado == null){
                                descargarArchivoHtml(informes.get(i).getArchivo().getTipoMime());
                            }
                        }
                    }
                }
            }catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());

            // The "not found" alert is shown here rather than in Busqueda, after the progress
            // dialog's work is done.
            if ((listaInformes==null)||(listaInformes.size()==0)) {
                Auxiliares.showAlertDialog(VentanaInformes.this, "", "No se encontraron Estudios", null);
            }
            completarLista();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
