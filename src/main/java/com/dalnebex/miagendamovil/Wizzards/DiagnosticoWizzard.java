/*
 * Shows a branch's diagnoses in a searchable list and, in wizard mode, returns the tapped one to
 * the calling screen. onCreate reads the caller's extras, and inicializar starts
 * CargarDiagnosticos, which fetches the diagnoses on a worker thread while a progress dialog is
 * shown. It then binds them through completarLista. Each change in the toolbar SearchView runs
 * BusquedaFiltrado, which filters the cached diagnosticos by name and swaps the shown list. The
 * raw list diagnosticos and the shown listaDiagnosticos are shared between the activity, both
 * tasks and the click listener.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemDiagnostico;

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

import bussines.Funciones;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemDiagnosticoAdapter;
import com.dalnebex.miagendamovil.R;

import entidad.Diagnostico;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.DiagnosticoBLL;

public class DiagnosticoWizzard extends AppCompatActivity {


    private Persona usr;
    private ListView lista;
    private String tituloEncabezado;
    /**
     * Raw result of the last load; every search filters this full list, so one search result never
     * narrows the next.
     */
    private ArrayList<Diagnostico> diagnosticos;
    /**
     * Rows the adapter shows and the click listener indexes by position; replaced by the load and
     * by each search.
     */
    private ArrayList<ItemDiagnostico> listaDiagnosticos;
    private ItemDiagnosticoAdapter adaptador;
    private String tituloActivity;
    private boolean isWizzard;
    private Sucursal sucursal;
    private BusquedaFiltrado busqueda;
    /**
     * Kept in a field only so onDestroy can reach its progress dialog.
     */
    private CargarDiagnosticos cargarDiagnosticos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * Este activity es utilizado por las otras vistas como intermediario.
         * Esta vista nos permite seleccionar lo que necesitemos
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_wizzard);


        //Recibo todos los parametros.
        Bundle extras = this.getIntent().getExtras();
        usr = (Persona) extras.get("DatosUsuario");
        sucursal = (Sucursal) extras.get("sucursal");
        // The cast unboxes the value, so the caller must always send isWizzard; a missing key
        // yields null and throws NullPointerException here.
        isWizzard = (boolean) extras.get("isWizzard");
        tituloActivity = (String) extras.get("tituloActivity");
        tituloEncabezado = (String) extras.get("tituloEncabezado");

        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }
    private void inicializar() {

        this.inicializarToolbar();
        lista = this.findViewById(R.id.lista);
        // Rows are only selectable in wizard mode; otherwise the list is display-only and the
        // screen ends through back.
        if (isWizzard) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position,
                                        long id) {

                    // The list is empty while loading and is swapped by searches, so the position
                    // is checked against the current list before it is read.
                    if (listaDiagnosticos != null && position >= 0 &&
                            position < listaDiagnosticos.size() && listaDiagnosticos.get(position) != null) {

                        Diagnostico diagnostico = listaDiagnosticos.get(position).getDiagnostico();

                        if (diagnostico != null) {
                            // irAtras false tells the caller that a real choice was made.
                            finalizarWithResult(diagnostico, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "Debes elegir un diagnostico",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Debes seleccionar un diagnostico", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }


        System.out.println("tituloEncabezado: " + tituloEncabezado);

        //Coloco el texto
        TextView txtTitulo = this.findViewById(R.id.txtTitulo);
        txtTitulo.setText(tituloEncabezado);


        //Cargamos los diagnosticos
        if (sucursal != null) {

            final int sucursalId = sucursal.getCodigo();
            System.out.println("CARGANDOO DIAGNOSTICOS: " + sucursalId);
            cargarDiagnosticos = new CargarDiagnosticos(sucursalId);
            cargarDiagnosticos.execute();
        } else {
            System.out.println("SUCURSALLL ES NULLL");
        }
    }

    /**
     * RESULT_OK is returned both for a pick and for back; the caller tells them apart by irAtras,
     * with diagnostico null when irAtras is true.
     */
    private void finalizarWithResult(Diagnostico diagnostico, boolean irAtras) {
        // Prepare data intent
        Intent data = new Intent();
        data.putExtra("diagnostico", diagnostico);
        data.putExtra("irAtras", irAtras);

        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();
    }

    private SearchView searchView;

    /**
     * The loading dialog belongs to this window, so it is closed when the screen is destroyed
     * before the diagnoses arrive.
     */
    @Override
    protected void onDestroy() {
        // execute() runs onPreExecute on the calling thread before it returns, so dialog already
        // exists whenever cargarDiagnosticos is set.
        if (cargarDiagnosticos != null && cargarDiagnosticos.dialog.isShowing()) {
            cargarDiagnosticos.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);

        MenuItem search = menu.findItem(R.id.search);

        searchView =
                (SearchView) MenuItemCompat.getActionView(search);

        // Both a submit and every keystroke start a new BusquedaFiltrado; returning false leaves
        // the default handling to the SearchView.
        SearchView.OnQueryTextListener textChangedListener = new SearchView.OnQueryTextListener() {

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
        };

        searchView.setOnQueryTextListener(textChangedListener);

        return true;
    }

    /**
     * A new adapter is built on each call instead of notifying the old one, so the adapter always
     * wraps the current listaDiagnosticos object.
     */
    private void completarLista() {
        adaptador = new ItemDiagnosticoAdapter(DiagnosticoWizzard.this, listaDiagnosticos);
        lista.setAdapter(adaptador);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only collapses an open search; once it is collapsed, back returns a
        // null diagnosis with irAtras true. The result is set before super.onBackPressed so the
        // caller receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Primero se cierra el buscador si esta abierto
            if (searchView != null) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                } else {
                    finalizarWithResult(null, true);
                    super.onBackPressed();
                }
            } else {
                finalizarWithResult(null, true);
                super.onBackPressed();
            }


            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the branch's diagnoses off the UI thread, with a dialog shown from start until the
     * list is bound.
     */
    class CargarDiagnosticos extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private int sucursalId;

        public CargarDiagnosticos(int sucursalId) {

            this.sucursalId = sucursalId;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));

            dialog = new ProgressDialog(DiagnosticoWizzard.this);
            dialog.setMessage("Cargando Especialidades...");
            dialog.show();

            // Emptied before the background work, so taps during loading fail the size check
            // instead of picking stale rows.
            listaDiagnosticos = new ArrayList<ItemDiagnostico>();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            long inicio, duracion;
            System.out.println("--------------------Cargar Diagnosticos-----------------------");
            inicio = System.currentTimeMillis();
            // Runs on the worker thread; both fields set here are read on the UI thread only after
            // onPostExecute runs.
            diagnosticos  = DiagnosticoBLL.traer(usr,sucursalId);
            duracion = System.currentTimeMillis() - inicio;

            System.out.println("Fin traerEspecialidadesPorPrestadores: " + duracion);
            inicio = System.currentTimeMillis();
            listaDiagnosticos = DiagnosticoBLL.listadoAItemDiagnostico(diagnosticos, true);
            duracion = System.currentTimeMillis() - inicio;
            System.out.println("Fin listadoAItemEspecialidad: " + duracion);
            System.out.println("--------------------FIINN Cargar Especialidades-----------------------");
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            super.onPostExecute(params);
            // The adapter is bound before the dialog closes, so the list is filled when the dialog
            // disappears.
            completarLista();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }


        }

    }


    /**
     * Filters the cached diagnoses by the search text on a worker thread and shows only the
     * matches.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {

        private int sucursalId;


        private String filtro;
        private ArrayList<ItemDiagnostico> filtrados;


        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }


        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            // Read on the UI thread before the background step.
            if (sucursal != null) {
                this.sucursalId = sucursal.getCodigo();
            }


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                System.out.println("LEERR BD INTERNAA CargarDiagnosticos");

                // Searches the full cached list, not the rows already shown, passing the text and
                // the method name getNombre.
                ArrayList<Diagnostico> diagnosticosTemp = Funciones.buscarFiltrado(diagnosticos,
                        filtro, "getNombre");

                System.out.println("listadoAItemEspecialidad(diagnosticosTemp); CargarDiagnosticos");
                // If anything above throws, the empty catch leaves filtrados null and
                // onPostExecute keeps the current list.
                filtrados = DiagnosticoBLL.listadoAItemDiagnostico(diagnosticosTemp, true);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            super.onPostExecute(params);
            // The filtered list replaces the old one together with the adapter, so a tap always
            // indexes the rows on screen.
            if (filtrados != null) {
                listaDiagnosticos = filtrados;
            }
            // Runs even when filtrados is null, rebuilding the adapter over the unchanged list.
            completarLista();


        }

    }


}
