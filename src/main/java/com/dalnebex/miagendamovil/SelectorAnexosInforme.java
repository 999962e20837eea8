/*
 * Shows a list of report attachments either as its own screen or inside a bottom dialog built by
 * abrirPopUp, and both use the same layout. Both paths end in completarDatos, which sets up item
 * clicks and starts a Busqueda task. That task shows a progress dialog and then, on the UI thread,
 * binds listaObjetos to the ListView through an adapter that uses a Picasso instance. Tapping an
 * item opens the attachment's file preview in UrlWebView, with the file name as title. The list
 * comes from the caller through the four-argument constructor, and onCreate does not fill it.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemAnexoInformeAdapter;
import com.dalnebex.miagendamovil.bussines.PicassoHandler;
import com.squareup.picasso.Picasso;

import entidad.AnexoInforme;
import entidad.Archivo;

import java.util.ArrayList;

public class SelectorAnexosInforme extends AppCompatActivity {

    /* **********************************************************************
     * **************************    ATRIBUTOS     **************************
     * *********************************************************************/

    private ListView listView;
    /**
     * Built by completarLista only after Busqueda finishes; the ListView has no adapter until
     * then.
     */
    private ItemAnexoInformeAdapter adaptador;
    /**
     * Attachments to show, taken as given from the constructor; item clicks index into this same
     * list.
     */
    private ArrayList<AnexoInforme> listaObjetos;
    private Busqueda busqueda;
    private Picasso picasso;
    /**
     * Context used to launch the viewer; null on the activity path until abrirURL falls back to
     * this.
     */
    private Activity activity;
    /**
     * Container holding listViewObjetos and btnCerrar: the dialog's pnlPrincipal when built by
     * abrirPopUp, or this activity's own panel when set by inicializarComponentes.
     */
    private View rootView;
    private SelectorAnexoInformeActionDelegate actionDelegate;

    /* **********************************************************************
     * *************************    CONSTRUCTOR     *************************
     * *********************************************************************/

    public SelectorAnexosInforme() {

    }

    /**
     * Used by abrirPopUp: the instance is never started as an activity and only drives the
     * inflated dialog view, so abrirURL launches through the passed activity.
     */
    public SelectorAnexosInforme(Activity activity, View rootView, SelectorAnexoInformeActionDelegate actionDelegate, ArrayList<AnexoInforme> listaObjetos) {
        this.activity = activity;
        this.rootView = rootView;
        this.actionDelegate = actionDelegate;
        this.listaObjetos = listaObjetos;
    }

    /* **********************************************************************
     * ********************** Inicializadores ACTIVITY **********************
     * *********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_anexos_informe);
        inicializarComponentes();
    }

    private void inicializarComponentes () {
        // rootView must be set before completarDatos, which looks up the list inside it.
        rootView = findViewById(R.id.pnlPrincipal);
        completarDatos(this, null);
        ImageView btnCerrar = rootView.findViewById(R.id.btnCerrar);
        // Hidden on this path; only abrirPopUp gives the button a click handler that dismisses the
        // dialog.
        btnCerrar.setVisibility(View.GONE);
    }

    /* **********************************************************************
     * ************************ Metodos de Control **************************
     * *********************************************************************/

    public void completarDatos(Activity activity, final AlertDialog dialog) {
        // Picasso must exist before completarLista builds the adapter, which happens later when
        // Busqueda finishes.
        createPicassoInstance(activity);
        listView = rootView.findViewById(R.id.listViewObjetos);
        listView.setDivider(null);
        // The handler ignores a null list, an out-of-range position and null entries; with 3
        // items, position 3 does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("ON FORMAS PAGO CLICK");
                if (listaObjetos != null && position >= 0 && position < listaObjetos.size()) {
                    if (listaObjetos.get(position) != null) {
                        seleccionarObjeto(listaObjetos.get(position));
                    }
                }
            }
        });
        // Binding is asynchronous: the list stays empty on screen until Busqueda.onPostExecute
        // runs.
        buscarAnexos(activity);
    }

    private void createPicassoInstance(Activity activity) {
        picasso = PicassoHandler.picassoBuilder(activity);
    }

    /**
     * A new task is built on each call because an AsyncTask instance can execute only once.
     */
    public void buscarAnexos(Activity activity) {
        busqueda = new Busqueda(activity);
        busqueda.execute();
    }

    private void completarLista(Activity activity) {
        // Runs on the UI thread from Busqueda.onPostExecute, after completarDatos has set picasso
        // and listView.
        adaptador = new ItemAnexoInformeAdapter(activity, listaObjetos, picasso);
        listView.setAdapter(adaptador);
    }

    private void seleccionarObjeto(AnexoInforme anexo) {
        if (anexo != null) {
            abrirArchivo(anexo.getArchivo());
        }
    }

    /**
     * Only a file with a non-empty Drive id opens; otherwise the tap does nothing. The id goes
     * between the fixed path prefix and the /preview suffix.
     */
    private void abrirArchivo(Archivo archivo){
        if (archivo != null && archivo.getGoogleDriveId() != null && !archivo.getGoogleDriveId().isEmpty()) {
            String url = "https://drive.google.com/file/d/" + archivo.getGoogleDriveId() + "/preview";
            abrirURL(url, archivo.getNombre());
        }
    }

    private void abrirURL(String url, String titulo) {
        // On the activity path the field is null, so this screen launches the viewer; on the
        // dialog path the host activity does.
        if (activity == null) { activity = this; }
        Intent intent = new Intent(activity, UrlWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("titulo", titulo);
        activity.startActivity(intent);
    }

    /**
     * Returns the attachment to the caller under the key anexoInforme with RESULT_OK, then closes
     * the screen.
     */
    private void finalizarWithResult(AnexoInforme anexo) {
        Intent data = new Intent();
        data.putExtra("anexoInforme", anexo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /* **********************************************************************
     * **************************** POP UP ********************************
     * *********************************************************************/

    public static void abrirPopUp(final Activity activity, final SelectorAnexosInforme.SelectorAnexoInformeActionDelegate aDelegate, final ArrayList<AnexoInforme> listaObjetos) {
        // With a null activity nothing is built or shown.
        if (activity != null) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.content_anexos_informe, null);
            dialogo.setView(dialogView);
            final AlertDialog dialog = dialogo.create();
            dialog.setCanceledOnTouchOutside(true);
            RelativeLayout pnlDialogo = dialogView.findViewById(R.id.pnlPrincipal);
            SelectorAnexosInforme selector = new SelectorAnexosInforme(activity, pnlDialogo, aDelegate, listaObjetos);
            selector.completarDatos(activity, dialog);
            ImageView btnCerrar = dialogView.findViewById(R.id.btnCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Set before show() so the slide-up animation applies when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_SlideUp;
            dialog.show();
            // Measured after show() from the host's decor view: a 2000 px tall host gives a 1200
            // px dialog at full width. It is anchored at the bottom on a transparent window so the
            // layout's own background shows.
            int heightWindow = (int) (activity.getWindow().getDecorView().getHeight() * 0.60);
            int widthWindow = activity.getWindow().getDecorView().getWidth() * 1;
            dialog.getWindow().setLayout(widthWindow, heightWindow);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /* **********************************************************************
     * ************************** Clases Internas ***************************
     * *********************************************************************/

    class Busqueda extends AsyncTask<Void, Void, Void> {

        /**
         * Context for the progress dialog and adapter, passed in by buscarAnexos rather than taken
         * from the outer field.
         */
        private Activity activity;
        private ProgressDialog dialog;

        public Busqueda(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            // Shown on the UI thread before the background step and dismissed in onPostExecute.
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Cargando Anexos...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Los anexos llegan ya cargados en listaObjetos; no hay nada que buscar
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(getClass()));
            super.onPostExecute(unused);
            // Binds the list first, then closes the progress dialog; the isShowing check skips a
            // dialog that is already closed.
            completarLista(activity);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Callback whose cargarAnexoInforme receives an attachment; held in actionDelegate when
     * supplied through the constructor.
     */
    public interface SelectorAnexoInformeActionDelegate {
        void cargarAnexoInforme(AnexoInforme anexo);
    }
}
