/*
 * Shows a patient's clinical-history evolutions in a searchable list and opens any of them as
 * HTML. onCreate reads the user, patient and branch from the Intent extras and starts Busqueda,
 * which loads the full list in the background into historiasClinicas and the displayed item list.
 * Each search keystroke runs BusquedaFiltrado over a copy of that full list. A tap first makes
 * sure storage permission is granted, then builds HTML from the description plus any attachment
 * and opens UrlWebView. Adding an evolution launches AgregarEvolucion for a result and reloads
 * everything on RESULT_OK.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemEvolucionHistoriaClinica;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemEvolucionHistoriaClinicaAdapter;
import com.dalnebex.miagendamovil.bussines.Auxiliares;

import entidad.Archivo;
import entidad.EvolucionHistoriaClinica;
import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.EvolucionHistoriaClinicaBLL;

public class VentanaHistoriaClinicaPaciente extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for AgregarEvolucion; onActivityResult matches on it to decide whether to
     * reload.
     */
    public static int AGREGAR_EVOLUCION = 5192;
    private Busqueda busquedaInicial;
    private Sucursal sucursal;

    /**
     * Full unfiltered list from the last Busqueda; BusquedaFiltrado filters a clone of it, so a
     * search never shrinks this source list.
     */
    private ArrayList<EvolucionHistoriaClinica> historiasClinicas;
    private Paciente paciente;
    ListView lista;
    private BusquedaFiltrado busqueda;
    Persona usr;
    private ItemEvolucionHistoriaClinicaAdapter adaptador;
    /**
     * Items currently bound to the ListView; each task replaces it in onPreExecute and again in
     * doInBackground, and abrirInforme indexes it by list position, so it must match what the
     * adapter shows.
     */
    private ArrayList<ItemEvolucionHistoriaClinica> listaEvolucionesHistoriaClinica;
    private String usuarioFtp = "FTP_USER_PLACEHOLDER";
    private String contraseñaFtp = "FTP_PASSWORD_PLACEHOLDER";
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_informes);

        // getExtras() returns null when the Intent carries no extras, so the caller must always
        // supply DatosUsuario, paciente and sucursal.
        Bundle Datos = this.getIntent().getExtras();
        this.usr = (Persona) Datos.get("DatosUsuario");
        this.paciente = (Paciente) Datos.get("paciente");
        this.sucursal = (Sucursal) Datos.get("sucursal");

        inicializarToolbar();
        lista = findViewById(R.id.listaProductos);
        lista.setOnItemClickListener(this);

        busquedaInicial = new Busqueda();
        // The full load runs on creation and again only after a successful add.
        busquedaInicial.execute();
    }

    private void inicializarToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Evolucion Historia Clinica");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first collapses an expanded search box and stays on the screen; only a
                // second Back, with the box iconified, leaves via onBackPressed.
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
        getMenuInflater().inflate(R.menu.menu_ventana_evoluciones, menu);

        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Every keystroke and every submit starts a new BusquedaFiltrado; returning false leaves
        // SearchView's default handling in place.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuAgregarEvolucion) {
            startActivityAgregarEvolucion();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh adapter over whatever list the last finished task left, rather than updating
     * the old adapter.
     */
    private void completarLista(){
        adaptador = new ItemEvolucionHistoriaClinicaAdapter(this, listaEvolucionesHistoriaClinica);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(this);
    }

    private static final int ABRIRFICHERO_RESULT_CODE = 237;
    /**
     * Holds the tapped position across the permission prompt, because onRequestPermissionsResult
     * does not receive it.
     */
    private int positionAbrirInforme;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1245;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int posicion, long id){
        // Runtime permission checks apply from API 23 (M); on older versions the permission is
        // granted at install, so the item opens directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                // Se recuerda la posicion para abrirla al recibir el permiso
                this.positionAbrirInforme=posicion;

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }else {
                abrirInforme(posicion);
            }
        }else {
            abrirInforme(posicion);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults){
        System.out.println("ON PERMISIOONN RESULLTTTT");
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:{
                System.out.println("ON REQUESTTTT MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE");
                // grantResults can be empty when the request is interrupted, so the length check
                // comes before reading index 0.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    abrirInforme(positionAbrirInforme);
                } else {
                    Toast.makeText(this, "El permiso de almacenamiento es requerido para abrir el informe" , Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void abrirInforme(int posicion){
        System.out.println("ABRIIRRRR INFORMEEEEE");
        // Guards against a position that no longer fits, for example when a filter replaced the
        // list while the permission dialog was open.
        if (listaEvolucionesHistoriaClinica!=null && posicion>=0 && posicion<listaEvolucionesHistoriaClinica.size() && listaEvolucionesHistoriaClinica.get(posicion)!=null) {
            ItemEvolucionHistoriaClinica itemEvolucion=listaEvolucionesHistoriaClinica.get(posicion);
            if (itemEvolucion!=null) {
                String titulo = itemEvolucion.getNombre();
                // The description is used as HTML; an attachment's embed is appended after two
                // line breaks.
                String html = itemEvolucion.getEvolucion().getDescripcion();
                String htmlVisualizarArchivo = "";
                if(itemEvolucion.getEvolucion().getArchivo()!=null) {
                    htmlVisualizarArchivo = obtenerHTMLVisualizacionArchivo(itemEvolucion.getEvolucion().getArchivo());
                    html += "<br><br>"+htmlVisualizarArchivo;
                }

                //Crear intent para inflar actividad
                Intent intent = new Intent(this, UrlWebView.class);
                //Preparar intent para poder transferir los valores a la orra actividad
                intent.putExtra("url", (String) null);
                // The url extra is explicitly null, so the content reaches UrlWebView only through
                // the html extra.
                intent.putExtra("html", html);
                intent.putExtra("titulo", titulo);
                //Hacer el requerimiento del intent
                startActivity(intent);
            }
        }
    }

    /**
     * Chooses one of three embeds: a Drive id gives an iframe on the Drive preview page; otherwise
     * an image MIME type gives an img tag pointing at the file server; anything else, such as
     * "application/pdf", gives an iframe on the Google Drive viewer with the server URL as its url
     * parameter. Returns "" when archivo is null.
     */
    private String obtenerHTMLVisualizacionArchivo(Archivo archivo){
        String html = "";
        if (archivo!=null) {
            if(archivo.getGoogleDriveId()!=null&&!archivo.getGoogleDriveId().isEmpty()){
                String urlImagen = "https://drive.google.com/file/d/"+archivo.getGoogleDriveId()+"/preview";
                html = "<iframe style=\"height: 70vh; width: 95vw;\" src=\""+TextUtils.htmlEncode(urlImagen)+"\"></iframe>";
            }
            else{
                String urlImagen = "https://servidor-archivos.example/SistemaArchivos/Sistemas/Turnero/ImagenesEvolucionesHistoriaClinica/"+archivo.getAdjunto();
                //Evaluar si el archivo es una imagen
                if(archivo.getTipoMime().toLowerCase().contains("image")) {
                    html = "<img src=\""+TextUtils.htmlEncode(urlImagen)+"\" width=\"100%\">";
                }
                //Si no es una imagen se muestra con el visor de Google Drive
                else{
                    // The server URL goes into the query unencoded; the whole string is then
                    // HTML-encoded for the src attribute, so "&" becomes "&amp;".
                    String urlVisor = "https://drive.google.com/viewerng/viewer?embedded=true&url="+urlImagen;
                    html = "<iframe style=\"height: 70vh; width: 95vw;\" src=\""+TextUtils.htmlEncode(urlVisor)+"\"></iframe>";
                }
            }

        }
        return html;
    }

    /**
     * Forwards the same three extras this screen received, so the new evolution is tied to the
     * same user, patient and branch.
     */
    public void startActivityAgregarEvolucion(){
        Intent ventanaAgregarEvolucion = new Intent(this,AgregarEvolucion.class);
        ventanaAgregarEvolucion.putExtra("DatosUsuario",this.usr);
        ventanaAgregarEvolucion.putExtra("paciente",this.paciente);
        ventanaAgregarEvolucion.putExtra("sucursal",this.sucursal);
        startActivityForResult(ventanaAgregarEvolucion,AGREGAR_EVOLUCION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResultttttt");
        if (requestCode == AGREGAR_EVOLUCION) {
            // A cancelled or failed add leaves the current list and filter unchanged.
            if (resultCode == RESULT_OK) {
                busquedaInicial = new Busqueda();
                busquedaInicial.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;

        public BusquedaFiltrado(String filtro){
            this.filtro = filtro;
        }
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            // Clearing the list first means that when filtering throws, including before the first
            // load has filled historiasClinicas, an empty list is shown.
            listaEvolucionesHistoriaClinica = new ArrayList<ItemEvolucionHistoriaClinica>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // clone() gives a shallow copy of the list, so filtrar gets its own list holding
                // the same evolution objects.
                ArrayList<EvolucionHistoriaClinica> historiasClinicasFiltradas = EvolucionHistoriaClinicaBLL.filtrar((ArrayList)historiasClinicas.clone(),this.filtro);

                listaEvolucionesHistoriaClinica = EvolucionHistoriaClinicaBLL.listadoAItemEvolucionHistoriaClinica(historiasClinicasFiltradas,true);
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
     * Full load for the patient: shows a progress dialog, fetches by user and patient code, warns
     * when nothing was found, then binds the list and closes the dialog.
     */
    class Busqueda extends AsyncTask<Void, Void, Void> {
        //Dialogo cargando
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(VentanaHistoriaClinicaPaciente.this);
            dialog.setMessage("Cargando Evoluciones...");
            dialog.show();
            listaEvolucionesHistoriaClinica = new ArrayList<ItemEvolucionHistoriaClinica>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When traer throws, the stack trace is printed and the empty list from
                // onPreExecute is what gets shown.
                historiasClinicas = EvolucionHistoriaClinicaBLL.traer(usr,paciente.getCodigo());

                listaEvolucionesHistoriaClinica = EvolucionHistoriaClinicaBLL.listadoAItemEvolucionHistoriaClinica(historiasClinicas,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());

            super.onPostExecute(resultado);
            // The alert only informs; the empty list is still bound right after it.
            if((listaEvolucionesHistoriaClinica==null)||(listaEvolucionesHistoriaClinica.size()==0)){
                Auxiliares.showAlertDialog(VentanaHistoriaClinicaPaciente.this, "", "No se encontraron Evoluciones", null);
            }
            completarLista();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
