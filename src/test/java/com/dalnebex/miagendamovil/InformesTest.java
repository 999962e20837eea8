package com.dalnebex.miagendamovil;

import android.widget.ListView;

import entidad.Persona;

import org.junit.Test;

import static com.dalnebex.miagendamovil.Pantallas.buscar;
import static com.dalnebex.miagendamovil.Pantallas.detallesPaciente;
import static com.dalnebex.miagendamovil.Pantallas.filas;
import static com.dalnebex.miagendamovil.Pantallas.informes;
import static com.dalnebex.miagendamovil.Pantallas.principal;
import static com.dalnebex.miagendamovil.Pantallas.pulsar;
import static org.junit.Assert.assertEquals;

/** Trabajo 25: los informes del cliente desde Principal y los del paciente desde DetallesPaciente, los mas recientes primero. */
public class InformesTest extends PruebaApp {

    @Test
    public void informesDelClienteYDelPacienteRecientesPrimeroYBuscables() throws Exception {
        Persona usr = sesion("medico", "medico123");
        Principal principal = principal(usr);
        pulsar(principal, "Informes");
        VentanaInformes ventana = abrir(siguiente(principal));
        ListView lista = informes(ventana, "Informe Nº L-24102\nInforme Nº L-24051\nInforme Nº E-1187\nInforme Nº L-23890\n");
        assertEquals("Perfil lipídico\nHemograma completo\nEcografía abdominal\nGlucemia\n", filas(lista, R.id.txtTipoInforme));
        assertEquals("Red de Clínicas Asociadas\n".repeat(4), filas(lista, R.id.txtNombreClinica));

        buscar(ventana, "l-24");
        esperar(() -> filas(lista, R.id.txtNumeroInforme).equals("Informe Nº L-24102\nInforme Nº L-24051\n"));
        buscar(ventana, "L-99");
        esperar(() -> lista.getAdapter().getCount() == 0);

        DetallesPaciente detalle = detallesPaciente(usr, 1, 1001);
        detalle.findViewById(R.id.btnEstudios).performClick();
        informes(abrir(siguiente(detalle)), "Informe Nº L-24051\nInforme Nº L-23890\n");
    }
}
