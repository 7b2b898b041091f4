/*
 * Keeps a shared name table and ignore set, filled from an EventConfig through loadConfig, and
 * answers two queries on them: mapName translates an event name and isIgnored says whether a name
 * is in the ignore set. Repeated loads merge, with later mappings replacing earlier ones for the
 * same key.
 */
package com.elveza.android.logevent;

import android.text.TextUtils;

import com.elveza.android.logevent.base.EventConfig;

import java.util.HashMap;
import java.util.HashSet;

public class EventNameMapper {
    //单例
    private static EventNameMapper instance;
    private HashMap<String, String> nameMap = new HashMap<String, String>();
    private HashSet<String> ignoredNames = new HashSet<String>();

    protected EventNameMapper() {

    }

    public boolean isIgnored(String name) {
        return ignoredNames.contains(name);
    }


    /**
     * Null or empty names become "empty"; names with no mapping come back unchanged.
     */
    public String mapName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (nameMap.containsKey(name)) {
                return nameMap.get(name);
            }
        } else {
            return "empty";
        }
        return name;
    }

    public static synchronized EventNameMapper getInstance() {
        if (instance == null) {
            instance = new EventNameMapper();
        }
        return instance;
    }

    public void loadConfig(EventConfig config) {
        if (config != null) {
            if (config.getPageMapping() != null) {
                nameMap.putAll(config.getPageMapping());
            }
            if (config.getIgnoredFragments() != null) {
                ignoredNames.addAll(config.getIgnoredFragments());
            }
        }
    }
}
