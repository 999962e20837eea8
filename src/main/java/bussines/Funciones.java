package bussines;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import entidad.Notificacion;
import entidad.Usuario;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Funciones {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Posts a SOAP 1.1 request for operacion to the .asmx url, one element per parameter in
	 * order (a null value goes as xsi:nil), and returns the text of <operacionResult>, or null
	 * when the reply has none. A SOAP fault is thrown as an Exception whose message is the
	 * faultstring.
	 */
	public static String llamarWS(String url, String operacion, ArrayList<Parametro> parametros) throws Exception {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append("<").append(operacion).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (Parametro p : parametros) {
			if (p.getValor() == null) {
				xml.append("<").append(p.getNombreParametro()).append(" xsi:nil=\"true\" />");
			} else {
				xml.append("<").append(p.getNombreParametro()).append(">");
				xml.append(escaparXml(String.valueOf(p.getValor())));
				xml.append("</").append(p.getNombreParametro()).append(">");
			}
		}
		xml.append("</").append(operacion).append("></soap:Body></soap:Envelope>");
		byte[] cuerpo = xml.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		try {
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conexion.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operacion + "\"");
			conexion.setFixedLengthStreamingMode(cuerpo.length);
			try (OutputStream out = conexion.getOutputStream()) {
				out.write(cuerpo);
			}

			if (conexion.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				String falla;
				try (InputStream in = conexion.getErrorStream()) {
					falla = leerElemento(in, "faultstring");
				}
				throw new Exception(falla != null ? falla : conexion.getResponseMessage());
			}
			try (InputStream in = conexion.getInputStream()) {
				return leerElemento(in, operacion + "Result");
			}
		} finally {
			conexion.disconnect();
		}
	}

	/**
	 * Text of the first element named nombre (local name), or null when there is none.
	 */
	private static String leerElemento(InputStream in, String nombre) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
			if (evento == XmlPullParser.START_TAG && nombre.equals(parser.getName())) {
				return parser.nextText();
			}
		}
		return null;
	}

	private static String escaparXml(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Reads json into the type given; failOnUnknownProperties false ignores fields the class lacks.
	 */
	public static <T> T serializarObjeto(String json, TypeReference<T> tipo, boolean failOnUnknownProperties) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, failOnUnknownProperties);
		return mapper.readValue(json, tipo);
	}

	/**
	 * Same as serializarObjeto, for the list replies.
	 */
	public static <T> T serializarObjetoLista(String json, TypeReference<T> tipo, boolean failOnUnknownProperties) throws IOException {
		return serializarObjeto(json, tipo, failOnUnknownProperties);
	}

	/**
	 * Keeps the elements whose nombreMetodo() text contains filtro, ignoring case. A null filtro
	 * returns the list as it is.
	 */
	public static <T> ArrayList<T> buscarFiltrado(ArrayList<T> lista, String filtro, String nombreMetodo) {
		if (filtro == null) {
			return lista;
		}
		String buscado = filtro.toLowerCase();
		ArrayList<T> resultado = new ArrayList<>();
		for (T elemento : lista) {
			try {
				Method metodo = elemento.getClass().getMethod(nombreMetodo);
				Object valor = metodo.invoke(elemento);
				if (valor != null && valor.toString().toLowerCase().contains(buscado)) {
					resultado.add(elemento);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultado;
	}

	/**
	 * Adds the codes of the notifications already held as the parameter "filtro", so the server
	 * answers only the others. With comaFinal each code is followed by a comma ("3,7,", as
	 * traerNotificacionesFiltradoDeprecado sends it); without it they are only separated ("3,7").
	 */
	public static ArrayList<Parametro> agregarParametrosCodigosObjetosInternos(ArrayList<Notificacion> objetos, ArrayList<Parametro> parametros, boolean comaFinal) {
		StringBuilder codigos = new StringBuilder();
		for (int i = 0; i < objetos.size(); i++) {
			codigos.append(objetos.get(i).getCodigo());
			if (comaFinal || i < objetos.size() - 1) {
				codigos.append(",");
			}
		}
		parametros.add(new Parametro("filtro", codigos.toString()));
		return parametros;
	}

	public static boolean isEmail(String texto) {
		return EMAIL.matcher(texto).matches();
	}

	/**
	 * True when the user's permissions include the one named.
	 */
	public static boolean validarPermiso(Usuario usuario, String permiso) {
		return usuario.getPermisos() != null && usuario.getPermisos().contains(permiso);
	}
}
