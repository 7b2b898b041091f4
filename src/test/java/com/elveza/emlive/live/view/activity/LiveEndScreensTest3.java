package com.elveza.emlive.live.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screen shown when a live show has ended: the closing notice, the way back, and no screen without a channel. */
@RunWith(RobolectricTestRunner.class)
public class LiveEndScreensTest3 {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Channel endedChannel() {
        Anchor anchor = new Anchor();
        anchor.setId("a1");
        anchor.setNickname("主播甲");
        Channel channel = new Channel();
        channel.setId(42);
        channel.setType(0);
        channel.setState(3);
        channel.setAnchor(anchor);
        return channel;
    }

    @Test
    public void endedShowTellsWhyAndLeadsBack() {
        Intent open = new Intent().putExtra("channel", endedChannel()).putExtra("close_live_msg", "直播违规已被关闭");
        LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class, open).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(shows(notice.getWindow().getDecorView(), "直播违规已被关闭"));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.livefin_return).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closesAtOnceWithoutAChannel() {
        LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class,
                new Intent().putExtra("close_live_msg", "close_by_manager")).setup().get();
        assertTrue(screen.isFinishing());
    }
}
