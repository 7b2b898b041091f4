/*
 * Holds one gift's animation settings read from a JSON text file named config.ini: size, position,
 * duration and image are kept as strings, and the animation entries as a list of
 * GiftAnimationConfigItem. parse(InputStream) reads the whole stream, maps it through JsonUtil and
 * returns null on any exception or null result, closing the stream either way. The listener
 * overload runs that same parse on a new thread and calls back from there with either success or
 * failure. getAssetsConfigFile builds the relative path of a gift's config file from its id.
 */
package com.elveza.emlive.live.widget.gift;

import android.support.annotation.NonNull;

import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.JsonUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class GiftAnimationConfig {

    public static final String CONFIG_FILE_NAME = "config.ini";
    private static final String TAG = GiftAnimationConfig.class.getSimpleName();
    private String location;
    private String duration;
    private String width;
    private String height;
    private String image;
    private List<GiftAnimationConfigItem> animation;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<GiftAnimationConfigItem> getAnimation() {
        return animation;
    }

    public void setAnimation(List<GiftAnimationConfigItem> animation) {
        this.animation = animation;
    }

    /**
     * Runs on a new worker thread, so exactly one of the two callbacks is called there and not on
     * the caller's thread.
     */
    public static void parse(final InputStream configStream, @NonNull final GiftConfigParseListener listener) {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                GiftAnimationConfig giftAnimationConfig = parse(configStream);
                if (giftAnimationConfig != null) {
                    listener.onParseSucceed(giftAnimationConfig);
                } else {
                    listener.onParsedFailed();
                }
            }
        });
    }

    /**
     * 解析配置流，失败时返回null；流在任何情况下都会被关闭
     */
    public static GiftAnimationConfig parse(InputStream configStream) {
        try {
            // The one-argument commons-io toString decodes the bytes with the platform's default
            // charset.
            String configJson = IOUtils.toString(configStream);
            Logger.debug(TAG, "parse config.ini:" + configJson);
            GiftAnimationConfig configItem = JsonUtil.fromJson(configJson, GiftAnimationConfig.class);
            if (configItem != null) {
                return configItem;
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "em_gift parse config exception:" + ex);
        } finally {
            IOUtils.closeQuietly(configStream);
        }
        return null;
    }

    public static String getAssetsConfigFile(int giftId) {
        // For example, giftId 12 gives "12/config.ini" where the separator is a slash.
        return giftId + File.separator + CONFIG_FILE_NAME;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface GiftConfigParseListener {
        void onParseSucceed(GiftAnimationConfig giftAnimationConfig);

        void onParsedFailed();
    }
}
