package io.mahendra.calendarview.decor;

import androidx.annotation.NonNull;

import io.mahendra.calendarview.widget.DayView;

/**
 * DayDecorator interface used to decorate any date with different styles.
 * Examples:
 * <pre>
 * the target day drawables / colors / texts / selector etc..
 * </pre>
 */
public interface DayDecorator {

    /**
     * Decorates a DayView with desired properties.
     *
     * @param view the dayView whose properties should be changed.
     */
     void decorate(@NonNull DayView view);
}
