package com.elveza.emlive.live.widget.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.widget.GiftItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** Gifts others send in a live room: two shown at once, a combo counted up in place, the rest queued. */
@RunWith(RobolectricTestRunner.class)
public class GiftDisplayManagerTest {

    private static GiftDisplayInfo gift(String sender, int bursts, int clicks) {
        GiftDisplayInfo info = new GiftDisplayInfo();
        info.setSenderId(sender);
        info.setSenderName("user " + sender);
        info.setGiftId(7);
        info.setGiftName("rose");
        info.setGiftCount(1);
        info.setBustsId(bursts);
        info.setClickCount(clicks);
        info.setContinue(bursts != 0);
        return info;
    }

    private static String name(BaseGiftView view, int i) {
        return ((TextView) view.getCommonGiftAreaChildAt(i).findViewById(R.id.text_view_user_name)).getText().toString();
    }

    @Test
    public void twoGiftsShowAComboCountsUpAndAThirdWaits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveGiftView view = new LiveGiftView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 800));
        RelativeLayout area = new RelativeLayout(activity);
        view.addView(area);
        view.setCommonShowView(area);
        GiftDisplayManager manager = new GiftDisplayManager(view);

        manager.display(gift("1", 5, 1), false);
        manager.display(gift("2", 0, 1), false);
        manager.display(gift("3", 0, 1), false);
        assertEquals(2, view.getCommonGiftAreaChildCount());
        assertEquals("user 1", name(view, 0));
        assertEquals("user 2", name(view, 1));

        // the same sender's combo goes on in the item already shown
        manager.display(gift("1", 5, 3), false);
        assertEquals(2, view.getCommonGiftAreaChildCount());
        GiftItemLayout combo = (GiftItemLayout) view.getCommonGiftAreaChildAt(0);
        assertEquals(3, combo.getClickCount());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("3", ((TextView) combo.findViewById(R.id.text_view_present_count)).getText().toString());

        // once the shown gifts leave, the waiting one comes in
        String shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            for (int c = 0; c < view.getCommonGiftAreaChildCount(); c++) {
                if (name(view, c).equals("user 3")) {
                    shown = "user 3";
                }
            }
        }
        assertEquals("user 3", shown);
    }
}
