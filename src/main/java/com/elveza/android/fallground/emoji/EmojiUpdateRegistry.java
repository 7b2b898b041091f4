package com.elveza.android.fallground.emoji;

import com.elveza.android.fallground.base.AbsBaseFallGroundItem;
import com.elveza.android.fallground.base.BaseFallGroundTask;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.EmojiConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表情包更新: when the emoji config (a JSON array, one entry a package) has been fetched, each
 * package is looked up on the device and every listener is told of it.
 */
public final class EmojiUpdateRegistry {

    public static final String TAG = "EmojiUpdateRegistry";

    /** Told of each emoji package after an update. */
    public interface UpdateListener {
        void updateSuccess(EmojiFallGroundModule module);
    }

    private static final List<UpdateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private EmojiUpdateRegistry() {
    }

    public static void addUpdateListener(UpdateListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    /** Reads the current emoji config and checks each package on a worker thread. */
    public static void update() {
        JSONArray array;
        try {
            array = new JSONArray(EmojiConfig.emojiConfig.get());
        } catch (Exception e) {
            Logger3.warn(TAG, "emoji config is not a JSON array");
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            final JSONObject entry = array.optJSONObject(i);
            String name = entry == null ? null : entry.optString("name", null);
            if (name == null || name.length() == 0) {
                continue;
            }
            EXECUTOR.submit(new EmojiCheckTask(name, entry.toString()));
        }
    }

    private static void notifyListeners(EmojiFallGroundModule module) {
        for (UpdateListener listener : LISTENERS) {
            listener.updateSuccess(module);
        }
    }

    /** Finds the package of one config entry on the device, then tells the listeners. */
    private static class EmojiCheckTask extends BaseFallGroundTask {

        private final String json;

        EmojiCheckTask(String key, String json) {
            super(key, new Callback() {
                @Override
                public void onLoaded(AbsBaseFallGroundItem item) {
                    if (item instanceof EmojiFallGroundModule) {
                        notifyListeners((EmojiFallGroundModule) item);
                    }
                }
            });
            this.json = json;
        }

        @Override
        protected String getConfigKey() {
            return "emojiconfig";
        }

        @Override
        protected Class<? extends AbsBaseFallGroundItem> getItemClass() {
            return EmojiFallGroundModule.class;
        }

        @Override
        protected AbsBaseFallGroundItem loadNewItem(String key) {
            AbsBaseFallGroundItem item = JsonUtil2.fromJson(json, EmojiFallGroundModule.class);
            if (item != null) {
                item.init(key);
            }
            return item;
        }

        @Override
        protected AbsBaseFallGroundItem loadDefaultItem(String key) {
            return null;
        }
    }
}
