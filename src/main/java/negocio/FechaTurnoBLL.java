/*
 * Forwards turno date queries to FechaTurnoDAL, either by prestador, estudio, date and video-call
 * choice or by date alone, returning its lists and passing on any exception.
 */
package negocio;

import entidad.FechaTurno;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Date;

import persistencia.FechaTurnoDAL;

public class FechaTurnoBLL {
    
    public static ArrayList<FechaTurno> traer (Persona persona, int prestadorId, int estudioId, Date fecha, boolean turnoVideoLlamada) throws Exception {
        return FechaTurnoDAL.traer(persona, prestadorId, estudioId, fecha, turnoVideoLlamada);
    }
    
    public static ArrayList<FechaTurno> traerFechasTurnosPrestador(Persona persona, Date fecha) throws Exception {
        return FechaTurnoDAL.traerFechasTurnosPrestador(persona, fecha);
    }
}
