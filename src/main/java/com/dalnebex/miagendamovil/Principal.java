/*
 * Serves as the main menu for a signed-in user. On creation it reads the Persona and the
 * first-start flag from the launching intent, starts the notification service, shows the user's
 * name, checks connectivity in the background and starts the app-update handling. Menu items and
 * click handlers open other screens, each passed the current user under "DatosUsuario".
 * Appointments and reports are blocked while the password still equals the user name. A password
 * change that returns RESULT_OK replaces the held user. Logout empties every local store, stops
 * the service and returns to the login screen.
 */
package com.dalnebex.miagendamovil;

import BaseDatos.ArchivoBD;
import BaseDatos.NotificacionBD;
import BaseDatos.PacienteBD;
import BaseDatos.PrestadorBD;
import BaseDatos.SucursalBD;
import BaseDatos.TurnoBD;
import BaseDatos.UsuarioBD;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.Servicios.ServicioNotificacionesFiltrado;
import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.bussines.ManejoActualizacionApp;
import com.dalnebex.miagendamovil.bussines.VerificacionInternet;

import entidad.Persona;

import java.util.ArrayList;

public class Principal extends AppCompatActivity {
	
	Toolbar toolbar;
	Persona usr;
	/**
	 * Request code for both ways of opening CambiarContrasena; onActivityResult only accepts
	 * results that carry it.
	 */
	private static final int RESULT_CAMBIAR_CONTRASEÑA = 501;
	/**
	 * Handed to the notification service through its static field in iniciarServicio.
	 */
	private boolean primerInicio;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);
		
		Bundle extras =  getIntent().getExtras();
		// Extras must be present, and "PrimerInicio" must be set, because unboxing a missing value
		// into boolean throws a NullPointerException.
		this.usr = (Persona) extras.get("DatosUsuario");
		this.primerInicio = (boolean) extras.get("PrimerInicio");
		
		// Must run after primerInicio is read, since iniciarServicio copies it into the service.
		iniciarServicio();
		inicializarComponentes();
		
		
		// The check runs off the UI thread; the offline panel it toggles comes from the layout set
		// above.
		new VerificarInternet().execute();
		
		new ManejoActualizacionApp(Principal.this).iniciar();
	}
	
	private void inicializarToolbar(){
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.isotipo);
	}

	private void inicializarComponentes() {
		inicializarToolbar();

		TextView txtNombre = findViewById(R.id.txtNombre);
		if (usr != null)
			txtNombre.setText(usr.getNombre());

	}



	
	/**
	 * Non-cancelable confirmation, so only the two buttons can dismiss it.
	 */
	private void cerrarSesion(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cerrar Sesion");
        builder.setMessage("¿Esta seguro que desea Cerrar la Sesion?");
        builder.setCancelable(false);
        builder.setPositiveButton("Confirmar", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

                // Each of the seven stores is overwritten with an empty Persona or an empty list,
                // which clears the cached session data.
                UsuarioBD.grabarArchivo(getFilesDir(), new Persona());
				TurnoBD.grabarArchivo(getFilesDir(), new ArrayList<>());
				NotificacionBD.grabarArchivo(getFilesDir(), new ArrayList<>());
				ArchivoBD.grabarArchivo(getFilesDir(), new ArrayList<>());

				SucursalBD.grabarArchivo(getFilesDir(), new ArrayList<>());
				PrestadorBD.grabarArchivo(getFilesDir(), new ArrayList<>());
				PacienteBD.grabarArchivo(getFilesDir(), new ArrayList<>());

				// Stops the service started in onCreate before leaving for the login screen.
				pararServicio();

				Intent i = new Intent(Principal.this, LoginPaciente.class);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back from login cannot
                // return to the cleared session.
                finish();
			}       
        });
        builder.setNegativeButton("Cancelar", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Acciones a ejecutar al cancelar el diálogo.
            }
        });        
        builder.show();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_principal, menu);
		return true;
	}

	/**
	 * Every handled item returns true to consume the event; unknown ids fall through to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			
		case R.id.enviarSugerencias:
			intent = new Intent(this, NuevaSugerencia.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
			return true;
			
		case R.id.acercaDe:
			intent = new Intent(this, AcercaDe.class);
			startActivity(intent);
			return true;
			
		case R.id.desconectar:
			cerrarSesion();
			return true;
			
		case R.id.cambiarContraseña:
			intent= new Intent(this, CambiarContrasena.class);
			intent.putExtra("DatosUsuario", usr);
			// Started for a result so that onActivityResult can adopt the updated Persona.
			startActivityForResult(intent, RESULT_CAMBIAR_CONTRASEÑA);
			return true;

		case R.id.registrarPaciente:
			intent = new Intent(this, RegistrarPaciente.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
			return true;
		case R.id.agregarEvolucion:
			intent = new Intent(this, AgregarEvolucion.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
			return true;
		case R.id.configurarVideoConsulta:
			intent = new Intent(this, ConfiguracionVideoLlamada.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
			return true;


			
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void iniciarServicio(){
		// The flag is set on the static field before startService so the service can read it when
		// it starts.
		ServicioNotificacionesFiltrado.primerInicio = primerInicio;
		startService(new Intent(this, ServicioNotificacionesFiltrado.class));
	}
	
	private void pararServicio(){
		stopService(new Intent(this, ServicioNotificacionesFiltrado.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Removes any notification this app has posted each time the main screen comes back to
			// the foreground; errors are only printed.
			NotificationManager nmgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nmgr.cancelAll();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("ONNNN RESUMEEEEE");
		System.out.println("ONNNN RESUMEEEEE");
		System.out.println("ONNNN RESUMEEEEE");
		System.out.println("ONNNN RESUMEEEEE");
		System.out.println("ONNNN RESUMEEEEE");
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();		
		System.out.println("ONNNN PAUSEEEEE");
		System.out.println("ONNNN PAUSEEEEE");
		System.out.println("ONNNN PAUSEEEEE");
		System.out.println("ONNNN PAUSEEEEE");
		System.out.println("ONNNN PAUSEEEEE");
		System.out.println("ONNNN PAUSEEEEE");
	}
	
	
	
	/**
	 * Opens only when verificarCambioContraseña returns true; otherwise its dialog is shown
	 * instead.
	 */
	public void listaTurnos (View view){
		System.out.println("ON CLICK LISTA TURNOSS: ");
		
		if(verificarCambioContraseña()){
			Intent intent = new Intent(this,VentanaTurnos.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
		}
	}

	public void listaInformes (View view){
		System.out.println("ON CLICK LISTA INFORMES: ");

		if(verificarCambioContraseña()){
			Intent intent = new Intent(this,VentanaInformes.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
		}
	}

	
	public void agregarTurno (View view){
		System.out.println("ON CLICK AGREGARR TURNOSS: ");
		
		if(verificarCambioContraseña()){
			
			Intent intent = new Intent(this,AgregarTurno.class);
			intent.putExtra("DatosUsuario", usr);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Not gated by the password check, unlike turnos, informes and agregar turno.
	 */
	public void listaMensajes (View view){
		System.out.println("ON CLICK LISTA MENSAJESS: ");
		
		Intent intent = new Intent(this,VentanaNotificaciones.class);
		intent.putExtra("DatosUsuario", usr);
		startActivity(intent);
	}
	
	
	public void listaPacientes (View view){
		System.out.println("ON CLICK LISTA PACIENTESS: ");
		
		Intent intent = new Intent(this,VentanaPacientes.class);
		intent.putExtra("DatosUsuario", usr);
		intent.putExtra("soloPacientesPropios", true);
		startActivity(intent);
	}
	
	/**
	 * Opens the clinics wizard with the fixed title, no study filter (0) and both flags off.
	 */
	public void listaClinicas (View view){
		System.out.println("ON CLICK LISTA Clinicass: ");
		
		Intent intent = new Intent(this,ClinicasWizzard.class);
		intent.putExtra("DatosUsuario", usr);
		intent.putExtra("soloPacientes", false);
		intent.putExtra("tituloActivity", "Clinicas Asociadas");
		intent.putExtra("filtrarPorEstudio", 0);
		intent.putExtra("agendaMovilDaTurno", false);

		startActivity(intent);
	}

	public void quienesSomos (View view){
		System.out.println("ON CLICK LISTA Clinicass: ");

		Intent intent = new Intent(this,QuienesSomos.class);
		intent.putExtra("DatosUsuario", usr);
		intent.putExtra("soloPacientes", false);
		startActivity(intent);
	}
	
	/**
	 * Falls back to the literal title if the resource lookup throws.
	 */
	public String nombreListaClinicas(){
		String nombreLista ;
		try{
			nombreLista = getResources().getString(R.string.nombreListaClinicas); 
		}catch (Exception ex){
			ex.printStackTrace();
			nombreLista ="Clinicas Asociadas";
		}
		return nombreLista;
	}
	
	/**
	 * Treats the account as using the default password when the name and password match after
	 * trimming, ignoring case. For example, name "ana" and password " ANA " match, so the dialog
	 * shows and false is returned. The password must not be null, or trim() throws.
	 */
	private boolean verificarCambioContraseña (){

		boolean resp;

		// Appending "" turns a null user name into the text "null".
		String nombreUsr = usr.getUsr().getNombreUsuario() + "";
		String pass = usr.getUsr().getContraseña();

		if (nombreUsr.trim().equalsIgnoreCase(pass.trim())){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Cambio Contraseña Obligatorio");
			builder.setMessage("Por Razones de seguridad, para ingresar a esta opcion debe tener una contraseña diferente a la contraseña por defecto");
			builder.setCancelable(false);
			builder.setPositiveButton("Cambiar Contraseña", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent= new Intent(Principal.this, CambiarContrasena.class);
					intent.putExtra("DatosUsuario", usr);
					startActivityForResult(intent,RESULT_CAMBIAR_CONTRASEÑA);
				}
			});
			builder.setNegativeButton("Cancelar", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Acciones a ejecutar al cancelar el diálogo.
				}
			});
			builder.show();

			// Returns at once because the dialog works asynchronously; the caller opens nothing,
			// and the user has to tap the option again after changing the password.
			resp = false;
		}else{
			resp = true;
		}

		return  resp;
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A RESULT_OK from the password screen must carry an intent; a null Persona in it keeps
		// the current user.
		if (resultCode == RESULT_OK){
			if(requestCode ==RESULT_CAMBIAR_CONTRASEÑA){
				Bundle bundle = data.getExtras();
				
				Persona usrTemp = (Persona) bundle.get("DatosUsuario");
				if(usrTemp!=null){
					usr = usrTemp;
				}
			}
		}
	}
	
	/**
	 * Checks connectivity: onPreExecute hides the offline panel on the UI thread, doInBackground
	 * queries connectivity, and onPostExecute shows the panel again only if no connection was
	 * found.
	 */
	class VerificarInternet extends AsyncTask<Void, Void, Void> {
		
		private RelativeLayout pnlOffline;
		private boolean hayInternet;
		
		@Override
		protected void onPreExecute() {		
			hayInternet = false;
			System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
			pnlOffline = findViewById(R.id.pnlOffline);
			pnlOffline.setVisibility(View.GONE);			
		}

		@Override
		protected Void doInBackground(Void... voids) {
			hayInternet = VerificacionInternet.verificarInternet(Principal.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
			super.onPostExecute(aVoid);
			// hayInternet is written in doInBackground and read here after it completes.
			if(!hayInternet){
				pnlOffline.setVisibility(View.VISIBLE);
				System.out.println("pnlOffline: VISIBLE");
			}else{
				System.out.println("pnlOffline: GONE");
			}
		}
	}
}
