package com.elveza.android.news.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The news columns a user picks are saved for that user and read back as a list of codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsColumnUtilTest {

    @Test
    public void savedColumnsAreReadBackPerUser() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        String uid = AccountManager.user.getUID();
        try {
            AccountManager.user.setUID("u1");
            NewsColumnUtil.saveColumnString("101&102&");
            assertEquals(Arrays.asList("101", "102"), NewsColumnUtil.getSavedColumnCodes());
            AccountManager.user.setUID("u2");
            assertEquals(0, NewsColumnUtil.getSavedColumnCodes().size());
            AccountManager.user.setUID("u1");
            assertEquals("101&102&", NewsColumnUtil.getSavedColumnString());
        } finally {
            AccountManager.user.setUID(uid);
        }
    }
}
