/*
 * Lets the user search the patients of one branch and sends the tapped patient back to the calling
 * activity; the add action opens patient registration instead. onCreate reads the user, the
 * branch, the titles and two flags from the intent extras. inicializar sets up the toolbar, the
 * header and a tap handler chosen by isWizzard. No patients are loaded at start: submitting a
 * query runs CargarPacientes, which fetches the branch's patients for that text off the main
 * thread and swaps in the mapped rows with a new adapter. A tap or the back key ends the screen
 * through finalizarWithResult.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemPaciente;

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

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemPacientesAdapter;
import com.dalnebex.miagendamovil.R;
import com.dalnebex.miagendamovil.RegistrarPaciente;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.PacienteBLL;

public class PacientesWizzard extends AppCompatActivity {

    private String tituloActivity;
    private String tituloEncabezado;
    private Sucursal sucursal;

    private Persona usr;
    private boolean isWizzard;
    private boolean soloPacientesPropios;
    private ListView lista;
    /**
     * Rows bound to the adapter; both tap handlers look up the patient by the tapped position in
     * this list.
     */
    private ArrayList<ItemPaciente> listaPacientes;
    /**
     * Last raw result of PacienteBLL.traerPacientesTodos; BusquedaFiltrado filters this cached
     * list rather than fetching again.
     */
    private ArrayList<Paciente> pacientes;
    private ItemPacientesAdapter adaptador;
    private SearchView searchView;
    private BusquedaFiltrado busqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_wizzard);

        // The caller must supply these extras; isWizzard and soloPacientesPropios are unboxed to
        // primitive booleans, so neither may be absent.
        Bundle extras = getIntent().getExtras();
        usr = (Persona) extras.get("DatosUsuario");
        sucursal = (Sucursal) extras.get("sucursal");
        isWizzard = (boolean) extras.get("isWizzard");
        tituloActivity = (String) extras.get("tituloActivity");
        tituloEncabezado = (String) extras.get("tituloEncabezado");
        soloPacientesPropios = (boolean) extras.get("soloPacientesPropios");
        inicializar();
    }

    /**
     * Metodo para inicializar el toolbar de la aplicación
     */
    private void inicializarToolbar() {

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);



        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);

    }

    /**
     * Método donde se inicializan todos los métodos de instancia de la clase, ademas se realiza la carga de todos los objetos gráficos del layout
     */
    private void inicializar() {
        inicializarToolbar();
        lista = findViewById(R.id.lista);

        // Outside wizard mode the tapped patient goes back together with the current user in
        // DatosUsuario. In wizard mode the user slot is null, and a missing row or patient shows a
        // toast.
        if (isWizzard == false) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Positions are checked against the current rows, e.g. with 5 rows only 0 to 4
                    // pass.
                    if (listaPacientes != null && position >= 0 && position < listaPacientes.size() && listaPacientes.get(position) != null) {
                        Paciente p = listaPacientes.get(position).getPac();
                        // In this mode a row without a patient is ignored without any message.
                        if (p != null) {

                            finalizarWithResult(p, usr, false);
                        }
                    }
                }
            });
        } else {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (listaPacientes != null && position >= 0 && position < listaPacientes.size() && listaPacientes.get(position) != null) {
                        Paciente p = listaPacientes.get(position).getPac();
                        if (p != null) {

                            // No user goes back in wizard mode; the DatosUsuario extra is null.
                            finalizarWithResult(p, null, false);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Debes elegir un medico", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Debes seleccionar un medico", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }

        TextView encabezado = findViewById(R.id.txtTitulo);
        encabezado.setText(tituloEncabezado);
    }

    /**
     * Metodo para volver a la activity anterior y pasar como resultado el paciente seleccionado
     *
     * @param p paciente seleccionado
     */
    private void finalizarWithResult(Paciente p, Persona per, boolean sinResultado) {
        // Always reports RESULT_OK with three extras. irAtras is true, with a null patient and a
        // null user, only when leaving by the back key. setResult must come before finish for the
        // caller to receive the result.
        System.out.println("finalizarWithResult Pacientes Wizzarddd: " + sinResultado);
        Intent intent = new Intent();

        intent.putExtra("paciente", p);
        intent.putExtra("DatosUsuario", per);
        intent.putExtra("irAtras", sinResultado);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clase que realiza de manera asincronica la carga de datos en la lista de pacientes
     */

    class CargarPacientes extends AsyncTask<Void, Void, Void> {

        /**
         * Shown from onPreExecute until onPostExecute, both on the UI thread.
         */
        private ProgressDialog dialog;
        private int sucursalId;
        private String filtro;
        private ArrayList<ItemPaciente> encontrados;

        /**
         * The query text is handed to PacienteBLL.traerPacientesTodos as the search filter; the
         * branch code is fixed when the task is built.
         */
        public CargarPacientes(int sucursalId, String filtro) {
            this.sucursalId = sucursalId;
            this.filtro = filtro;
        }

        /*
        Método que se ejecuta antes de ejecutar el hilo
         */
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(PacientesWizzard.this);
            dialog.setMessage("Cargando Pacientes...");
            dialog.show();
            // Cleared before the fetch. onPostExecute replaces it with the mapped result.
            listaPacientes = new ArrayList<ItemPaciente>();
        }

        /*
         * Metodo que realiza el hilo en segundo plano
         */
        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("PacienteCWS.traerPacientesTodosFiltrado(usr, sucursalId, pacientes); CargarPacientes");
            // Also kept in pacientes so that BusquedaFiltrado can filter it later without another
            // fetch.
            pacientes = PacienteBLL.traerPacientesTodos(usr, sucursalId, filtro);

            System.out.println("listaPacientes=listadoAItemTurno(pacientes); CargarPacientes");
            // listadoAItemPaciente never returns null, so encontrados is an empty list when
            // nothing came back.
            encontrados = listadoAItemPaciente(pacientes);
            return null;
        }


        /*
         * Metodo que se ejecuta al finalizar el hilo
         */
        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(params);
            // Swapped in together with the adapter, so a tap always indexes the rows on screen.
            listaPacientes = encontrados;
            completarLista();
            // The dialog may already be gone, so it is closed only while still showing.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Metodo que completa la lista con toda la informacion
     */
    private void completarLista() {
        // Rebuilt over whatever list is current, so after a load it shows exactly the rows from
        // encontrados.
        adaptador = new ItemPacientesAdapter(this, listaPacientes);

        lista.setAdapter(adaptador);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu provides the search field and the add action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_ventana_search_add, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //realizar la búsqueda
                if (sucursal != null) {
                    // Without a branch a submitted query does nothing.
                    int sucursalId = sucursal.getCodigo();
                    // execute runs these tasks one after another on one background thread, so the
                    // rows of the last submitted query end up on screen.
                    new CargarPacientes(sucursalId, query).execute();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing alone never loads anything; only a submit does.
                return false;
            }
        });
        // Opens the search field expanded as soon as the menu is built, so the first back press
        // collapses it instead of leaving.
        searchView.setIconified(false);
        return true;
    }

    /*
     * Método que abre el registro de un nuevo paciente al elegir la opción de agregar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action opens RegistrarPaciente with the current user, and this screen stays
        // underneath it.
        if (id == R.id.add) {

            Intent i = new Intent(PacientesWizzard.this, RegistrarPaciente.class);
            i.putExtra("DatosUsuario", usr);

            startActivity(i);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Método que mapea una lista de pacientes a una lista de items de pacientes
     *
     * @param listado pacientes a mapear
     * @return lista de items
     */
    public ArrayList<ItemPaciente> listadoAItemPaciente(ArrayList<Paciente> listado) {
        // Null entries are skipped, and a null list gives an empty result, never null. The
        // document stays empty when getDocumentoNro is null; otherwise it holds that value's
        // string form.
        ArrayList<ItemPaciente> listaItemsPacientes = new ArrayList<ItemPaciente>();

        if (listado != null) {

            for (int i = 0; i < listado.size(); i++) {
                if (listado != null && listado.get(i) != null) {
                    String nombre = listado.get(i).nombre();
                    String documento = "";
                    if (listado.get(i).getDocumentoNro() != null) {
                        documento += listado.get(i).getDocumentoNro();
                    }

                    ItemPaciente item = new ItemPaciente(listado.get(i).getCodigo(), nombre, documento, listado.get(i));
                    listaItemsPacientes.add(item);
                }
            }

        }

        return listaItemsPacientes;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key first collapses an open search field; only a press with the field
                // iconified returns the empty result.
                if (searchView != null) {
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        searchView.onActionViewCollapsed();
                    } else {
                        finalizarWithResult(null, null, true);
                        super.onBackPressed();
                    }
                } else {
                    // With no menu yet, the screen sets the back-out result, finishes and runs the
                    // default back handling.
                    finalizarWithResult(null, null, true);
                    super.onBackPressed();
                }
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Implementación de la clase Asintask que se encarga del filtrado de la lista de pacientes
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        /**
         * Filters the patients already loaded in memory by name, without contacting PacienteBLL.
         */
        private String filtro;
        private int sucursalId;

        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }

        /*
         * Metodo donde se inicializan los objetos del AsyncTask
         */
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());

            if (sucursal != null) {
                sucursalId = sucursal.getCodigo();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<Paciente> pacientesFiltrados = new ArrayList<Paciente>();
                // With nothing loaded yet, the filtered list stays empty and so does the screen.
                if (pacientes != null) {
                    for (int i = 0; i < pacientes.size(); i++) {
                        if (pacientes.get(i) != null) {
                            // Name and filter are both lower-cased before the containment check,
                            // e.g. the filter Ana matches Mariana Ruiz, and an empty filter
                            // matches every patient.
                            String nombre = pacientes.get(i).nombre().toLowerCase();
                            filtro = filtro.toLowerCase();
                            if (nombre.contains(filtro)) {
                                pacientesFiltrados.add(pacientes.get(i));
                            }
                        }
                    }
                }
                // Replaces the shown rows with the matches. If anything above throws, the previous
                // rows stay, and onPostExecute rebuilds the adapter over them.
                listaPacientes = listadoAItemPaciente(pacientesFiltrados);
            } catch (Exception ex) {

            }
            return null;
        }

        /*
         * Metodo que se ejecuta al finalizar el hilo
         */
        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(params);
            // Runs on the UI thread, where the adapter is rebuilt over the filtered rows.
            completarLista();
        }
    }
}
