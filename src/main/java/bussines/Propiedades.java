package bussines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Process-wide settings. sistema, clienteId and filtrarPorPrestador start with the values of the
 * app strings and are set again by InicioApp and the notification service. Addresses come from
 * configuracion.properties on the class path, so they can be read without a Context.
 */
public class Propiedades {

	public static int sistema = 4;
	public static int clienteId = 1;
	public static int filtrarPorPrestador = 1;

	private static Properties configuracion;

	/**
	 * Value of the key in configuracion.properties; null when the key is missing.
	 */
	public static String getPropiedad(String clave) {
		if (configuracion == null) {
			Properties p = new Properties();
			try (InputStream in = Propiedades.class.getClassLoader().getResourceAsStream("configuracion.properties")) {
				p.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			configuracion = p;
		}
		return configuracion.getProperty(clave);
	}

	/**
	 * Base of the clinic web services, ending with "/".
	 */
	public static String getUrlConexionWSTurnero() {
		return getPropiedad("urlConexionWSTurnero");
	}

	/**
	 * Base of the outbox (mail and SMS) web services, ending with "/".
	 */
	public static String getUrlConexionWSSms() {
		return getPropiedad("urlConexionWSSms");
	}

	/**
	 * Keeps the Last-Modified date of IconosClinicas/<nombre>.png in the file <nombre> of the same
	 * folder.
	 */
	public static void addFechaIconoClinica(File carpeta, String nombre, Date fecha) throws IOException {
		guardarFecha(new File(carpeta, nombre), nombre, fecha);
	}

	/**
	 * Keeps the Last-Modified date of the icon of tipoMime ("application/pdf" -> pdf.png) in the
	 * file named by the extension alone ("pdf"), which is the file VentanaInformes checks for.
	 */
	public static void addFechaIconoInforme(File carpeta, String tipoMime, Date fecha) throws IOException {
		String extension = "";
		String[] partes = tipoMime.split("/");
		if (partes.length >= 2) {
			extension = partes[1];
		}
		guardarFecha(new File(carpeta, extension), tipoMime, fecha);
	}

	/**
	 * Date kept by addFechaIconoInforme in archivo for tipoMime; null when there is none.
	 */
	public static Date getFechaIconoInforme(File archivo, String tipoMime) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(archivo)) {
			p.load(in);
		}
		String ms = p.getProperty(tipoMime);
		return ms != null ? new Date(Long.parseLong(ms)) : null;
	}

	private static void guardarFecha(File archivo, String clave, Date fecha) throws IOException {
		Properties p = new Properties();
		p.setProperty(clave, String.valueOf(fecha.getTime()));
		try (OutputStream out = new FileOutputStream(archivo)) {
			p.store(out, null);
		}
	}
}
