/*
 * Shows a list of clinics (Sucursal) and either opens a detail screen for the tapped one or
 * returns it to the caller. onCreate reads the user, the mode flags and the title from the intent
 * extras, and inicializar installs one of two tap handlers depending on soloPacientes before
 * starting CargarSucursales. That task checks connectivity, loads clinics through SucursalBLL,
 * turns them into list items and fills the adapter. In selection mode with exactly one clinic it
 * returns that clinic at once; otherwise it starts DescargarIconos to cache missing icons under
 * the app's files folder. The search box runs BusquedaFiltrado, which reloads clinics and keeps
 * those whose name contains the query; listaSucursales, written by these tasks, is what the
 * adapter shows and the tap handlers index.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemSucursal;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import bussines.Propiedades;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemSucursalAdapter;
import com.dalnebex.miagendamovil.DetallesClinica;
import com.dalnebex.miagendamovil.R;
import com.dalnebex.miagendamovil.bussines.VerificacionInternet;

import entidad.Persona;
import entidad.Sucursal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import negocio.SucursalBLL;

public class ClinicasWizzard extends AppCompatActivity {
    private ListView lista;
    /**
     * Rows on screen, indexed by tap position; replaced by CargarSucursales and by each
     * BusquedaFiltrado.
     */
    private ArrayList<ItemSucursal> listaSucursales;
    /**
     * Raw result of the last CargarSucursales, read by DescargarIconos and by the single-clinic
     * shortcut.
     */
    private ArrayList<Sucursal> sucursales;
    private ItemSucursalAdapter adaptador;
    private BusquedaFiltrado busqueda;
    private SearchView searchView;
    private Persona usr;
    /**
     * True selects a clinic and returns it as the activity result; false browses clinics and opens
     * DetallesClinica.
     */
    private boolean soloPacientes;
    private boolean agendaMovilDaTurno;
    private boolean soloRegistranPacientes;
    private boolean turnoVideoLlamada;
    private String tituloActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinicas_asociadas);
        Bundle datos = this.getIntent().getExtras();
        usr = (Persona) datos.get("DatosUsuario");
        // These two flags are unboxed directly, so their extras must be present; the two optional
        // flags below stay false when their extras are missing.
        soloPacientes = (Boolean) datos.get("soloPacientes");
        tituloActivity = (String) datos.get("tituloActivity");
        agendaMovilDaTurno = (Boolean) datos.get("agendaMovilDaTurno");
        if(getIntent().hasExtra( "soloRegistranPacientes")) {
            soloRegistranPacientes = (Boolean) datos.get("soloRegistranPacientes");
        }
        if(getIntent().hasExtra( "turnoVideoLlamada")) {
            turnoVideoLlamada = (Boolean) datos.get("turnoVideoLlamada");
        }
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle( tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    private void inicializar() {
        inicializarToolbar();
        lista=findViewById(R.id.listaMedicos);
        if(!soloPacientes) {
            // Browse mode: a tap opens DetallesClinica for that clinic and this activity stays
            // open underneath.
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(listaSucursales != null) {
                        if(position >= 0 && position < listaSucursales.size() && listaSucursales.get(position)!=null) {
                            Sucursal objSucursal=listaSucursales.get(position).getSucursal();
                            Intent intent;
                            if(objSucursal!=null){
                                intent = new Intent(ClinicasWizzard.this, DetallesClinica.class);
                                intent.putExtra("Sucursal", objSucursal);
                                intent.putExtra("DatosUsuario", usr);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is checked against the current listaSucursales, which a load or
                    // search task may have replaced since the rows were drawn.
                    if(listaSucursales != null && position>=0 && position<listaSucursales.size() && listaSucursales.get(position)!=null) {
                            Sucursal objSucursal=listaSucursales.get(position).getSucursal();
                            if(objSucursal!=null){
                                // Selection mode returns the clinic with a null "DatosUsuario" and
                                // "irAtras" false.
                                finalizarWithResult(objSucursal, null, false);
                            }else{
                                Toast.makeText(getApplicationContext(), "Debes elegir una clinica", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Debes seleccionar una clinica", Toast.LENGTH_LONG).show();
                        }
                }
            });
        }
        TextView txtTitulo = findViewById(R.id.txtTitulo);
        if(soloPacientes){
            txtTitulo.setText("Seleccione la Clinica Deseada: ");
        }else{
            txtTitulo.setText("Nuestras Clinicas Asociadas ");
        }
        new CargarSucursales().execute();
    }

    /**
     * Result extras are "sucursal", "DatosUsuario" and "irAtras"; both a pick and a back press
     * report RESULT_OK, and only "irAtras" and the null clinic mark the back case.
     */
    private void finalizarWithResult(Sucursal sucursal, Persona usr, boolean irAtras) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("sucursal", sucursal);
        returnIntent.putExtra("DatosUsuario", usr);
        returnIntent.putExtra("irAtras", irAtras);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Both submitting and every keystroke start a new BusquedaFiltrado, so each change fetches
        // the clinics again; returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                busqueda = new ClinicasWizzard.BusquedaFiltrado(s);
                busqueda.execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                busqueda = new ClinicasWizzard.BusquedaFiltrado(s);
                busqueda.execute();
                return false;
            }
        });
        return true;
    }

    /**
     * Removes spaces and lowercases the icon name, e.g. "Clinica Norte" becomes
     * "clinicanorte.png", copies the download into the IconosClinicas folder, then stores the
     * server's Last-Modified date through Propiedades. Returns the local file, or null if any step
     * throws.
     */
    private File descargarArchivoHtml(String nombre) {
        File archivo = null;
        try{
            nombre = nombre.replace(" ","");
            URL url = new URL("https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/" + nombre.toLowerCase() + ".png");
            URLConnection urlConn = url.openConnection();
            System.out.println("URRLLL: https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/" + nombre.toLowerCase() + ".png");
            InputStream inStream = urlConn.getInputStream();
            File destFile = obtenerArchivoDescargaIconoClinica(nombre.toLowerCase());
            FileOutputStream outStream = new FileOutputStream(destFile);
            byte[] buff = new byte[1000];
            int len;
            // read returns -1 at end of stream, which ends the copy loop.
            while( (len = inStream.read(buff)) > 0 ) {
                outStream.write(buff, 0, len);
            }
            inStream.close();
            outStream.close();
            archivo = obtenerArchivoDescargaIconoClinica(nombre.toLowerCase());
            // URLConnection.getLastModified returns 0 when the header is missing, which gives the
            // epoch date.
            Date fecha = new Date(urlConn.getLastModified());
            Propiedades.addFechaIconoClinica(new File(getFilesDir() + "/IconosClinicas/"), nombre.toLowerCase(), fecha);
        } catch (Exception e) {
            e.printStackTrace();
            archivo = null;
        }
        return archivo;
    }

    /**
     * Asks the server for the icon's Last-Modified date without downloading it; the name is
     * lowercased but spaces are kept. Returns null if the request throws.
     */
    private Date obtenerFechaArchivoHtml(String nombre) {
        Date fecha = null;
        try{
            URL url = new URL("https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/" + nombre.toLowerCase() + ".png");
            URLConnection urlConn = url.openConnection();
            fecha = new Date(urlConn.getLastModified());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    /**
     * mkdirs creates the folder when it is missing and does nothing when it exists; the .png file
     * itself is only named here, not created.
     */
    private File obtenerArchivoDescargaIconoClinica(String nombreIcono) {
        File carpeta = new File(getFilesDir() + "/IconosClinicas/");
        carpeta.mkdirs();
        File archivo = new File(carpeta, nombreIcono.toLowerCase() + ".png");
        return archivo;
    }

    /**
     * Builds a new adapter over whatever listaSucursales holds at the moment of the call.
     */
    private void completarLista() {
        adaptador=new ItemSucursalAdapter(ClinicasWizzard.this, listaSucursales);
        lista.setAdapter(adaptador);
    }

    /**
     * Maps each clinic to an item with its code, name, address and the Sucursal itself; listado
     * must not be null, null elements are skipped, and concatenating with "" turns a null address
     * into the text "null".
     */
    public ArrayList<ItemSucursal> listadoAItemSucursal(ArrayList<Sucursal> listado)
    {  ArrayList<ItemSucursal> listado_procesado = new ArrayList<>();
        String nombre = "";
        String direccion = "";
        for(int i = 0;i < listado.size(); i++ )
        {
            if (listado != null) {
                if (listado.get(i) != null) {
                    nombre = listado.get(i).getNombre();
                    direccion = "" + listado.get(i).getDireccion();
                    listado_procesado.add(new ItemSucursal(listado.get(i).getCodigo(), nombre, direccion, listado.get(i)));
                }
            }
        }
        return listado_procesado;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an open search field; only when search is closed, or the menu has
        // not been created yet, does it finish with a null clinic and "irAtras" true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(searchView!=null) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                } else {
                    finalizarWithResult(null,null,true);
                    super.onBackPressed();
                }
            } else {
                finalizarWithResult(null,null,true);
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads the full clinic list for the current mode and keeps the clinics whose name contains
     * the filter, ignoring case.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;
        private ArrayList<ItemSucursal> encontradas;
        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
            // The list is emptied before the fetch; if the fetch throws, encontradas stays null
            // and onPostExecute shows this empty list.
            listaSucursales = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Uses the same SucursalBLL call and flags as CargarSucursales, so the search
                // covers the same set of clinics.
                ArrayList<Sucursal> copiaListaSucursales = soloPacientes ? SucursalBLL.traerSucursalesPacienteTodas(usr, agendaMovilDaTurno, soloRegistranPacientes, 0.0,0.0)
                        : SucursalBLL.traerSucursalesTodas(usr, soloRegistranPacientes, 0.0,0.0);
                if (copiaListaSucursales != null) {
                    for (int i = 0; i < copiaListaSucursales.size(); i++) {
                        if (copiaListaSucursales.get(i) != null) {
                            String compararNombre = copiaListaSucursales.get(i).getNombre().toLowerCase();
                            // An empty query is contained in every name, so it keeps all clinics.
                            filtro = filtro.toLowerCase();
                            if (!compararNombre.contains(filtro)) {
                                // Removing shifts later elements left, so i-- checks the same
                                // index again; e.g. after removing index 2 the former index 3 is
                                // tested at 2. Null elements stay and are dropped by
                                // listadoAItemSucursal.
                                copiaListaSucursales.remove(i);
                                i--;
                            }
                        }
                    }
                }
                encontradas = listadoAItemSucursal(copiaListaSucursales);
            } catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            super.onPostExecute(result);
            // The found clinics replace the list together with the adapter, so a tap always
            // indexes the rows on screen.
            if (encontradas != null) {
                listaSucursales = encontradas;
            }
            completarLista();
        }
    }

    /**
     * Downloads the icon of each loaded clinic only when no local file with its name exists, so an
     * icon already saved is not downloaded again here. Then rebuilds the adapter.
     */
    class DescargarIconos extends AsyncTask<Void, Void, Void> {

        public DescargarIconos() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception, including one raised when sucursales is null, ends the loop without a
            // message.
            try {
                if (ClinicasWizzard.this != null) {
                    String nombreIcono = "";
                    for (int i = 0; i < sucursales.size(); i++) {
                        if (ClinicasWizzard.this != null && getFilesDir() != null  && getFilesDir().getAbsolutePath() != null && sucursales.get(i) != null) {
                            nombreIcono = sucursales.get(i).nombreIcono();
                            File archivo = obtenerArchivoDescargaIconoClinica(nombreIcono);
                            // Si no existe el icono de la clinica, descargarlo
                            if (!archivo.exists()) {
                                System.out.println("NP EXISTEEE");
                                descargarArchivoHtml(nombreIcono);
                            } else {
                                System.out.println("NO ENTRO");
                            }
                        }
                    }
                }
            }catch (Exception ex){}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            completarLista();
        }
    }

    /**
     * Loads clinics for the current mode behind a progress dialog, and either shows them or
     * returns the only clinic in selection mode.
     */
    class CargarSucursales extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String mensaje;
        private ArrayList<String> spinnerArray;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
            // An empty message means success; onPostExecute shows a toast only when it is not
            // empty.
            mensaje="";
            dialog= new ProgressDialog(ClinicasWizzard.this);
            dialog.setMessage("Cargando Sucursales...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("VerificacionInternet.verificarInternet CargarSucursalesPacientes");
            if(VerificacionInternet.verificarInternet(ClinicasWizzard.this)){
                System.out.println("SucursalCWS.traerSucursalesPaciente(usr); CargarSucursalesPacientes");
                if(soloPacientes){
                    sucursales=SucursalBLL.traerSucursalesPacienteTodas(usr, agendaMovilDaTurno, soloRegistranPacientes, 0.0,0.0);
                }else{
                    sucursales=SucursalBLL.traerSucursalesTodas(usr, soloRegistranPacientes, 0.0,0.0);
                }
                // A null or empty result picks an error message. Later assignments win, so with
                // both flags set the soloRegistranPacientes text is shown.
                if(sucursales!=null && sucursales.size()>0){
                    System.out.println("listaSucursales=listadoAItemTurno(sucursales); CargarSucursalesPacientes");
                    // Written on the background thread; onPostExecute reads it on the UI thread
                    // after the task ends.
                    listaSucursales= listadoAItemSucursal(sucursales);
                }else{
                    mensaje="Error: No se encontraron clinicas habilitadas";
                    if(agendaMovilDaTurno){
                        mensaje="Ud. No es medico de clinicas habilitadas a dar turnos";
                    }
                    if(soloRegistranPacientes){
                        mensaje="Ud. No es medico de clinicas habilitadas a Registrar Pacientes";
                    }
                }
            }else{
                mensaje="Problema de Conexion con Internet";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
            if(mensaje!=null  &&  !mensaje.equalsIgnoreCase("")){
                Toast.makeText(ClinicasWizzard.this, mensaje, Toast.LENGTH_LONG).show();
            }
            // The adapter is rebuilt even after an error, with whatever listaSucursales holds.
            completarLista();
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Salvo que haya exactamente una (1) clinica para elegir, descargar ICONOS.
            if(!soloPacientes || (sucursales == null) || (sucursales.size() != 1)) {
                new DescargarIconos().execute();
                // Al elegir con una sola clinica se la selecciona directamente
            } else {
                finalizarWithResult(sucursales.get(0), null, false);
            }
        }
    }

}
