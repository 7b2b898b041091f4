package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The live start screen: with its permissions granted it goes on to the login choice (signed out)
 * or the live home (signed in); on a first launch without them it explains what it needs and asks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStartScreensTest4 {

    @After
    public void signOut() {
        AccountManager.clearAccount();
        UserManager.clearUser();
    }

    private static Intent startedAfterSplash(FirstActivity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void signedOutItGoesOnToTheLoginChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.requiredPermissions);
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.jump_in_progress).getVisibility());
        assertEquals(LoginChooseActivity.class.getName(), startedAfterSplash(screen).getComponent().getClassName());
    }

    @Test
    public void signedInItGoesOnToTheLiveHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.requiredPermissions);
        Account account = new Account();
        account.setUid("u4");
        account.setUtoken("t4");
        AccountManager.setAccount(account);
        UserManager.setUser(new User());
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), startedAfterSplash(screen).getComponent().getClassName());
    }

    @Test
    public void firstLaunchExplainsAndAsksForTheMissingPermissions() {
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.location).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.storage).getVisibility());

        dialog.findViewById(R.id.next_step_btn).performClick();
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length == 4);
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(BaseActivity.requiredPermissions)));
    }
}
