/*
 * Shows a start date and an end date as tappable labels next to a query button, and keeps each
 * date as year, zero-based month and day fields. On creation it inflates its layout, registers
 * itself as the click listener of all three controls, and sets the end to today and the start to
 * seven days earlier. Tapping a label opens a date picker whose callback updates the fields and
 * the label. The query button only notifies OnQueryListener; callers then read the dates as
 * strings or Calendars and check them with the day-level comparison helpers.
 */
package com.elveza.android.trade.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.Calendar;

/**
 * 选择时间组，然后点击查询的view
 */
public class TimeChooseQueryView extends LinearLayout implements View.OnClickListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private Button queryButton;

    /**
     * Month is zero-based, as Calendar.MONTH and DatePicker report it; formatting adds 1.
     */
    private int startYear, startMonth, startDay;

    private int endYear, endMonth, endDay;

    private OnQueryListener queryListener;
    private OnPickTimeListener pickTimeListener;

    public String getStartTimeString() {
        return formatDate(startYear, startMonth, startDay);
    }

    public String getEndTimeString() {
        return formatDate(endYear, endMonth, endDay);
    }

    /**
     * Compact form with no separators: the year, then a two-digit month and day, so month 0 and
     * day 5 give the year followed by 0105.
     */
    private String formatDate(int year, int month, int dayOfMonth) {
        return year + "" + formatMonth(month) + "" + formatDay(dayOfMonth);
    }

    /**
     * Turns the zero-based month into 1 to 12 padded to two digits: 0 becomes "01" and 11 becomes
     * "12".
     */
    private String formatMonth(int month) {
        return (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
    }

    private String formatDay(int dayOfMonth) {
        return dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
    }

    public TimeChooseQueryView(Context context) {
        super(context);
        init(context);
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeChooseQueryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so the children can be looked up and wired before addView
        // places the view in this layout.
        View contentView = inflater.inflate(R.layout.view_time_choose_query_layout, this, false);
        startTimeView = (TextView) contentView.findViewById(R.id.start_time);
        endTimeView = (TextView) contentView.findViewById(R.id.end_time);
        queryButton = (Button) contentView.findViewById(R.id.query_btn);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        addView(contentView);
        // Defaults are set after the views exist because the setters also update the labels.
        initDefaultDates();
    }

    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        // The end fields must be read first, because daysBefore moves this same Calendar back in
        // place.
        setEndTimeFromCalendar(calendar);
        calendar = daysBefore(calendar, 7);
        setStartTimeFromCalendar(calendar);
    }

    private void updateStartView(){
        startTimeView.setText(formatDisplayDate(startYear, startMonth, startDay));
    }

    private void updateEndView(){
        endTimeView.setText(formatDisplayDate(endYear, endMonth, endDay));
    }

    /**
     * Display form uses slashes, so month 2 and day 9 appear as the year followed by /03/09.
     */
    private String formatDisplayDate(int year, int month, int dayOfMonth) {
        return year + "/" + formatMonth(month) + "/" + formatDay(dayOfMonth);
    }

    @Override
    public void onClick(View view) {
        // The pick listeners run right after the dialog is shown, which does not wait for a
        // choice, so they fire before a date is set and even if none is.
        if (view.getId() == R.id.start_time) {
            pickStartDate();
            if (pickTimeListener != null) {
                pickTimeListener.onStartTimePicked();
            }
        } else if (view.getId() == R.id.end_time) {
            pickEndDate();
            if (pickTimeListener != null) {
                pickTimeListener.onEndTimePicked();
            }
        } else if (view.getId() == R.id.query_btn) {
            if (queryListener != null) {
                queryListener.onQuery();
            }
        }
    }

    private void pickStartDate() {
        // The fields change only when the user confirms a date; the dialog opens on the current
        // start date.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                startYear = year;
                startMonth = month;
                startDay = day;
                updateStartView();
            }
        };
        showDatePicker(startYear, startMonth, startDay, listener);
    }

    private void pickEndDate(){
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                endYear = year;
                endMonth = month;
                endDay = day;
                updateEndView();
            }
        };
        showDatePicker(endYear, endMonth, endDay, listener);
    }

    private void showDatePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), 4,
                listener, year, month, day);
        dialog.show();
    }

    public void setOnQueryListener(OnQueryListener listener) {
        this.queryListener = listener;
    }

    public void setOnPickTimeListener(OnPickTimeListener listener) {
        this.pickTimeListener = listener;
    }

    /**
     * Starts from the current moment and overwrites only year, month and day, so the result
     * carries the present time of day.
     */
    public Calendar getCurrentStartCalendar() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(startYear, startMonth, startDay);
        return startCalendar;
    }

    public void setStartTimeFromCalendar(Calendar calendar) {
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateStartView();
    }

    public Calendar getCurrentEndCalendar() {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(endYear, endMonth, endDay);
        return endCalendar;
    }

    public void setEndTimeFromCalendar(Calendar calendar) {
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateEndView();
    }

    /**
     * Changes and returns the given Calendar by subtracting a fixed span; 7 days is 604,800,000
     * ms.
     */
    private Calendar daysBefore(Calendar calendar, int days) {
        calendar.setTimeInMillis(calendar.getTimeInMillis() - (long)days * 24L * 60L * 60L * 1000L);
        return calendar;
    }

    /**
     * Compares whole-day numbers from integer division of epoch milliseconds by 86,400,000. Two
     * times on the same day count as equal, so a start on the end day is valid. The day numbers
     * are counted in UTC.
     */
    public boolean isTimeValid() {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        return (startCalendar.getTimeInMillis() / (1000 * 24 * 60 * 60))
                <= (endCalendar.getTimeInMillis() / (1000 * 24 * 60 * 60));
    }

    /**
     * True when the end day number exceeds the start day number by more than numberOfDays: with 7,
     * a 7-day gap gives false and an 8-day gap gives true.
     */
    public boolean isDatePeriodBig(int numberOfDays) {
        Calendar startCalendar = getCurrentStartCalendar();
        Calendar endCalendar = getCurrentEndCalendar();
        return (endCalendar.getTimeInMillis() / (1000L * 24L * 60L * 60L))
                - (startCalendar.getTimeInMillis() / (1000L * 24L * 60L * 60L)) > numberOfDays;
    }

    /**
     * True when the end date falls on an earlier day number than today.
     */
    public boolean isQueryHistory(){
        Calendar endCalendar = getCurrentEndCalendar();
        Calendar today = Calendar.getInstance();
        return endCalendar.getTimeInMillis() / (1000L * 24L * 60L * 60L)
                < today.getTimeInMillis() / (1000L * 24L * 60L * 60L);
    }

    public interface OnQueryListener {
        void onQuery();
    }

    public interface OnPickTimeListener {
        void onStartTimePicked();
        void onEndTimePicked();
    }
}
