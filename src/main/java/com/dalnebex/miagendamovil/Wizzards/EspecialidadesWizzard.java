/*
 * Shows the specialties offered at a branch in a searchable list and, in wizard mode, returns the
 * tapped one to the calling screen. onCreate reads the caller's extras, including daTurno and the
 * optional turnoVideoLlamada, and these are passed to every fetch. CargarEspecialidades loads the
 * specialties behind a progress dialog and binds them through completarLista. Each SearchView
 * change runs BusquedaFiltrado, which fetches again, keeps the names matching the text and swaps
 * the shown list. The click listener and back handling return the choice, or its absence, through
 * finalizarWithResult.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemEspecialidad;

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

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemEspecialidadesAdapter;
import com.dalnebex.miagendamovil.R;

import entidad.Especialidad;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.EspecialidadBLL;

public class EspecialidadesWizzard extends AppCompatActivity {


    private Persona usr;
    private ListView lista;
    private String tituloEncabezado;
    /**
     * Raw result of the last fetch; overwritten by the initial load and by every search.
     */
    private ArrayList<Especialidad> especialidades;
    /**
     * Rows the adapter shows and the click listener indexes by position.
     */
    private ArrayList<ItemEspecialidad> listaEspecialidades;
    private ItemEspecialidadesAdapter adaptador;
    private String tituloActivity;
    private boolean isWizzard;
    private Sucursal sucursal;
    private BusquedaFiltrado busqueda;
    /**
     * Sent unchanged to every EspecialidadBLL.traer call, both on load and on each search.
     */
    private int daTurno;
    /**
     * Stays false unless the caller sends the extra.
     */
    private boolean turnoVideoLlamada;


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
        // The cast unboxes the value, so isWizzard must always be sent; a missing key throws
        // NullPointerException.
        isWizzard = (boolean) extras.get("isWizzard");
        tituloActivity = (String) extras.get("tituloActivity");
        tituloEncabezado = (String) extras.get("tituloEncabezado");
        // Unboxed like isWizzard, so daTurno is required too, unlike turnoVideoLlamada below.
        daTurno  = (int) extras.get("daTurno");
        if (this.getIntent().hasExtra("turnoVideoLlamada")) {
            turnoVideoLlamada = (boolean) extras.get("turnoVideoLlamada");
        }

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
        // Rows are only selectable in wizard mode; otherwise the list is display-only.
        if (isWizzard) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position,
                                        long id) {

                    // The list is empty while loading and is replaced by searches, so the position
                    // is checked against the current list first.
                    if (listaEspecialidades != null && position >= 0 &&
                            position < listaEspecialidades.size() && listaEspecialidades.get(position) != null) {

                        Especialidad esp = listaEspecialidades.get(position).getEsp();

                        if (esp != null) {
                            // irAtras false marks a real choice.
                            finalizarWithResult(esp, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "Debes elegir una especialidad",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Debes seleccionar una especialidad", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }


        System.out.println("tituloEncabezado: " + tituloEncabezado);

        //Coloco el texto
        TextView txtTitulo = this.findViewById(R.id.txtTitulo);
        txtTitulo.setText(tituloEncabezado);


        //Cargamos las especialidades
        if (sucursal != null) {

            final int sucursalId = sucursal.getCodigo();
            System.out.println("CARGANDOO ESPECIALIDADESS: " + sucursalId);
            // The task is not kept in a field, so nothing outside it can reach its dialog.
            new CargarEspecialidades(sucursalId).execute();
        } else {
            System.out.println("SUCURSALLL ES NULLL");
        }
    }

    /**
     * RESULT_OK is returned both for a pick and for back; irAtras separates them, and esp is null
     * when irAtras is true.
     */
    private void finalizarWithResult(Especialidad esp, boolean irAtras) {
        // Prepare data intent
        Intent data = new Intent();
        data.putExtra("especialidad", esp);
        data.putExtra("irAtras", irAtras);

        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();
    }

    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);

        MenuItem search = menu.findItem(R.id.search);


        searchView =
                (SearchView) MenuItemCompat.getActionView(search);

        // Both submit and every keystroke start a new BusquedaFiltrado; returning false leaves the
        // default handling to the SearchView.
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
     * A new adapter on each call keeps it wrapping the current listaEspecialidades object.
     */
    private void completarLista() {
        adaptador = new ItemEspecialidadesAdapter(EspecialidadesWizzard.this, listaEspecialidades);
        lista.setAdapter(adaptador);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an open search; once it is collapsed, it returns a null specialty
        // with irAtras true, and the result is set before super.onBackPressed.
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
     * Fetches the branch's specialties for the given daTurno and turnoVideoLlamada off the UI
     * thread, behind a progress dialog.
     */
    class CargarEspecialidades extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private int sucursalId;

        public CargarEspecialidades(int sucursalId) {

            this.sucursalId = sucursalId;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));

            dialog = new ProgressDialog(EspecialidadesWizzard.this);
            dialog.setMessage("Cargando Especialidades...");
            dialog.show();

            // Emptied before loading, so taps during the fetch fail the size check.
            listaEspecialidades = new ArrayList<ItemEspecialidad>();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            long inicio, duracion;
            System.out.println("--------------------Cargar Especialidades-----------------------");
            inicio = System.currentTimeMillis();
            // Runs on the worker thread with the user, branch code, daTurno, turnoVideoLlamada and
            // a null last argument; the fields set here are read on the UI thread in
            // onPostExecute.
            especialidades = EspecialidadBLL.traer(usr,sucursalId, daTurno, turnoVideoLlamada,null);

            duracion = System.currentTimeMillis() - inicio;

            System.out.println("Fin traerEspecialidadesPorPrestadores: " + duracion);
            inicio = System.currentTimeMillis();
            listaEspecialidades = EspecialidadBLL.listadoAItemEspecialidad(especialidades, true);
            duracion = System.currentTimeMillis() - inicio;
            System.out.println("Fin listadoAItemEspecialidad: " + duracion);
            System.out.println("--------------------FIINN Cargar Especialidades-----------------------");
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            super.onPostExecute(params);
            // The list is bound before the dialog closes.
            completarLista();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }


        }

    }


    /**
     * Runs one search: refetches, filters by name and shows the matches.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {

        private int sucursalId;
        private String filtro;
        private ArrayList<ItemEspecialidad> encontradas;


        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }


        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            // Without a branch, sucursalId keeps its default 0 for the refetch.
            if (sucursal != null) {
                this.sucursalId = sucursal.getCodigo();
            }


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                System.out.println("LEERR BD INTERNAA CargarDiagnosticos");

                System.out.println("EspecialidadCWS.traerEspecialidadesPorPrestadores CargarDiagnosticos");

                // Each search fetches the list again through traer and replaces especialidades, so
                // every keystroke repeats the full load without a progress dialog. Only the
                // specialties whose name contains the filter are listed.
                especialidades = EspecialidadBLL.traer(usr,sucursalId, daTurno, turnoVideoLlamada,null);

                System.out.println("listadoAItemEspecialidad(especialidades); CargarDiagnosticos");
                // If the fetch returns null, null is passed to the conversion instead of
                // filtering; the filter uses the method name getNombre.
                encontradas = EspecialidadBLL.listadoAItemEspecialidad(especialidades == null ? null : Funciones.buscarFiltrado(especialidades, filtro, "getNombre"), true);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            super.onPostExecute(params);
            // The found specialties replace the list together with the adapter, so a tap always
            // indexes the rows on screen.
            if (encontradas != null) {
                listaEspecialidades = encontradas;
            }
            // Runs even when encontradas is null, rebuilding the adapter over the unchanged list.
            completarLista();


        }

    }
}
