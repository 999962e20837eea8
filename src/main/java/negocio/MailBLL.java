/*
 * Forwards password-recovery and suggestion mails to MailDAL. Only the recovery call declares
 * Exception, so the suggestion path throws no checked exception.
 */
package negocio;

import entidad.Persona;

import persistencia.MailDAL;

public class MailBLL {
    
    public static void insertarMailRecuperacionContraseña(Persona persona, String mail) throws Exception {
        MailDAL.insertarMailRecuperacionContraseña(persona, mail);
    }
    
    public static void insertarMailSugerencia(Persona persona, String asunto, String mensaje)  {
        MailDAL.insertarMailSugerencia(persona, asunto, mensaje);
    }
}
