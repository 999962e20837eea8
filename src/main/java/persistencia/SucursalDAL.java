/*
 * Fetches Sucursal lists or a single Sucursal from the WSSucursal web service. Each method builds
 * credential and filter parameters, prints them with the contraseña value masked, calls
 * Funciones.llamarWS and deserializes the reply into Sucursal objects. The three list methods read
 * sistema and clienteId from Propiedades, while traerSucursal takes them from its arguments. Every
 * method returns null when the reply is null or when anything throws, after printing the stack
 * trace.
 */
package persistencia;

import bussines.Funciones;
import bussines.Parametro;
import bussines.Propiedades;

import com.fasterxml.jackson.core.type.TypeReference;

import entidad.Persona;
import entidad.Sucursal;
import entidad.Usuario;

import java.util.ArrayList;

public class SucursalDAL {
	/**
	 * Initialized once with the class. The path is appended to the base with no separating slash,
	 * unlike in PrestadorDAL and TipoPrestadorDAL.
	 */
	private static String url = Propiedades.getUrlConexionWSTurnero() + "WSSucursal.asmx";
	/**
	 * Passed as the last argument to every deserialization call below.
	 */
	private static final boolean failOnUnknowProperties = false;
	/**
	 * Calls the web operation traerSucursalesPacientes, whose name ends in an extra s.
	 * filtrarPorEstudio is sent as an int, not a boolean.
	 */
	public static ArrayList<Sucursal> traerSucursalesPaciente(Persona pac, int filtrarPorEstudio, boolean turnoVideoLlamada, double latitud, double longitud){
    	ArrayList<Parametro> objParam = new ArrayList<Parametro>();
    	objParam.add(new Parametro("usuario", pac.getUsr().getNombreUsuario()));
    	objParam.add(new Parametro("contraseña",pac.getUsr().getContraseña()));
    	objParam.add(new Parametro("sistema",Propiedades.sistema));
    	objParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	objParam.add(new Parametro("intPersona",pac.getCodigo()));
    	objParam.add(new Parametro("filtrarPorEstudio",filtrarPorEstudio));    
    	objParam.add(new Parametro("turnoVideoLlamada",turnoVideoLlamada));
    	// Coordinates are sent only when both are non-zero, as strings built by concatenation. For
    	// example, (-34.6, -58.4) sends "-34.6" and "-58.4", while (0.0, -58.4) sends neither, so
    	// an exact zero in either one drops both.
    	if(latitud != 0.0 && longitud != 0.0){
    		objParam.add(new Parametro("latitud",""+latitud));
    		objParam.add(new Parametro("longitud",""+longitud));    		
    	}
    	System.out.println("==============SucursalDAL traerSucursalesPaciente==============");int y;
        System.out.println("URL: " + url);
        for(y = 0; y < objParam.size(); y++){
            // la contraseña no se muestra en el log
            System.out.println(objParam.get(y).getNombreParametro() + ": " + ("contraseña".equals(objParam.get(y).getNombreParametro()) ? "****" : objParam.get(y).getValor()));
            }     
        System.out.println("==============***********************==============");
        ArrayList<Sucursal> lstSucursales= null;
		try {
			String str_lstSucursales = Funciones.llamarWS(url,"traerSucursalesPacientes",objParam);
			if (str_lstSucursales != null){
				lstSucursales = Funciones.serializarObjetoLista(str_lstSucursales, new TypeReference<ArrayList<Sucursal>>(){},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstSucursales;
    }
	/**
	 * Follows the same pattern as traerSucursalesPaciente but calls traerSucursalesTodasPacientes.
	 * It adds the agendaMovilDaTurno and soloRegistranPacientes flags and sends no
	 * filtrarPorEstudio.
	 */
	public static ArrayList<Sucursal> traerSucursalesPacienteTodas(Persona pac, boolean agendaMovilDaTurno, boolean soloRegistranPacientes,double latitud, double longitud) { 
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuario", pac.getUsr().getNombreUsuario()));
    	lstParam.add(new Parametro("contraseña",pac.getUsr().getContraseña()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	lstParam.add(new Parametro("intPersona",pac.getCodigo()));  
    	lstParam.add(new Parametro("agendaMovilDaTurno",agendaMovilDaTurno)); 
    	lstParam.add(new Parametro("soloRegistranPacientes", soloRegistranPacientes));
    	// Same rule as above: both coordinates must be non-zero for either one to be sent.
    	if(latitud != 0.0 && longitud != 0.0){
    		lstParam.add(new Parametro("latitud",""+latitud));
    		lstParam.add(new Parametro("longitud",""+longitud));
    	}
    	System.out.println("==============SucursalDAL traerSucursalesPacienteTodas==============");int i;
        System.out.println("URL: " + url);
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("==============***********************==============");
        ArrayList<Sucursal> lstSucursales= null;
		try {
			String str_lstSucursales = Funciones.llamarWS(url,"traerSucursalesTodasPacientes",lstParam);
			if (str_lstSucursales != null){
				lstSucursales = Funciones.serializarObjetoLista(str_lstSucursales, new TypeReference<ArrayList<Sucursal>>(){},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstSucursales;
	}	
	/**
	 * Uses the same web operation as traerSucursalesPacienteTodas, but sends intPersona as -1 in
	 * place of a patient code and omits agendaMovilDaTurno; pac supplies only the credentials
	 * here.
	 */
	public static ArrayList<Sucursal> traerSucursalesTodas(Persona pac, boolean soloRegistranPacientes, double latitud, double longitud) { 
		ArrayList<Parametro> lstParam = new ArrayList<Parametro>();
    	lstParam.add(new Parametro("usuario", pac.getUsr().getNombreUsuario()));
    	lstParam.add(new Parametro("contraseña",pac.getUsr().getContraseña()));
    	lstParam.add(new Parametro("sistema",Propiedades.sistema));
    	lstParam.add(new Parametro("clienteId",Propiedades.clienteId));
    	lstParam.add(new Parametro("intPersona",-1));
    	lstParam.add(new Parametro("soloRegistranPacientes", soloRegistranPacientes));
    	if(latitud != 0.0 && longitud != 0.0){
    		lstParam.add(new Parametro("latitud",""+latitud));
    		lstParam.add(new Parametro("longitud",""+longitud));
    	}
    	System.out.println("======================traerSucursalesTodasPacientes=====================");int i;
        System.out.println("URL: " + url);
        for(i = 0; i < lstParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(lstParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(lstParam.get(i).getNombreParametro()) ? "****" : lstParam.get(i).getValor()));
            }     
        System.out.println("======================********************=====================");
        ArrayList<Sucursal> lstSucursales= null;
		try {
			String str_lstSucursales = Funciones.llamarWS(url,"traerSucursalesTodasPacientes",lstParam);
			if (str_lstSucursales != null){
				lstSucursales = Funciones.serializarObjetoLista(str_lstSucursales, new TypeReference<ArrayList<Sucursal>>(){},failOnUnknowProperties);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lstSucursales;
	}
	/**
	 * Unlike the list methods, this takes the sistema id from its argument and clienteId from the
	 * Usuario rather than from Propiedades, and it deserializes a single Sucursal.
	 */
	public static Sucursal traerSucursal(Usuario objUsuario, int sucursalId, int sistema){
		// This local variable holds the same value as the static field and shadows it within this
		// method.
		String url = Propiedades.getUrlConexionWSTurnero() + "WSSucursal.asmx";
		ArrayList<Parametro> objParam = new ArrayList<Parametro>();
    	objParam.add(new Parametro("usuario", objUsuario.getNombreUsuario()));
    	objParam.add(new Parametro("contraseña",objUsuario.getContraseña()));
    	objParam.add(new Parametro("sistema",sistema));  	
    	objParam.add(new Parametro("sucursalId",sucursalId)); 
    	// clienteId is sent last here, after sucursalId, while the other methods send it fourth.
    	objParam.add(new Parametro("clienteId",objUsuario.getCliente()));
    	System.out.println("==============SucursalDAL traerSucursal==============");
        System.out.println("URL: " + url);int i;
        for(i = 0; i < objParam.size(); i++){
            // la contraseña no se muestra en el log
            System.out.println(objParam.get(i).getNombreParametro() + ": " + ("contraseña".equals(objParam.get(i).getNombreParametro()) ? "****" : objParam.get(i).getValor()));
            }     
        System.out.println("==============***********************==============");
        Sucursal objSucursal = null;
		try {
			String str_objSucursal = Funciones.llamarWS(url,"traerSucursal",objParam);			
			if (str_objSucursal != null){
				// A null reply leaves objSucursal null without calling the deserializer.
				objSucursal = Funciones.serializarObjeto(str_objSucursal, new TypeReference<Sucursal>() {},failOnUnknowProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objSucursal;
	}
}
