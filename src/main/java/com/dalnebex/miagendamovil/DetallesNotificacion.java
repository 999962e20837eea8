/*
 * Shows one notification received in the launching intent's extras as subject, body, formatted
 * date and sender in four text views, and lets the user delete it. onCreate clears the four
 * strings and paints them once, so the screen starts blank. It then starts Detalles, which runs
 * recopilarDatos in the background to copy the notification's fields into those strings. Its
 * onPostExecute calls completarDatos again on the UI thread. The delete menu item confirms first,
 * then rewrites the stored notification list without this entry, tells the filtering service's
 * listener and closes the screen.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.NotificacionBD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;

import entidad.Notificacion;
import entidad.Persona;

import java.util.ArrayList;

public class DetallesNotificacion extends AppCompatActivity {

    private Persona usr;
    private Notificacion notificacion;

    /**
     * These four strings are written by recopilarDatos on the background thread and read by
     * completarDatos on the UI thread; onCreate sets them to empty first so the first paint never
     * shows null.
     */
    String texto;
    String de;
    String fecha;
    String asunto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_notificacion);
        setSupportActionBar(findViewById(R.id.toolbar));

        Bundle parametros = this.getIntent().getExtras();
        // The intent must carry extras, and "notificacion" must be present, because the next lines
        // call toString on it without a check.
        notificacion=(Notificacion) parametros.get("notificacion");
        usr=(Persona) parametros.get("DatosUsuario");

        System.out.println("DETALLESSS NOTIFICACIONNNN");
        System.out.println("NOTI: " +notificacion.toString());

        texto="";
        de="";
        fecha="";
        asunto="";

        // This first call paints the blank strings; the real values appear only after Detalles
        // finishes.
        completarDatos();

      // Detalles fills the strings off the UI thread and then repaints the views in onPostExecute.
      new Detalles().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detalle_notificacion, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if( id == R.id.eliminar){
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setTitle("Eliminacion de Mensaje");
            builder.setMessage("¿Esta seguro que desea eliminar el mensaje?");
            // Not cancelable, so the dialog closes only through Confirmar or Cancelar.
            builder.setCancelable(false);
            builder.setPositiveButton("Confirmar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Quita el mensaje de la lista guardada y cierra
                    ArrayList<Notificacion> lista = NotificacionBD.leerArchivo(getFilesDir());
                    if (lista != null) {
                        // Every stored entry with a matching code is removed, so duplicates of
                        // this notification go as well.
                        lista.removeIf(n -> n.getCodigo() == notificacion.getCodigo());
                        NotificacionBD.grabarArchivo(getFilesDir(), lista);
                        // The listener is a static field on the service; it is notified with the
                        // updated list only when one is registered.
                        if (ServicioNotificacionesFiltrado.UPDATE_LISTENER_Notificaciones != null)
                            ServicioNotificacionesFiltrado.UPDATE_LISTENER_Notificaciones.actualizarResumen(lista);
                    }
                    // The screen closes even when no stored list could be read.
                    finish();
                }
            });

            builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //no hacer nada.
                }
            });
            builder.show();

            return true;

        }

        return super.onOptionsItemSelected(item);
    }


     /**
      * The background step only sets a fixed message; onPostExecute then shows it as a long toast
      * on the UI thread.
      */
     class CancelarTurno extends AsyncTask<Void, Void, Void> {

        private String msj;

        @Override
        protected Void doInBackground(Void... params) {
            msj="El turno no se puede cancelar";
              return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            Toast.makeText(DetallesNotificacion.this, msj, Toast.LENGTH_LONG).show();
        }
    }

    class Detalles extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            recopilarDatos();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            completarDatos();
        }
    }



    /**
     * Each missing field becomes an empty string. The sender gets the "DE:  " prefix only when
     * present, so getDe returning "X" gives "DE:  X" and null gives "".
     */
    private void recopilarDatos(){

        if(notificacion!=null){

            if(notificacion.getAsunto()!=null)
                asunto=""+notificacion.getAsunto();
            else
                asunto="";

            if(notificacion.getMensaje()!=null)
                texto=""+notificacion.getMensaje();
            else
                texto="";

            if(notificacion.obtenerFechaFormateada()!=null)
                fecha=""+notificacion.obtenerFechaFormateada();
            else
                fecha="";

            if(notificacion.getDe()!=null)
                de="DE:  "+notificacion.getDe();
            else
                de="";

        }
        else {
            de="";
            fecha="";
            texto="";
            asunto="";
        }
    }

    /**
     * Touches views, so it must run on the UI thread: from onCreate or from
     * Detalles.onPostExecute, never from doInBackground.
     */
    private void completarDatos() {

        TextView caja = findViewById( R.id.asunto);
        caja.setText(""+asunto);
        caja = findViewById(R.id.texto);
        caja.setText(""+texto);
        caja = findViewById(R.id.fecha);
        caja.setText(""+fecha);
        caja = findViewById(R.id.de);
        caja.setText(de);

        System.out.println("ASUNTO: "+asunto);
        System.out.println("texto: "+texto);
        System.out.println("fecha: "+fecha);
        System.out.println("de: "+de);
    }



    }
