package com.elveza.android.imbullet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.advertisement.bean.ADItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chart's bullet screen: an ad bullet, and a forum post's bullet, show three times a day per user. */
@RunWith(RobolectricTestRunner.class)
public class BulletAdHelperTest {

    @After
    public void logOut() {
        AccountManager.setUser(new User());
    }

    @Test
    public void bulletsStopAfterTheDailyCapForThisUserOnly() {
        User user = new User();
        user.setUID("u1");
        AccountManager.setUser(user);
        ADItem ad = new ADItem();
        ad.eid = "e1";
        for (int shown = 0; shown < 3; shown++) {
            assertTrue(BulletAdHelper.isAdShowable(ad));
            assertFalse(BulletAdHelper.isGubaLimitReached("p1"));
            BulletAdHelper.recordExpose(ad.eid);
            BulletAdHelper.recordGubaExpose("p1");
        }
        assertFalse(BulletAdHelper.isAdShowable(ad));
        assertTrue(BulletAdHelper.isGubaLimitReached("p1"));
        assertFalse(BulletAdHelper.isGubaLimitReached("p2"));
        assertFalse(BulletAdHelper.isAdShowable(null));

        User other = new User();
        other.setUID("u2");
        AccountManager.setUser(other);
        assertTrue(BulletAdHelper.isAdShowable(ad));
        assertFalse(BulletAdHelper.isGubaLimitReached("p1"));
    }
}
