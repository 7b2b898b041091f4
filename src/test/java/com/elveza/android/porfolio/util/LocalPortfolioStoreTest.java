package com.elveza.android.porfolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following a portfolio while logged out: kept on the device, in the order followed; a logged-in user's follows go to the server. */
@RunWith(RobolectricTestRunner.class)
public class LocalPortfolioStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalPortfolioStore store = LocalPortfolioStore.getInstance();

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.setUser(new User());
    }

    @Test
    public void loggedOutFollowsAreKeptInOrderAndUnfollowsDropped() {
        AccountManager.setLoginState(false);
        store.setSelected(context, "a", "1");
        store.setSelected(context, "b", "1");
        store.setSelected(context, "c", "1");
        store.setSelected(context, "a", "1");
        store.setSelected(context, "c", "0");
        assertEquals("b,a", store.getSelectedIds(context));
        assertTrue(store.isSelected(context, "a"));
        assertFalse(store.isSelected(context, "c"));

        // Logged in, the device's list is neither changed nor handed out.
        User user = new User();
        user.setUID("u1");
        AccountManager.setUser(user);
        AccountManager.setLoginState(true);
        store.setSelected(context, "d", "1");
        assertEquals("", store.getSelectedIds(context));
        AccountManager.setLoginState(false);
        assertEquals("b,a", store.getSelectedIds(context));
        assertFalse(store.isSelected(context, "d"));
    }
}
