/*
 * Stand-in for CalendarView's DayView (not served here): the view of one day that a
 * DayDecorator decorates.
 */
package io.mahendra.calendarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DayView extends TextView {

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
