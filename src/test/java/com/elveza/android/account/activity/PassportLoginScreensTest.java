package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The passport login's third-party row: its WeChat sign-in asks the served WeChat SDK (its
 * IWXAPI, made by WxApiHolder) whether WeChat is installed; on a phone without WeChat the screen
 * says so and starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportLoginScreensTest {

    @Test
    public void weChatSignInWithoutWeChatSaysItIsNotInstalled() {
        // As the "me" tab's login row opens it.
        PassportLoginActivity screen = Robolectric.buildActivity(PassportLoginActivity.class, new Intent())
                .setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView row = (RecyclerView) screen.findViewById(R.id.rcv_other_login);
        StringBuilder names = new StringBuilder();
        View weChat = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            String name = ((TextView) row.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
            names.append(names.length() > 0 ? "," : "").append(name);
            if (name.equals(screen.getString(R.string.login_use_weixi))) {
                weChat = row.getChildAt(i);
            }
        }
        assertEquals(screen.getString(R.string.login_use_qq) + "," + screen.getString(R.string.login_use_weixi)
                + "," + screen.getString(R.string.login_use_sina), names.toString());
        assertNotNull(weChat);

        weChat.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.not_install_wechat_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
