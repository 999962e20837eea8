/*
 * Holds a Prestador entity alongside its display strings: id, image path, the prestador text, an
 * especialidad text and a mutual name. Nothing is derived here, and callers supply every value.
 */
package ItemsListas;

import entidad.Prestador;

public class ItemPrestador {
	protected long id;
	protected String rutaImagen;
	protected String prestador;
	protected String especialidad;
	protected String mutualNom;
	private Prestador pres;
	public ItemPrestador() {
		super();
	}
	/**
	 * The argument order puts pres before mutualNom, unlike the field declaration order, so both
	 * the mutual String and the entity must be passed in that order.
	 */
	public ItemPrestador(long id, String rutaImagen, String prestador, String especialidad,Prestador pres,String mutualNom) {
		super();
		this.id = id;
		this.rutaImagen = rutaImagen;
		this.prestador = prestador;
		this.especialidad = especialidad;
		this.mutualNom=mutualNom;
		this.pres=pres;
	}
	/**
	 * Same as the six-argument constructor, but it sets rutaImagen to an empty string rather than
	 * leaving it null, so getRutaImagen returns "" for items built this way. The no-argument
	 * constructor instead leaves every String field null.
	 */
	public ItemPrestador(long id, String prestador, String especialidad,Prestador pres,String mutualNom) {
		super();
		this.id = id;
		this.rutaImagen="";
		this.prestador = prestador;
		this.especialidad = especialidad;
		this.mutualNom=mutualNom;
		this.pres=pres;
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
	public String getPrestador() {
		return prestador;
	}
	public void setPrestador(String prestador) {
		this.prestador = prestador;
	}
	public String getEspecialidad() {
		return especialidad;
	}
	public void setEspecialidad(String especialidad) {
		this.especialidad = especialidad;
	}
	public Prestador getPres() {
		return pres;
	}
	public void setPres(Prestador pres) {
		this.pres = pres;
	}
	public String getMutualNom() {
		return mutualNom;
	}
	public void setMutualNom(String mutualNom) {
		this.mutualNom = mutualNom;
	}
	
	
}
