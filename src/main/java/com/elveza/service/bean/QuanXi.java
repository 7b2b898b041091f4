/*
 * Gson model for one calendar entry: the server's date string and a message, with helpers that
 * give the date part for display and as an int.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 权息日历页面  权息日期
 */
public class QuanXi {

    /**
     * Everything from the first "T" onward is treated as the time part and cut off by getShowDate.
     */
    private final String SPLIT_DATE="T";

    @SerializedName("Date")
    private String dateFromServcer; //从服务器获得的date
    private String RightMessage;

    public String getDateFromServcer() {
        return dateFromServcer;
    }

    public void setDateFromServcer(String dateFromServcer) {
        this.dateFromServcer = dateFromServcer;
    }

    public String getRightMessage() {
        return RightMessage;
    }

    public void setRightMessage(String rightMessage) {
        RightMessage = rightMessage;
    }

    /**
     * 界面要显示的 权息日历中日期
     */
    public String getShowDate(){
        // The server date is shown without the time part. Null or empty becomes "".
        if(!TextUtils.isEmpty(dateFromServcer)){
                int index = dateFromServcer.indexOf(SPLIT_DATE);
                return index >= 0 ? dateFromServcer.substring(0, index) : dateFromServcer;
        }
        return "";
    }


    /**
     * 权息日期变为int
     */
    public int getDate(){
        String date=getShowDate();
        if(!TextUtils.isEmpty(date)){
            try {
                // Hyphens are removed and the rest is parsed as an int, so a date shown as
                // year-month-day becomes a number of the form yyyyMMdd.
                int integer= Integer.valueOf(Integer.parseInt(date.replace("-", "").trim()));
                return integer;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 covers an empty date and any text that does not parse as an int.
        return -1;
    }


}
