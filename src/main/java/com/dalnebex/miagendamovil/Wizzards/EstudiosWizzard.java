/*
 * Shows the studies available for one branch and study group and, in wizard mode, returns the
 * tapped study to the calling screen. On creation the extras fill the user, branch, group and
 * title fields, and `CargarEstudios` fetches the studies through `EstudioBLL` on a background
 * thread. Each search keystroke starts a `BusquedaFiltrado`, which fetches the list again and
 * keeps only the matches. Both tasks write the shared `listaEstudios` and `estudios` fields, and
 * `completarLista` then builds a new adapter over `listaEstudios`. A tap or a back press ends the
 * activity through `finalizarWithResult`, which sets the "estudio" and "irAtras" extras.
 */
package com.dalnebex.miagendamovil.Wizzards;

import ItemsListas.ItemEstudio;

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

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemEstudioAdapter;
import com.dalnebex.miagendamovil.R;

import entidad.Estudio;
import entidad.GrupoEstudio;
import entidad.Persona;
import entidad.Sucursal;

import java.util.ArrayList;

import negocio.EstudioBLL;

public class EstudiosWizzard extends AppCompatActivity {

    private ListView lista;
    /**
     * Rows behind the current adapter; a load or a search swaps in a whole new list, and tap
     * positions index into it.
     */
    private ArrayList<ItemEstudio> listaEstudios;
    private ItemEstudioAdapter adaptador;
    private BusquedaFiltrado busqueda;
    private SearchView searchView;

