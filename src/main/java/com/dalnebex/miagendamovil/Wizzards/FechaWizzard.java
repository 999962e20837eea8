/*
 * Shows a month calendar coloured by appointment availability and returns the chosen day to the
 * caller. For each shown month, `CargarColores` fetches `FechaTurno` entries through
 * `FechaTurnoBLL`: by provider, study and video flag when a provider was passed, otherwise by the
 * user alone. It sorts the entries into `coloresFecha`. `DisabledColorDecorator` paints each cell
 * from that list with a binary search, and it greys days before today. Tapping a day writes it
 * into `txtFecha`, which is the only store of the selection. Both the decorator and
 * `seleccionarFecha` parse it back from there. The result carries "fechaSeleccionada" and
 * "irAtras".
 */
package com.dalnebex.miagendamovil.Wizzards;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.R;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;

import entidad.Estudio;
import entidad.FechaTurno;
import entidad.Persona;
import entidad.Prestador;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import negocio.FechaTurnoBLL;

public class FechaWizzard extends AppCompatActivity {

    private Prestador prestador;
    private Estudio estudio;
    private Persona usr;
    private boolean isWizzard;
    private boolean turnoVideoLlamada;
    private String tituloActivity;
    private String tituloEncabezado;
    private CustomCalendarView calendarView;
    /**
     * Kept sorted by `comparator`, which the binary search in `obtenerColorFecha` needs; it is
     * replaced whole by each `CargarColores`.
     */
    private ArrayList<FechaTurno> coloresFecha;
    private TextView txtSinTurnos;
    /**
     * Its dd-MM-yyyy text is the selected day; an empty text means no selection.
     */
    private TextView txtFecha;
    private ImageButton btnSeleccionar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fecha_wizzard);

        Bundle bundle = getIntent().getExtras();
        usr = (Persona) bundle.get("DatosUsuario");
        prestador = (Prestador) bundle.get("prestador");
        estudio = (Estudio) bundle.get("estudio");
        tituloActivity = (String) bundle.get("tituloActivity");
        tituloEncabezado = (String) bundle.get("tituloEncabezado");
        if (getIntent().hasExtra("turnoVideoLlamada")) {
            // The extra is optional; without it the flag stays false.
            turnoVideoLlamada = (Boolean) bundle.get("turnoVideoLlamada");
        }

        System.out.println("FechaWizzard prestador: " + prestador);
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();
        calendarView = findViewById(R.id.calendarView);
        inicializarCalendario(calendarView);
        TextView titulo = findViewById(R.id.txtTitulo);
        titulo.setText(tituloEncabezado);
        txtFecha = findViewById(R.id.txtFecha);
        txtSinTurnos = findViewById(R.id.txtSinTurnos);

        btnSeleccionar = findViewById(R.id.btnSeleccionar);
        btnSeleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seleccionarFecha();
            }
        });
        // Hidden until a day that can be accepted is tapped.
        btnSeleccionar.setVisibility(View.GONE);
    }

    private void inicializarCalendario(CustomCalendarView calendarView) {
        final Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(true);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                System.out.println("onDateSelected");
                if (date != null) {
                    System.out.println("date!=null");
                    SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                    String formatDate = formato.format(date);
                    txtFecha.setText(formatDate);
                    Calendar diaActual = new GregorianCalendar();
                    // Setting the day of the year to its own value keeps the current moment;
                    // `fechaSinHoras` then strips the time so only the day is compared.
                    diaActual.set(Calendar.DAY_OF_YEAR, diaActual.get(Calendar.DAY_OF_YEAR));

                    if (prestador != null) {
                        System.out.println("prestador!=null");
                        // With a provider, the button appears only for today or later, and only
                        // for a day found in `coloresFecha`. For example, if today is 10-05 and
                        // 09-05 is tapped, today compares greater than that day and the button
                        // hides.
                        if ((fechaSinHoras(diaActual.getTime()).compareTo(date) <= 0) && dateIsContainedInArray(date)) {
                            System.out.println("btnSeleccionar.setVisibility(View.VISIBLE);");
                            btnSeleccionar.setVisibility(View.VISIBLE);
                            txtSinTurnos.setVisibility(View.GONE);

                        } else {
                            System.out.println("btnSeleccionar.setVisibility(View.GONE);");
                            btnSeleccionar.setVisibility(View.GONE);
                            txtSinTurnos.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without a provider, every tapped day can be chosen.
                        System.out.println("prestador==null");
                        btnSeleccionar.setVisibility(View.VISIBLE);
                        txtSinTurnos.setVisibility(View.GONE);
                    }
                } else {
                    txtFecha.setText("");
                }
                Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                currentCalendar.setTime(date);
                // Refreshing reruns the decorator, so the newly selected day is drawn bold.
                calendarView.refreshCalendar(currentCalendar);
            }

            // Compares by day through a dd/MM/yyyy round trip with a linear scan, so this check
            // does not depend on list order.
            private boolean dateIsContainedInArray(Date date) {
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
                if (date != null) {
                    try {
                        date = formatoDelTexto.parse(formatoDelTexto.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (coloresFecha != null) {
                        for (int i = 0; i < coloresFecha.size(); i++) {
                            Date fecha = null;
                            try {
                                fecha = coloresFecha.get(i).getDateFecha();
                                fecha = formatoDelTexto.parse(formatoDelTexto.format(fecha));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (fecha != null && fecha.compareTo(date) == 0) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }

            @Override
            public void onMonthChanged(Date date) {
                boolean conDialogo = true;
                // Every month change fetches that month again, with a progress dialog.
                new CargarColores(date, conDialogo).execute();
            }
        });
        List<DayDecorator> decorators = new ArrayList<>();
        decorators.add(new DisabledColorDecorator());
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(currentCalendar);
        boolean conDialogo = true;
        // The first month is drawn before its colours arrive, and then it is redrawn in
        // `onPostExecute`.
        new CargarColores(currentCalendar.getTime(), conDialogo).execute();
    }

    /**
     * Returns 2 for a found entry with state 2, 1 for any other found entry, and 0 otherwise. The
     * comparator compares whole `Date` values, so the argument must be a bare day, as the
     * decorator passes it. `binarySearch` is negative when the day is absent, and a hit at index 0
     * also gives 0. For example, with [15-04, 12-05 state 2], 12-05 gives index 1 and returns 2.
     */
    private int obtenerColorFecha(Date date) {
        if (coloresFecha != null) {
            FechaTurno fechaTurno = new FechaTurno();
            fechaTurno.setDateFecha(date);
            int indice = Collections.binarySearch(coloresFecha, fechaTurno, comparator);
            if (indice > 0) {
                if (coloresFecha.get(indice).getEstado() == 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * The format round trip drops the time, giving midnight in the default zone. If parsing fails,
     * the input comes back unchanged.
     */
    private Date fechaSinHoras(Date fecha) {
        try {
            SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy");
            fecha = formatoDelTexto.parse(formatoDelTexto.format(fecha));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    private Comparator<FechaTurno> comparator = new Comparator<FechaTurno>() {
        @Override
        public int compare(FechaTurno fechaTurno1, FechaTurno fechaTurno2) {
            // A null entry or a null date compares equal to anything.
            if (fechaTurno1 != null && fechaTurno2 != null && fechaTurno1.getDateFecha() != null && fechaTurno2.getDateFecha() != null) {
                return fechaTurno1.getDateFecha().compareTo(fechaTurno2.getDateFecha());
            } else {
                return 0;
            }
        }
    };

    class CargarColores extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Date fecha;
        private boolean conDialogo;

        public CargarColores(Date fecha, boolean conDialogo) {
            this.fecha = fecha;
            this.conDialogo = conDialogo;
        }

        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + getClass());
            // The legend changes only when booking with a provider.
            if (prestador != null) {
                cambiarLeyendaNuevoTurno();
            }

            if (conDialogo) {
                dialog = new ProgressDialog(FechaWizzard.this);
                dialog.setMessage("Cargando Calendario...");
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // -1 stands for an absent provider or study.
            int prestadorId = -1;
            if (prestador != null) {
                prestadorId = prestador.getCodigo();
            }

            int estudioId = -1;
            if (estudio != null) {
                estudioId = estudio.getCodigo();
            }
            // Built apart and published whole, so the decorator never reads a half-built list.
            // If the query throws, the previous list stays.
            ArrayList<FechaTurno> colores = coloresFecha;
            try {
                if (prestador != null) {
                    colores = FechaTurnoBLL.traer(usr, prestadorId, estudioId, fecha, turnoVideoLlamada);
                } else {
                    colores = FechaTurnoBLL.traerFechasTurnosPrestador(usr, fecha);
                }
                FechaTurno haceUnMes = new FechaTurno();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(new Date());
                // The lenient `Calendar` rolls a negative month back a year; in January, month -1
                // becomes December of the year before.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                haceUnMes.setDateFecha(fechaSinHoras(calendar.getTime()));
                // Appends a day-only entry dated one month before now. For example, on 15-05 at
                // 14:30 it adds 15-04 at 00:00, and the sort then moves it into place.
                colores.add(haceUnMes);
                Collections.sort(colores, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
            coloresFecha = colores;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + getClass());
            super.onPostExecute(aVoid);
            // Redraws the month being shown so the decorator reads the new list.
            calendarView.refreshCalendar(calendarView.getCurrentCalendar());
            if (conDialogo) {
                // `dialog` exists only when `conDialogo` is set, so the check is nested.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    private void seleccionarFecha() {
        Date fechaSeleccionada = null;
        try {
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
            // An empty or unparsable text throws; the exception is caught, leaving null, and that
            // leads to the toast.
            fechaSeleccionada = formato.parse(txtFecha.getText().toString());
        } catch (Exception e) {
        }

        if (fechaSeleccionada != null) {
            finalizarWithResult(fechaSeleccionada, false);
        } else {
            Toast.makeText(this, "Debe Seleccionar una fecha", Toast.LENGTH_LONG).show();
        }
    }

    private void finalizarWithResult(Date fecha, boolean irAtras) {
        final Intent intent = new Intent();
        intent.putExtra("fechaSeleccionada", fecha);
        intent.putExtra("irAtras", irAtras);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void cambiarLeyendaNuevoTurno() {
        // Relabels the green legend and hides the yellow legend entries for the provider flow.
        TextView txtVerde = findViewById(R.id.txtVerde);
        txtVerde.setText("Dia con Turnos Disponibles");

        Button btnAmarillo = findViewById(R.id.btnAmarillo);
        btnAmarillo.setVisibility(View.GONE);

        TextView txtAmarillo = findViewById(R.id.txtAmarillo);
        txtAmarillo.setVisibility(View.GONE);

    }

    /**
     * Days before today are grey. Later days are yellow for state 2 and green for any other entry
     * found. The selected day then gets a transparent background and bold text, which overrides
     * its colour.
     */
    private class DisabledColorDecorator implements DayDecorator {
        @Override
        public void decorate(DayView cell) {
            Date date = fechaSinHoras(cell.getDate());

            Calendar diaActual = new GregorianCalendar();
            diaActual.set(Calendar.DAY_OF_YEAR, diaActual.get(Calendar.DAY_OF_YEAR));
            if ((fechaSinHoras(diaActual.getTime()).compareTo(date) > 0)) {
                //dias ya pasados
                cell.setBackgroundColor(Color.LTGRAY);
            } else {
                int colorFecha = obtenerColorFecha(date);
                if (colorFecha > 0) {
                    if (colorFecha == 2) {
                        cell.setBackgroundColor(Color.YELLOW);
                    } else {
                        //tiene turnos libres
                        cell.setBackgroundColor(Color.GREEN);
                    }
                }
                Date fechaSeleccionada = null;
                try {
                    SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                    // Parsed again for each cell, so the highlight always follows the current text
                    // of `txtFecha`.
                    fechaSeleccionada = formato.parse(txtFecha.getText().toString());
                } catch (Exception e) {
                }
                if (fechaSeleccionada != null && fechaSeleccionada.compareTo(date) == 0) {
                    cell.setBackgroundColor(Color.TRANSPARENT);
                    cell.setTextColor(Color.BLACK);
                    cell.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    cell.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns a null date with "irAtras" true before the default back handling
            // runs.
            finalizarWithResult(null, true);
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
