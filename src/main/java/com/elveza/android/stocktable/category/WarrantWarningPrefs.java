/*
 * Reports the warrant warning as due when no time is stored or more than seven days have passed
 * since recordWarrantWarningTime saved the clock.
 */
package com.elveza.android.stocktable.category;

import com.elveza.android.util.PrefsHelper;

public class WarrantWarningPrefs {
    public static boolean isWarrantWarningDue() {
        long currentTimeMillis = System.currentTimeMillis();
        // A missing key defaults to now and so compares equal, which reports the warning as due.
        long lastTime = PrefsHelper.getLong("last_warrant_warning_time", currentTimeMillis);
        if (currentTimeMillis == lastTime) {
            return true;
        }
        // 距上次提示超过7天
        return currentTimeMillis - lastTime > 604800000L;
    }

    public static void recordWarrantWarningTime() {
        PrefsHelper.putLong("last_warrant_warning_time", System.currentTimeMillis());
    }
}
