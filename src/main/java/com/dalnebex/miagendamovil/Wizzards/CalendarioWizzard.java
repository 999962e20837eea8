/*
 * Lets the user pick one date in a DatePicker and hands it back to the calling activity as a
 * result. onCreate reads the toolbar title, the header text and an optional preset date from the
 * intent extras, then inicializar sets up the toolbar, presets the picker and wires the select
 * button. Tapping the button builds a Date from the picker and finishes with "fechaSeleccionada"
 * set and "irAtras" false. The back key finishes with a null date and "irAtras" true.
 */
package com.dalnebex.miagendamovil.Wizzards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalnebex.miagendamovil.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarioWizzard extends AppCompatActivity{
    private DatePicker datePicker;
    private ImageButton btnSeleccionar;
    private Date fechaSeleccionada;
    private String tituloActivity;
    private String tituloEncabezado;
    private boolean isWizzard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendario_wizzard);
        // The extras bundle must be present, since the first get is called on it directly;
        // "fechaSeleccionada" may be absent, which leaves the picker on its default date.
        Bundle datos = this.getIntent().getExtras();
        tituloActivity = (String) datos.get("tituloActivity");
        tituloEncabezado = (String) datos.get("tituloEncabezado");
        fechaSeleccionada = (Date) datos.get("fechaSeleccionada");
        inicializar();
    }

    private void inicializarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle( tituloActivity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setIcon(R.mipmap.isotipo);
    }

    private void inicializar() {
        inicializarToolbar();
        datePicker = findViewById(R.id.calendarView);
        inicializarCalendario(datePicker);
        TextView txtTitulo = findViewById(R.id.txtTitulo);
        txtTitulo.setText(tituloEncabezado);
        btnSeleccionar = findViewById(R.id.btnSeleccionar);
        btnSeleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seleccionarFecha();
            }
        });
    }

    private void inicializarCalendario(DatePicker datePicker) {
        // Weeks in the picker start on Monday.
        datePicker.setFirstDayOfWeek(Calendar.MONDAY);
        if(fechaSeleccionada != null) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(fechaSeleccionada);
            // Calendar.MONTH is zero-based like DatePicker.updateDate, so no offset is needed: for
            // 15 March the call is updateDate(year, 2, 15).
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
    }

    private void seleccionarFecha() {
        Date fechaSeleccionada = null;
        try {
            // A new GregorianCalendar starts at the current moment and only year, month and day
            // are overwritten, so the returned Date keeps the current time of day.
            Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            fechaSeleccionada = calendar.getTime();
        } catch (Exception e) { }
        if(fechaSeleccionada != null) {
            finalizarWithResult(fechaSeleccionada,false);
        } else {
            Toast.makeText(this, "Debe Seleccionar una fecha", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both exits report RESULT_OK, so the caller can tell a confirmed date from a back press only
     * through "irAtras" or a null "fechaSeleccionada".
     */
    private void finalizarWithResult(Date fecha,boolean irAtras) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fechaSeleccionada", fecha);
        returnIntent.putExtra("irAtras", irAtras);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through finalizarWithResult, so the caller still receives a result intent,
            // with a null date.
            finalizarWithResult(null, true);
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
