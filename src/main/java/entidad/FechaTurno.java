/*
 * Pairs a date with an int estado, and Jackson maps the two fields to the JSON keys "Fecha" and
 * "Estado". The date can be read or set either as a Date or as a string converted through
 * ManejoDeStrings, and getDia pulls the day of the month out of it.
 */
package entidad;

import bussines.ManejoDeStrings;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FechaTurno {
    /**
     * Jackson binds this field under the key "Fecha", and estado under "Estado".
     */
    @JsonProperty("Fecha")
    private Date fecha;
    @JsonProperty("Estado")
    private int estado;

    public FechaTurno(Date fecha, int estado){
        this.fecha = fecha;
        this.estado = estado;
    }

    public FechaTurno(){}

    public String getFecha() {
        return ManejoDeStrings.convertDateToStringNet(fecha);
    }

    public Date getDateFecha(){
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = ManejoDeStrings.obtenerDateFromMiliseconds(fecha);
    }

    public void setDateFecha(Date fecha) {
        this.fecha = fecha;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getDia(){
        // Returns -1 when there is no date; otherwise the day is read in the default time zone, so
        // a time near midnight can fall on a different day than in another zone.
        int dia = -1;
        if (fecha != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(fecha);
            dia = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return dia;
    }

    @Override
    public String toString(){
        return "FechaTurno{" +
                "fecha=" + fecha +
                ", estado=" + estado +
                '}';
    }
}
