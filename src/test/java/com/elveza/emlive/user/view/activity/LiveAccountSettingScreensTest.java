package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.home.view.activity.LoginChooseActivity;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The live account's settings: its id and security level, copying the id, signing out. */
@RunWith(RobolectricTestRunner.class)
public class LiveAccountSettingScreensTest {

    @Before
    public void signIn() {
        Account account = new Account();
        account.setUid("u5");
        account.setUtoken("t5");
        account.setPhoneActed(0);
        AccountManager.setAccount(account);
    }

    @After
    public void signOut() {
        AccountManager.clearAccount();
    }

    private static SettingActivity open() {
        Intent open = new Intent().putExtra("mEmid", "88123");
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    @Test
    public void settingsShowTheIdAndSecurityLevelAndCopyTheId() {
        SettingActivity screen = open();
        assertTrue(shadowOf(screen.findViewById(android.R.id.content)).innerText().contains("88123"));
        assertEquals(screen.getString(R.string.setting_security_low),
                ((TextView) screen.findViewById(R.id.setting_account_level)).getText().toString());

        screen.findViewById(R.id.setting_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("88123", clip.getPrimaryClip().getItemAt(0).getText().toString());

        AccountManager.getUser().setPhoneActed(1);
        screen.onActivityResult(10, android.app.Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.setting_security_high),
                ((TextView) screen.findViewById(R.id.setting_account_level)).getText().toString());
    }

    @Test
    public void exitSignsOutAndOpensTheLoginChoice() {
        SettingActivity screen = open();
        assertTrue(AccountManager.isLoggedIn());
        screen.findViewById(R.id.setting_exit).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertFalse(AccountManager.isLoggedIn());
        Intent next = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && LoginChooseActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull(next);
    }
}
