/*
 * Keeps a process-wide list of AhbSwitchInfo entries, loaded lazily from a bundled raw JSON
 * resource, and returns a remark URL that prefers a value saved in shared preferences over a
 * bundled raw text resource. init, getInfos and ensureLoaded all lead to loadFromRaw, which reads
 * the resource with readText and passes the text to AhbSwitchParser.parse. The list is a static
 * field guarded by the class lock, and setInfos can replace it from outside. loadFromRaw uses the
 * global context from ContextUtil, not the context passed in.
 */
package com.elveza.stock.util.ahb;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.module.account.sdk.R;
import com.elveza.android.util.ContextUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.util.ahb.model.AhbSwitchInfo;
import com.elveza.stock.util.ahb.model.AhbSwitchParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AhbSwitchManager {
    /**
     * Null until the first load; after loadFromRaw it holds the parsed list, or an empty list if
     * reading or parsing failed.
     */
    private static List<AhbSwitchInfo> infos;
    private static final int listResId;
    private static final int remarkUrlResId;

    public static final void init(Context context) {
        Logger2.log(">>>>>", "EmOuterXmlManager:init");
        ensureLoaded(context);
    }

    public static final String getRemarkUrl(Context context) {
        if (context != null) {
            // A non-empty preference value wins; a null or empty one falls through to the bundled
            // resource.
            String url = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("PhoneQuoteRemarkUrlEdition.dat", null);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        // Falls back to the global context when none is passed, so a null argument still reaches
        // the raw resource.
        Context resContext = context != null ? context : ContextUtil.getContext();
        return readAll(resContext.getResources().openRawResource(remarkUrlResId));
    }

    /**
     * Copies the stream one byte at a time and decodes the whole buffer with the platform default
     * charset through toString; a null stream gives null.
     */
    private static final String readAll(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // An Exception while reading is swallowed and the bytes read so far are returned; any
        // other Throwable closes both streams and is rethrown.
        try {
            while (true) {
                int i = inputStream.read();
                if (i == -1) {
                    break;
                }
                byteArrayOutputStream.write(i);
            }
        } catch (Exception e3) {
        } catch (Throwable th) {
            try {
                inputStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e4) {
            }
            throw th;
        }
        try {
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
        return byteArrayOutputStream.toString();
    }

    public static final synchronized List<AhbSwitchInfo> getInfos(Context context) {
        List<AhbSwitchInfo> list;
        synchronized (AhbSwitchManager.class) {
            // Loads when the list is missing or empty, then returns the shared field itself rather
            // than a copy.
            if (infos == null || infos.size() == 0) {
                ensureLoaded(context);
            }
            list = infos;
        }
        return list;
    }

    public static final synchronized void setInfos(List<AhbSwitchInfo> newInfos) {
        synchronized (AhbSwitchManager.class) {
            infos = newInfos;
        }
    }

    private static final synchronized void ensureLoaded(Context context) {
        synchronized (AhbSwitchManager.class) {
            if (infos == null || infos.size() <= 0) {
                loadFromRaw();
            }
        }
    }

    private static final synchronized void loadFromRaw() {
        synchronized (AhbSwitchManager.class) {
            // Acts only while infos is null; a non-null list, even an empty one, is left in place.
            if (infos != null) {
                return;
            }
            // The empty list is installed before reading, so infos stays non-null if the resource
            // cannot be read, and later calls skip the load.
            infos = new ArrayList<>();
            Context context = ContextUtil.getContext();
            InputStream inputStream = null;
            try {
                inputStream = context.getResources().openRawResource(listResId);
                // parse catches its own errors and returns what it got, so a malformed file yields
                // a short or empty list here rather than an exception.
                infos = AhbSwitchParser.parse(readText(inputStream, "UTF-8"));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                throw th;
            }
        }
    }

    /**
     * Joins lines with a single newline and drops the final terminator, so "a\r\nb\n" becomes
     * "a\nb"; loadFromRaw closes the underlying stream afterwards.
     */
    public static String readText(InputStream inputStream, String charset)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream, charset));
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (!first) {
                sb.append("\n");
            }
            first = false;
            sb.append(line);
        }
        return sb.toString();
    }


    static {
        // Raw resource IDs are fixed once when the class loads; the first is the JSON list, the
        // second the remark URL text.
        listResId = R.raw.abh_list_json;
        remarkUrlResId = R.raw.phone_quote_remark_url_edition;
    }
}
