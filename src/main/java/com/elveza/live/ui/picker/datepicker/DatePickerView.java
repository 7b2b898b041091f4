package com.elveza.live.ui.picker.datepicker;

import android.app.Activity;


public class DatePickerView {

    public interface DatePickerListener {
    }

    public DatePickerView(Activity arg0, Object arg1) {
    }

    public void setYearRange(int arg0, int arg1) {
    }

    public Object setSelectedDate(int arg0, int arg1, int arg2) {
        return null;
    }

    public void show() {
    }
}
