/*
 * Shows a list of turnos in one of two modes, chosen by whether the launching intent carries a
 * "paciente" extra. With no paciente, FechaWizzard is opened first and its chosen date drives the
 * fetch. With a paciente, the fetch starts at once. Busqueda loads turnos on a background thread,
 * turns them into ItemTurno rows and saves them with TurnoBD, then DescargarIconos fetches missing
 * clinic icons. The search box runs BusquedaFiltrado over the saved turnos field, and results from
 * the detail and add screens patch listaTurnos. The tasks and UI callbacks share the turnos,
 * listaTurnos and fecha fields, and every change to the rows ends in completarLista.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemTurno;

import BaseDatos.TurnoBD;

import android.app.NotificationManager;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bussines.Propiedades;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemTurnoAdapter;
import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;
import com.dalnebex.miagendamovil.Wizzards.FechaWizzard;
import com.dalnebex.miagendamovil.bussines.Auxiliares;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;
import entidad.Turno;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import negocio.TurnosBLL;

/**
 * Acts as the click listener of the ListView, so a tap on a row opens DetallesTurno for the row at
 * that position in listaTurnos.
 */
public class VentanaTurnos extends AppCompatActivity implements AdapterView.OnItemClickListener{
    ListView lista;
    private BusquedaFiltrado busqueda;
    private Busqueda busquedaTurnos;
    /**
     * Full list from the last Busqueda. BusquedaFiltrado always filters from this field rather
     * than from the rows on screen, so each new query starts from the full set.
     */
    private ArrayList<Turno> turnos;
    /**
     * Rows currently handed to the adapter. Tasks replace this reference, and onItemClick indexes
     * into it, so it must stay in the same order as the ListView.
     */
    private ArrayList<ItemTurno> listaTurnos;
    private Paciente paciente;
    private Date fecha;
    Persona usr;
    /**
     * Request codes are what onActivityResult uses to tell the detail screen, the add screen and
     * the date wizard apart, so the three values must stay distinct.
     */
    private int REQUEST_DETALLES_TURNO=345;
    public static int AGREGAR_TURNO=5178;
    private Sucursal sucursal;
    private ItemTurnoAdapter adaptador;
    private SearchView searchView;
    private static final int RESULT_FECHA_WIZZARD = 504;
    private SwipeRefreshLayout mSwipeRefreshLayout;//SWIPE
    /**
     * Id of the notification that onResume cancels each time this screen comes to the front.
     */
    public static final int NOTIFICATION_ID = 324;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires extras on the launching intent: extras.get is called with no null check, and a
        // missing "DatosUsuario" or "paciente" key just leaves that field null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_turnos);
        Bundle extras = getIntent().getExtras();
        usr=(Persona)extras.get("DatosUsuario");
        paciente=(Paciente)extras.get("paciente");
        if(getIntent().hasExtra("sucursal")){
            sucursal=(Sucursal)extras.get("sucursal");
        }
        inicializarToolbar();
        lista = findViewById(R.id.listaProductos);
        lista.setOnItemClickListener(this);
        agregarRefreshSlide();
        ServicioNotificacionesFiltrado.setUpdateListenerTurnos(this);
        // paciente decides the mode for the whole screen. Date mode fetches nothing until the
        // wizard returns a date. Patient mode hides the date label because fecha stays null there.
        if(paciente==null) {
            //Si no tenemos paciente cargado, cargamos wizzard de fecha para obtener el listado de turnos.
            abrirWizzardFecha();
        }else{
            findViewById(R.id.txtFecha).setVisibility(View.GONE);
            busquedaTurnos = new Busqueda();
            busquedaTurnos.execute();
        }
    }

    //Cargamos WizzardFecha
    private void abrirWizzardFecha() {
        System.out.println("ABRIR WIZARD FECHA!! VENTANA TURNOS");
        Intent i = new Intent(this,FechaWizzard.class);
        i.putExtra("DatosUsuario", usr);
        i.putExtra("tituloActivity", "Mis Turnos " );
        i.putExtra("tituloEncabezado", "Por Favor, escoja la Fecha que desee");
        startActivityForResult(i, RESULT_FECHA_WIZZARD);
    }

    //Mostrar fecha al usuario
    private void mostrarFecha() {
        // Leaves the label untouched while no date is chosen. Otherwise it shows two-digit day and
        // month and a four-digit year, separated by dashes.
        if(fecha!=null){
            TextView tv= findViewById(R.id.txtFecha);
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
            tv.setText(formato.format(fecha));
        }
    }

    private void inicializarToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Mis Turnos " );
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    /**
     * Public entry point that rebuilds the rows from a given list. Any missing sucursal,
     * prestador, paciente or estado becomes an empty string, so a row is still built for it. For
     * example, an estado named X shows as "(X)" and a paciente shows as "Pac. " followed by the
     * first and last name. Null entries in the list are skipped.
     */
    public void actualizarResumen(ArrayList<Turno> listado) {
        ArrayList<ItemTurno> listaFiltrada = new ArrayList<>();
            for (int i = 0; i < (listado.size()); i++) {
                if (listado != null && listado.get(i) != null) {
                    String fechaTurno = listado.get(i).obtenerFechaFormateada();
                    String nombSucursal = "";
                    String prestadorNombre = "";
                    String pacienteNombre = "";
                    String estadoNombre = "";
                    if (listado.get(i).getSucursal() != null) {
                        nombSucursal = (listado.get(i).getSucursal().getNombre());
                    }
                    if (listado.get(i).getPrestador() != null) {
                        prestadorNombre = (listado.get(i).getPrestador().nombre());
                    }
                    if (listado.get(i).getPaciente() != null) {
                        pacienteNombre = ("Pac. " + listado.get(i).getPaciente().getNombre() + " " + listado.get(i).getPaciente().getApellido());
                    }
                    if (listado.get(i).getEstado() != null) {
                        estadoNombre = ("(" + listado.get(i).getEstado().getNombre() + ")");
                    }
                    listaFiltrada.add(new ItemTurno(listado.get(i).getCodigo(), nombSucursal, prestadorNombre, pacienteNombre, listado.get(i).getNombreMutual(), estadoNombre, fechaTurno, listado.get(i)));
                }
            }
        this.listaTurnos = listaFiltrada;
        completarLista();
    }

    //BOTON ATRAS
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. An open search is collapsed first. After that, date mode
        // reopens the wizard to pick another date instead of leaving, and only patient mode closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null) {
                if (!searchView.isIconified()) {//cerramos el buscador
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                } else {//ir atras
                    if(paciente==null){
                        abrirWizzardFecha();
                    }else {
                        this.finish();
                        super.onBackPressed();
                    }
                }
            }
            return true;
        }
            return super.onKeyDown(keyCode, event);
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ventana_turnos_con_agregar, menu);

        // Both submitting and every single text change start a fresh BusquedaFiltrado, so the rows
        // follow the query as it is typed. Returning false keeps the SearchView's default
        // handling.
        final MenuItem searchViewItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String newText){
                    busqueda=new BusquedaFiltrado(newText);
                    busqueda.execute();
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText){
                busqueda=new BusquedaFiltrado(newText);
                busqueda.execute();
                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        return true;
    }

    //SWIPE
    private void agregarRefreshSlide() {
        // Pulling down refetches through Busqueda, whose onPostExecute clears the refresh spinner.
        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                busquedaTurnos = new Busqueda();
                busquedaTurnos.execute();
            }
        });
    }

    //MENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuAgregarTurno) {
            startActivityAgregarTurno();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves a clinic icon to local storage and returns the file. Spaces are removed and the name
     * is lowercased before building both the URL and the file name, so "Centro Sur" becomes
     * centrosur.png. After the copy, the server's last-modified date is recorded through
     * Propiedades for that icon.
     */
    private File descargarArchivoHtml(String nombSucursal) {
        File f=null;
        InputStream ins=null;
        FileOutputStream outputFile=null;
        try {
            //create the new connection
            URL urln=null;
            nombSucursal=nombSucursal.replace(" ","");
            urln = new URL("https://iconos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombSucursal.toLowerCase()+".png");
            URLConnection uc = urln.openConnection();
            System.out.println("URRLLL: "+"https://iconos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombSucursal.toLowerCase() + (".png"));
            //Connect
            ins=uc.getInputStream();
            //grab file
            f=obtenerArchivoDescargaIconoClinica(nombSucursal.toLowerCase());
            outputFile=new FileOutputStream(f);
            //read a block to see if more is there
            byte[] buffer = new byte[1000];
            // read returns -1 at end of stream, so the loop copies one block of at most 1000 bytes
            // per pass until then.
            int len1 = ins.read(buffer);
            while (len1 > 0) {
                outputFile.write(buffer, 0, len1);
                len1 = ins.read(buffer);
            }
            ins.close();
            outputFile.close();
            f=obtenerArchivoDescargaIconoClinica(nombSucursal.toLowerCase());
            // URLConnection.getLastModified returns 0 when the server sends no such header, which
            // turns into the epoch date here.
            Date fecha=new Date(uc.getLastModified());//obtengo fecha del archivo descargado
            Propiedades.addFechaIconoClinica(new File(getFilesDir()+"/IconosClinicas/"),nombSucursal.toLowerCase(),fecha);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while connecting, reading or writing makes the caller get null. The
            // streams are closed and a partial icon is removed, so the next load downloads it again.
            try { if (ins!=null) ins.close(); if (outputFile!=null) outputFile.close(); } catch (IOException ex) { }
            if (f!=null) f.delete();
            f=null;
        }
        return f;
    }

    /**
     * Asks the server for the icon's last-modified date without downloading it. Unlike the
     * download method, spaces are not removed from the name here. Returns null if the URL or the
     * connection fails.
     */
    private Date obtenerFechaArchivoHtml(String nombSucursal) {
        URL urln=null;
        Date fecha=null;
        try {
            //create the new connection
            urln = new URL("https://iconos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombSucursal.toLowerCase()+".png");
            URLConnection uc = urln.openConnection();
            fecha=new Date(uc.getLastModified());//obtengo fecha del archivo de sucursal en la nube
        } catch (Exception e) {
            e.printStackTrace();
            fecha=null;
        }
        return fecha;
    }

    /**
     * Always points at IconosClinicas under the app's files directory, with the lowercased name
     * plus .png. mkdirs runs on every call, and its false result when the directory already exists
     * is ignored.
     */
    private File obtenerArchivoDescargaIconoClinica(String nombSucursal) {

        File file = new File(getFilesDir() + "/IconosClinicas/");
        file.mkdirs();
        file = new File(file, nombSucursal.toLowerCase() + ".png");

        return file;
    }

    /**
     * A new adapter is built on every call, so each replacement of listaTurnos becomes visible.
     * All the tasks and result handlers rely on this for redraws.
     */
    private void completarLista() {
        adaptador = new ItemTurnoAdapter(this, listaTurnos);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds and null checks keep a tap from reading past the current rows. In patient mode
        // the detail screen is told to hide its cancel option.
        if(this.listaTurnos!=null && position>=0 && position<this.listaTurnos.size()){
            if(this.listaTurnos.get(position)!=null){
                boolean ocultarCancelar=false;
                if(paciente!=null){
                    ocultarCancelar=true;
                }
                Intent i = new Intent(VentanaTurnos.this, DetallesTurno.class);
                i.putExtra("turno", this.listaTurnos.get(position).getTurno());
                i.putExtra("DatosUsuario", usr);
                i.putExtra("ocultarCancelar",ocultarCancelar);
                startActivityForResult(i, REQUEST_DETALLES_TURNO);
            }
        }
    }

    public void startActivityAgregarTurno() {
        Intent i = new Intent(this, AgregarTurno.class);
        i.putExtra("DatosUsuario", usr);
        startActivityForResult(i, AGREGAR_TURNO);
    }

    /**
     * Only RESULT_OK results from the detail and add screens change the rows. For the date wizard,
     * any outcome other than a forward choice closes this screen, so date mode never stays open
     * without a date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResultttttt");
        if (requestCode == REQUEST_DETALLES_TURNO) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                System.out.println("ON ACTIVITY RESULTTTT: "+REQUEST_DETALLES_TURNO+"   okkkk");
                actualizarTurno((Turno)extras.get("turno"));
            }
        }else if (requestCode == AGREGAR_TURNO) {
            if (resultCode == RESULT_OK) {
                //Si se agrego un nuevo turno, lo agregamos a la lista
                Bundle extras = data.getExtras();
                System.out.println("ON ACTIVITY RESULTTTT: "+AGREGAR_TURNO+"   okkkk");
                agregarTurno((Turno)extras.get("turno"));
            }
        }else if (requestCode==RESULT_FECHA_WIZZARD){//WIZZARD FECHA
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // irAtras must be present as a Boolean when the result is OK: a missing key would
                // fail when unboxing.
                if(!(Boolean) extras.get("irAtras")){
                    //IR ADELANTE
                    fecha=(Date) extras.get("fechaSeleccionada");

                    mostrarFecha();
                    busquedaTurnos = new Busqueda();
                    busquedaTurnos.execute();
                }else {
                    //IR ATRAS
                    finish();
                }
            }else {
                finish();
            }
        }
    }

    /**
     * Skips a turno whose codigo already appears in the rows. Otherwise the rows are rebuilt from
     * the list saved by the last Busqueda plus the new turno, which replaces whatever filtered
     * view was showing. The turnos field itself is not changed.
     */
    private void agregarTurno(Turno turno) {
        if(turno!=null && this.listaTurnos!=null){
            boolean turnoExiste = false;
            for (int i = 0; i < this.listaTurnos.size(); i++) {
                // A row or Turno that is null is passed over, so it never counts as a match.
                if (this.listaTurnos.get(i) != null && this.listaTurnos.get(i).getTurno() != null && this.listaTurnos.get(i).getTurno().getCodigo()==turno.getCodigo()) {
                    turnoExiste=true;
                    break;
                }
            }
            if(!turnoExiste){
                //Agregamos turno a la lista
                ArrayList<Turno> listado= TurnoBD.leerArchivo(getFilesDir());
                listado.add(turno);
                this.listaTurnos = TurnosBLL.listadoAItemTurno(listado, true, false);
                completarLista();
            }
        }
    }

    /**
     * Only the estado of the first row with a matching codigo is changed, both on its Turno and on
     * its displayed label. A result without estado changes nothing and causes no redraw.
     */
    private void actualizarTurno(Turno turno) {
        if(turno!=null && this.listaTurnos!=null){
            for (int i = 0; i < this.listaTurnos.size(); i++) {
                if (this.listaTurnos.get(i) != null && this.listaTurnos.get(i).getTurno() != null && this.listaTurnos.get(i).getTurno().getCodigo()==turno.getCodigo()) {
                    //Actualizo el turno
                    if(turno.getEstado()!=null){
                        //actualizo estado
                        this.listaTurnos.get(i).getTurno().setEstado(turno.getEstado());
                        this.listaTurnos.get(i).setEstadoTurno("("+turno.getEstado().getNombre()+")");
                        completarLista();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cancelling by id affects only the notification posted with NOTIFICATION_ID. Failures
            // are printed and do not stop the resume.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
        System.out.println("ONNNN RESUMEEEEE");
    }

    /**
     * Filters the last fetched turnos in two passes: first by the typed text, then by the selected
     * date as text. onPreExecute empties the rows on the UI thread first, so if the background
     * work throws, an empty list is shown.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;

        public BusquedaFiltrado(String newText) {
            this.filtro = newText;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            listaTurnos = new ArrayList<ItemTurno>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                    ArrayList<Turno> listado = TurnosBLL.filtrar(turnos,filtro);
                String fechaActual = null;
                try {
                    // In patient mode fecha is null and format throws, so fechaActual stays null
                    // for the second filtrar call.
                    SimpleDateFormat formato = new SimpleDateFormat("dd/-/MM/-/yyyy");
                    fechaActual = formato.format(fecha);
                }catch (Exception e){
                    e.printStackTrace();
                }
                    listado = TurnosBLL.filtrar(listado,fechaActual);
                    listaTurnos = TurnosBLL.listadoAItemTurno(listado, true, false);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(avoid);
            //Mostramos pantalla
            completarLista();
        }
    }//fin BUSQUEDA FILTRADO

    //BUSQUEDA TURNOS
    class Busqueda extends AsyncTask<Void, Void, Void> {
        /**
         * Shown on the UI thread before the fetch and dismissed in onPostExecute, including on
         * refreshes started by a swipe.
         */
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(VentanaTurnos.this);
            dialog.setMessage("Cargando Calendario...");
            dialog.show();
            // Cleared before the fetch, so a failed fetch leaves an empty list that triggers the
            // "No se encontraron Turnos" alert.
            listaTurnos = new ArrayList<ItemTurno>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(true) {
                    if (paciente == null) {
                        //Turnos del prestador en la fecha elegida
                        turnos = TurnosBLL.traerTurnosPrestador(usr, fecha);//obtenemos todos los turnos
                        // Date mode fetches by usr and fecha. The last argument to
                        // listadoAItemTurno differs between the two modes.
                        listaTurnos = TurnosBLL.listadoAItemTurno(turnos, true, true);
                    } else {
                        // -1 is passed when there is no sucursal extra, instead of a real cliente
                        // id.
                        int clienteId=-1;
                        if(sucursal!=null) {
                            clienteId = sucursal.getClienteid();
                        }
                        //Turnos del paciente, opcionalmente filtrados por cliente de la sucursal
                        turnos = TurnosBLL.traerTurnos(usr, paciente,clienteId);//obtenemos todos los turnos
                        listaTurnos = TurnosBLL.listadoAItemTurno(turnos, true,false);
                    }
                    // agregarTurno rebuilds the rows from what is stored here.
                    TurnoBD.grabarArchivo(getFilesDir(), turnos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(avoid);
            if(this!=null){
                // The alert is shown in addition to redrawing, not instead of it, so the empty
                // list is still set on the ListView.
                if(listaTurnos==null||listaTurnos.size()==0){
                    Auxiliares.showAlertDialog(VentanaTurnos.this, "","No se encontraron Turnos",null);
                }
                //Mostramos pantalla
                completarLista();
                //cerramos dialog
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(mSwipeRefreshLayout!=null) {
                    mSwipeRefreshLayout.setRefreshing(false);//SWIPE
                }
                // Icons are fetched only after the rows are on screen, using the same turnos list
                // that was just loaded.
                new DescargarIconos(turnos).execute();
            }
        }
    }//fin BUSQUEDA

    //DESCARGA DE ICONOS DE CLINICAS
    class DescargarIconos extends AsyncTask<Void, Void, Void> {
        private ArrayList<Turno> turnosTmp;

        public DescargarIconos(ArrayList<Turno> turnos) {
            this.turnosTmp=turnos;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(true) {
                    //Vemos si hay que descargar el icono de la Clinica
                    ArrayList<String> listaIconoClinicas = TurnosBLL.getListaSucursales(turnosTmp);
                    File archivo = null;
                    for (int i = 0; i < listaIconoClinicas.size(); i++) {
                        // A null name is skipped, so a missing sucursal on a turno does not stop
                        // the other downloads.
                        if (VentanaTurnos.this != null && getFilesDir() != null && getFilesDir().getAbsolutePath() != null && listaIconoClinicas.get(i)!=null) {
                            String nombSucursal=listaIconoClinicas.get(i);
                            archivo = obtenerArchivoDescargaIconoClinica(nombSucursal);
                            // The existence check uses the name as given, while the download
                            // removes spaces from it before saving.
                            if (!archivo.exists()) {
                                System.out.println("NP EXISTEEE");
                                archivo = descargarArchivoHtml(listaIconoClinicas.get(i));
                            } else {
                                System.out.println("NO ENTRO");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            //Mostramos pantalla
            completarLista();
        }
    }//fin DESCARGAR ICONOS

}
