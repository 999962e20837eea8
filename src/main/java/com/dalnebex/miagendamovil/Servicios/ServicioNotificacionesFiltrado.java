/*
 * Runs a background service that loads stored notifications, appointments and the user from the
 * app's files folder, then starts an AsyncTask loop. Each minute, the loop asks NotificacionBLL
 * for notifications, appends them to the stored list, sorts it newest first and saves it. It also
 * posts a system notification for each new one sent within the last 24 hours. The loop tells open
 * windows about changes through a Handler on the main thread, which hands the refreshed list to
 * the static listener picked by tipoUpdate. onDestroy cancels the loop.
 */
package com.dalnebex.miagendamovil.Servicios;

import BaseDatos.NotificacionBD;
import BaseDatos.TurnoBD;
import BaseDatos.UsuarioBD;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import bussines.Propiedades;

import com.dalnebex.miagendamovil.R;
import com.dalnebex.miagendamovil.VentanaInformes;
import com.dalnebex.miagendamovil.VentanaNotificaciones;
import com.dalnebex.miagendamovil.VentanaTurnos;
import com.dalnebex.miagendamovil.bussines.Global;

import entidad.Notificacion;
import entidad.Persona;
import entidad.Turno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import negocio.NotificacionBLL;

public class ServicioNotificacionesFiltrado extends Service{
	
	/**
	 * This holds the running loop task. If it is null or cancelled, iniciarEnvio may start a new
	 * one.
	 */
	private Busqueda busquedaNotificaciones;
	
	/**
	 * The Handler is created in onCreate without a Looper, so it binds to the main thread. As a
	 * result, handleMessage touches the windows on the UI thread.
	 */
	private Handler handler;
	
	private Persona usr;
	
	//DATOS BASE INTERNA
	private ArrayList <Notificacion> listaNotificaciones;
	/**
	 * The appointment list read from disk. The handler passes it to the appointments window when
	 * tipoUpdate is 1.
	 */
	private ArrayList <Turno> listaTurnos;
	//FIN DATOS
	
	public static boolean primerInicio;
	
	/**
	 * Windows register themselves here through the static setters. The handler checks each one for
	 * null before calling it.
	 */
	public static VentanaNotificaciones UPDATE_LISTENER_Notificaciones;
	public static VentanaTurnos UPDATE_LISTENER_Turnos;
	public static VentanaInformes UPDATE_LISTENER_Informes;
	
	public static void setUpdateListenerNotificaciones(VentanaNotificaciones ventana) {
		UPDATE_LISTENER_Notificaciones = ventana;
	}
	
	public static void setUpdateListenerTurnos(VentanaTurnos ventana) {
		UPDATE_LISTENER_Turnos = ventana;
	}
	
	public static void setUpdateListenerInformes(VentanaInformes ventana) {
		UPDATE_LISTENER_Informes = ventana;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(){
			public void handleMessage(Message msg) {
				//INTENTO REFRESCAR LOS DATOS DE LA VENTANA SI ES NECESARIO
				if(UPDATE_LISTENER_Notificaciones!=null && tipoUpdate==2){
					UPDATE_LISTENER_Notificaciones.actualizarResumen(listaNotificaciones);
				}
				if(UPDATE_LISTENER_Turnos!=null && tipoUpdate==1){
					UPDATE_LISTENER_Turnos.actualizarResumen(listaTurnos);
				}
				if(UPDATE_LISTENER_Informes!=null){
					// la ventana de informes no se refresca desde el servicio
				}
				
			}
		};
		System.out.println("PRIMER INICIOOOO ES IGUAL AAA: "+primerInicio);
		cargaInicial();
	}
	
	/**
	 * This flag is volatile because pararEnvio writes it on the main thread while the background
	 * loop reads it. Once it is set, the loop ends after its current pass even if the interrupt
	 * was missed.
	 */
	private volatile boolean stopAsynk=false;	
	private int tipoUpdate=-1;
	
	private void cargaInicial(){
			//CARGO EL PACIENTE Y LA LISTA DE TURNOS 
			listaNotificaciones = NotificacionBD.leerArchivo(getFilesDir());
			// If the file reads return null, the lists are replaced with empty ones so the loop's
			// add and size calls work.
			if(listaNotificaciones==null){
				listaNotificaciones=new ArrayList<>();
			}
			listaTurnos = TurnoBD.leerArchivo(getFilesDir());
			if(listaTurnos==null){
				listaTurnos = new ArrayList<>();
			}
			usr = UsuarioBD.leerArchivo(getFilesDir());
			// The settings are copied into the static Propiedades fields before iniciarEnvio
			// starts the first pass.
			cargarPropiedades();
			//INICIO ENVIO
			iniciarEnvio();
	}
	
