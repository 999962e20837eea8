/*
 * Groups a name, a user id and a list of Mensaje, with no accessors.
 */
package entidad;

import java.util.ArrayList;

public class Conversacion {

    private String nombre;
    private int usuarioId;
    private ArrayList<Mensaje> mensajes;
}