    private Persona usr;
    private Sucursal sucursal;
    private GrupoEstudio grupoEstudio;
    private boolean isWizzard;
    private String tituloActivity;
    private String tituloEncabezado;
    /**
     * Last raw fetch from `EstudioBLL`; each load and each search overwrites it.
     */
    private ArrayList<Estudio> estudios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_wizzard);

        // The extras must be present and must hold "isWizzard", because a missing Boolean throws a
        // NullPointerException when it is unboxed.
        Bundle bundle = getIntent().getExtras();
        usr = (Persona) bundle.get("DatosUsuario");
        sucursal = (Sucursal) bundle.get("sucursal");
        grupoEstudio = (GrupoEstudio) bundle.get("grupoEstudio");
        isWizzard = (Boolean) bundle.get("isWizzard");
        tituloActivity = (String) bundle.get("tituloActivity");
        tituloEncabezado = (String) bundle.get("tituloEncabezado");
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
        inicializarToolbar();
        lista = findViewById(R.id.lista);
        // Only wizard mode gets a click listener; otherwise the rows can't be selected.
        if (isWizzard) {
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position outside the current rows, or a null row, shows a toast instead of
                    // returning a result.
                    if (listaEstudios != null && position >= 0 && position < listaEstudios.size() && listaEstudios.get(position) != null) {
                        Estudio est = listaEstudios.get(position).getEst();
                        if (est != null) {
                            finalizarWithResult(est, false);
                        } else {
                            Toast.makeText(getApplicationContext(), "Debes elegir una especialidad", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Debes seleccionar una especialidad", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        System.out.println("tituloEncabezado: " + tituloEncabezado);
        TextView txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText(tituloEncabezado);

        // Both branch and group are needed to load; if either is missing, no adapter is ever set
        // and the list stays blank.
        if (sucursal != null && grupoEstudio != null) {
            int sucursalID = sucursal.getCodigo();
            int grupoEstudioID = grupoEstudio.getCodigo();
            System.out.println("CARGANDOO ESPECIALIDADESS: " + sucursalID);

            new CargarEstudios(sucursalID, grupoEstudioID).execute();
        } else {
            System.out.println("SUCURSALLL ES NULLL");
        }
    }

    /**
     * The result is RESULT_OK even for a back press; the caller tells the two apart by "irAtras",
     * and `est` is null on back.
     */
    private void finalizarWithResult(Estudio est, boolean irAtras) {
        final Intent intent = new Intent();
        intent.putExtra("estudio", est);
        intent.putExtra("irAtras", irAtras);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);

        MenuItem mySearchMenuItem = menu.findItem(R.id.search);
        // Kept in a field so `onKeyDown` can collapse an open search before leaving the screen.
        searchView = (SearchView) MenuItemCompat.getActionView(mySearchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit or text change starts its own task, and earlier tasks are not
                // cancelled, so whichever finishes last sets the list on screen.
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

    /**
     * Initial load: it shows a progress dialog and fills `listaEstudios` before the first adapter
     * is built.
     */
    class CargarEstudios extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = null;
        private int sucursalId, grupoEstudioId;

        public CargarEstudios(int sucursalId, int grupoEstudioId) {
            this.sucursalId = sucursalId;
            this.grupoEstudioId = grupoEstudioId;
        }

        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            dialog = new ProgressDialog(EstudiosWizzard.this);
            dialog.setMessage("Cargando Estudios...");
            dialog.show();
            // Starts from an empty list, so a tap during loading hits the bounds check rather than
            // old rows.
            listaEstudios = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            long inicio = System.currentTimeMillis();
            System.out.println("--------------------Cargar Estudios-----------------------");
            estudios = EstudioBLL.traer(usr, sucursalId, grupoEstudioId);
            long total = System.currentTimeMillis() - inicio;
            System.out.println("Fin traerEspecialidadesPorPrestadores: " + total);
            inicio = System.currentTimeMillis();
            // Converted on the background thread; only `completarLista` in `onPostExecute` touches
            // the views.
            listaEstudios = listadoAItemEstudio(estudios);
            total = System.currentTimeMillis() - inicio;
            System.out.println("Fin listadoAItemEspecialidad: " + total);
            System.out.println("--------------------FIINN Cargar Estudios-----------------------");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            completarLista();
            // The dialog is dismissed after the adapter is set, so the list is filled before it
            // uncovers.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void completarLista() {
        adaptador = new ItemEstudioAdapter(this, listaEstudios);
        lista.setAdapter(adaptador);
    }

    /**
     * Skips null entries and returns an empty list for null input. String concatenation turns a
     * null name into the text "null"; for example, a study with a null name and mutual "X" becomes
     * an item with the strings "null" and "X".
     */
    public ArrayList<ItemEstudio> listadoAItemEstudio(ArrayList<Estudio> estudios) {
        ArrayList<ItemEstudio> lista = new ArrayList<>();
        if (estudios != null) {
            for (int i = 0; i < estudios.size(); i++) {
                if (estudios != null && estudios.get(i) != null) {
                    String Estnombre = "" + estudios.get(i).getNombre();
                    String Mutualnombre = "" + estudios.get(i).getMutualNom();
                    lista.add(new ItemEstudio(estudios.get(i).getCodigo(), Estnombre, Mutualnombre, estudios.get(i)));
                }
            }
        }
        return lista;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open search, and only a later one leaves with "irAtras"
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.searchView != null) {
                if (!this.searchView.isIconified()) {
                    this.searchView.setIconified(true);
                    this.searchView.onActionViewCollapsed();
                } else {
                    finalizarWithResult(null, true);
                    // `finish` has already run inside `finalizarWithResult`; the back press then
                    // goes on to the default handling.
                    super.onBackPressed();
                }
            } else {
                finalizarWithResult(null, true);
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-fetches the full list for the current branch and group, without a dialog, and keeps the
     * studies whose name contains the filter. An id stays 0 when its entity is null.
     */
    class BusquedaFiltrado extends AsyncTask<Void, Void, Void> {
        private String filtro;
        private int sucursalId;
        private int grupoEstudioId;
        private ArrayList<ItemEstudio> encontrados;

        public BusquedaFiltrado(String filtro) {
            this.filtro = filtro;
        }

        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            if (sucursal!=null) {
                sucursalId = sucursal.getCodigo();
            }
            if (grupoEstudio != null) {
                grupoEstudioId = grupoEstudio.getCodigo();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                System.out.println("EspecialidadCWS.traerEspecialidadesPorPrestadores" + " CargarDiagnosticos");
                // The full list for the branch and group is fetched again on each search. Any
                // exception is swallowed and leaves `encontrados` null.
                estudios = EstudioBLL.traer(usr, sucursalId, grupoEstudioId);
                System.out.println("listadoAItemEspecialidad(especialidades);" + " CargarDiagnosticos");
                // A null fetch is passed on as null, so it becomes an empty list and clears the
                // rows on screen.
                encontrados = listadoAItemEstudio(estudios == null ? null : EstudioBLL.filtrar(estudios, filtro));
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            // The found studies replace the list together with the adapter, so a tap always
            // indexes the rows on screen.
            if (encontrados != null) {
                listaEstudios = encontrados;
            }
            // The adapter is rebuilt even when nothing was found, which reuses the current rows.
            completarLista();
        }
    }
}