	private void cargarPropiedades() {
		Propiedades.sistema = Global.getSistema(this);
		Propiedades.filtrarPorPrestador = Global.getFiltrarPorPrestador(this);
		
		try{
			// If the resource is not numeric, the parse error is printed and clienteId keeps its
			// previous value.
			Propiedades.clienteId = Integer.parseInt(getResources().getString(R.string.clienteId));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void actualizarResumen(){	//ENVIO A LA VENTANA DE TURNOS O NOTIFICACIONES LA ACTUALIZACION
		if(handler!=null) handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onDestroy() {
		// The loop is stopped before the service is torn down, so no pass keeps running against a
		// destroyed service.
		pararEnvio(); //CANCELO EL ENVIO CUANDO SE DESTRUYA EL SERVICIO
		super.onDestroy();
	}
	
	
	private void iniciarEnvio(){
		try{
			System.out.println("INICIANDO BUSQUEDA NOTIFICACIONESS ");
			// This check stops a second loop from starting while one is still active.
			if (busquedaNotificaciones == null || busquedaNotificaciones.isCancelled()) {
				System.out.println("LO INICIALIZO LA BUSQUEDA");
				busquedaNotificaciones = new Busqueda();
				startMyTask(busquedaNotificaciones); 
			}else{
				System.out.println("NOOO INICIALIZO LA BUSQUEDA");
			}
		}catch (Exception e) {
		}
	}
	
	private void pararEnvio(){
		try{
			System.out.println("PARANDOOO BUSQUEDAAA");
			if(busquedaNotificaciones != null){
				System.out.println("PARAR busquedaNotificaciones");
				// cancel(true) interrupts the worker thread, so Thread.sleep throws. The catch
				// block in doInBackground then sees isCancelled and leaves the loop.
				busquedaNotificaciones.cancel(true);
				busquedaNotificaciones = null;
				
				stopAsynk = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class Busqueda extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			System.out.println("INICIOOOO AsyncTask!!!!! ::: " + this.getClass());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each pass fetches once and then sleeps 60000 ms, which is one minute. If a pass
			// throws, the loop waits another minute and retries, unless the task was cancelled.
			while (!isCancelled()) {
				try {
					System.out.println("Inicio Corrida Servicioo");
					servicioNotificaciones();
					if(stopAsynk) {
						break;
					}
					System.out.println("Thread sleep for "+60000L+" ms");
					Thread.sleep(60000L);
				} catch (Exception e) {
					// Checking for cancellation here skips the error wait after an interrupt, so
					// the loop ends right away.
					if(isCancelled()) {
						break;
					}
					try{
						e.printStackTrace();
						System.out.println("Thread sleep for 60000 ms cause of ERROR: "+e.getMessage());
						Thread.sleep(60000L);
					}catch (Exception e1) {
						e1.printStackTrace();
					}
					
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// onProgressUpdate runs on the main thread after publishProgress and forwards the
			// signal to the handler.
			actualizarResumen();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + this.getClass());
			super.onPostExecute(result);
		}

		private void servicioNotificaciones() { 
			System.out.println("servicioNotificacionessss ");
			// The lookup receives the user and the current list. Every notification it returns is
			// appended to the stored list.
			ArrayList<Notificacion> listaTemp = NotificacionBLL.traerNotificacionesFiltrado(usr, listaNotificaciones);
			if (listaTemp!= null && listaTemp.size() > 0) {
				for (int i = 0; i < listaTemp.size(); i++) {
					listaNotificaciones.add(listaTemp.get(i));
					// 24*60*60*1000 is 86,400,000 ms, which still fits in an int. A notification
					// sent 3 hours ago (10,800,000 ms) gets a notification posted, while one sent
					// 2 days ago is only stored.
					if(System.currentTimeMillis() - listaTemp.get(i).getDateFechaEnvio().getTime() < 24*60*60*1000){	//MENOS DE 24 HORAS SE MUESTRA CARTEL
						System.out.println("Notificacionnn!! "+ i + " : " + listaTemp.get(i).getDateFechaEnvio() + " VS " + new Date(System.currentTimeMillis()));
						displayNotification(listaTemp.get(i).getAsunto(), listaTemp.get(i).getMensaje(), VentanaNotificaciones.class,usr); 
					}
				}
				// The comparator orders by send date from newest to oldest and treats a null entry
				// as equal to anything.
				Collections.sort(listaNotificaciones, new Comparator<Notificacion>(){
					public int compare(Notificacion item1, Notificacion item2) {
				        if (item1!=null && item2!=null){
				        	if(item1.getDateFechaEnvio().compareTo(item2.getDateFechaEnvio()) > 0){
				        		return -1;
				        	}else if(item1.getDateFechaEnvio().compareTo(item2.getDateFechaEnvio()) < 0){
				        		return 1;
				        	}else{
				        		return 0;
				        	}
				        }else{
				        	return 0;
				        }
				    }
				});
				// The file is written only when something was added, and only after sorting, so it
				// stays in newest-first order.
				NotificacionBD.grabarArchivo(getFilesDir(), listaNotificaciones);
				// tipoUpdate is set before publishProgress so the handler refreshes the
				// notifications window.
				tipoUpdate=2;
				publishProgress();
			}
		}
		
		/**
		 * Appointments are matched by codigo. A match flagged for deletion is removed and the
		 * method returns null. Any other match is replaced and returns "Actualizacion de turno".
		 * With no match, the appointment is appended, even if it is flagged for deletion, and the
		 * method returns "Nuevo turno".
		 */
		private String actualizarTurno(Turno turno){
			boolean agregado=false;
			boolean eliminado=false;
			for (int i = 0; i < listaTurnos.size(); i++) {
				if(listaTurnos.get(i).getCodigo()==turno.getCodigo()){
					if(turno.isDebeEliminarse()){
						listaTurnos.remove(i);
						eliminado=true;
					}else{
						listaTurnos.set(i, turno);
					}
					agregado=true;
					break;
				}
			}
			String mensaje=null;
			if(!agregado){
				listaTurnos.add(turno);
				mensaje="Nuevo turno";
			}else{ //ES TURNO YA EXISTENTE
				if(!eliminado) mensaje="Actualizacion de turno";
			}
			return mensaje;
		}
		
	}
	
	private void mostrarNotificacion(String mensaje, Turno turno) {
		// The message is dropped for an appointment whose date has already passed. An appointment
		// with a null date keeps its message.
		if(mensaje!=null && turno!=null && turno.getDateFecha() != null && turno.getDateFecha().getTime() < System.currentTimeMillis()){ //FECHA PASADA
			mensaje = null;
		}
		if(mensaje!=null){
			// The body reads "Dia <formatted date>. " followed by the provider's name when there
			// is one.
			String descripcionFecha = "Dia " +turno.obtenerFechaFormateada()+ ". ";
			descripcionFecha += (turno.getPrestador()!=null) ? turno.getPrestador().nombre():"";
			displayNotification(mensaje, descripcionFecha,VentanaTurnos.class,usr);
		}
	}
	
	protected void displayNotification(String contentTitle,  String contentText,  Class actividad, Persona usuario) {
		Intent intent = new Intent(this, actividad);
		intent.putExtra("DatosUsuario", usuario);
		
		// The pending intent uses request code 0 and FLAG_ONE_SHOT, so it can be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		@SuppressWarnings("deprecation")
		Notification notif = new NotificationCompat.Builder(this)
										.setContentIntent(pendingIntent)
										.setContentTitle(contentTitle)
										.setContentText(contentText)
										.setSmallIcon(R.mipmap.logoturnero)
										.setVibrate(new long[] {100,250,100,500})
										.build();
	
		// Each target window has its own fixed id, so a new notification replaces the last one
		// shown for that window.
		int notid = VentanaNotificaciones.NOTIFICATION_ID; 
		if (actividad.equals(VentanaTurnos.class)){ //asigno id segun la ventana de destino
			notid = VentanaTurnos.NOTIFICATION_ID;
		}
		
		nm.notify(notid, notif);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startMyTask(AsyncTask<Void, Void, Void> asyncTask) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			System.out.println("EJECUTANDO ASYNK POOL Busqueda");
			// executeOnExecutor runs the task on the thread pool, so the endless loop does not
			// occupy the serial executor that other AsyncTasks share.
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			System.out.println("EJECUTANDO ASYNK Busqueda");
		}
	}
}
