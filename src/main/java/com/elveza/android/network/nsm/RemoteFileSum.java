package com.elveza.android.network.nsm;

import java.util.HashMap;
import java.util.Map;

/**
 * 远端文件摘要 (FileSum.dat): one "name=value" per line, the name being the file whose MD5 the
 * value is (the same names NetworkSpeedMeasurement keeps the local MD5s under), plus
 * "refresh_delay", the polling interval in seconds.
 */
public class RemoteFileSum {

    static final String KEY_SERVER_LIST = "serverlist6.ini";
    static final String KEY_PHONE_QUOTE_REMARK = "PhoneQuoteRemarkUrlEdition.xml";
    static final String KEY_STATIC_CONFIG = "staticconfig.json";
    static final String KEY_EXCHANGE_CODE_LIST = "exchange_code_list.json";
    static final String KEY_REFRESH_DELAY = "refresh_delay";

    /** Polling interval when the file names none: 5 minutes. */
    private static final long DEFAULT_CHECK_INTERVAL = 5 * 60 * 1000L;

    private final Map<String, String> values = new HashMap<>();

    /** Lines without "=" are skipped; names and values are trimmed. */
    public static RemoteFileSum parse(String content) {
        RemoteFileSum sum = new RemoteFileSum();
        for (String line : content.split("\\r?\\n")) {
            int e = line.indexOf('=');
            if (e > 0) {
                sum.values.put(line.substring(0, e).trim(), line.substring(e + 1).trim());
            }
        }
        return sum;
    }

    public String getServerListMd5() {
        return values.get(KEY_SERVER_LIST);
    }

    public String getPhoneQuoteRemarkMd5() {
        return values.get(KEY_PHONE_QUOTE_REMARK);
    }

    public String getStaticConfigMd5() {
        return values.get(KEY_STATIC_CONFIG);
    }

    public String getExchangeCodeListMd5() {
        return values.get(KEY_EXCHANGE_CODE_LIST);
    }

    /** Milliseconds between checks; the default when refresh_delay is missing, not a number or not positive. */
    public long getCheckInterval() {
        try {
            long seconds = Long.parseLong(values.get(KEY_REFRESH_DELAY));
            return seconds > 0 ? seconds * 1000L : DEFAULT_CHECK_INTERVAL;
        } catch (Exception e) {
            return DEFAULT_CHECK_INTERVAL;
        }
    }

    @Override
    public String toString() {
        return "RemoteFileSum" + values;
    }
}
