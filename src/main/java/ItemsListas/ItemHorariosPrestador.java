/*
 * Groups HorarioPrestador entries by weekday name and turns each day into one item with two
 * formatted time ranges, mañana and tarde. obtenerListaItemHorariosPrestador first calls
 * populateHashMap to bucket the entries by day. It then calls obtenerItemHorarioPrestador per
 * bucket, which formats the first two entries through obtenerHorarioFormateado. Entries past the
 * second for a day are ignored, and the output order follows HashMap iteration rather than weekday
 * order.
 */
package ItemsListas;

import bussines.ManejoDeStrings;

import entidad.HorarioPrestador;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemHorariosPrestador {
	
	
	protected String dia;
	
	protected String mañana; 
	
	protected String tarde;


	public ItemHorariosPrestador() {
		super();
	}


	public ItemHorariosPrestador(String dia, String mañana, String tarde) {
		super();
		this.dia = dia;
		this.mañana = mañana;
		this.tarde = tarde;
	}


	public String getDia() {
		return dia;
	}


	public void setDia(String dia) {
		this.dia = dia;
	}


	public String getMañana() {
		return mañana;
	}


	public void setMañana(String mañana) {
		this.mañana = mañana;
	}


	public String getTarde() {
		return tarde;
	}


	public void setTarde(String tarde) {
		this.tarde = tarde;
	}
	
	/**
	 * Gives one item per distinct day name. An empty input, or one whose entries all lack a day
	 * name, yields an empty list. The list itself must not be null, since populateHashMap calls
	 * size() on it.
	 */
	public static ArrayList<ItemHorariosPrestador> obtenerListaItemHorariosPrestador(ArrayList<HorarioPrestador> horariosPrestador){
		
		ArrayList<ItemHorariosPrestador> listaItemHorariosPrestadores=new ArrayList<>();
		
		HashMap<String,ArrayList<HorarioPrestador>> mapaHorariosDias= populateHashMap(horariosPrestador);
		
		for (String dia : mapaHorariosDias.keySet()) {
			//añado el item de los horarios asociados a un dia
			listaItemHorariosPrestadores.add(obtenerItemHorarioPrestador(dia, mapaHorariosDias.get(dia)));
		}
		
		
		return listaItemHorariosPrestadores;
		
		
	}
	
	
	/**
	 * Slots are assigned by position, not by time: index 0 fills mañana and index 1 fills tarde,
	 * so input order decides which is which. For example, entries [14:00-18:00, 08:00-12:00] put
	 * 14:00 into mañana. A day with a single entry leaves tarde empty.
	 */
	private static ItemHorariosPrestador obtenerItemHorarioPrestador(String dia,ArrayList<HorarioPrestador> horariosAsociados){
		
		String mañana="";
		
		String tarde="";
		
		if (horariosAsociados.size()>=1){
			mañana=obtenerHorarioFormateado(horariosAsociados.get(0));
		}
		
		if (horariosAsociados.size()>=2){
			tarde=obtenerHorarioFormateado(horariosAsociados.get(1));
		}
		
		
		return new ItemHorariosPrestador(dia, mañana, tarde);
		
		
	}
	
	/**
	 * Returns an empty string unless both endpoints are present. Otherwise it builds desde as
	 * HH:mm, a line break, an indented "a", another line break, and hasta as HH:mm, e.g. 09:00 / a
	 * / 13:00 on three lines.
	 */
	private static String obtenerHorarioFormateado(HorarioPrestador horario){
		
		String horarioFormateado="";
		
		if (horario!=null){
			if (horario.getDateHoraDesde()!=null && horario.getDateHoraHasta()!=null){
				horarioFormateado+=ManejoDeStrings.formatearFecha(horario.getDateHoraDesde(), "HH:mm");
				horarioFormateado+="\n    a\n";
				horarioFormateado+=ManejoDeStrings.formatearFecha(horario.getDateHoraHasta(), "HH:mm");
			}
		}
		return horarioFormateado;
	}
	
	
	/**
	 * Keys are the exact day name strings, so names that differ only in case land in separate
	 * buckets. Null entries and entries without a day or a day name are dropped. Inside a bucket
	 * entries keep their input order, which later decides mañana versus tarde.
	 */
	private static HashMap<String,ArrayList<HorarioPrestador>>  populateHashMap(ArrayList<HorarioPrestador> horariosAux){
		
		
		HashMap<String,ArrayList<HorarioPrestador>> mapaHorarios=new HashMap<>(); 
		
		for (int i=0;i<horariosAux.size();i++){
			//nos vamos fijando por cada horario si ya una key con ese dia alguna vez, si estaba lo añadimos sino creamos una key nueva
			HorarioPrestador horario=horariosAux.get(i);
			if (horario!=null){
				if (horario.getDiaSemana()!=null && horario.getDiaSemana().getNombre()!=null){
					String diaAux=horario.getDiaSemana().getNombre();
					if (mapaHorarios.containsKey(diaAux)){
						
						ArrayList<HorarioPrestador> auxiliarDiaHorarios=mapaHorarios.get(diaAux);//no es la misma lista que la del original
						auxiliarDiaHorarios.add(horario);
						mapaHorarios.put(diaAux, auxiliarDiaHorarios);
						
					}else{
						//Si el mapa aun no tiene una key con el nombre del dia creamos el arraylist nuevo 
						ArrayList<HorarioPrestador> auxHorarios=new ArrayList<>();
						auxHorarios.add(horario);
							mapaHorarios.put(diaAux, auxHorarios);
						
					}
					
				}
				
				
			}
			
		}
		
		return mapaHorarios;
	}
	
	
	
	
	
	
	

}
