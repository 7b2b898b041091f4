/*
 * Holds one typed setting per subclass and keeps it in SharedPreferences files whose names carry
 * the app version code. A subclass fills name and defaultConfig in define(), which the constructor
 * runs first; the constructor may then carry a stored default over from an older version's file,
 * and it registers the item in sItemMap. Reads go through get(), which loads the current value
 * lazily: a persisted current value first, otherwise the default, which itself comes from the
 * default file when one is stored there. update() stores a new default, which also becomes the
 * current value unless a current value was persisted, and listeners hear every current-value
 * change.
 */
package com.elveza.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ConfigurableItem<T extends Serializable> {
    /**
     * getLastVersionCode returns this when it finds no older default file; because the scan starts
     * from it, only codes above zero can be picked.
     */
    public static final int INVALID_VERSION_CODE = 0;
    private static final String TAG = "ConfigurableItem";
    /** Every item built so far, keyed by its class name (the config screen lists them). */
    public static final java.util.Map<String, ConfigurableItem> sItemMap = new java.util.concurrent.ConcurrentHashMap<String, ConfigurableItem>();
    /**
     * Both file names are fixed when the class loads, so with version code 120 they end in _120.
     * Each new app version therefore starts with empty files; tryUpgrade brings only the default
     * file's entries over, never current values.
     */
    private static final String SP_DEFAULT = "eastmoney_default_" + AppUtil2.getVersionCode();
    private static final String SP_CURRENT = "eastmoney_current_" + AppUtil2.getVersionCode();
    /**
     * Set by define() and later replaced by a stored or updated default.
     */
    protected T defaultConfig;
    protected T testConfig;
    protected T greyConfig;
    /**
     * Set to true in define() to make the constructor run tryUpgrade.
     */
    protected boolean needUpgrade = false;
    /**
     * Key of this item in both preference files, so it must be set in define() before any read or
     * write.
     */
    protected volatile String name;
    protected ConfigChangeListener<T> onConfigChangedListener;
    protected ConfigChangeListener<T> onConfigChangedListenerForTest;
    private T currentConfig;
    private T originalDefaultConfig;
    /**
     * Once true, getDefaultConfig stops reading the default file. It is set when a stored default
     * loads or when updateDefaultConfig runs.
     */
    private volatile boolean isDefaultConfigUpToDateInMemory = false;

    public ConfigurableItem() {
        // define() runs inside the superclass constructor, so only inherited fields are ready; the
        // subclass's own field initializers have not run yet.
        define();
        if (needUpgrade) {
            tryUpgrade();
        }
        // Captured after tryUpgrade, so it holds the upgraded value whenever one was carried over.
        originalDefaultConfig = defaultConfig;
        // Each anonymous subclass has its own class name, while a second instance of the same
        // class replaces the first entry.
        sItemMap.put(getClass().getName(), this);
    }

    /**
     * 尝试进行升级
     */
    private void tryUpgrade() {
        try {
            // An entry already in this version's default file means the item was carried over or
            // updated before, so the old file is not read again.
            if (hasDefaultCache()) {
                return;
            }
            File defaultPreferences = getLastSharedPreferences();
            if (defaultPreferences == null) {
                return;
            }
            String fileName = defaultPreferences.getName();
            // getSharedPreferences takes the file name without its suffix, so a file ending in
            // _119.xml is opened as the same name minus .xml.
            String sharedPreferenceName = fileName.substring(0, fileName.lastIndexOf(".xml"));
            SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
            String defaultConfigJsonString = sharedPreferences.getString(name, "{}");
            // "{}" stands for a missing key here, so an item stored as an empty JSON object is
            // skipped as well.
            if ("{}".equals(defaultConfigJsonString)) {
                return;
            }
            // Takes the digits between the last underscore and the last dot; for a file ending in
            // _119.xml this gives 119.
            int oldVersionCode = Integer.parseInt(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
            T customConfig = onUpgrade(oldVersionCode, defaultConfigJsonString);
            if (customConfig != null) {
                // update() makes the converted value the new default and persists it in this
                // version's file, so on the next launch the hasDefaultCache check returns early.
                update(customConfig);
            }

        } catch (Exception e) {
            // Any failure, such as an unparsable name or bad JSON, leaves the defaults from
            // define() in place.
            e.printStackTrace();
            Logger3.e(TAG, "exception tryUpgrade configurableItem:" + e.getMessage());
        }
    }

    /**
     * 获取APP中上一个版本的SharedPreferences文件
     */
    private File getLastSharedPreferences() {

        // Only the newest older version's default file is consulted; if that file lacks this item,
        // older files are not tried.
        int lastVersionCode = getLastVersionCode();
        if (lastVersionCode == INVALID_VERSION_CODE) {
            return null;
        } else {
            File shareDir = new File(AppContextHolder.getContext().getApplicationInfo().dataDir, "shared_prefs");

            File f = new File(shareDir, "eastmoney_default_" + lastVersionCode + ".xml");
            if (f.exists()) {
                return f;
            } else {
                return null;
            }
        }

    }

    public int getLastVersionCode() {
        int lastVersionCode = INVALID_VERSION_CODE;
        try {
            File shareDir = new File(AppContextHolder.getContext().getApplicationInfo().dataDir, "shared_prefs");
            if (shareDir.exists() && shareDir.isDirectory()) {
                // listFiles() can return null; the resulting exception is caught below, and the
                // method returns INVALID_VERSION_CODE.
                for (File f : shareDir.listFiles()) {
                    String fileName = f.getName();
                    // Current-value files do not carry this prefix and are skipped.
                    if (!fileName.contains("eastmoney_default")) {
                        continue;
                    }
                    // A name that fails to parse throws and ends the whole scan, so the result is
                    // the largest code seen before that file.
                    int versionCode = Integer.parseInt(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".xml")));
                    // Example: with default files for 118, 119 and 120 while running 120, the
                    // result is 119.
                    if (versionCode > lastVersionCode && versionCode != AppUtil2.getVersionCode()) {
                        lastVersionCode = versionCode;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastVersionCode;
    }

    public T getCurrentConfig() {
        // hasCurrentCache counts any stored string, so a stored "{}" reaches recoveryFromCache,
        // comes back null and falls through to the default.
        if (currentConfig == null && hasCurrentCache()) {
            // The type argument is read from the generic superclass, so this works for direct
            // subclasses with a concrete type, such as new ConfigurableItem<Boolean>() { ... }.
            currentConfig = recoveryFromCache(((ParameterizedType)
                    getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_CURRENT);
        }

        if (currentConfig == null) {
            currentConfig = getDefaultConfig();
        }

        // Reached only when define() left defaultConfig null and nothing is stored.
        if (currentConfig == null) {
            throw new RuntimeException("currentConfig is null");
        }

        return currentConfig;
    }

    /**
     * Synchronized so lazy loading does not interleave with update(); getCurrentConfig itself is
     * not synchronized.
     */
    public synchronized T get() {
        return getCurrentConfig();
    }


    public synchronized void update(T t) {
        if (currentConfig == null) {
            // 如果当前配置为空，需要先获取配置
            get();
        }

        // Loading first means a listener fired from updateDefaultConfig receives the real previous
        // value instead of null.
        updateDefaultConfig(t);
    }


    public T getDefaultConfig() {
        if (isDefaultConfigUpToDateInMemory) {
            return defaultConfig;
        }

        // While nothing is stored, the flag stays false and each call reads the file again.
        if (hasDefaultCache()) {
            T config = recoveryFromCache(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_DEFAULT);
            if (config != null) {
                defaultConfig = config;
                isDefaultConfigUpToDateInMemory = true;
            }
        }

        return defaultConfig;
    }

    public T getOriginalDefaultConfig() {
        return originalDefaultConfig;
    }

    public T getTestConfig() {
        return testConfig;
    }

    public T getGreyConfig() {
        return greyConfig;
    }

    /**
     * 从缓存恢复
     *
     * @param type 缓存对应的类型
     * @param sp   SharedPreference
     * @return 配置项对象
     */
    private T recoveryFromCache(Type type, String sp) {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(sp, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(name, "undefined");
        // "undefined" is only a sentinel for a missing key; an empty JSON object is also treated
        // as missing.
        if (jsonString.equals("undefined") || jsonString.equals("{}")) {
            return null;
        }

        return (T) JsonUtil2.fromJson(jsonString, type);
    }

    private boolean hasCurrentCache() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, null) != null;
    }

    private boolean hasDefaultCache() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, null) != null;
    }

    public void persistCurrentConfig() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Serializes the in-memory currentConfig as it is. apply() updates the in-memory
        // preferences at once and writes the file in the background.
        String jsonString = JsonUtil2.toJson(currentConfig, null, new GsonBuilder().disableHtmlEscaping());

        editor.putString(name, jsonString).apply();
    }

    public boolean isCurrentConfigPersisted() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, null) != null;
    }

    public void persistDefaultConfig() {
        // A null default writes nothing, so the key stays absent.
        if (defaultConfig == null) {
            return;
        }
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String jsonString = JsonUtil2.toJson(defaultConfig, null, new GsonBuilder().disableHtmlEscaping()); // 关闭HTML转义

        editor.putString(name, jsonString).apply();
    }

    public void clearCurrentConfig() {
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the stored entry is removed; the in-memory currentConfig keeps its value, so get()
        // still returns it until the item is rebuilt.
        editor.remove(name).apply();
    }

    public void updateCurrentConfig(T config) {
        updateCurrentConfig(config, false);
    }

    public void updateCurrentConfig(T config, boolean persist) {
        updateCurrentConfig(config, persist, false);
    }

    public void updateCurrentConfig(T config, boolean persist, boolean isCallListenerForTest) {
        // There is no null or equality check. A null config is stored as is, and the next get()
        // reloads from cache or default; the listener fires even when the value did not change.
        T prevConfig = currentConfig;
        currentConfig = config;
        if (persist) {
            persistCurrentConfig();
        }

        if (onConfigChangedListener != null) {
            onConfigChangedListener.onConfigChanged(prevConfig, currentConfig);
        }

        // The test listener runs only when the caller asks for it, while the regular listener
        // always runs.
        if (onConfigChangedListenerForTest != null && isCallListenerForTest) {
            onConfigChangedListenerForTest.onConfigChanged(prevConfig, currentConfig);

        }
    }

    public void updateDefaultConfig(T config) {
        if (config == null) {
            return;
        }
        defaultConfig = config;
        isDefaultConfigUpToDateInMemory = true;

        // A persisted current value is kept over new defaults; otherwise the current value follows
        // the default in memory only, without writing the current file.
        if (!isCurrentConfigPersisted()) {
            updateCurrentConfig(config, false);
        }
        // The default is persisted on every non-null update, whether or not the current value
        // changed.
        persistDefaultConfig();
    }

    public void setOnConfigChangedListener(ConfigChangeListener<T> onConfigChangedListener) {
        this.onConfigChangedListener = onConfigChangedListener;
    }

    /**
     * 子类提供
     */
    protected abstract void define();

    public String getName() {
        return name;
    }

    /**
     * 重写这个方法完成升级
     *
     * @param sharedPreferenceVersionCode SharedPreference文件版本
     * @param jsonString                  SharedPreference文件中保存的jsonString
     * @return 新版本的自定义配置对象
     */
    protected T onUpgrade(int sharedPreferenceVersionCode, String jsonString) {
        // The default upgrade just parses the old JSON as the current type; override it when the
        // stored shape differs between versions.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (T) JsonUtil2.fromJson(jsonString, type);
    }

    @Override
    public String toString() {
        // Concatenating an item into a string or logging it therefore throws, so the value must be
        // read through get().
        throw new RuntimeException("Don't call toString() for ConfigurableItem" + "you probably want get() instead");
    }
}
