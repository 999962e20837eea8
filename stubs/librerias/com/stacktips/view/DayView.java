// Stand-in for com.stacktips.view.DayView of the StackTips calendar library (not served here):
// a day cell of CustomCalendarView, a TextView with the day's number that knows its date.
package com.stacktips.view;

import android.content.Context;
import android.widget.TextView;

import java.util.Date;

public class DayView extends TextView {

    private Date date;

    public DayView(Context context) {
        super(context);
    }

    /**
     * Midnight of the day the cell shows.
     */
    public Date getDate() {
        return date;
    }

    void setDate(Date date) {
        this.date = date;
    }
}
