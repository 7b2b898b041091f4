/*
 * Keeps A/B test options in memory, keyed by test ID, and mirrors them into a persisted JSON
 * string in ABTestConfig so they survive restarts. The singleton loads that string on first use.
 * update replaces both the stored JSON and the in-memory map, and the lookup methods search a map
 * for an option ID and check whether its value means on.
 */
package com.elveza.android.module.launcher.internal.abtest;

import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.ABTestConfig;
import com.elveza.launcher.bean.ABTestInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AbTestManager {
    private static AbTestManager instance;
    /**
     * Volatile and only ever replaced as a whole, never changed after assignment, so readers
     * outside the lock see either the old or the new complete map.
     */
    private volatile HashMap<String, List<ABTestInfo.Option>> optionsById;

    /**
     * Matched case-sensitively, so an option value of "ON" or "true" counts as off.
     */
    private static final String[] TRUE_VALUES = new String[] {
            "1", "on", "open", "yes"
    };

    private AbTestManager() {
        loadFromCache();
    }

    public static AbTestManager getInstance() {
        synchronized (AbTestManager.class) {
            if (instance == null) {
                instance = new AbTestManager();
            }
            return instance;
        }
    }

    public void update(List<ABTestInfo.Data> datas) {
        synchronized (this) {
            // Null entries are skipped, and a repeated ID keeps the options of its last
            // occurrence.
            HashMap<String, List<ABTestInfo.Option>> map = new HashMap<>();
            if (datas != null && datas.size() > 0) {
                for (ABTestInfo.Data data : datas) {
                    if (data != null) {
                        map.put(data.ID, data.Options);
                    }
                }
                String json = JsonUtil2.toJson(map);
                ABTestConfig.aBTestContent.update(json);
            } else {
                // A null or empty list clears the stored JSON and leaves an empty map in memory.
                ABTestConfig.aBTestContent.update("");
            }
            optionsById = map;
        }
    }

    private void loadFromCache() {
        String json = ABTestConfig.aBTestContent.get();
        // A blank stored string yields an empty map rather than null, so a first run with nothing
        // cached still answers lookups with null options and false.
        if (!CommonUtils.isBlank(json)) {
            Type type = new TypeToken<HashMap<String, List<ABTestInfo.Option>>>() {
            }.getType();
            optionsById = (HashMap) JsonUtil2.fromJson(json, type);
        } else {
            optionsById = new HashMap<>();
        }
    }

    public List<ABTestInfo.Option> getOptions(HashMap<String, List<ABTestInfo.Option>> optionsById, String id) {
        List<ABTestInfo.Option> options = null;
        if (optionsById != null) {
            options = optionsById.get(id);
        }
        return options;
    }

    public ABTestInfo.Option getOption(String id, String value) {
        return findOption(optionsById, id, value);
    }

    /**
     * Takes the map as a parameter so any map, not only the cached one, can be searched. Returns
     * the first option whose ID equals value, or null when the test or the option is absent.
     */
    public ABTestInfo.Option findOption(HashMap<String, List<ABTestInfo.Option>> optionsById, String id, String value) {
        List<ABTestInfo.Option> options = getOptions(optionsById, id);
        if (options != null && options.size() > 0) {
            for (ABTestInfo.Option option : options) {
                if (option != null && option.ID.equals(value)) {
                    return option;
                }
            }
        }
        return null;
    }

    public boolean isEnabled(HashMap<String, List<ABTestInfo.Option>> optionsById, String id, String value) {
        ABTestInfo.Option option = findOption(optionsById, id, value);
        if (option != null) {
            for (String v : TRUE_VALUES) {
                if (v.equals(option.Value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEnabled(String id, String value) {
        return isEnabled(optionsById, id, value);
    }
}
