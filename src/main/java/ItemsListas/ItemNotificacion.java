package ItemsListas;

import entidad.Notificacion;

/**
 * List row for a Notificacion: the message as texto, its subject, the formatted send date, and the
 * Notificacion itself. rutaImagen is kept as given; the adapter picks the icon from texto.
 */
public class ItemNotificacion {
	protected long id;
	protected String rutaImagen;
	protected String texto;
	protected String asunto;
	protected String fecha;
	private Notificacion notificacion;
	public ItemNotificacion() {
		super();
	}
	public ItemNotificacion(long id, String rutaImagen, String texto, String asunto, String fecha, Notificacion notificacion) {
		super();
		this.id = id;
		this.rutaImagen = rutaImagen;
		this.texto = texto;
		this.asunto = asunto;
		this.fecha = fecha;
		this.notificacion = notificacion;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getRutaImagen() {
		return rutaImagen;
	}
	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getAsunto() {
		return asunto;
	}
	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public Notificacion getNotificacion() {
		return notificacion;
	}
	public void setNotificacion(Notificacion notificacion) {
		this.notificacion = notificacion;
	}
	
	/**
	 * Built as VentanaNotificaciones builds its rows. Returns null for a null notificacion.
	 */
	public static ItemNotificacion createItemNotificacion(Notificacion notificacion){
		
		ItemNotificacion item=null;
		
		if (notificacion!=null){
			
			item=new ItemNotificacion(notificacion.getCodigo(), "", notificacion.getMensaje(), notificacion.getAsunto(), notificacion.obtenerFechaFormateada(), notificacion);
			
		}
		
		return item;
	}
	
}
