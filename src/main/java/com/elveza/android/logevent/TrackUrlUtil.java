/*
 * Reports opening a URL that carries a "_track" query parameter as an "enter" event to Tracking.
 * The parameter value is the event name, and the full URL is sent as a parameter. Errors are
 * written to the Android log and never thrown.
 */
package com.elveza.android.logevent;

import android.net.Uri;
import android.util.Log;

import com.elveza.android.lib.tracking.Tracking;

import java.util.HashMap;

public class TrackUrlUtil {

    public static void trackUrl(String url) {
        try {
            // The contains check is a cheap prefilter. A URL that has "_track" only in its path
            // passes it, but trackUri then finds no such parameter and sends nothing.
            if (url != null && url.contains("_track")) {
                trackUri(Uri.parse(url));
            }
        } catch (Throwable e) {
            Log.e("EMTrackUtil", e.getMessage());
        }
    }

    public static void trackUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            // getQueryParameter gives null when the parameter is absent; the event is then
            // skipped.
            String trackID = uri.getQueryParameter("_track");
            if (trackID != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("url", uri.toString());
                Tracking.trackViewSimple( null, trackID, params, "enter", false);
            }
        } catch (Throwable e) {
            Log.e("EMTrackUtil", e.getMessage());
        }
    }
}
