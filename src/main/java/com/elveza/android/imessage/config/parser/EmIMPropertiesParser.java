/*
 * Loads a UTF-8 properties file from the APK's assets, named by the fileName passed at
 * construction, and returns its entries with values as strings.
 */
package com.elveza.android.imessage.config.parser;

import android.content.res.AssetManager;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;
import com.elveza.android.imessage.config.EmIMConfigItem;
import com.elveza.android.imessage.config.EmIMConfigParser;
import com.elveza.android.imessage.lib.org.LogAgent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

public class EmIMPropertiesParser extends EmIMConfigParser{
    private static final String TAG = "EmIMPropertiesParser";

    public EmIMPropertiesParser(String filename, EmIMConfigItem.Type type, Priority priority) {
        super(filename, type, priority);
        this.fileName = filename;
    }

    @Override
    protected SimpleArrayMap<String, Object> parseConfigFile() {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        Properties properties = new Properties();
        InputStreamReader isr = null;
        try {
            AssetManager am = EmIMContextUtil.getContext().getAssets();
            isr = new InputStreamReader(am.open(fileName), "UTF-8");
            properties.load(isr);
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                if (entry.getValue() != null) {
                    // Values are converted with toString, while the other two parsers keep the raw
                    // value objects.
                    map.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        } catch (IOException e) {
            LogAgent.e(TAG, fileName, e);
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException e) {
            }
        }
        return map;
    }
}
