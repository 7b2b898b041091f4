package com.elveza.android.gubainfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The forum's remembered states (users followed or blocked), per account: the oldest go past the cap, and a
 * list that took a snapshot of the versions knows to redraw once a state changed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateCacheUtilsTest {

    private final String uid = AccountManager.user.getUID();

    @After
    public void restoreUser() {
        AccountManager.user.setUID(uid);
    }

    @Test
    public void oldestStatesGoPastTheCapAndAChangeAsksForARedraw() {
        AccountManager.user.setUID("u3");
        String[] keys = {StateCacheUtils.IS_FOLLOW_KEY, StateCacheUtils.IS_SHIELD_KEY};
        List<Long> seen = StateCacheUtils.getVersionList(keys);
        assertFalse(StateCacheUtils.checkNeedUpdate(keys, seen));
        for (int i = 0; i < 501; i++) {
            // Saved out of time order: the entry with the earliest time is the one dropped.
            long time = i == 7 ? 1L : 1000L + i;
            StateCacheUtils.saveState(StateCacheUtils.IS_FOLLOW_KEY, "user" + i, time, "1", false);
        }
        assertEquals(500, StateCacheUtils.getAllData(StateCacheUtils.IS_FOLLOW_KEY).size());
        assertNull(StateCacheUtils.getState(StateCacheUtils.IS_FOLLOW_KEY, "user7"));
        assertEquals("1", StateCacheUtils.getState(StateCacheUtils.IS_FOLLOW_KEY, "user0"));
        assertTrue(StateCacheUtils.checkNeedUpdate(keys, seen));
        seen = StateCacheUtils.getVersionList(keys);
        assertFalse(StateCacheUtils.checkNeedUpdate(keys, seen));
        // Each account has its own states.
        AccountManager.user.setUID("u4");
        assertNull(StateCacheUtils.getState(StateCacheUtils.IS_FOLLOW_KEY, "user0"));
    }

    @Test
    public void aStateSavedTwiceKeepsItsLatestValueWhenOthersFillTheCap() {
        AccountManager.user.setUID("u5");
        // A block toggled twice: the second value is the current one.
        StateCacheUtils.saveState(StateCacheUtils.IS_SHIELD_KEY, "user0", 1L, "1", false);
        StateCacheUtils.saveState(StateCacheUtils.IS_SHIELD_KEY, "user0", 2000L, "0", false);
        for (int i = 1; i < 500; i++) {
            StateCacheUtils.saveState(StateCacheUtils.IS_SHIELD_KEY, "user" + i, 1000L + i, "1", false);
        }
        assertEquals(500, StateCacheUtils.getAllData(StateCacheUtils.IS_SHIELD_KEY).size());
        assertEquals("0", StateCacheUtils.getState(StateCacheUtils.IS_SHIELD_KEY, "user0"));
    }
}
