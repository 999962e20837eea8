/*
 * Wraps three operations of the WSPrestador web service. Each public static method packs the
 * caller's credentials, the configured sistema and clienteId and its own filters into a list of
 * Parametro, prints that list with the contraseña value masked, and calls Funciones.llamarWS on
 * the shared url. It then either deserializes the reply into Prestador objects or returns it as
 * text. No state is kept between calls besides the url, so the methods can be called in any order.
 * Failures are printed and turned into a null result instead of being thrown.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Persona;
import entidad.Prestador;
import entidad.TipoPrestador;

import java.util.ArrayList;

public class PrestadorDAL {
	/**
	 * Built once when the class is initialized, so the base address from Propiedades is read only
	 * at that moment; the service path is joined to it with a leading slash.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "/WSPrestador.asmx";	
	/**
	 * Passed to every deserialization call in this class.
	 */
	private static final boolean failOnUnknowProperties = false;
	
	/**
	 * Returns null both when the service answers null and when the call or deserialization throws,
	 * so callers cannot tell these cases apart. The keys sent here are sucursalId and personaId,
	 * not the sucursal and persona used by the filtered search below.
	 */
	public static Prestador traerPrestador(Persona persona, int intSucursal){
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
    	lstParam.add(new Parametro("contraseña",persona.getUsr().getContraseña()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	lstParam.add(new Parametro("sucursalId",intSucursal));
    	lstParam.add(new Parametro("personaId",persona.getCodigo()));
    	
    	System.out.println("------traerPrestador-------");int i;
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("------FIN-------");
    	Prestador prestador = null;
		try {
			String str_objeto = Funciones.llamarWS(url,"traerPrestador",lstParam);
			if (str_objeto != null){
				prestador = Funciones.serializarObjeto(str_objeto, new TypeReference<Prestador>() {},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prestador;
	}	
	/**
	 * objTipoPrestador is optional: when it is null, no tipoPrestadorId entry is sent at all
	 * rather than a default value. The other filters are always sent, with bolVideoLlamada passed
	 * as a boolean.
	 */
	public static ArrayList<Prestador> traerPrestadoresTodosFiltrado(Persona persona, int intSucursal, int intEspecialidad, int intDaTurno, boolean bolVideoLlamada, TipoPrestador objTipoPrestador){
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
    	lstParam.add(new Parametro("contraseña",persona.getUsr().getContraseña()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	lstParam.add(new Parametro("sucursal",intSucursal));
    	lstParam.add(new Parametro("especialidad",intEspecialidad));
    	lstParam.add(new Parametro("daTurno",intDaTurno));
    	lstParam.add(new Parametro("persona",persona.getCodigo()));
    	lstParam.add(new Parametro("turnoVideoLlamada",bolVideoLlamada));
    	if(objTipoPrestador != null){
    		lstParam.add(new Parametro("tipoPrestadorId", objTipoPrestador.getCodigo()));
    	}
    	
    	System.out.println("------traerPrestadoresSucursalesTodosFiltrado-------");int i;
    	System.out.println("Url: " + url);
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("------FIN-------");
    	ArrayList<Prestador> lstPrestadores = null;
		try {
			// The web operation name differs from the Java method name; a null reply skips
			// deserialization and leaves the result null.
			String str_lstPrestadores = Funciones.llamarWS(url,"traerPrestadoresSucursalesTodosFiltrado",lstParam);
			System.out.println("RESULTADOOOO::: " + str_lstPrestadores);
			if (str_lstPrestadores != null){
				lstPrestadores = Funciones.serializarObjetoLista(str_lstPrestadores, new TypeReference<ArrayList<Prestador>>() {},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstPrestadores;
	}		
	/**
	 * Unlike the other two methods, this one also sends the user's own code as usuarioId and
	 * returns the raw reply string without deserializing it. The result is null on a null reply or
	 * after any exception.
	 */
	public static String traerMensajeCalendario(Persona persona, int intSucursal, int intCodigoPrestador, boolean turnoVideoLlamada){
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
		lstParam.add(new Parametro("usuario", persona.getUsr().getNombreUsuario()));
		lstParam.add(new Parametro("contraseña",persona.getUsr().getContraseña()));
		lstParam.add(new Parametro("sistema",Propiedades.sistema));
		lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
		lstParam.add(new Parametro("usuarioId",persona.getUsr().getCodigo()));
		lstParam.add(new Parametro("sucursal",intSucursal));
		lstParam.add(new Parametro("codigoPrestador",intCodigoPrestador));
		lstParam.add(new Parametro("turnoVideoLlamada",turnoVideoLlamada));
    	
    	System.out.println("------traerMensajeCalendario-------");int i;
    	System.out.println("Url: " + url);
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("------FIN-------");
    	String str_resultado = null;
		try {
			str_resultado = Funciones.llamarWS(url,"traerMensajeCalendario", lstParam);
			System.out.println("RESULTADO MSG CALENDARIO: " + str_resultado);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_resultado;
	}
}
