package com.elveza.android.kline.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editable parameters of the K-line indicators: for each indicator name its parameter specs
 * (label, range, default) in the order of IndexData.IndexPara.otherPara. The defaults are the
 * ones the indicator classes in stockdetail.indicator fall back to.
 */
public class IndexParaFactory {

    /**
     * One integer parameter of an indicator, with its inclusive range and default value.
     */
    public static class ParaSpec {
        private final String name;
        private final int min;
        private final int max;
        private final int def;

        public ParaSpec(String name, int min, int max, int def) {
            this.name = name;
            this.min = min;
            this.max = max;
            this.def = def;
        }

        public String getName() {
            return name;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getDefault() {
            return def;
        }
    }

    /** Indicator name to its parameter specs. */
    public static final Map<String, ParaSpec[]> paraMap = new HashMap<>();

    /** Names of the indicators that have a parameter screen, in the order they were added. */
    public static final List<String> defaultIndexNames;

    static {
        List<String> names = new ArrayList<>();
        put(names, "MACD", new ParaSpec("SHORT", 2, 200, 12), new ParaSpec("LONG", 2, 200, 26), new ParaSpec("MID", 2, 200, 9));
        put(names, "KDJ", new ParaSpec("N", 1, 100, 9), new ParaSpec("M1", 2, 40, 3), new ParaSpec("M2", 2, 40, 3));
        put(names, "RSI", new ParaSpec("N1", 2, 120, 6), new ParaSpec("N2", 2, 250, 12), new ParaSpec("N3", 2, 500, 24));
        put(names, "EXPMA", new ParaSpec("M1", 1, 250, 12), new ParaSpec("M2", 1, 250, 50));
        put(names, "BOLL", new ParaSpec("N", 5, 300, 20), new ParaSpec("P", 1, 10, 2));
        put(names, "WR", new ParaSpec("N", 2, 100, 10), new ParaSpec("N1", 2, 100, 6));
        put(names, "BIAS", new ParaSpec("N1", 1, 300, 6), new ParaSpec("N2", 1, 300, 12), new ParaSpec("N3", 1, 300, 24));
        put(names, "CCI", new ParaSpec("N", 2, 100, 14));
        put(names, "TRIX", new ParaSpec("N", 3, 100, 12), new ParaSpec("M", 1, 100, 20));
        put(names, "VR", new ParaSpec("N", 5, 300, 26), new ParaSpec("M", 1, 100, 6));
        put(names, "DMI", new ParaSpec("N", 2, 90, 14), new ParaSpec("M", 2, 60, 6));
        put(names, "DPO", new ParaSpec("N", 1, 100, 20), new ParaSpec("M", 1, 100, 6));
        put(names, "DMA", new ParaSpec("N1", 2, 60, 10), new ParaSpec("N2", 2, 250, 50), new ParaSpec("M", 2, 100, 6));
        put(names, "ENE", new ParaSpec("N", 2, 120, 10), new ParaSpec("M1", 2, 120, 11), new ParaSpec("M2", 2, 120, 9));
        put(names, "OBV", new ParaSpec("M", 2, 100, 30));
        put(names, "BRAR", new ParaSpec("N", 2, 120, 26));
        put(names, "LWR", new ParaSpec("N", 2, 100, 9), new ParaSpec("M1", 2, 40, 3), new ParaSpec("M2", 2, 40, 3));
        put(names, "SKDJ", new ParaSpec("N", 2, 90, 9), new ParaSpec("M", 2, 30, 3));
        put(names, "MTM", new ParaSpec("N", 2, 120, 12), new ParaSpec("M", 2, 60, 6));
        put(names, "LON", new ParaSpec("N", 1, 100, 10));
        put(names, "多空线", new ParaSpec("M", 1, 100, 10));
        defaultIndexNames = Collections.unmodifiableList(names);
    }

    private static void put(List<String> names, String indexName, ParaSpec... specs) {
        names.add(indexName);
        paraMap.put(indexName, specs);
    }

    /**
     * Returns a new array of the default parameter values of the indicator, or null when the
     * indicator has no editable parameters.
     */
    public static int[] createOtherPara(String indexName) {
        ParaSpec[] specs = paraMap.get(indexName);
        if (specs == null) {
            return null;
        }
        int[] values = new int[specs.length];
        for (int i = 0; i < specs.length; i++) {
            values[i] = specs[i].getDefault();
        }
        return values;
    }
}
