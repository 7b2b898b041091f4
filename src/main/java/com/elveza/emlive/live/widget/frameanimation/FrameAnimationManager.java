/*
 * Loads a gift's frame animation on a new background thread and reports the result to a
 * LoadGiftListener. If config.ini exists in the gift's cached directory, the config and PNG frames
 * come from that directory. Otherwise a bundled asset config and asset frames are used, and a
 * download of the gift resources is requested. Each config segment adds its frames in order to one
 * FrameAnimationDrawable, which is passed on with the config's width, height, duration in
 * milliseconds and location. A missing frame, a failed parse or a missing file gives
 * onLoadFailed(false), and an OutOfMemoryError while decoding gives onLoadFailed(true); all
 * callbacks run on the worker thread.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elveza.emlive.common.animation.FrameAnimationDrawable;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfig;
import com.elveza.emlive.live.widget.gift.GiftAnimationConfigItem;
import com.elveza.emlive.live.widget.gift.GiftOOMException;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 管理礼物动画
 *
 */

public final class FrameAnimationManager {

    private static final String TAG = FrameAnimationManager.class.getSimpleName();

    /**
     * Throwing here stops instantiation even through reflection, so the class is used only through
     * its static methods.
     */
    private FrameAnimationManager() {
        throw new AssertionError();
    }

