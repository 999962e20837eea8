// Stand-in for com.stacktips.view.CustomCalendarView of the StackTips calendar library (not
// served here): a small working month grid built in code, usable from a layout XML. A header with
// previous/next buttons and the month title, the week day names, and six weeks of DayView; every
// cell goes through the decorators; a tap calls onDateSelected and a month change onMonthChanged.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Draws a month as a header with previous and next arrows and the month title, a row of week day
 * names, and six rows of seven DayView cells that start on firstDayOfWeek. The constructor builds
 * the three panels and draws the current month at once. refreshCalendar clones the calendar it
 * gets and rebuilds both rows from scratch, so setFirstDayOfWeek, setShowOverflowDate and
 * setDecorators take effect only on the next refresh. The arrows go through cambiarMes, which
 * redraws from the first of the month and then reports that date to onMonthChanged.
 */
public class CustomCalendarView extends LinearLayout {

    private static final int SEMANAS = 6;

    private Calendar currentCalendar;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private CalendarListener calendarListener;
    private List<DayDecorator> decorators = new ArrayList<>();

    private TextView txtMes;
    private LinearLayout pnlDiasSemana;
    private LinearLayout pnlDias;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentCalendar = Calendar.getInstance(Locale.getDefault());

        LinearLayout pnlCabecera = new LinearLayout(context);
        pnlCabecera.setOrientation(HORIZONTAL);
        pnlCabecera.setGravity(Gravity.CENTER_VERTICAL);
        Button btnAnterior = new Button(context);
        btnAnterior.setText("<");
        btnAnterior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMes(-1);
            }
        });
        txtMes = new TextView(context);
        txtMes.setGravity(Gravity.CENTER);
        txtMes.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        Button btnSiguiente = new Button(context);
        btnSiguiente.setText(">");
        btnSiguiente.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiarMes(1);
            }
        });
        pnlCabecera.addView(btnAnterior);
        pnlCabecera.addView(txtMes, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pnlCabecera.addView(btnSiguiente);
        addView(pnlCabecera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pnlDiasSemana = new LinearLayout(context);
        pnlDiasSemana.setOrientation(HORIZONTAL);
        addView(pnlDiasSemana, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pnlDias = new LinearLayout(context);
        pnlDias.setOrientation(VERTICAL);
        addView(pnlDias, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshCalendar(currentCalendar);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    /**
     * Shows the month of the given calendar and redraws every day through the decorators.
     */
    public void refreshCalendar(Calendar calendar) {
        currentCalendar = (Calendar) calendar.clone();
        Context context = getContext();

        txtMes.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));

        // First cell: the first day of the month, moved back to the first day of the week.
        Calendar dia = Calendar.getInstance(Locale.getDefault());
        dia.clear();
        dia.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), 1);
        int atras = (dia.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        dia.add(Calendar.DAY_OF_MONTH, -atras);

        pnlDiasSemana.removeAllViews();
        SimpleDateFormat formatoDiaSemana = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar diaSemana = (Calendar) dia.clone();
        for (int i = 0; i < 7; i++) {
            TextView txtDiaSemana = new TextView(context);
            txtDiaSemana.setGravity(Gravity.CENTER);
            txtDiaSemana.setText(formatoDiaSemana.format(diaSemana.getTime()));
            pnlDiasSemana.addView(txtDiaSemana, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            diaSemana.add(Calendar.DAY_OF_MONTH, 1);
        }

        pnlDias.removeAllViews();
        int mes = currentCalendar.get(Calendar.MONTH);
        for (int semana = 0; semana < SEMANAS; semana++) {
            LinearLayout pnlSemana = new LinearLayout(context);
            pnlSemana.setOrientation(HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                final DayView dayView = new DayView(context);
                dayView.setDate(dia.getTime());
                dayView.setGravity(Gravity.CENTER);
                dayView.setPadding(0, 16, 0, 16);
                dayView.setText(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
                dayView.setTextColor(dia.get(Calendar.MONTH) == mes ? Color.BLACK : Color.GRAY);
                if (dia.get(Calendar.MONTH) != mes && !showOverflowDate) {
                    dayView.setVisibility(INVISIBLE);
                } else {
                    dayView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (calendarListener != null) {
                                calendarListener.onDateSelected(dayView.getDate());
                            }
                        }
                    });
                    for (DayDecorator decorator : decorators) {
                        decorator.decorate(dayView);
                    }
                }
                pnlSemana.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                dia.add(Calendar.DAY_OF_MONTH, 1);
            }
            pnlDias.addView(pnlSemana, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Moves to the first day of the previous (-1) or next (1) month, redraws and tells the listener.
     */
    private void cambiarMes(int meses) {
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, meses);
        refreshCalendar(calendar);
        if (calendarListener != null) {
            calendarListener.onMonthChanged(currentCalendar.getTime());
        }
    }
}
