/*
 * Guides the user through booking an appointment slot as a chain of wizard activities: clinic
 * branch, then patient, then provider, then date, each opened from the previous one's result in
 * onActivityResult. The chosen sucursal, paciente, prestador and fecha are kept in fields that
 * later steps and the background tasks read. Once a date is returned, CargarTurnos loads slots
 * through TurnosBLL, fills the list, and hands the raw Turno list to DescargarIconos, which caches
 * missing clinic icons and then refreshes the list. Tapping a slot opens a confirmation dialog
 * whose confirm button runs AddTurno, and a successful booking finishes the activity with the
 * turno as its result.
 */
package com.dalnebex.miagendamovil;

import ItemsListas.ItemTurno;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bussines.Propiedades;

import com.dalnebex.miagendamovil.AuxiliaresListas.ItemTurnoVacioAdapter;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.FechaWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.dalnebex.miagendamovil.Wizzards.PrestadoresWizzard;

import entidad.Paciente;
import entidad.Persona;
import entidad.Prestador;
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

public class AgregarTurno extends AppCompatActivity {
    /**
     * User passed in by the launching activity under DatosUsuario; it is forwarded to every wizard
     * and to every TurnosBLL call made here.
     */
    private Persona usr;
    /**
     * Selections returned by the wizards; each stays null until its wizard returns OK, and the
     * panel handlers and wizard launchers check or forward them.
     */
    private Sucursal sucursal;
    private Prestador prestador;
    private Date fecha;
    private Paciente paciente;
    /**
     * Rows shown in the list; CargarTurnos replaces it with a new list on each load, and the item
     * click handler reads the tapped row's Turno from it.
     */
    private ArrayList<ItemTurno> listaTurnos;
    private ListView lista;
    private ItemTurnoVacioAdapter adaptador;

