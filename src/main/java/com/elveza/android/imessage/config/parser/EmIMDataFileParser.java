/*
 * Reads and writes app-private configuration kept as UTF-8 properties files in the context's files
 * directory. A static registry maps each file name to the converter class for its contents.
 * parseConfigFile walks the registry, loads every existing file into one Properties and flattens
 * it into a key-value map. saveConfig writes a converter's properties to the file named by its
 * key(), so a saved config is read back only when that key is registered.
 */
package com.elveza.android.imessage.config.parser;

import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;
import com.elveza.android.imessage.config.EmIMConfigItem;
import com.elveza.android.imessage.config.EmIMConfigParser;
import com.elveza.android.imessage.config.bean.EmIMMainConfig;
import com.elveza.android.imessage.lib.org.LogAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Properties;

public class EmIMDataFileParser extends EmIMConfigParser {

    private static final String TAG = "EmIMDataFileParser";

    /**
     * Registry keys double as file names under getFilesDir(); getResponseClass looks up by the
     * same key.
     */
    private static final SimpleArrayMap<String, Class<? extends IPropertiesConverter>> key_responseClass = new SimpleArrayMap();

    static {
        key_responseClass.put("im_main_config", EmIMMainConfig.class);
    }

    public EmIMDataFileParser(Priority priority) {
        super("", EmIMConfigItem.Type.FILE, priority);
    }

    /**
     * Does nothing for a null converter or null properties; write and close failures are logged,
     * never thrown, so callers cannot tell whether the file was written.
     */
    public static void saveConfig(IPropertiesConverter ipc) {
        if (ipc != null) {
            Properties properties = ipc.convertToProperties();
            if (properties != null) {
                String filename = ipc.key();
                OutputStreamWriter osw = null;
                try {
                    osw = new OutputStreamWriter(new FileOutputStream(new File(EmIMContextUtil.getContext().getFilesDir(), filename)), "UTF-8");
                    properties.store(osw, "");
                } catch (Exception e) {
                    LogAgent.e(TAG, String.format("[saveConfig]filename:%s", filename), e);
                } finally {
                    // Closing in finally releases the file even when store throws.
                    try {
                        if (osw != null)
                            osw.close();
                    } catch (IOException ioException1) {
                        LogAgent.e(TAG, String.format("[when close]filename:%s", filename), ioException1);
                    }
                }
            }
        }
    }

    @Override
    protected SimpleArrayMap<String, Object> parseConfigFile() {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        // One Properties is shared by all registry files, so if two files define the same key, the
        // file at the higher registry index wins.
        Properties properties = new Properties();
        for (int i = 0; i < key_responseClass.size(); i++) {
            String filename = key_responseClass.keyAt(i);
            InputStreamReader isr = null;
            try {
                File file = new File(EmIMContextUtil.getContext().getFilesDir(), filename);
                // A missing file, as before anything is saved, only logs and adds no entries.
                if (file.exists()) {
                    isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    properties.load(isr);
                } else {
                    LogAgent.i(TAG, String.format("[parseConfigFile]filename:%s not exist!", filename));
                }
            } catch (Exception e) {
                LogAgent.e(TAG, String.format("[parseConfigFile]filename:%s", filename), e);
            } finally {
                try {
                    if (isr != null)
                        isr.close();
                } catch (IOException ioException1) {
                    LogAgent.e(TAG, String.format("[when close]filename:%s", filename), ioException1);
                }
            }
        }
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey().toString(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Returns null for a key that is not registered.
     */
    public static Class<? extends IPropertiesConverter> getResponseClass(String key) {
        return key_responseClass.get(key);
    }

    public static interface IPropertiesConverter {
        String key();

        Properties convertToProperties();
    }
}
