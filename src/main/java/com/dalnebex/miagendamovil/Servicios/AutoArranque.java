/*
 * Starts ServicioNotificacionesFiltrado for every broadcast it receives, whatever the intent's
 * action.
 */
package com.dalnebex.miagendamovil.Servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoArranque extends BroadcastReceiver{

	@Override
	public void onReceive(Context contexto, Intent intent) {
		Intent servicio= new Intent(contexto, ServicioNotificacionesFiltrado.class);
		contexto.startService(servicio);
	}

}
