package bussines;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date conversions for the web services, which carry dates in the .NET form "/Date(ms)/".
 */
public class ManejoDeStrings {

	// Accepts "/Date(ms)/", "/Date(ms-0300)/" (the offset is ignored, ms is already UTC) and plain ms.
	private static final Pattern FECHA_NET = Pattern.compile("^\\s*(?:\\\\?/Date\\()?(-?\\d+)(?:[+-]\\d{4})?(?:\\)\\\\?/)?\\s*$");

	/**
	 * A null date gives null; otherwise "/Date(ms)/".
	 */
	public static String convertDateToStringNet(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return "/Date(" + fecha.getTime() + ")/";
	}

	/**
	 * Reads the .NET form or plain milliseconds. Null or unreadable text gives null.
	 */
	public static Date obtenerDateFromMiliseconds(String texto) {
		if (texto == null) {
			return null;
		}
		Matcher m = FECHA_NET.matcher(texto);
		if (!m.matches()) {
			return null;
		}
		try {
			return new Date(Long.parseLong(m.group(1)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String formatearFecha(Date fecha, String pattern) {
		return new SimpleDateFormat(pattern).format(fecha);
	}
}
