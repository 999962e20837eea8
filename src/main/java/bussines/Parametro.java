package bussines;

/**
 * One parameter of a web-service call: the element name and its value (String, int, long,
 * boolean or null).
 */
public class Parametro {

	private String nombreParametro;
	private Object valor;

	public Parametro(String nombreParametro, Object valor) {
		this.nombreParametro = nombreParametro;
		this.valor = valor;
	}

	public String getNombreParametro() {
		return nombreParametro;
	}

	public Object getValor() {
		return valor;
	}
}
