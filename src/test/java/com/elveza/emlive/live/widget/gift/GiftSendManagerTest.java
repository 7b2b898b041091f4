package com.elveza.emlive.live.widget.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.elveza.emlive.live.widget.CountDownClickView;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A viewer's gift combo in a live room: which sends reach the server, and in what batches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftSendManagerTest {

    private final List<String> sent = new ArrayList<>();
    private final List<Integer> bursts = new ArrayList<>();

    private final GiftSendManager manager = new GiftSendManager(new LiveGiftView.GiftSendListener() {
        @Override
        public void onSendGift(GiftItem gift, int count, boolean isLucky, int clicks, int burstsId) {
            sent.add(gift.getGiftName() + " x" + count + " @" + clicks);
            bursts.add(burstsId);
        }
        @Override public void clearMultiSelect() { }
        @Override public void onNotEnoughMoney() { sent.add("not enough"); }
    });

    private static GiftItem gift(String name, int price) {
        return new Gson().fromJson("{\"giftNo\":1,\"giftName\":\"" + name + "\",\"diamondNum\":" + price + "}",
                GiftItem.class);
    }

    private void click(int times) {
        for (int i = 0; i < times; i++) {
            manager.onMultiSendGiftButtonClicked();
        }
    }

    @After public void release() { manager.onDestroy(); }

    @Test
    public void clicksBelowTheLevelAreSentOncePerSecondInOneCombo() {
        GiftSendManager.setMultiLevel(20);
        manager.setDiamond(1000);
        manager.onGiftClick(gift("rose", 10));
        manager.sendFirstMulti(1);
        click(3);
        assertEquals("[rose x1 @1]", sent.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[rose x1 @1, rose x3 @4]", sent.toString());
        assertEquals(bursts.get(0), bursts.get(1));
    }

    @Test
    public void fromTheLevelOnClicksGoInBatchesTheBalanceCovers() {
        GiftSendManager.setMultiLevel(2);
        manager.setDiamond(30);
        manager.onGiftClick(gift("rose", 10));
        manager.sendFirstMulti(1);
        click(6);
        // a balance of 30 covers 3 roses, so the 6 clicks go as two batches of 3
        assertEquals("[rose x1 @1, rose x3 @4, rose x3 @7]", sent.toString());
    }

    @Test
    public void aCountdownEndingWithNoGiftClosesTheCombo() {
        GiftSendManager.setMultiLevel(20);
        manager.setDiamond(1000);
        manager.onGiftClick(gift("rose", 10));
        manager.sendFirstMulti(1);
        manager.onMultiSendEndEvent(new CountDownClickView.MultiSendEndEvent(null));
        assertEquals("[rose x1 @1]", sent.toString());
    }

    @Test
    public void switchingGiftsSendsWhatIsAffordableThenTheRestAndAnEmptyPurseIsRefused() {
        GiftSendManager.setMultiLevel(20);
        manager.setDiamond(50);
        manager.onGiftClick(gift("rose", 10));
        manager.sendFirstMulti(1);
        click(7);
        manager.onGiftClick(gift("car", 100));
        assertEquals("[rose x1 @1, rose x5 @8, rose x2 @8]", sent.toString());

        sent.clear();
        assertFalse(manager.sendFirstMulti(1));
        assertFalse(manager.sendSpecial());
        assertEquals("[not enough, not enough]", sent.toString());
    }
}
