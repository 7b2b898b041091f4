package com.elveza.android.fallground.base;

import android.text.TextUtils;

import com.elveza.android.fallground.FallGroundLocation;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;

import org.json.JSONObject;

import java.io.File;

/**
 * 地面资源检查任务: takes the item of one key from the new config, else from the bundled default,
 * finds the slot (A or B) holding its unzipped package on this device, stores the item in
 * CommonCache under getConfigKey() and hands it to onItemLoaded. Downloading packages is not part
 * of this build (the config's package fields are not in the tree), so only packages already on the
 * device are found.
 */
public abstract class BaseFallGroundTask implements Runnable {

    protected final String key;

    private final Callback callback;

    /** @param callback told of the loaded item (null or not) after onItemLoaded; may be null */
    public BaseFallGroundTask(String key, Callback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        AbsBaseFallGroundItem item = null;
        try {
            item = loadNewItem(key);
            if (item == null) {
                item = loadDefaultItem(key);
            }
            if (item != null) {
                item.setLocation(findLocalPackage(item));
            }
        } catch (Exception e) {
            Logger3.error("BaseFallGroundTask", "[" + key + "] check failed", e);
        }
        onItemLoaded(item);
        if (callback != null) {
            callback.onLoaded(item);
        }
    }

    /** The CommonCache key the checked items are stored under. */
    protected abstract String getConfigKey();

    protected abstract AbsBaseFallGroundItem loadNewItem(String key);

    protected abstract AbsBaseFallGroundItem loadDefaultItem(String key);

    /** Stores the item; a null item (no config) stores nothing. */
    protected void onItemLoaded(AbsBaseFallGroundItem item) {
        if (item != null) {
            CommonCache.where(getConfigKey()).key(key).save(item);
        }
    }

    /** The item type the config entries are read as. */
    protected Class<? extends AbsBaseFallGroundItem> getItemClass() {
        return FallGroundModuleInfo.class;
    }

    /**
     * The entry of key in the config section json, as an item initialised with key; null when the
     * entry is missing or malformed. from only appears in log lines.
     */
    protected AbsBaseFallGroundItem parseItem(String from, String key, String json) {
        try {
            String config = new JSONObject(json).optString(key);
            if (TextUtils.isEmpty(config)) {
                Logger3.warn("BaseFallGroundTask", "[" + key + "][" + from + "] config not exists!");
                return null;
            }
            AbsBaseFallGroundItem item = JsonUtil2.fromJson(config, getItemClass());
            if (item != null) {
                item.init(key);
            }
            return item;
        } catch (Exception e) {
            Logger3.error("BaseFallGroundTask", "[" + key + "][" + from + "] config error", e);
            return null;
        }
    }

    /** The slot whose package folder for the item exists and is not empty, the newer of two. */
    private static FallGroundLocation findLocalPackage(AbsBaseFallGroundItem item) {
        FallGroundLocation found = null;
        long foundTime = 0;
        for (FallGroundLocation location : FallGroundLocation.values()) {
            File dir = new File(location.getUnzipDirPath(), item.getName());
            String[] files = dir.isDirectory() ? dir.list() : null;
            if (files != null && files.length > 0 && dir.lastModified() >= foundTime) {
                found = location;
                foundTime = dir.lastModified();
            }
        }
        return found;
    }

    /** Told of the item a task loaded. */
    public interface Callback {
        void onLoaded(AbsBaseFallGroundItem item);
    }
}
