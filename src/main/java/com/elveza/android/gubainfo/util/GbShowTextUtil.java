/*
 * Returns the trimmed value when StringUtil finds it not blank, otherwise the default unchanged.
 */
package com.elveza.android.gubainfo.util;

import android.support.annotation.NonNull;

import com.elveza.android.util.StringUtil;

public class GbShowTextUtil {

    public static String getShowText(String value,@NonNull String defaultValue){
        if (StringUtil.isNotBlank(value)){
            return value.trim();
        }else {
            return defaultValue;
        }
    }
}
