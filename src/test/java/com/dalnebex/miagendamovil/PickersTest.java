/*
 * Opens each selector activity directly with the extras its callers pass, against the stub servers
 * started by PruebaApp, and checks the list it loads, search filtering and the result it returns.
 * Branches are found by name from the server's list so each selector gets a real Sucursal. Steps
 * run in order because the study group chosen in GrupoEstudioWizzard is passed into
 * EstudiosWizzard. The elegido helper is the common check that a selector finished with RESULT_OK
 * and irAtras false before its result Intent is read.
 */
package com.dalnebex.miagendamovil;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalnebex.miagendamovil.Wizzards.EspecialidadesWizzard;
import com.dalnebex.miagendamovil.Wizzards.EstudiosWizzard;
import com.dalnebex.miagendamovil.Wizzards.GrupoEstudioWizzard;
import com.dalnebex.miagendamovil.Wizzards.TipoTurnoWizzard;

import entidad.Especialidad;
import entidad.Estudio;
import entidad.GrupoEstudio;
import entidad.Persona;
import entidad.Sucursal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import negocio.SucursalBLL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trabajo 30: los selectores abiertos con sus extras cargan su lista del servidor y devuelven lo elegido. */
public class PickersTest extends PruebaApp {

    @Test
    public void cadaSelectorCargaSuListaDelServidorYDevuelveLoElegido() throws Exception {
        Persona usr = sesion("medico", "medico123");
        Map<String, Sucursal> sucursales = new HashMap<>();
        // Keyed by name; a repeated name would keep only the last branch.
        for (Sucursal s : SucursalBLL.traerSucursalesTodas(usr, false, 0.0, 0.0)) {
            sucursales.put(s.getNombre(), s);
        }

        // La clinica que da turnos y estudios ofrece los dos, con los nombres que les da.
        TipoTurnoWizzard tipo = abrir(TipoTurnoWizzard.class, extras(TipoTurnoWizzard.class, usr)
                .putExtra("sucursal", sucursales.get("Clínica Central")));
        assertFalse(tipo.isFinishing());
        // vistaConTexto throws if the text is not shown, so this line alone asserts the option
        // exists.
        vistaConTexto(tipo, "Turnos");
        vistaConTexto(tipo, "Estudios").performClick();
        assertEquals(TipoTurnoWizzard.TIPO_AGREGAR_TURNO_ESTUDIO, elegido(tipo).getIntExtra("tipoTurno", -1));
        // La que no da ninguno vuelve enseguida sin tipo.
        tipo = abrir(TipoTurnoWizzard.class, extras(TipoTurnoWizzard.class, usr).putExtra("sucursal", sucursales.get("Consultorios Norte")));
        // A branch offering neither finishes on creation, still with RESULT_OK, and tipoTurno 0.
        assertEquals(0, elegido(tipo).getIntExtra("tipoTurno", -1));

        EspecialidadesWizzard especialidades = abrir(EspecialidadesWizzard.class, extras(EspecialidadesWizzard.class, usr)
                .putExtra("sucursal", sucursales.get("Sanatorio del Sur")).putExtra("daTurno", 1));
        // The list is loaded by AsyncTask; esperarTareas lets it finish and delivers the result on
        // the main looper before rows are read.
        esperarTareas();
        ListView lista = especialidades.findViewById(R.id.lista);
        assertEquals(Arrays.asList("Cardiología", "Clínica Médica"), filas(lista));
        buscador(especialidades).setQuery("cardio", false);
        esperarTareas();
        assertEquals(Arrays.asList("Cardiología"), filas(lista));
        tocarFila(lista, "Cardiología");
        assertEquals(2, ((Especialidad) elegido(especialidades).getExtras().get("especialidad")).getCodigo());

        GrupoEstudioWizzard grupos = abrir(GrupoEstudioWizzard.class, extras(GrupoEstudioWizzard.class, usr)
                .putExtra("sucursal", sucursales.get("Clínica Central")));
        esperarTareas();
        lista = grupos.findViewById(R.id.lista);
        assertEquals(Arrays.asList("Laboratorio", "Diagnóstico por imágenes"), filas(lista));
        buscador(grupos).setQuery("lab", false);
        esperarTareas();
        assertEquals(Arrays.asList("Laboratorio"), filas(lista));
        tocarFila(lista, "Laboratorio");
        // This parcelable is the group extra for the studies selector below, limiting its list to
        // laboratory studies.
        GrupoEstudio laboratorio = (GrupoEstudio) elegido(grupos).getExtras().get("grupoEstudio");
        assertEquals(1, laboratorio.getCodigo());

        EstudiosWizzard estudios = abrir(EstudiosWizzard.class, extras(EstudiosWizzard.class, usr)
                .putExtra("sucursal", sucursales.get("Clínica Central")).putExtra("grupoEstudio", laboratorio));
        esperarTareas();
        lista = estudios.findViewById(R.id.lista);
        assertEquals(3, filas(lista).size());
        // A study row shows its accepted insurers joined by ", "; the bare fila call asserts a row
        // exists, throwing otherwise.
        assertTrue(fila(lista, "Hemograma completo").contains("OSDE, Swiss Medical, PAMI"));
        fila(lista, "Perfil lipídico");
        // La busqueda deja los de ese nombre; un toque antes de ver la siguiente elige la fila que se ve
        buscador(estudios).setQuery("a", false);
        esperarTareas();
        assertEquals(2, filas(lista).size());
        buscador(estudios).setQuery("gluc", false);
        // esperarFondo lets the "gluc" search finish in the background without running the main
        // looper, so the list still shows the two "a" rows; Glucemia is among them and tapping it
        // returns code 13.
        esperarFondo();
        tocarFila(lista, "Glucemia");
        assertEquals(13, ((Estudio) elegido(estudios).getExtras().get("estudio")).getCodigo());
    }

    /** Los extras con que los abren las pantallas que los usan. */
    private static Intent extras(Class<? extends Activity> selector, Persona usr) {
        // Fixed wizard flags and titles; isWizzard true matches how callers open selectors.
        return new Intent(RuntimeEnvironment.getApplication(), selector).putExtra("DatosUsuario", usr)
                .putExtra("isWizzard", true).putExtra("tituloActivity", "Nuevo Turno").putExtra("tituloEncabezado", "Seleccione");
    }

    /** Lo que devuelve el selector al terminar con una eleccion. */
    private static Intent elegido(Activity selector) {
        // A selector that stayed open or went back would fail here rather than yield a misleading
        // result.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertFalse(shadowOf(selector).getResultIntent().getBooleanExtra("irAtras", true));
        return shadowOf(selector).getResultIntent();
    }
}