    /**
     * Request codes given to startActivityForResult so onActivityResult can tell which wizard
     * returned; they must stay distinct from each other.
     */
    private static final int RESULT_CLINICA_WIZZARD = 501;
    private static final int RESULT_PRESTADOR_WIZZARD = 502;
    private static final int RESULT_PACIENTE_WIZZARD = 503;
    private static final int RESULT_FECHA_WIZZARD = 504;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_turno);
        //recuperar extras de la activity anterior
        Bundle extras = getIntent().getExtras();
        // The cast assumes the launching activity put a Persona under this key.
        usr = (Persona) extras.get("DatosUsuario");
        inicializar();
    }

    private void inicializarToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nuevo Turno");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    /**
     * Wires each summary panel to reopen its wizard and the list to the confirmation dialog, then
     * starts the chain with the clinic wizard, so the screen opens straight into branch selection.
     */
    private void inicializar(){
        //inicializar toolbar
        inicializarToolbar();
        //clinica
        LinearLayout pnlInstitucion = findViewById(R.id.pnlInstitucion);
        pnlInstitucion.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                abrirWizzardClinicas();
            }
        });

        //prestador
        LinearLayout pnlPrestador =  findViewById(R.id.pnlPrestador);
        pnlPrestador.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // A tap before a branch is chosen only shows a toast, because
                // abrirWizzardPrestadores checks the sucursal for null.
                abrirWizzardPrestadores(sucursal);
            }
        });

        //fecha
        LinearLayout pnlFecha =  findViewById(R.id.pnlFecha);
        pnlFecha.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // The date wizard is launched with whatever provider is stored at the moment of
                // the tap.
                abrirWizzardFecha(prestador);
            }
        });

        //paciente
        LinearLayout pnlPaciente =  findViewById(R.id.pnlPaciente);
        pnlPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirWizzardPacientes(sucursal);
            }
        });

        //Accion Click en un Item
        lista = findViewById(R.id.listaTurnos);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes listaTurnos, the same list the adapter was built
                // from in completarLista.
                if(listaTurnos!=null && listaTurnos.get(position)!=null)
                    if(position>=0 && position<listaTurnos.size()){

                        Turno turno = listaTurnos.get(position).getTurno();
                        showConfirmationDialog(turno);
                    }
            }
        });

        abrirWizzardClinicas();

    }
    /**
     * Shows a custom dialog prefilled with the slot's date, clinic, provider and mutual and the
     * patient's mobile and email; a null turno shows nothing, and a missing patient yields only an
     * error toast.
     */
    private void showConfirmationDialog(final Turno turno) {

        if(turno!=null) {
            if(paciente!=null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.content_confirmacion_nuevo_turno, null);
                //campos de la sucursal
                final TextView txtFecha=view.findViewById(R.id.txtFecha);
                final TextView txtNombreClinica=view.findViewById(R.id.txtNombreClinica);
                final TextView txtNombreMedico=view.findViewById(R.id.txtNombreMedico);
                final TextView txtMutual=view.findViewById(R.id.txtMutual);
                final TextView txtDetalleTurno=view.findViewById(R.id.txtDetalleTurno);
                final EditText txtCelular=view.findViewById(R.id.txtCelular);
                final EditText txtMail=view.findViewById(R.id.txtMail);
                final CheckBox chkTurnoVideoLlamada=view.findViewById(R.id.chkTurnoVideoLlamada);

                // Each text defaults to an empty string so a null part of the turno or paciente
                // shows as blank text.
                String sFecha = "";
                String sNombreClinica = "";
                String sNombreMedico = "";
                String sMutual = "";
                String sDetalleTurno = "";
                String sCelular = "";
                String sMail = "";
                boolean turnoVideoLlamada = false;


                if(turno!=null){
                    //Fecha
                    sFecha = (turno.obtenerFechaFormateada()!=null)? turno.obtenerFechaFormateada() : "";
                    //clinica
                    sNombreClinica = (turno.getSucursal()!=null)? turno.getSucursal().getNombre() : "";
                    //nombre del prestador
                    sNombreMedico = (turno.getPrestador()!=null)? turno.getPrestador().nombre() : "";
                    //nombre mutual
                    sMutual = "Mutual: "+turno.getNombreMutual();
                    //si sera por video llamada
                    if(turno.isTurnoVideoLlamada()){
                        turnoVideoLlamada = true;
                    }
                }

                if(paciente!=null) {
                    //celular del paciente
                    sCelular = (paciente.getCelular() != null) ? paciente.getCelular() : "";
                    //email del paciente
                    sMail = (paciente.getMail() != null) ? paciente.getMail() : "";
                }

                txtFecha.setText(sFecha);
                txtNombreClinica.setText(sNombreClinica);
                txtNombreMedico.setText(sNombreMedico);
                txtMutual.setText(sMutual);
                txtDetalleTurno.setText(sDetalleTurno);
                txtCelular.setText(sCelular);
                txtMail.setText(sMail);
                chkTurnoVideoLlamada.setChecked(turnoVideoLlamada);

                Button btnConfirmar=view.findViewById(R.id.btnConfirmar);
                Button btnCancelar=view.findViewById(R.id.btnCancelar);

                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                // Touching outside does not close the dialog, so it ends through its two buttons
                // or the back key.
                alertDialog.setCanceledOnTouchOutside(false);

                btnConfirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //celular
                        final String celularModificado = txtCelular.getText().toString();
                        //email
                        final String emailModificado = txtMail.getText().toString();
                        //turnoVideoLlamada
                        final boolean turnoVideollamadaModificado = chkTurnoVideoLlamada.isChecked();
                        // The patient is attached only on confirm, so cancelling leaves the turno
                        // from the list untouched.
                        turno.setPaciente(paciente);
                        // AddTurno runs the booking call off the UI thread; the dialog is
                        // dismissed at once without waiting for its outcome.
                        new AddTurno(turno, celularModificado, emailModificado, turnoVideollamadaModificado).execute();
                        alertDialog.dismiss();
                    }
                });

                btnCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();

            }
            else{
                Toast.makeText(getApplicationContext(),"Error: Debe seleccionar un paciente",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Plain-message variant of the confirmation: it attaches the patient before asking and books
     * with no edited mobile, email or video-call choice.
     */
    private void showConfirmationDialogDeprecated(final Turno turno){
        if(turno!=null) {
            if(paciente!=null) {
                turno.setPaciente(paciente);
                String msj = "¿Esta seguro que desea solicitar el turno seleccionado?\n";
                // When a formatted date exists the message is rebuilt with a Fecha line; clinic
                // and provider lines are then appended only when present.
                msj = (turno.obtenerFechaFormateada() != null) ? "¿Esta seguro que desea solicitar el turno seleccionado?\nFecha: " + turno.obtenerFechaFormateada() + "\n" : msj;
                msj = (turno.getSucursal() != null) ? msj += "Clínica: " + turno.getSucursal().getNombre() + "\n" : msj;
                msj = (turno.getPrestador() != null) ? msj += turno.getPrestador().nombre() : msj;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Nuevo Turno");
                builder.setMessage(msj);
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new AddTurno(turno, null, null, false).execute();

                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
                builder.show();

            }
            else{
                Toast.makeText(getApplicationContext(),"Error: Debe seleccionar un paciente",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the chosen branch name and hides the select prompt; with no branch the panel is left
     * as it was.
     */
    private void mostrarSucursal(){
        if(sucursal!=null){
            TextView txt=findViewById(R.id.txtSucursal);
            txt.setText(sucursal.getNombre());
            TextView txtSeleccionar=findViewById(R.id.txtInstitucionSeleccionada);
            txtSeleccionar.setVisibility(View.GONE); //esconde el text view
        }
    }
    /**
     * Only the patient name is set here; no prompt view is hidden for this panel.
     */
    private void mostrarPaciente(){
        if(paciente!=null){
            TextView txt=findViewById(R.id.txtPaciente);
            txt.setText(paciente.nombre());
        }
    }
    private void mostrarPrestador(){
        if(prestador!=null){
            TextView txt=findViewById(R.id.txtPrestador);
            txt.setText(prestador.nombre());
            TextView txtSeleccionMedico=findViewById(R.id.txtMedicoSeleccionado);
            txtSeleccionMedico.setVisibility(View.GONE); //esconde el text view
        }
    }
    /**
     * Formats the date as two-digit day, two-digit month and four-digit year joined by dashes.
     */
    private void mostrarFecha(){
        if(fecha!=null){
            TextView txt=findViewById(R.id.txtFecha);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            txt.setText(format.format(fecha));
            TextView txtSeleccionFecha=findViewById(R.id.txtFechaSeleccionada);
            txtSeleccionFecha.setVisibility(View.GONE); //esconde el text view
        }
    }

    /**
     * Opens the clinic wizard restricted to branches that book through this module and not
     * filtered by study; its answer arrives under RESULT_CLINICA_WIZZARD.
     */
    private void abrirWizzardClinicas(){
        Intent i = new Intent(this,ClinicasWizzard.class);
        i.putExtra("DatosUsuario",usr);
        i.putExtra("soloPacientes", true);
        i.putExtra("tituloActivity", "Nuevo Turno");
        //si se mostraran las instituciones que apliquen con un estudio
        i.putExtra("filtrarPorEstudio", 0);//0 false, 1 true
        //si se mostraran solo las instituciones que esten en Agenda Movil y den turno por el modulo
        i.putExtra("agendaMovilDaTurno", true);
        startActivityForResult(i, RESULT_CLINICA_WIZZARD);
    }
    /**
     * Needs a branch; without one only a toast appears and the chain waits until a branch is
     * chosen from its panel.
     */
    private void abrirWizzardPacientes(Sucursal sucursal){
        if(sucursal!=null) {
            Intent i = new Intent(this, PacientesWizzard.class);
            i.putExtra("DatosUsuario", usr);
            i.putExtra("sucursal",sucursal);
            i.putExtra("isWizzard",true);
            i.putExtra("tituloActivity", "Nuevo Turno");
            i.putExtra("tituloEncabezado", "Escriba el Nombre, Apellido o DNI del paciente que desea buscar.");
            i.putExtra("soloPacientesPropios", true);
            startActivityForResult(i, RESULT_PACIENTE_WIZZARD);
        }
        else{
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same branch requirement as the patient wizard; daTurno is sent as 1, following the inline
     * note, to ask for providers that book through the module.
     */
    private void abrirWizzardPrestadores(Sucursal sucursal){
        if(sucursal!=null) {
            Intent i = new Intent(this, PrestadoresWizzard.class);
            i.putExtra("DatosUsuario", usr);
            i.putExtra("sucursal",sucursal);
            i.putExtra("isWizzard",true);
            i.putExtra("tituloActivity", "Nuevo Turno");
            i.putExtra("tituloEncabezado", "Por Favor, escoja el Medico que desee");
            i.putExtra("daTurno",1); // 1 si es true, 0 si es false. (El prestador da turno por el modulo)
            startActivityForResult(i, RESULT_PRESTADOR_WIZZARD);
        }
        else{
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The provider is forwarded without a check, so the wizard receives whatever value is stored.
     */
    private void abrirWizzardFecha(Prestador prestador){
        Intent i = new Intent(this, FechaWizzard.class);
        i.putExtra("DatosUsuario",usr);
        i.putExtra("prestador",prestador);
        i.putExtra("tituloActivity", "Nuevo Turno");
        i.putExtra("tituloEncabezado", "Por Favor, escoja la Fecha que desee");
        startActivityForResult(i,RESULT_FECHA_WIZZARD);

    }

    /**
     * Drives the wizard chain: each OK result stores its selection, updates its panel and opens
     * the next wizard, and any other result code is ignored. Each wizard returns an irAtras flag;
     * when set, the provider and date steps go back to patient selection, while the clinic and
     * patient steps close this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //si se eligio un OK de alguna accion
        if(resultCode==RESULT_OK){
            boolean irAtras = false;
            switch (requestCode){
                //cuando vuelve del wizzard de clinicas
                case RESULT_CLINICA_WIZZARD:
                    Bundle extrasClinicas = data.getExtras();
                    irAtras = (boolean)extrasClinicas.get("irAtras");
                    if(!irAtras) {
                        sucursal = (Sucursal) extrasClinicas.get("sucursal");
                        mostrarSucursal();
                        // The patient is chosen right after the branch, before the provider.
                        abrirWizzardPacientes(sucursal);
                    }
                    else {
                        finish();
                    }
                    break;
                //cuando vuelve del wizzard de prestadores
                case RESULT_PRESTADOR_WIZZARD:
                    Bundle extrasPrestadores = data.getExtras();
                    irAtras = (boolean)extrasPrestadores.get("irAtras");
                    System.out.println("RESULT_PRESTADOR_WIZZARD");
                    if(!irAtras) {
                        System.out.println("irAtras: "+irAtras);
                        prestador = (Prestador) extrasPrestadores.get("Prestador");
                        // An OK result without a provider ends the booking through a
                        // non-cancelable alert whose only button finishes the activity.
                        if(prestador!=null) {
                            System.out.println("prestador: "+prestador);
                            mostrarPrestador();
                            System.out.println("mostrarPrestador");
                            abrirWizzardFecha(prestador);
                            System.out.println("abrirWizzardFecha");
                        }
                        else{
                            System.out.println("PRESTADOR ES NULL");
                            System.out.println("show Alert");
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Error");
                            builder.setMessage("No se encontro el prestador.\nEs posible que no este habilitado a dar turnos.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }
                    else {
                        abrirWizzardPacientes(sucursal);
                    }
                    break;
                //cuando vuelve del wizzard de pacientes
                case RESULT_PACIENTE_WIZZARD:
                    Bundle extrasPacientes = data.getExtras();
                    irAtras = (boolean)extrasPacientes.get("irAtras");
                    System.out.println("RESULT_PACIENTE_WIZZARD");
                    if(!irAtras) {
                        System.out.println("irAtras: "+irAtras);
                        paciente = (Paciente) extrasPacientes.get("paciente");
                        System.out.println("paciente: "+paciente);
                        mostrarPaciente();
                        System.out.println("mostrarPaciente");
                        abrirWizzardPrestadores(sucursal);
                        System.out.println("abrirWizzardPrestador");
                    }
                    else
                        finish();
                    break;
                //cuando vuelve del wizzard de fecha
                case RESULT_FECHA_WIZZARD:
                    Bundle extrasFecha = data.getExtras();
                    irAtras = (boolean)extrasFecha.get("irAtras");
                    if(!irAtras) {
                        fecha = (Date) extrasFecha.get("fechaSeleccionada");
                        mostrarFecha();
                        // Each date returned starts a fresh slot load, which first clears
                        // listaTurnos.
                        new CargarTurnos().execute();
                    }
                    else
                        abrirWizzardPacientes(sucursal);

                    break;
            }
        }




    }

    /*descargamos el archivo con los iconos */
    private File descargarArchivoHtml(String nombre) {
        // Downloads a clinic icon into the icon folder: spaces are removed and the name
        // lowercased, so a branch named San Jose maps to sanjose.png both on the server and on
        // disk. The body is copied in 1000-byte chunks until read reports no more bytes, the file
        // is reopened as the result, and the server's last-modified time is stored through
        // Propiedades. On any failure the result is null.
        File arch = null;
        File archC = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            nombre = nombre.replace(" ","");
            URL url = new URL("https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombre.toLowerCase()+".png");
            URLConnection connection = url.openConnection();
            System.out.println("URRLLL: https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombre.toLowerCase()+".png");
            is = connection.getInputStream();

            archC = obtenerArchivoDescargaIconoClinica(nombre.toLowerCase());

            fos = new FileOutputStream(archC);
            int count =0;
            byte[] b = new byte[1000];
            count = is.read(b);
            while (count >0){
                fos.write(b,0,count);
                count = is.read(b);
            }

            is.close();
            fos.close();
            //se crea el objeto file con el archivo descargado
            arch=obtenerArchivoDescargaIconoClinica(nombre.toLowerCase());
            //obtenemos la fecha de modificacion del archivo en el servidor
            Date fechaModificacion = new Date(connection.getLastModified());

            Propiedades.addFechaIconoClinica(new File(getFilesDir()+"/IconosClinicas/"), nombre.toLowerCase(), fechaModificacion);

        } catch (Exception e) {
            e.printStackTrace();
            // The streams are closed and a partial icon is removed, so the next load downloads it again.
            try { if (is != null) is.close(); if (fos != null) fos.close(); } catch (IOException ex) { }
            if (archC != null) archC.delete();
            arch = null;
        }
        return arch;
    }

    /**
     * Reads only the server's last-modified time for an icon, or returns null if building the URL
     * or opening the connection throws; the name is lowercased but its spaces are kept.
     */
    private Date obtenerFechaArchivoHtml(String nombre) {
        Date ret = null;
        try {
            URL url = new URL("https://archivos.example/SistemaArchivos/Sistemas/Turnero/IconosClinicas/"+nombre.toLowerCase()+".png");
            URLConnection connection = url.openConnection();
            //obtenemos la fecha de modificacion del archivo en el servidor
            ret = new Date(connection.getLastModified());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //retorna el archivo en el directorio de los iconos de las clinicas
    private File obtenerArchivoDescargaIconoClinica(String nombre){
        // mkdirs creates the folder on first use and leaves an existing one alone, so callers can
        // write to the returned path directly.
        File carpeta = new File(getFilesDir()+"/IconosClinicas/");
        carpeta.mkdirs();
        //archivo png del icono
        return new File(carpeta,nombre.toLowerCase()+".png");
    }

    /**
     * A new adapter is bound on each call, so the list shows whatever listaTurnos holds now; it
     * runs after the slots load and again after icons download so newly cached icons appear.
     */
    private void completarLista()
    {
        adaptador = new ItemTurnoVacioAdapter(this, listaTurnos);
        lista.setAdapter(adaptador);
    }

    /**
     * Sends the booked turno as a broadcast with action MyBroadcastAgregarTurno rather than as an
     * activity result, and leaves the activity open.
     */
    private void devolverResultOk(Turno turno) {
        System.out.println("DEVOLVER RESULTTT");
        Bundle conData = new Bundle();
        conData.putSerializable("turno", turno);
        Intent intent = new Intent();
        intent.setAction("MyBroadcastAgregarTurno");
        intent.putExtras(conData);
        System.out.println("seting resultt");
        sendBroadcast(intent);
        System.out.println("ENVIOOOO");
    }

    /**
     * Returns the booked turno to the caller under the key turno with RESULT_OK and closes this
     * screen.
     */
    private void finishWithResult(Turno turno) {
        System.out.println("DEVOLVER RESULTTT");
        Bundle conData = new Bundle();
        conData.putSerializable("turno", turno);
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if(prestador!=null) {
                abrirWizzardFecha(prestador);
                return true;
            }
            else
                return super.onKeyDown(keyCode, event);
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Loads slots for the chosen provider, date and patient on a background thread, then fills the
     * list and starts the icon downloads.
     */
    class CargarTurnos extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog dialog;
        private ArrayList<Turno> arrayTurnos = null;
        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+this.getClass());
            dialog = new ProgressDialog(AgregarTurno.this);
            dialog.setMessage("Cargando Turrnos...");
            dialog.show();
            // Reset on the UI thread before loading, so a previous date's slots never remain when
            // the new load returns nothing.
            listaTurnos = new ArrayList<ItemTurno>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            //SE DESCARGAN LOS TURNOSS
            if(fecha!=null){
                // The slots arrive as Turno objects and become list rows only when the call
                // returns a list; otherwise listaTurnos stays empty.
                arrayTurnos = TurnosBLL.traerTurnosVacios(usr, prestador, fecha, null, paciente, false);
                if(arrayTurnos!=null)
                    listaTurnos = TurnosBLL.listadoAItemTurno(arrayTurnos, true, true);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+this.getClass());
            super.onPostExecute(result);
            //SE COMPLETAN LOS TURNOS
            completarLista();

            if(dialog.isShowing()){
                dialog.dismiss();
            }

            // The no-slots notice appears only when a provider and a date are both set and the
            // list is empty; in every other case it is hidden.
            if((listaTurnos==null || listaTurnos.size()==0) && prestador!=null && fecha!=null){
                TextView txtSinTurnos = findViewById(R.id.txtSinTurnos);
                txtSinTurnos.setVisibility(View.VISIBLE);
            }
            else{
                TextView txtSinTurnos = findViewById(R.id.txtSinTurnos);
                txtSinTurnos.setVisibility(View.GONE);
            }

            // The raw Turno list, which may be null, is handed on so icons are fetched only after
            // the list is already visible.
            new DescargarIconos(arrayTurnos).execute();
        }
    }

    /**
     * Downloads the icon of each branch in the given slots that is not yet cached, then rebinds
     * the list so the icons can be drawn.
     */
    class DescargarIconos extends AsyncTask<Void,Void,Void>{
        private ArrayList<Turno> arrayTurnos = null;

        public DescargarIconos(ArrayList<Turno> arrayTurnos){
            this.arrayTurnos = arrayTurnos;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Any exception ends the loop without a message, and onPostExecute still rebinds the
            // list.
            try {
                ArrayList<String> nomArchivos = TurnosBLL.getListaSucursales(arrayTurnos);
                for(int i=0;i<nomArchivos.size();i++){
                    if(getFilesDir()!=null && getFilesDir().getAbsolutePath()!=null && nomArchivos.get(i)!=null){
                        String archivo = nomArchivos.get(i).replace(" ","");
                        archivo = archivo.toLowerCase();
                        // The cache check normalizes the name the same way descargarArchivoHtml
                        // does, so an icon already on disk is not downloaded again.
                        if(!obtenerArchivoDescargaIconoClinica(archivo).exists()){
                            System.out.println("NP EXISTEEE");
                            descargarArchivoHtml(nomArchivos.get(i));
                        }
                        else
                            System.out.println("NO ENTRO");
                    }
                }
            }
            catch (Exception e){
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+this.getClass());
            completarLista();
        }
    }

    /**
     * Submits the confirmed slot with the edited contact details and video-call choice, then
     * reports the outcome by toast.
     */
    class AddTurno extends AsyncTask<Void,Void,Void>
    {
        private Turno turno;
        private String msj;
        private String msj2;
        private boolean agrego = false;
        private boolean turnoVideoLlamadaModificado = false;
        private String emailModificado = null;
        private String celularModificado = null;

        public AddTurno(Turno turnoNuevo, String celularModificado, String emailModificado, boolean turnoVideollamadaModificado){
            this.turno = turnoNuevo;
            this.celularModificado = celularModificado;
            this.emailModificado = emailModificado;
            this.turnoVideoLlamadaModificado = turnoVideollamadaModificado;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: "+this.getClass());
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Only a slot whose state name is Pendiente, in any letter case, is sent; anything
            // else gets a refusal message without calling TurnosBLL.
            if(turno!=null && turno.getEstado()!=null && turno.getEstado().getNombre()!=null && turno.getEstado().getNombre().equalsIgnoreCase("Pendiente")) {

                // The branch code comes from the current sucursal field, not from the turno
                // itself.
                Turno turnoAgregado = TurnosBLL.nuevoTurno(usr,turno, false, sucursal.getCodigo(), null, -1, turnoVideoLlamadaModificado, emailModificado, celularModificado);
                if(turnoAgregado!=null){
                    //El estado es 1 cuando se puede enviar el sms en forma automatica
                    if(turnoAgregado.getEstado().getCodigo()==1){
                        msj="Turno solicitado Con Exito. En los proximos minutos el Paciente recibira un SMS con la Informacion del Turno.";
                        msj2="El paciente recibira un SMS con la Informacion de Turno.";
                    }
                    else{
                        msj="Turno solicitado. En los proximos minutos se notificara al paciente si se agrego con exito.";
                        msj2="El paciente recibira un SMS de confirmacion de Turno.";
                    }
                    // The returned state is copied onto the turno that will be passed back to the
                    // caller.
                    this.turno.setEstado(turnoAgregado.getEstado());
                    agrego = true;
                }
                else{
                    msj="El turno no se pudo agregar. Intente mas tarde.";
                }
            }
            else
                msj="El turno seleccionado no se puede agregar";

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: "+this.getClass());
            super.onPostExecute(result);
            Toast.makeText(AgregarTurno.this, msj, Toast.LENGTH_LONG).show();
            // msj2 is set only on success, so a failed booking shows a single toast.
            if(msj2!=null){
                Toast.makeText(AgregarTurno.this, msj2, Toast.LENGTH_LONG).show();
            }
            // Only a successful booking closes the screen; after a failure the user stays on the
            // list and can pick another slot.
            if(agrego){
                finishWithResult(turno);
            }
        }
    }


}
