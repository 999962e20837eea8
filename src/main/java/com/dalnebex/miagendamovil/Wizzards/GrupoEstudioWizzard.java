/*
 * Lets the user pick a study group of one branch and sends it back to the calling activity.
 * onCreate reads the user, the branch, the titles and the isWizzard flag from the intent extras.
 * inicializar then sets up the toolbar and header and, when a branch was given, starts
 * CargarGruposEstudio to fetch the groups off the main thread. The fetched groups are mapped to
 * list items and shown through the adapter. Each search text change or submit runs
 * BusquedaFiltrado, which fetches again and keeps only the matching items, and a row tap or the
 * back key ends the screen through finalizarWithResult.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemGrupoEstudio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemGrupoEstudioAdapter;
import com.dalnebex.miagendamovil.R;

import entidad.GrupoEstudio;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.GrupoEstudioBLL;

public class GrupoEstudioWizzard extends AppCompatActivity {

    private String tituloActivity;
    private String tituloEncabezado;
    private Sucursal sucursal;
    private Persona usr;
    private boolean isWizzard;
    private ListView lista;
    /**
     * Rows currently bound to the adapter; the tap handler looks up the group by the tapped
     * position in this list.
     */
    private ArrayList<ItemGrupoEstudio> listaGrupoEstudios;
    /**
     * Last raw result of GrupoEstudioBLL.traer, overwritten from the background thread by both
     * loading tasks.
     */
    private ArrayList<GrupoEstudio> grupoEstudios;
    private ItemGrupoEstudioAdapter adaptador;
    private SearchView searchView;
    /**
     * Holds only the most recently started search; earlier tasks are not cancelled and still run
     * to the end.
     */
    private BusquedaFiltrado busqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_wizzard);

        // The caller must put these extras in the intent: getExtras returns null when there are
        // none, and isWizzard is unboxed to a primitive boolean, so it cannot be absent.
        Bundle extras = getIntent().getExtras();
        usr = (Persona) extras.get("DatosUsuario");
        sucursal = (Sucursal) extras.get("sucursal");
        isWizzard = (boolean) extras.get("isWizzard");
        tituloActivity = (String) extras.get("tituloActivity");
        tituloEncabezado = (String) extras.get("tituloEncabezado");
        // Runs last because inicializar reads the fields set above, such as tituloActivity for the
        // toolbar and sucursal to decide whether to load.
        inicializar();
    }

    /**
     * Metodo para inicializar el toolbar de la aplicación
     */
    private void inicializarToolbar() {

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, so the getSupportActionBar calls below
        // configure this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);



        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);

    }

    /**
     * Método donde se inicializan todos los métodos de instancia de la clase, ademas se realiza la carga de todos los objetos gráficos del layout
     */
    private void inicializar() {

        inicializarToolbar();
        lista = findViewById(R.id.lista);

        // Rows react to taps only in wizard mode; otherwise the list is display-only.
        if (isWizzard) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position is checked against the current rows, e.g. with 3 rows a
                    // position of 3 fails and shows the selection toast instead of throwing.
                    if (listaGrupoEstudios != null && position >= 0 && position < listaGrupoEstudios.size() && listaGrupoEstudios.get(position) != null) {
                        GrupoEstudio grupoEstudio = listaGrupoEstudios.get(position).getGrpEst();
                        if (grupoEstudio != null) {
                            // false is stored as irAtras, which tells the caller that a group was
                            // chosen rather than the screen being left.
                            finalizarWithResult(grupoEstudio, false);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Debes elegir un grupo de estudio", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Debes seleccionar una grupo de estudio", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }

        System.out.println("tituloEncabezado: " + tituloEncabezado);
        TextView encabezado = findViewById(R.id.txtTitulo);
        encabezado.setText(tituloEncabezado);


        // Without a branch nothing is loaded, and the list has no adapter until a search runs
        // BusquedaFiltrado.
        if (sucursal != null) {
            int sucursalId = sucursal.getCodigo();
            System.out.println("CARGANDOO ESPECIALIDADESS: " + sucursalId);
            // The branch code is copied into the task when it is built, so later changes to
            // sucursal do not affect this load.
            new CargarGruposEstudio(sucursalId).execute();
        } else {
            System.out.println("SUCURSALLL ES NULLL");
        }
    }

    /**
     * Metodo para volver a la activity anterior y pasar como resultado el grupo de estudio seleccionado
     *
     * @param grupoEstudio grupo de estudio seleccionado
     */
    private void finalizarWithResult(GrupoEstudio grupoEstudio, boolean sinResultado) {
        // Always reports RESULT_OK; the caller tells a choice from a back-out by irAtras, which is
        // true with a null group when leaving by the back key. setResult must come before finish
        // so the result goes back with the closing screen.
        Intent intent = new Intent();

        intent.putExtra("grupoEstudio", grupoEstudio);
        intent.putExtra("irAtras", sinResultado);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clase que realiza de manera asincronica la carga de datos en la lista de grupos de estudio
     */

    class CargarGruposEstudio extends AsyncTask<Void, Void, Void> {

        /**
         * Shown from onPreExecute until onPostExecute, both on the UI thread.
         */
        private ProgressDialog dialog;
        private int sucursalId;

        public CargarGruposEstudio(int sucursalId) {
            this.sucursalId = sucursalId;
        }

        /*
        Método que se ejecuta antes de ejecutar el hilo
         */
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(GrupoEstudioWizzard.this);
            dialog.setMessage("Cargando Estudios...");
            dialog.show();
            // Emptied before the fetch starts; doInBackground then replaces it with the mapped
            // result.
            listaGrupoEstudios = new ArrayList<ItemGrupoEstudio>();


        }

        /*
         * Metodo que realiza el hilo en segundo plano
         */
        @Override
        protected Void doInBackground(Void... params) {
            long inicioT = System.currentTimeMillis();

            System.out.println("--------------------Cargar Grupos Estudios-----------------------");

            // May come back null, which listadoAItemGrupoEstudio turns into an empty list.
            grupoEstudios = GrupoEstudioBLL.traer(usr, sucursalId);

            long tiempoGrupos = System.currentTimeMillis() - inicioT;
            System.out.println("Fin traerEspecialidadesPorPrestadores: " + tiempoGrupos);

            long inicioL = System.currentTimeMillis();
            listaGrupoEstudios = listadoAItemGrupoEstudio(grupoEstudios);
            long tiempoLista = System.currentTimeMillis() - inicioL;
            System.out.println("Fin listadoAItemEspecialidad: " + tiempoLista);
            System.out.println("--------------------FIINN Cargar Especialidades-----------------------");
            return null;
        }


        /*
         * Metodo que se ejecuta al finalizar el hilo
         */
        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(params);
            // Runs on the UI thread, so the adapter is built there from the rows doInBackground
            // produced.
            completarLista();
            // The dialog may already be gone, for example if the user dismissed it, so it is
            // closed only while still showing.
            if (dialog.isShowing())
                dialog.dismiss();

        }
    }

    /**
     * Metodo que completa la lista con toda la informacion
     */
    private void completarLista() {
        // A new adapter is built over the current rows on every call, so the ListView always shows
        // exactly listaGrupoEstudios.
        adaptador = new ItemGrupoEstudioAdapter(this, listaGrupoEstudios);

        lista.setAdapter(adaptador);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);
        // Kept in a field so that onKeyDown can check and collapse the search field.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                //realizar la búsqueda
                busqueda = new BusquedaFiltrado(query);
                // Both submit and every text change start a new search, so typing abc starts three
                // tasks, one per character.
                busqueda.execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                //realizar la búsqueda
                busqueda = new BusquedaFiltrado(query);
                busqueda.execute();
                // Returning false leaves the SearchView's own default handling in place.
                return false;
            }
        });
        return true;
    }

    /**
     * Método que mapea una lista de grupos de estudio a una lista de items de esos mismos grupos
     *
     * @param grupoEstudios grupos de estudio a mapear
     * @return lista de items
     */
    public ArrayList<ItemGrupoEstudio> listadoAItemGrupoEstudio(ArrayList<GrupoEstudio> grupoEstudios) {
        // Null entries are skipped, e.g. [A, null, B] yields two items, and a null list yields an
        // empty one, never null. The text is built as "" + name, so a null name shows as the word
        // null.
        ArrayList<ItemGrupoEstudio> listaItemsGrupoEstudio = new ArrayList<ItemGrupoEstudio>();

        if (grupoEstudios != null) {

            for (int i = 0; i < grupoEstudios.size(); i++) {
                if (grupoEstudios != null && grupoEstudios.get(i) != null) {
                    String textoGrupoEstudio = "" + grupoEstudios.get(i).getNombre();

                    ItemGrupoEstudio item = new ItemGrupoEstudio(grupoEstudios.get(i).getCodigo(), textoGrupoEstudio, grupoEstudios.get(i));
                    listaItemsGrupoEstudio.add(item);
                }
            }

        }
        return listaItemsGrupoEstudio;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The back key first closes an open search field; only a press with the field already
        // iconified leaves the screen.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (searchView != null) {
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        searchView.onActionViewCollapsed();
                    } else {

                        // Leaves with irAtras true and no group, then lets the default back
                        // handling run as well.
                        finalizarWithResult(null, true);
                        super.onBackPressed();
                    }
                } else {
                    // Before the menu exists there is no search field, so back ends the screen at
                    // once; returning true below consumes the key in every branch.
                    finalizarWithResult(null, true);
                }
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Implementación de la clase Asintask que se encarga de recargar la lista de grupos de estudio
     * y dejar los que contienen el filtro en su nombre
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        /**
         * Searches by fetching the branch's groups again, rather than filtering the rows already
         * loaded.
         */
        private String filtro;
        private int sucursalId;
        private ArrayList<ItemGrupoEstudio> encontrados;

        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }

        /*
         * Metodo donde se inicializan los objetos del AsyncTask
         */
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());

            if (sucursal != null) {
                // When sucursal is null, sucursalId keeps its default of 0, and that value is
                // passed to traer.
                sucursalId = sucursal.getCodigo();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("EspecialidadCWS.traerEspecialidadesPorPrestadores CargarDiagnosticos");
                // Each search fetches the full set again and overwrites the grupoEstudios shared
                // with CargarGruposEstudio.
                grupoEstudios = GrupoEstudioBLL.traer(usr, sucursalId);
                System.out.println("listadoAItemEspecialidad(especialidades); CargarDiagnosticos");
                // The fetched groups, the query and the getter name getNombre go to
                // Funciones.buscarFiltrado, and its result is mapped to rows; a null fetch maps to
                // an empty list.
                encontrados = listadoAItemGrupoEstudio(grupoEstudios == null ? null : Funciones.buscarFiltrado(grupoEstudios, filtro, "getNombre"));
            } catch (Exception ex) {

            }
            // If anything above throws, encontrados stays null and onPostExecute rebuilds the
            // adapter over the previous rows.
            return null;
        }

        /*
         * Metodo que se ejecuta al finalizar el hilo
         */
        @Override
        protected void onPostExecute(Void params) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(params);
            // The found groups replace the list together with the adapter, so a tap always
            // indexes the rows on screen.
            if (encontrados != null) {
                listaGrupoEstudios = encontrados;
            }
            completarLista();
        }
    }
}
