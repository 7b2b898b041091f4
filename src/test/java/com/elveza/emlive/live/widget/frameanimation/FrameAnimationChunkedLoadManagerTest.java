package com.elveza.emlive.live.widget.frameanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.emlive.live.widget.gift.LiveGiftView;
import com.elveza.emlive.sdk.gift.GiftFileCache;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** A big gift in a live room: its downloaded frames played from the folder its config names. */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimationChunkedLoadManagerTest {

    private final boolean[] failed = new boolean[1];

    private ImageView play(int giftNo, int frames, int missing) throws Exception {
        GiftItem gift = new Gson().fromJson("{\"giftNo\":" + giftNo + ",\"giftName\":\"rocket\"}", GiftItem.class);
        File dir = new File(GiftFileCache.getGiftPath(gift));
        dir.mkdirs();
        try (FileWriter config = new FileWriter(new File(dir, "config.ini"))) {
            config.write("{\"location\":\"top\",\"width\":\"4\",\"height\":\"3\",\"image\":\"rocket\","
                    + "\"animation\":[{\"from\":\"0\",\"end\":\"" + (frames - 1) + "\",\"duration\":\"0.1\"}]}");
        }
        for (int i = 0; i < frames; i++) {
            if (i != missing) {
                ImageIO.write(new BufferedImage(10 + i, 10, BufferedImage.TYPE_INT_RGB), "png",
                        new File(dir, "rocket_" + i + ".png"));
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveGiftView view = new LiveGiftView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 800));
        final CountDownLatch done = new CountDownLatch(1);
        FrameAnimationChunkedLoadManager manager = new FrameAnimationChunkedLoadManager(view);
        manager.display(gift, false, new FrameAnimationChunkedLoadManager.LoadFrameListener() {
            @Override public void onFinished(GiftItem giftItem, boolean exception) {
                failed[0] = exception;
                done.countDown();
            }
            @Override public void onStart() { }
        });
        assertTrue("the animation never ended", done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i) instanceof ImageView) {
                return (ImageView) view.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void framesPlayInChunksOfSixtyUntilTheLast() throws Exception {
        ImageView frame = play(41, 65, -1);     // frames 0-59, then 60-64 parsed while the first chunk ends
        assertEquals(false, failed[0]);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(74, frame.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aLastChunkOfTwoFramesStillEnds() throws Exception {
        ImageView frame = play(43, 62, -1);     // frames 0-59, then a last chunk of 60-61
        assertEquals(false, failed[0]);
        assertEquals(71, frame.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aMissingFrameEndsTheAnimationAsFailed() throws Exception {
        play(42, 65, 62);
        assertEquals(true, failed[0]);
    }
}
