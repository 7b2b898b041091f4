package com.elveza.live.ui.picker.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day, told back as "yyyy-MM-dd": while it turns (onDateChanged) and when confirmed
 * (onDateSelected). The years offered can be limited.
 */
public class DatePickerView {

    public interface DatePickerListener {
        void onDateChanged(String date);

        void onDateSelected(String date);
    }

    private final Context context;
    private final DatePickerListener listener;
    private int minYear = 1900;
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    private int year = 1990;
    private int month = 1;
    private int day = 1;

    public DatePickerView(Context context, DatePickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
        year = Math.max(minYear, Math.min(maxYear, year));
    }

    /** @param month 1 to 12 */
    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    static String format(int year, int month, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                if (listener != null) {
                    listener.onDateSelected(format(year, month, day));
                }
            }
        }, year, month - 1, day);
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.getDatePicker().init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (listener != null) {
                    listener.onDateChanged(format(y, m + 1, d));
                }
            }
        });
        dialog.show();
    }
}
