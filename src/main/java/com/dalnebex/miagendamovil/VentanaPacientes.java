/*
 * Walks the user through picking an institution and then a patient, and opens the chosen patient's
 * details. Each step is a separate activity launched with startActivityForResult and its own
 * request code. onActivityResult reads the irAtras flag each step returns and either advances to
 * the next step or closes this screen. The selected Sucursal and Paciente are kept in fields and
 * shown in two tappable panels that reopen the matching wizard, so the flow can restart from
 * either step. If the caller already supplied a Sucursal, the institution step is skipped.
 */
package com.dalnebex.miagendamovil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.Wizzards.ClinicasWizzard;
import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;

import entidad.Paciente;
import entidad.Persona;
import entidad.Sucursal;

public class VentanaPacientes extends AppCompatActivity {
    /**
     * Request codes that tell onActivityResult which child screen is returning.
     */
    private static final int RESULT_CLINICA_WIZZARD = 501;
    private static final int RESULT_PACIENTE_WIZZARD = 503;
    private static final int RESULT_DETALLE_PACIENTE = 506;


    private Persona usr;
    private Sucursal sucursal;
    private Paciente paciente;
    /**
     * Read from the caller's extras and forwarded to the patient wizard; the extra must be present
     * because it is unboxed into a primitive.
     */
    private boolean soloPacientesPropios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pacientes);

        Bundle datos = getIntent().getExtras();
        usr = (Persona) datos.get("DatosUsuario");
        // May be absent; inicializar then starts with the institution wizard instead of the
        // patient wizard.
        sucursal = (Sucursal) datos.get("Sucursal");
        soloPacientesPropios = (Boolean) datos.get("soloPacientesPropios");
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mis Pacientes");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logoturnero);
    }

    private void inicializar() {
        inicializarToolbar();
        // Without an institution the patient wizard cannot run, so the flow starts one step
        // earlier.
        if (sucursal == null) {
            abrirWizzardClinicas();
        } else {
            mostrarSucursal();
            abrirWizzardPacientes(sucursal);
        }

        final LinearLayout pnlInstitucion = this.findViewById(R.id.pnlInstitucion);
        pnlInstitucion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirWizzardClinicas();
            }
        });

        final LinearLayout pnlPaciente = this.findViewById(R.id.pnlPaciente);
        pnlPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirWizzardPacientes(sucursal);
            }
        });

        final Button btnPaciente = this.findViewById(R.id.btnPaciente);
        btnPaciente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paciente != null) {
                    abrirPaciente(paciente);
                } else {
                    Toast.makeText(VentanaPacientes.this, "Debe escoger un paciente", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void mostrarSucursal() {
        if (this.sucursal != null) {
            TextView txt = this.findViewById(R.id.txtSucursal);
            txt.setText(this.sucursal.getNombre());
        }
    }

    private void mostrarPaciente() {
        if (this.paciente != null) {
            TextView txt = this.findViewById(R.id.txtPaciente);
            txt.setText(this.paciente.nombre());
        }
    }

    private void abrirWizzardClinicas() {
        Intent i = new Intent(this, ClinicasWizzard.class);
        i.putExtra("DatosUsuario", this.usr);
        // Fixed options for the institution wizard when it is opened from this patient-browsing
        // screen.
        i.putExtra("soloPacientes", true);
        i.putExtra("tituloActivity", "Mis Pacientes");
        i.putExtra("filtrarPorEstudio", 0);
        i.putExtra("agendaMovilDaTurno", false);
        startActivityForResult(i, RESULT_CLINICA_WIZZARD);
    }

    private void abrirWizzardPacientes(Sucursal sucursal) {
        // A patient search needs an institution; without one the user is told to pick it first.
        if (sucursal != null) {
            Intent i = new Intent(this, PacientesWizzard.class);
            i.putExtra("DatosUsuario", this.usr);
            i.putExtra("sucursal", sucursal);
            i.putExtra("isWizzard", true);
            i.putExtra("tituloActivity", "Pacientes");
            i.putExtra("tituloEncabezado", "Escriba el Nombre, Apellido o DNI del paciente que desea buscar.");
            // Passed through unchanged from this screen's own extras.
            i.putExtra("soloPacientesPropios", soloPacientesPropios);
            startActivityForResult(i, RESULT_PACIENTE_WIZZARD);
        } else {
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving the current selection and screen as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CLINICA_WIZZARD:
                    Bundle extrasClinica = data.getExtras();
                    // Each wizard reports irAtras; true means the user backed out, and this screen
                    // then finishes too.
                    boolean irAtrasClinica = (boolean) extrasClinica.get("irAtras");
                    if (!irAtrasClinica) {
                        this.sucursal = (Sucursal) extrasClinica.get("sucursal");
                        // A patient chosen in the previous institution is no longer selected.
                        this.paciente = null;
                        ((TextView) this.findViewById(R.id.txtPaciente)).setText("Toque para buscar un paciente");
                        mostrarSucursal();
                        // Choosing an institution immediately chains into the patient search for
                        // it.
                        abrirWizzardPacientes(this.sucursal);
                    } else {
                        finish();
                    }
                    break;
                case RESULT_PACIENTE_WIZZARD:
                    Bundle extrasPaciente = data.getExtras();
                    boolean irAtrasPaciente = (boolean) extrasPaciente.get("irAtras");
                    if (!irAtrasPaciente) {
                        // A chosen patient is shown in its panel and goes straight to the detail
                        // screen.
                        this.paciente = (Paciente) extrasPaciente.get("paciente");
                        mostrarPaciente();
                        if (this.paciente != null) {
                            abrirPaciente(this.paciente);
                        } else {
                            Toast.makeText(VentanaPacientes.this, "Debe escoger un paciente", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        finish();
                    }
                    break;
                case RESULT_DETALLE_PACIENTE:
                    Bundle extrasDetalle = data.getExtras();
                    boolean irAtrasDetalle = (boolean) extrasDetalle.get("irAtras");
                    // Backing out of the details returns to the patient search for the same
                    // institution, so the user can pick another patient.
                    if (irAtrasDetalle) {
                        abrirWizzardPacientes(this.sucursal);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The request code lets the detail screen's irAtras result route back into the patient wizard.
     */
    private void abrirPaciente(Paciente paciente) {
        if (paciente != null) {
            Intent i = new Intent(this, DetallesPaciente.class);
            i.putExtra("paciente", paciente);
            i.putExtra("sucursal", this.sucursal);
            i.putExtra("DatosUsuario", usr);
            startActivityForResult(i, RESULT_DETALLE_PACIENTE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ventana_turnos, menu);
        return true;
    }
}
