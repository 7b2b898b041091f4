/*
 * Builds a crash record on top of the app and device payload, with no visit time, holding the
 * crash title, content, timestamp, recent operation text and OS string.
 */
package com.elveza.android.logevent.bean;

import android.os.Build;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.helper.LogDateFormatter;

public class APPLOGCrash extends AppLogFirstVisitInfo {

    private String CrashTitle;
    private String CrashContent;
    private String CrashTime;
    private String BeforeCrashOper;
    private String DeviceOS;

    public APPLOGCrash(String title, String content, StringBuilder builder){
        super(null);
        CrashTitle = title;
        CrashContent = content;
        CrashTime = LogDateFormatter.currentTimestamp();
        String time = builder.toString();
        // Keeps only the last EventConfig.timeoutMillis characters; with a limit of 1000 and 1500
        // characters of text, substring(500) keeps the final 1000.
        BeforeCrashOper = time.length() > EventConfig.timeoutMillis ? time.substring(time.length() - EventConfig.timeoutMillis) : time;
        DeviceOS = "Android " + Build.VERSION.RELEASE;
    }
}
