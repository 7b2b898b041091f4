package com.elveza.android.module.launcher.internal.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * The "me" tab: its header follows the login state, and its menu rows come from the me config
 * (the bundled one here), a row that needs login sending a logged-out user to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    static Activity open() {
        Activity screen = Robolectric.buildActivity(MeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The visible menu rows' titles (the config's items, in order); found gets each title's view by its text. */
    private static void rows(View view, StringBuilder out, Map<String, View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() == R.id.text && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? "," : "").append(((TextView) view).getText());
            found.put(((TextView) view).getText().toString(), view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), out, found);
        }
    }

    /** The tap area (title group) of the row titled title. */
    static View row(Activity screen, String title) {
        Map<String, View> found = new HashMap<>();
        rows(screen.getWindow().getDecorView(), new StringBuilder(), found);
        return ((View) found.get(title).getParent()).findViewById(R.id.item_title_rl);
    }

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
    }

    @Test
    public void headerFollowsTheLoginAndALoginOnlyRowAsksForLogin() {
        Activity screen = open();
        assertEquals("登录 (同步自选)", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        StringBuilder titles = new StringBuilder();
        rows(screen.getWindow().getDecorView(), titles, new HashMap<String, View>());
        assertEquals("云备份,换肤,系统设置,意见反馈,关于我们", titles.toString());

        // the row's tap area is its title group
        row(screen, "云备份").performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.elveza.android.account.activity.PassportLoginActivity", next.getComponent().getClassName());

        AccountManager.accountInfo.setUID("9001");
        AccountManager.accountInfo.setNickName("小明");
        AccountManager.setLoginState(true);
        screen = open();
        assertEquals("小明", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals("签到", ((TextView) screen.findViewById(R.id.signed)).getText().toString());
    }
}
