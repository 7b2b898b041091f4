/*
 * Reads and writes a properties file in an imessage folder at the external storage root, named by
 * the file name given at construction. parseConfigFile goes through getConfigFromSD, which yields
 * empty properties when storage is not mounted, the file is missing or reading fails, and copies
 * the entries into a map. writePropertiesToSD stores properties back to the same path.
 */
package com.elveza.android.imessage.config.parser;

import android.os.Environment;
import android.support.v4.util.SimpleArrayMap;

import com.elveza.android.imessage.config.EmIMConfigItem;
import com.elveza.android.imessage.config.EmIMConfigParser;
import com.elveza.android.imessage.lib.org.LogAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;

public class EmIMSdParser extends EmIMConfigParser {

    private static final String TAG = "EmIMSdParser";
    private static final String MODULE_NAME = "imessage";
    /**
     * Resolved once at class initialisation, so a later change of the external storage root is not
     * picked up.
     */
    private static final String DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + MODULE_NAME;

    /**
     * Name of an environment properties file and a key inside it, handed out by getEnvFileName and
     * getEnvKey.
     */
    private static final String ENV_FILENAME = "emim_env.properties";
    private static final String ENV_KEY = "IS_TEST_ENV";

    public EmIMSdParser(String filename, EmIMConfigItem.Type type, Priority priority) {
        super(filename, type, priority);
    }

    @Override
    protected SimpleArrayMap<String, Object> parseConfigFile() {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        Properties properties = getConfigFromSD();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey().toString(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * A null argument or unmounted storage writes nothing and logs nothing; other failures are
     * logged, not thrown.
     */
    public void writePropertiesToSD(Properties properties) {
        if (properties != null) {
            FileOutputStream fos = null;
            try {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // The mkdirs result is ignored; if the folder still does not exist, opening
                    // the stream throws and is logged below.
                    new File(DEFAULT_DIR).mkdirs();
                    fos = new FileOutputStream(new File(DEFAULT_DIR, getFileName()));
                    properties.store(fos, "");
                }
            } catch (Exception e) {
                LogAgent.e(TAG,String.format("[sd]filename:%s", getFileName()), e);
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException ioException1) {
                    LogAgent.e(TAG, "[when close]", ioException1);
                }
            }
        }
    }

    private Properties getConfigFromSD() {
        Properties properties = new Properties();
        InputStreamReader isr = null;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String fileName = getFileName();
                File file = new File(DEFAULT_DIR, fileName);
                if (file.exists()) {
                    isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    // load adds entries as it reads, so if it fails part way, the entries read
                    // before the error are still returned.
                    properties.load(isr);
                }else{
                    LogAgent.i(TAG,String.format("[parseConfigFile]filename:%s not exist!",fileName));
                }
            }
        } catch (Exception e) {
            LogAgent.e(TAG, String.format("[sd]filename:%s", getFileName()), e);
        } finally {
            try {
                if (isr != null)
                    isr.close();
            } catch (IOException ioException1) {
                LogAgent.e(TAG, "[when close]", ioException1);
            }
        }
        return properties;
    }

    public static String getEnvFileName(){
        return ENV_FILENAME;
    }

    public static String getEnvKey(){
        return ENV_KEY;
    }

}
