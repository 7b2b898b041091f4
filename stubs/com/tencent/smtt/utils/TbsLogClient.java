// Stand-in for the X5 web view SDK's TbsLogClient (not served by any registry): a log sink; this one writes to logcat.
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;


public class TbsLogClient {
    public TbsLogClient(Context context) {
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
