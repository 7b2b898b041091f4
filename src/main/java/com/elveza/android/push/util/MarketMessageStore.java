/*
 * Keeps price-tip MarketMessage objects in a private preferences file, Java-serialized and
 * Base64-encoded, one entry per market and stock key, and treats an entry as valid only on the
 * calendar day of its data time. save builds the key from the resolved market code plus the stock
 * code; load and remove4 take the key as given, so callers must build it the same way.
 */
package com.elveza.android.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.push.messages.MarketMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MarketMessageStore {

    public static MarketMessage load(String key, Context context) {
        MarketMessage bean = null;
        try {
            SharedPreferences preferences = SystemUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE);
            // A missing key reads as "" and returns null with nothing decoded.
            String sp = preferences.getString(key, "");
            if (sp.equals("")) {
                return bean;
            }
            byte[] data = Base64.decode(sp.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            bean = (MarketMessage) ois.readObject();
            if (isToday(bean)) {
                return bean;
            } else {
                // A stale entry is deleted on read and null is returned, so each entry is served
                // only on its own day.
                preferences.edit().remove(key).commit();
            }
        } catch (Exception e) {
            // Any failure, such as bytes that no longer deserialize, returns null and leaves the
            // entry in place.
            e.printStackTrace();
        }
        return null;
    }

    public static void remove4(String stockCode, Context context) {
        SharedPreferences preferences = SystemUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE);
        preferences.edit().remove(stockCode).commit();
    }

    public static void save(MarketMessage cachedMessage, Context context) {
        SharedPreferences preferences = SystemUtils.getSharedPreferences("empmbean", context, Context.MODE_PRIVATE);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(cachedMessage);
            String sp = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = preferences.edit();
            // With no TextResolver set, resolve returns "" and the key is just the stock code.
            editor.putString(TextResolverHolder.resolve(cachedMessage.getMarketCode()) + cachedMessage.getStockCode(), sp);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isToday(MarketMessage message) {
        if (message == null) {
            return false;
        }
        // Expects digits in year, month, day, hour, minute, second order; an empty or unparsable
        // value counts as not today.
        String dateTimeStr = message.getDataTime();
        if (!TextUtils.isEmpty(dateTimeStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
            try {
                Date dataTime = sdf.parse(dateTimeStr);
                Calendar dtCal = Calendar.getInstance();
                dtCal.setTime(dataTime);
                Calendar cur = Calendar.getInstance();
                // Compares calendar fields in the default time zone, so only the date part decides
                // and the time of day is ignored.
                if (dtCal.get(Calendar.YEAR) == cur.get(Calendar.YEAR)
                        && dtCal.get(Calendar.MONTH) == cur.get(Calendar.MONTH)
                        && dtCal.get(Calendar.DAY_OF_MONTH) == cur.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