    @UiThread
    public static void createDrawable(final GiftItem gift, @NonNull final LoadGiftListener listener) {
        // Each call starts its own thread with no way to cancel it, so two requests for the same
        // gift load independently and both report to their listeners.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                _createDrawable(gift, listener);
            }
        });
    }

    @WorkerThread
    private static void _createDrawable(GiftItem gift, @NonNull LoadGiftListener listener) {
        String sdPath = GiftFileCache.getGiftPath(gift);
        // Only the config file's presence picks the source; frame images on storage are not
        // checked here, so a missing frame shows up later in addFrame.
        File config = new File(sdPath, "config.ini");
        if (config.exists()) {
            loadFromSD(gift, sdPath, config, listener);
        } else {
            loadFromAssets(gift, listener);
        }
    }

    private static void loadFromAssets(GiftItem gift, @NonNull LoadGiftListener listener) {
        try {
            InputStream inputStream = AppContext.getContext().getAssets().open(GiftAnimationConfig.getAssetsConfigFile(gift.getGiftNo()));
            // For assets the gift number as a string is the frame directory, so gift 12 reads
            // frames such as 12/prefix_1.png from the assets.
            load(gift.getGiftNo(), inputStream, String.valueOf(gift.getGiftNo()), listener, true);
        } catch (IOException e) {
            Logger.d(TAG, "em_gift create from assets IOException:" + e.getMessage());
            listener.onLoadFailed(false);
        }
        // Runs whether the asset load succeeded or failed, and only after the listener was called,
        // so the storage copy can be used on a later request.
        GiftFileCache.downloadGiftResource(gift.getGiftNo());
    }

    private static void loadFromSD(GiftItem gift, String sdPath, File config, @NonNull LoadGiftListener listener) {
        try {
            FileInputStream fileInputStream = new FileInputStream(config);
            load(gift.getGiftNo(), fileInputStream, sdPath, listener, false);
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "em_gift create from sd FileNotFoundException:" + e.getMessage());
            listener.onLoadFailed(false);
            // The file existed a moment earlier, so this handles it vanishing before it is opened;
            // a fresh download is requested.
            GiftFileCache.downloadGiftResource(gift.getGiftNo());
        }
    }

    private static void load(int giftNo, InputStream inputStream, String sdPath, @NonNull LoadGiftListener listener, boolean loadFromAssets) {
        GiftAnimationConfig config = GiftAnimationConfig.parse(inputStream);
        if (config != null) {
            onParseSucceed(giftNo, config, sdPath, listener, loadFromAssets);
        } else {
            Logger.d(TAG, "em_gift create onParsedFailed, parse config failed");
            listener.onLoadFailed(false);
        }
    }

    private static void onParseSucceed(int giftNo, GiftAnimationConfig config, String sdPath
            , @NonNull LoadGiftListener listener, boolean loadFromAssets) {
        try {
            FrameAnimationDrawable frameAnimation = createFrameAnimation(giftNo, sdPath, config, loadFromAssets);

            if (frameAnimation != null) {
                int width = Integer.parseInt(config.getWidth());
                int height = Integer.parseInt(config.getHeight());
                // The config gives the duration in seconds, so "1.5" becomes 1500 ms.
                long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                String location = config.getLocation();
                Logger.d(TAG, "em_gift create onParseSucceed call onLoadSucceed");
                listener.onLoadSucceed(frameAnimation, width, height, duration, location);
            } else {
                Logger.d(TAG, "em_gift create onParseSucceed, but frameDrawable is null");
                listener.onLoadFailed(false);
            }
        } catch (GiftOOMException e) {
            // The true flag lets the caller tell a memory failure apart from missing or bad
            // resources.
            listener.onLoadFailed(true);
        }
    }

    /**
     * Segments are added in the order the config lists them, so frames play segment after segment;
     * if any segment fails, the whole drawable is dropped and null is returned.
     */
    private static FrameAnimationDrawable createFrameAnimation(int giftNo, String sdPath, GiftAnimationConfig config
            , boolean loadFromAssets) throws GiftOOMException {
        Logger.d(TAG, "em_gift createFrameAnimation loadFromAssets:" + loadFromAssets);
        //动画总体
        FrameAnimationDrawable frameAnimation = new FrameAnimationDrawable();
        //每个分段item循环添加
        for (GiftAnimationConfigItem item : config.getAnimation()) {
            boolean result = loadFromAssets ? addFrameFromAssets(sdPath, config.getImage(), item, frameAnimation)
                    : addFrame(giftNo, sdPath, config.getImage(), item, frameAnimation);
            if (!result) {
                //如果添加分段结果为否，表示添加某一张图片失败，则本次添加全部失败
                frameAnimation = null;
                break;
            }
        }

        return frameAnimation;
    }

    private static boolean addFrameFromAssets(String sdPath, String fileNamePreFix, GiftAnimationConfigItem item, AnimationDrawable frameAnimation)
            throws GiftOOMException {
        int from = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());

        // The segment's seconds are split evenly over its inclusive frame range: from 1, end 10
        // and duration "2" give 2000 / 10 = 200 ms per frame. If from is greater than end, no
        // frame is added and the segment counts as a success.
        int singleTime = FrameParseUtil.getPerImgDuration(from, end
                , Float.parseFloat(item.getDuration()) * 1000);
        int index = from;
        while (index <= end) {
            try {
                // A null result means the asset is missing or unreadable, and it fails the whole
                // segment.
                Drawable drawable = FrameParseUtil.createFromAssets(sdPath, fileNamePreFix, index);
                if (drawable != null) {
                    frameAnimation.addFrame(drawable, singleTime);
                    index++;
                } else {
                    return false;
                }
            } catch (OutOfMemoryError error) {
                Logger.e(TAG, "em_gift addFrameFromAssets OutOfMemoryError");
                throw new GiftOOMException();
            }
        }

        return true;
    }

    /**
     * 每个分段添加图片
     *
     * @return true成功，false失败
     */
    private static boolean addFrame(int giftNo, String sdPath, String fileNamePreFix, GiftAnimationConfigItem item, AnimationDrawable frameAnimation)
            throws GiftOOMException {
        int from = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());

        int singleTime = FrameParseUtil.getPerImgDuration(from, end
                , Float.parseFloat(item.getDuration()) * 1000);
        int index = from;

        while (index <= end) {
            try {
                // Unlike the asset path, a missing file arrives here as an exception rather than
                // null, so it can trigger a download.
                Drawable drawable = FrameParseUtil.create(sdPath, fileNamePreFix, index);
                if (drawable != null) {
                    frameAnimation.addFrame(drawable, singleTime);
                    index++;
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // A missing frame on storage means the cached resources are incomplete, so a fresh
                // download is requested before failing.
                Logger.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
                GiftFileCache.downloadGiftResource(giftNo);
                return false;
            } catch (OutOfMemoryError error) {
                Logger.e(TAG, "em_gift addFrame OutOfMemoryError");
                throw new GiftOOMException();
            }
        }

        return true;
    }

    /**
     * Gives the file suffix appended to every frame name; PNG is the only format defined.
     */
    enum ImageFormat {
        PNG(".png");

        private String mValue;

        ImageFormat(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Both methods are called on the loader's worker thread, and isOOM is true only when decoding
     * ran out of memory.
     */
    public interface LoadGiftListener {
        void onLoadSucceed(FrameAnimationDrawable frameAnimationDrawable, int width, int height, long duration, String location);

        void onLoadFailed(boolean isOOM);
    }

}
