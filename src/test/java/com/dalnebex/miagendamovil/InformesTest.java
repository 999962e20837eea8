/*
 * Checks the report lists reached from two entry points. The "Informes" option in Principal lists
 * the client's four reports, and the studies button in patient 1001's detail lists only two of
 * them. informes is given the expected report numbers in the expected newest-first order. The
 * search view filters the list by report number.
 */
package com.dalnebex.miagendamovil;

import android.widget.ListView;

import entidad.Persona;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static com.dalnebex.miagendamovil.Pantallas.detallesPaciente;
import static com.dalnebex.miagendamovil.Pantallas.informes;
import static org.junit.Assert.assertEquals;

/** Trabajo 25: los informes del cliente desde Principal y los del paciente desde DetallesPaciente, los mas recientes primero. */
public class InformesTest extends PruebaApp {

    @Test
    public void informesDelClienteYDelPacienteRecientesPrimeroYBuscables() throws Exception {
        Persona usr = sesion("medico", "medico123");
        Principal principal = principal(usr);
        vistaConTexto(principal, "Informes").performClick();
        VentanaInformes ventana = abrir(siguiente(principal));
        ListView lista = informes(ventana, "Informe Nº L-24102", "Informe Nº L-24051", "Informe Nº E-1187", "Informe Nº L-23890");
        assertEquals(Arrays.asList("Perfil lipídico", "Hemograma completo", "Ecografía abdominal", "Glucemia"), filas(lista, R.id.txtTipoInforme));
        assertEquals(Collections.nCopies(4, "Red de Clínicas Asociadas"), filas(lista, R.id.txtNombreClinica));

        // The lower-case "l-24" matches "L-24102" and "L-24051", so matching ignores case and
        // works on part of the number.
        buscador(ventana).setQuery("l-24", true);
        esperar(() -> filas(lista, R.id.txtNumeroInforme).equals(Arrays.asList("Informe Nº L-24102", "Informe Nº L-24051")));
        // A number that matches nothing leaves the adapter empty.
        buscador(ventana).setQuery("L-99", true);
        esperar(() -> lista.getAdapter().getCount() == 0);

        DetallesPaciente detalle = detallesPaciente(usr, 1, 1001);
        detalle.findViewById(R.id.btnEstudios).performClick();
        informes(abrir(siguiente(detalle)), "Informe Nº L-24051", "Informe Nº L-23890");
    }
}
