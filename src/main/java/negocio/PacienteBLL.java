/*
 * Loads pacientes through PacienteDAL and merges newly fetched pacientes into an existing list.
 * addSetListaPacientes drives the merge: for each incoming paciente, actualizarPaciente replaces
 * the entry with the same codigo or appends it, and then ordenarPacientes sorts the whole list by
 * name. The list passed in is changed in place and also returned.
 */
package negocio;

import entidad.Paciente;
import entidad.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import persistencia.PacienteDAL;

public class PacienteBLL {
    
    /**
     * Times the DAL call with System.currentTimeMillis and prints the elapsed milliseconds to
     * standard output. The list, including null, is returned exactly as the DAL gave it.
     */
    public static ArrayList<Paciente> traerPacientesTodos (Persona persona, int sucursalId, String filtro) {
        
        System.out.println("==============TRAER TODOSS Paciente================");
        long inicio = System.currentTimeMillis();
        ArrayList<Paciente> lista = PacienteDAL.traerPacientesTodos(persona, sucursalId, filtro);
        long fin = System.currentTimeMillis();
        long duracion = fin - inicio;
        System.out.println("Fin PacienteDAL.traerTodos(): " + duracion);
        System.out.println("************TRAER TODOSS Paciente****************");
        
        return lista;
    }
    
    public static Paciente traerPaciente (Persona persona, int pacienteId) {
        return PacienteDAL.traerPaciente(persona, pacienteId);
    }
    
    public static boolean registrarPaciente (Persona persona, Paciente paciente) throws Exception {        
        return PacienteDAL.registrarPaciente(persona, paciente);
    }
     
    // Ordenado por nombre
    private static ArrayList<Paciente> ordenarPacientes (ArrayList<Paciente> lista) {
        // Sorts in place by nombre(), ignoring case; any exception, such as one from a null name,
        // is swallowed and the list is returned as the sort left it.
        try {
            Collections.sort(lista, new Comparator<Paciente>(){
                @Override
                public int compare(Paciente paciente1, Paciente paciente2) {
                    return paciente1.nombre().compareToIgnoreCase(paciente2.nombre()); 
                }
            }); }
        catch (Exception error) {}
        
        return lista;
    }
    
    // Agrega o modifica los pacientes
    // ======================================================================================================================================
    public static ArrayList<Paciente> addSetListaPacientes (ArrayList<Paciente> listaPacientes, ArrayList<Paciente> listaPacientesObtenida) {
        // A null incoming list skips the merge but still sorts the existing list. For example,
        // existing [A(1), B(2)] and incoming [B'(2), C(3)] give [A, B', C] before the sort by
        // name.
        if (listaPacientesObtenida != null) {
            System.out.println("ACTUALIZANDOO PRESTADORESS: " + listaPacientesObtenida.size());
            for (int index = 0; index < listaPacientesObtenida.size(); index++)
                listaPacientes = actualizarPaciente(listaPacientes, listaPacientesObtenida.get(index));
        }
        
        // A null existing list stays null, because actualizarPaciente returns it untouched and
        // nothing creates a new one.
        if (listaPacientes != null)
            listaPacientes = ordenarPacientes(listaPacientes);
        
        return listaPacientes;
    }
    
    // ======================================================================================================================================
    private static ArrayList<Paciente> actualizarPaciente (ArrayList<Paciente> listaPacientes, Paciente paciente) {
        if (listaPacientes != null) {            
            boolean encontrado = false;
            // Matching uses getCodigo alone and stops at the first hit, so if the list holds two
            // entries with one codigo, only the first is replaced. When an incoming list repeats a
            // codigo, the last copy wins.
            for (int indice = 0; indice < listaPacientes.size(); indice++) {
                // Si ya está en la lista, lo actualiza
                if (listaPacientes.get(indice).getCodigo() == paciente.getCodigo()) {
                    encontrado = true;
                    listaPacientes.set(indice, paciente);
                    break;
                }
                // *************************************************************************************************************************
            }
            // Si no lo encontró en la lista de datos, agrega los datos
            // ********************************************************************************************************************************
            if (!encontrado)
                listaPacientes.add(paciente);
            // ********************************************************************************************************************************
            return listaPacientes;
        }
        return listaPacientes;
    }
    // ======================================================================================================================================
}
