/*
 * Pairs a GrupoEstudio entity with a long id and a display string kept in the field estudio. Both
 * constructors and all setters only store values, with no checks or derivation.
 */
package ItemsListas;

import entidad.GrupoEstudio;

public class ItemGrupoEstudio {
	protected long id;
	protected String estudio;
	private GrupoEstudio grpEst;
	public ItemGrupoEstudio() {
		super();
	}
	public ItemGrupoEstudio(long id, String estudio, GrupoEstudio grpEst) {
		super();
		this.id = id;
		this.estudio = estudio;
		this.grpEst = grpEst;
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
	public GrupoEstudio getGrpEst() {
		return grpEst;
	}
	public void setGrpEst(GrupoEstudio grpEst) {
		this.grpEst = grpEst;
	}
	
	
}
