package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.stacktips.view.DayView;

import entidad.Persona;
import entidad.Sucursal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import negocio.PacienteBLL;
import negocio.SucursalBLL;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Lo que hace el usuario en las pantallas de historia clinica e informes y en el calendario de
 * FechaWizzard, y las pantallas de partida.
 */
final class Pantallas {

    private Pantallas() {
    }

    /** DetallesPaciente con el paciente y la clinica que le pasa VentanaPacientes. */
    static DetallesPaciente detallesPaciente(Persona usr, int sucursalId, int pacienteId) {
        Sucursal sucursal = null;
        for (Sucursal s : SucursalBLL.traerSucursalesPacienteTodas(usr, false, false, 0.0, 0.0)) {
            if (s.getCodigo() == sucursalId) {
                sucursal = s;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallesPaciente.class);
        intent.putExtra("DatosUsuario", usr);
        intent.putExtra("paciente", PacienteBLL.traerPaciente(usr, pacienteId));
        intent.putExtra("sucursal", sucursal);
        return PruebaApp.abrir(DetallesPaciente.class, intent);
    }

    /** Espera la lista de VentanaInformes y que termine su carga de iconos (su dialogo). */
    static ListView informes(VentanaInformes ventana, String... esperados) {
        ListView lista = ventana.findViewById(R.id.listaProductos);
        PruebaApp.esperar(() -> PruebaApp.filas(lista, R.id.txtNumeroInforme).equals(Arrays.asList(esperados))
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return lista;
    }

    /** Toca el dia del calendario que se ve en la pantalla. */
    static void tocarDia(Activity actividad, Date dia) {
        DayView celda = buscarDia(actividad.getWindow().getDecorView(), dia);
        if (celda == null) {
            throw new AssertionError("El calendario no muestra el " + dia);
        }
        celda.performClick();
    }

    private static DayView buscarDia(View vista, Date dia) {
        if (vista instanceof DayView && dia.equals(((DayView) vista).getDate())) {
            return (DayView) vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                DayView celda = buscarDia(((ViewGroup) vista).getChildAt(i), dia);
                if (celda != null) {
                    return celda;
                }
            }
        }
        return null;
    }

    /**
     * Cada prueba es un proceso nuevo de la app con otra carpeta externa, pero FileProvider guarda en
     * un campo estatico las carpetas que leyo la primera vez: se vacia como al iniciar el proceso.
     */
    static void reiniciarFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
