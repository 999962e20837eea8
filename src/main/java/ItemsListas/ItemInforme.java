/*
 * Builds display strings for an Informe: the client's name, a labelled report number and a
 * formatted date, kept with the entity and its code. The only constructor needs every value, so
 * createItemInforme is the normal entry point.
 */
package ItemsListas;

import entidad.Informe;

public class ItemInforme {
	
	protected long id;
	
	protected String nombreClinica;
	
	protected String fecha;
	
	protected String numeroInforme;
	
	private Informe informe;

	public ItemInforme(long id, String nombreClinica
					, String fecha
					, String numeroInforme
					, Informe informe) {
		super();
		this.id = id;
		this.nombreClinica = nombreClinica;
		this.fecha = fecha;
		this.numeroInforme = numeroInforme;
		this.informe = informe;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNombreClinica() {
		return nombreClinica;
	}

	public void setNombreClinica(String nombreClinica) {
		this.nombreClinica = nombreClinica;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}



	public String getNumeroInforme() {
		return numeroInforme;
	}

	public void setNumeroInforme(String numeroInforme) {
		this.numeroInforme = numeroInforme;
	}

	public Informe getInforme() {
		return informe;
	}

	public void setInforme(Informe informe) {
		this.informe = informe;
	}
	
	
	/**
	 * Returns null for a null informe. A missing client gives an empty clinic name. The number is
	 * prefixed with "Informe Nº ", so report 42 reads "Informe Nº 42". The date text is whatever
	 * the entity's formatter returns.
	 */
	public static ItemInforme createItemInforme(Informe informe){
		
		ItemInforme item=null;
		
		if (informe!=null){
			
			String nombreClinica=informe.getCliente()!=null?informe.getCliente().getNombre():"";
			String numeroInforme="Informe N\u00ba "+informe.getNumeroInforme();
			
			String fecha=informe.obtenerFechaFormateada();
			
			item=new ItemInforme(informe.getCodigo(), nombreClinica, fecha, numeroInforme, informe);
			
		}
		
		return item;
	}
	
	
	
}
