/*
 * Forwards user validation, QR-based password recovery, password change and lookup by user name to
 * UsuarioDAL, letting any exception it throws through unchanged.
 */
package negocio;

import entidad.MetaDatos;
import entidad.Persona;
import entidad.Usuario;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import persistencia.UsuarioDAL;

public class UsuarioBLL
{
	public static Persona validarUsuario (Persona usuario, MetaDatos metaDatos) throws Exception
	{ return UsuarioDAL.validarUsuario(usuario, metaDatos); }
	
	/**
	 * Takes only the scanned QR text, with no Persona context.
	 */
	public static Usuario recuperarContraseñaEscaneoQR (String mensajeQR) throws Exception
	{ return UsuarioDAL.recuperarContraseñaEscaneoQR(mensajeQR); }
	
	public static boolean cambiarContraseñaUsuario (Persona persona, int usuarioId, String contraseniaAnterior, String contraseniaNueva) throws IOException, XmlPullParserException, Exception
	{ return UsuarioDAL.cambiarContraseñaUsuario(persona, usuarioId, contraseniaAnterior, contraseniaNueva); }
	
	/**
	 * Looks up by user name alone, without the Persona the other calls pass.
	 */
	public static Persona buscarUsuario (String nombreUsuario) throws Exception
	{ return UsuarioDAL.buscarUsuario(nombreUsuario); }
}
