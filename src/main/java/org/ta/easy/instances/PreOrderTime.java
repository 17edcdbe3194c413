package org.ta.easy.instances;

import java.util.Calendar;

/**
 * The time an order is wanted for; "now" unless a date or time was chosen.
 */
public class PreOrderTime {

    /** Millis of the chosen moment, 0 = now. */
    long time;

    public void atNow() {
        time = 0;
    }

    public boolean isNow() {
        return time == 0;
    }

    /** Millis of the chosen moment, 0 when the order is for now. */
    public long getTimeInMillis() {
        return time;
    }

    /** Sets the day, month 1-based, keeping the chosen (or the current) time of day. */
    public void setDate(int year, int month, int day) {
        Calendar c = getCalendar();
        c.set(year, month - 1, day);
        time = c.getTimeInMillis();
    }

    public void setTime(int hour, int minute) {
        Calendar c = getCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        time = c.getTimeInMillis();
    }

    /** The chosen moment, or the current one when the order is for now. */
    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        if (time != 0) c.setTimeInMillis(time);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
