package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.elveza.android.weibo.SinaWeiboOAuthActivity;
import com.elveza.android.weibo.TXWeiboOAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The weibo accounts screen: each button says whether its account is bound; an unbound one opens its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WeiboManageScreenTest {

    private static String label(WeiboManageActivity screen, int id) {
        return ((Button) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonsShowTheBindStateAndOpenTheSignIn() {
        MyApp.weiboAccountManager.clearAuth();
        WeiboManageActivity screen = Robolectric.buildActivity(WeiboManageActivity.class).setup().get();
        assertEquals("绑定", label(screen, R.id.new_tag1));
        assertEquals("绑定", label(screen, R.id.new_tag2));
        screen.findViewById(R.id.new_tag1).performClick();
        assertEquals(SinaWeiboOAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.new_tag2).performClick();
        assertEquals(TXWeiboOAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // signed in to sina in its sign-in screen: back here the sina button offers to unbind
        MyApp.weiboAccountManager.saveSinaAuth("token", 3600, "li_lei");
        screen = Robolectric.buildActivity(WeiboManageActivity.class).setup().get();
        assertEquals("取消绑定", label(screen, R.id.new_tag1));
        assertEquals("绑定", label(screen, R.id.new_tag2));
        MyApp.weiboAccountManager.clearAuth();
    }
}
