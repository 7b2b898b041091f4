package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.Button;

import com.elveza.android.base.R;
import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.berlin.activity.MyMessageActivity;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureAddFragment;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureManageFragment;
import com.elveza.android.module.launcher.internal.settings.NoficationSettingActivity;
import com.elveza.android.msg.list.BigNewsListFragment;
import com.elveza.android.weibo.SinaWeiboOAuthActivity;
import com.elveza.android.weibo.TXWeiboOAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start-package screens: weibo binding, the disclaimer page's address, the feature manager's two modes, my messages' tabs. */
@RunWith(RobolectricTestRunner.class)
public class BerlinScreensTest {

    @Test
    public void buttonsBindThroughOAuthOrUnbindTheBoundAccount() {
        MyApp.weiboAccount.clearAuth();
        MyApp.weiboAccount.saveTxAuth("txTok", "r1", "o1", "k1", 3600, "Bob");
        WeiboManageActivity screen = Robolectric.buildActivity(WeiboManageActivity.class).setup().get();
        Button sina = screen.findViewById(R.id.new_tag1);
        Button tx = screen.findViewById(R.id.new_tag2);
        assertEquals("绑定", sina.getText().toString());
        assertEquals("取消绑定", tx.getText().toString());

        sina.performClick();
        assertEquals(SinaWeiboOAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        tx.performClick(); // bound: unbinds at once
        assertFalse(MyApp.weiboAccount.isTxBound());
        assertEquals("绑定", tx.getText().toString());
        tx.performClick();
        assertEquals(TXWeiboOAuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // back from a Sina sign-in: the label follows on resume
        MyApp.weiboAccount.saveSinaAuth("sinaTok", 3600, "Alice");
        WeiboManageActivity again = Robolectric.buildActivity(WeiboManageActivity.class).setup().get();
        assertEquals("取消绑定", ((Button) again.findViewById(R.id.new_tag1)).getText().toString());
        assertTrue(MyApp.weiboAccount.isSinaBound());
    }

    @Test
    public void disclaimerLoadsAWebAddressItIsGivenAndOtherwiseItsOwn() {
        Intent rules = new Intent().putExtra("url", "http://static.example/sj/android/jiaoyiguize.html").putExtra("title", "交易规则");
        DisclaimerActivity page = Robolectric.buildActivity(DisclaimerActivity.class, rules).setup().get();
        assertEquals("http://static.example/sj/android/jiaoyiguize.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent local = new Intent().putExtra("url", "file:///sdcard/x.html");
        page = Robolectric.buildActivity(DisclaimerActivity.class, local).setup().get();
        String shown = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("http://") && !shown.contains("sdcard"));
    }

    @Test
    public void featureManagerShowsTheAddPageOnlyWhenAskedTo() {
        FeatureManagerActivity manage = Robolectric.buildActivity(FeatureManagerActivity.class).setup().get();
        assertTrue(manage.getSupportFragmentManager().findFragmentById(com.elveza.android.berlin.R.id.layout_content)
                instanceof FeatureManageFragment);
        Intent add = new Intent().putExtra(FeatureManagerActivity.EXTRA_DIRECT_ADD, true);
        FeatureManagerActivity adding = Robolectric.buildActivity(FeatureManagerActivity.class, add).setup().get();
        assertTrue(adding.getSupportFragmentManager().findFragmentById(com.elveza.android.berlin.R.id.layout_content)
                instanceof FeatureAddFragment);
    }

    @Test
    public void myMessagesOpensOnTheAskedTabAndKeepsEachTabsPage() {
        Intent open = new Intent().putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 2);
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class, open).setup().get();
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment bigNews = fm.findFragmentByTag("重大消息");
        assertTrue(bigNews instanceof BigNewsListFragment);
        assertFalse(bigNews.isHidden());

        screen.switchTab(0);
        assertTrue(bigNews.isHidden());
        assertFalse(fm.findFragmentByTag("自选消息").isHidden());
        screen.switchTab(2);
        assertTrue(bigNews == fm.findFragmentByTag("重大消息") && !bigNews.isHidden());

        screen.findViewById(R.id.query).performClick(); // the title bar's settings button
        assertEquals(NoficationSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void myMessagesFallsBackToTheFirstTabForAnUnknownOne() {
        Intent open = new Intent().putExtra("com.elveza.android.berlin.activity.KEY_WHICH_TAB_TO_JUMP", 9);
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class, open).setup().get();
        assertFalse(screen.getSupportFragmentManager().findFragmentByTag("自选消息").isHidden());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("重大消息") == null);
    }
}
