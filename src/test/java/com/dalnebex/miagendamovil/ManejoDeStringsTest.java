/*
 * Pins down how ManejoDeStrings reads and writes .NET JSON dates in the "/Date(ms)/" form. Parsing
 * accepts the plain form, a form with a signed four-digit zone suffix and a bare millisecond
 * count. It returns null for any other text and for null. The zone suffix does not shift the
 * instant. Writing must produce the plain form, which parsing reads back to the same value.
 */
package com.dalnebex.miagendamovil;

import bussines.Funciones;
import bussines.ManejoDeStrings;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Notificacion;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Reglas de bussines.ManejoDeStrings: las fechas en la forma .NET "/Date(ms)/" de los servicios web. */
public class ManejoDeStringsTest {

    @Test
    public void leeLasFormasNetConZonaEscapadasYPlanasYDaNuloSiNoEsFecha() throws Exception {
        assertEquals(1700000000000L, ManejoDeStrings.obtenerDateFromMiliseconds("/Date(1700000000000)/").getTime());
        // The -0300 suffix leaves the instant unchanged: the result equals the same milliseconds
        // as the plain form.
        assertEquals(1700000000000L, ManejoDeStrings.obtenerDateFromMiliseconds("/Date(1700000000000-0300)/").getTime());
        // A negative count with a +0100 suffix shows that the leading minus belongs to the number
        // and not to the zone.
        assertEquals(-142300800000L, ManejoDeStrings.obtenerDateFromMiliseconds("/Date(-142300800000+0100)/").getTime());
        assertEquals(1700000000000L, ManejoDeStrings.obtenerDateFromMiliseconds("1700000000000").getTime());
        assertNull(ManejoDeStrings.obtenerDateFromMiliseconds("15/03/2024"));
        assertNull(ManejoDeStrings.obtenerDateFromMiliseconds(null));

        // como lo manda el servidor .NET, con las barras escapadas en el JSON
        Notificacion leida = Funciones.serializarObjeto("{\"codigo\":7,\"fechaEnvio\":\"\\/Date(1700000000000-0300)\\/\"}",
                new TypeReference<Notificacion>(){}, false);
        assertEquals(1700000000000L, leida.getDateFechaEnvio().getTime());
    }

    @Test
    public void loQueEscribeSeLeeIgualAntesYDespuesDe1970() {
        // One value lies before the epoch and one after it; the second keeps its 123 milliseconds,
        // so nothing is rounded to whole seconds.
        for (long ms : new long[] {-142300800000L, 1700000000123L}) {
            String texto = ManejoDeStrings.convertDateToStringNet(new Date(ms));
            assertEquals("/Date(" + ms + ")/", texto);
            assertEquals(ms, ManejoDeStrings.obtenerDateFromMiliseconds(texto).getTime());
        }
        assertNull(ManejoDeStrings.convertDateToStringNet(null));
    }
}
