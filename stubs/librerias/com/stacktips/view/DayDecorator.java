// Stand-in for com.stacktips.view.DayDecorator of the StackTips calendar library (not served
// here): each day cell of CustomCalendarView is passed through it on every redraw.
package com.stacktips.view;

public interface DayDecorator {

    void decorate(DayView dayView);
}
