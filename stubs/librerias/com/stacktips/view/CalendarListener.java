// Stand-in for com.stacktips.view.CalendarListener of the StackTips calendar library (not served
// here): told of a tapped day and of a change of month in CustomCalendarView.
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date time);
}
