package com.dalnebex.miagendamovil;

import BaseDatos.UsuarioBD;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bussines.Propiedades;

import com.dalnebex.miagendamovil.bussines.Auxiliares;
import com.dalnebex.miagendamovil.bussines.Global;
import com.dalnebex.miagendamovil.bussines.VerificacionInternet;

import entidad.Persona;

import negocio.UsuarioBLL;

/**
 * Muestra la pantalla Inicial para validar al usuario y dirigir a la pantalla
 * principal o de login
 *
 *
 */
public class InicioApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_app);

        //Cargo las Propiedades Basicas
        cargarPropiedades();

        //Validar el Usuario
        // Started after cargarPropiedades, so Propiedades.sistema and clienteId are set before
        // validation runs.
        new ValidarUsuario().execute();

    }

    /**
     * Establece y obtiene las propiedades iniciales de la aplicacion
     */
    private void cargarPropiedades() {
        //Obtener el Sistema Actual
        Propiedades.sistema = Global.getSistema(InicioApp.this);

        // If the string resource is not an integer, clienteId keeps its previous value.
        try {
            Propiedades.clienteId = Integer.parseInt(getResources().getString(R.string.clienteId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ValidarUsuario extends AsyncTask<Void, Void, Void> {
        /**
         * ban decides the next screen: true opens Principal with usr, false opens LoginPaciente.
         */
        boolean ban = false;
        Persona usr = null;

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOO AsyncTask!!!!! ::: " + getClass());
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //obtengo los datos del usuario desde el archivo
                Persona personaArchivo = UsuarioBD.leerArchivo(InicioApp.this.getFilesDir());

                // Without a stored user, or one whose getUsr is null, the flow goes to login.
                if (personaArchivo != null && personaArchivo.getUsr() != null) {
                    try {
                        if (VerificacionInternet.verificarInternet(InicioApp.this)) {
                            // se comprobo que si hay internet, entonces verificar usuario y contraseña
                            // With a connection, the stored data is checked against the server; a
                            // null reply sends the user to login.
                            Persona persona = UsuarioBLL.validarUsuario(personaArchivo, Auxiliares.obtenerMetaDatos(InicioApp.this));

                            if (persona != null) {
                                ban = true;
                                usr = persona;
                            } else {
                                ban = false;
                            }
                        } else {
                            //no hay internet asi que pasa directamente al turnero con el usuario obtenido anteriormente del archivo interno
                            ban = true;
                            // Offline, the stored user is used without a server check.
                            usr = personaArchivo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure during validation sends the user to login.
                        ban = false;
                    }
                } else {
                    ban = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            if (ban) {
                //Se dirige al Turnero
                Intent i = new Intent(InicioApp.this, Principal.class);

                i.putExtra("DatosUsuario", usr);
                i.putExtra("PrimerInicio", false);

                InicioApp.this.startActivity(i);
                // finish removes this screen so Back does not return to it.
                InicioApp.this.finish();
            } else {
                //Se dirige a Login
                Intent i = new Intent(InicioApp.this, LoginPaciente.class);
                InicioApp.this.startActivity(i);
                InicioApp.this.finish();
            }
        }
    }
}
