package com.elveza.android.kaihu.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verification code of an incoming SMS while a login or opening screen waits for it:
 * initialize watches the SMS inbox (READ_SMS must be granted), and on each new message the digits
 * of its code (4 to 8 of them) go to the listener; unRegist stops watching.
 */
public class KaihuSmsHelper {

    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private static final KaihuSmsHelper INSTANCE = new KaihuSmsHelper();

    private Context context;
    private SmsObserver observer;

    public interface SmsCodeListener {
        void onSmsCode(boolean fetched, String val);
    }

    public static KaihuSmsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, SmsCodeListener listener) {
        unRegist();
        this.context = context.getApplicationContext();
        observer = new SmsObserver(listener);
        this.context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
    }

    public synchronized void unRegist() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }

    /**
     * The code in an SMS body, or null when it holds none.
     */
    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private class SmsObserver extends ContentObserver {
        private final SmsCodeListener listener;
        private String lastCode;

        SmsObserver(SmsCodeListener listener) {
            super(new Handler(Looper.getMainLooper()));
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(INBOX_URI, new String[]{"body"}, null, null, "date desc");
                if (cursor != null && cursor.moveToFirst()) {
                    String code = findCode(cursor.getString(0));
                    // The inbox changes more than once per message; each code is handed on once.
                    if (code != null && !code.equals(lastCode)) {
                        lastCode = code;
                        listener.onSmsCode(true, code);
                    }
                }
            } catch (SecurityException e) {
                listener.onSmsCode(false, null);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
