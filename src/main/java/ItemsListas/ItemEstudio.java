/*
 * Holds a long id, a study text and a mutual name as plain strings together with the Estudio
 * entity they describe. Nothing is derived here: values arrive only through the constructors or
 * setters.
 */
package ItemsListas;

import entidad.Estudio;

public class ItemEstudio {
	protected long id;
	protected String estudio;
	protected String mutualNom;
	private Estudio est;
	public ItemEstudio() {
		super();
	}
	/**
	 * The order is id, study text, mutual name, entity, so swapping the two adjacent String
	 * arguments still compiles.
	 */
	public ItemEstudio(long id, String estudio, String mutualnom, Estudio est) {
		super();
		this.id = id;
		this.estudio = estudio;
		this.mutualNom=mutualnom;
		this.est = est;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getEstudio() {
		return estudio;
	}
	public void setEstudio(String estudio) {
		this.estudio = estudio;
	}
	
	
	public String getMutualNom() {
		return mutualNom;
	}
	public void setMutualNom(String mutualNom) {
		this.mutualNom = mutualNom;
	}
	public Estudio getEst() {
		return est;
	}
	public void setEst(Estudio est) {
		this.est = est;
	}
	
	
}
