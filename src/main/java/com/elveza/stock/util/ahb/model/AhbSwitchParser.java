/*
 * Turns the JSON text of the switch list into AhbSwitchInfo objects, one for each pipe-separated
 * string in the inner Data array, and then prefixes each code with a market label. Any failure is
 * logged, and the entries parsed before it are returned.
 */
package com.elveza.stock.util.ahb.model;

import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AhbSwitchParser {
    public static List<AhbSwitchInfo> parse(String text) {
        List<AhbSwitchInfo> result = new ArrayList<AhbSwitchInfo>();
        String TAG = "EmOuterAHBSwitchInfoParser";
        try {
            // Expects {"Data":[{"Data":["...", ...]}]}; only the first element of the outer array
            // is read.
            JSONObject jsonObject = new JSONObject(text);
            JSONObject data1 = jsonObject.getJSONArray("Data").getJSONObject(0);
            JSONArray data2 = data1.getJSONArray("Data");
            StringBuffer log = new StringBuffer();
            log.append("data2 length==>>").append(data2.length()).append("\n");

            for (int j = 0; j < data2.length(); j++) {
                String data3 = (String) data2.get(j);
                // With limit 6 the fields are aCode|aMarket|cCode|cMarket|bCode|bMarket; fewer
                // than six parts make the indexing below throw, which ends the whole loop through
                // the outer catch.
                String[] data4 = data3.split("\\|", 6);
                AhbSwitchInfo info = new AhbSwitchInfo();

                info.setACode(data4[0]);
                info.setCCode(data4[2]);
                info.setBCode(data4[4]);
                // A non-numeric market throws NumberFormatException, which likewise stops parsing
                // at this entry.
                info.setAMarket(parseIntOrDefault(data4[1]));
                info.setCMarket(parseIntOrDefault(data4[3]));
                info.setBMarket(parseIntOrDefault(data4[5]));
                applyPrefixes(info);
                result.add(info);
            }
            Logger3.log(TAG, log.append("\n").append("parse end !!!").toString() + ", result.size=" + result.size());

        } catch (Exception error) {
            Logger3.logError(TAG, "AHBSwitchInfo parse error", error);
        }
        return result;
    }

    private static int parseIntOrDefault(String s) {
        // Null or empty maps to -1, the same default that AhbSwitchInfo uses.
        return s != null && !"".equals(s) ? Integer.valueOf(s).intValue() : -1;
    }

    private static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * Example: "123456|1|654321|0|12345|2" yields aCode "SH123456", cCode "SZ654321" and bCode
     * "HK|12345"; B codes get HK whatever bMarket holds, and codes shorter than their length
     * threshold stay bare.
     */
    private static void applyPrefixes(AhbSwitchInfo info) {
        if (!isBlank(info.getACode()) && info.getACode().length() >= 6) {
            info.setACode(marketName(info.getAMarket()) + info.getACode());
        }

        if (!isBlank(info.getCCode()) && info.getCCode().length() >= 6) {
            info.setCCode(marketName(info.getCMarket()) + info.getCCode());
        }

        if (!isBlank(info.getBCode()) && info.getBCode().length() >= 5) {
            info.setBCode("HK" + "|" + info.getBCode());
        }

    }

    /**
     * 0 maps to SZ, 1 to SH, and anything else, including -1, to an empty prefix.
     */
    public static String marketName(int market) {
        if (market == 0) {
            return "SZ";
        } else {
            return market == 1 ? "SH" : "";
        }
    }
}
