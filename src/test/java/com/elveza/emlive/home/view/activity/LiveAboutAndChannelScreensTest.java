package com.elveza.emlive.home.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.home.view.fragment.TopicChannelFragment;
import com.elveza.emlive.user.view.fragment.NearChannelsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live module's about page, its channel lists and its topic/stock tabs: what each screen hosts and shows in its title bar. */
@RunWith(RobolectricTestRunner.class)
public class LiveAboutAndChannelScreensTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aboutUsShowsTheVersionAndCopiesTheWechatName() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.setting_version, AppUtils.getVersionName()),
                ((TextView) screen.findViewById(R.id.about_us_version)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_version).getVisibility());
        assertTrue(shows(screen.findViewById(R.id.toolbar), screen.getString(R.string.about_us)));

        ((TextView) screen.findViewById(R.id.wechat_name_copy)).setText("live_helper");
        screen.findViewById(R.id.about_us_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("live_helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.alreay_copy_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearChannelsHostsTheNearbyChannelList() {
        NearChannelsActivity screen = Robolectric.buildActivity(NearChannelsActivity.class).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.near_root_layout) instanceof NearChannelsFragment);
        assertTrue(shows(screen.findViewById(R.id.toolbar), screen.getString(R.string.near_channels)));
    }

    @Test
    public void topicChannelOffersJoiningATopicButNotAStock() {
        Intent topic = new Intent().putExtra("topic_type", 1).putExtra("topic_id", 7).putExtra("topic_name", "新能源");
        TopicChannelActivity topicScreen = Robolectric.buildActivity(TopicChannelActivity.class, topic).setup().get();
        View bar = topicScreen.findViewById(R.id.toolbar);
        assertTrue(topicScreen.getSupportFragmentManager().findFragmentById(R.id.topic_channel_layout) instanceof TopicChannelFragment);
        assertTrue(shows(bar, topicScreen.getString(R.string.topic_channel)));
        assertTrue(shows(bar, topicScreen.getString(R.string.join_topic)));

        Intent stock = new Intent().putExtra("stock_code", "600000").putExtra("is_stock", true);
        TopicChannelActivity stockScreen = Robolectric.buildActivity(TopicChannelActivity.class, stock).setup().get();
        bar = stockScreen.findViewById(R.id.toolbar);
        assertTrue(shows(bar, stockScreen.getString(R.string.stock_channel)));
        assertFalse(shows(bar, stockScreen.getString(R.string.join_topic)));
    }

    @Test
    public void moreTopicsAndStocksOpenOnTopicsAndSwitchToStocks() {
        MoreTopicStockActivity screen = Robolectric.buildActivity(MoreTopicStockActivity.class).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.sliding_tabs);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.topic_viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals(screen.getString(R.string.hot_topic_title), tabs.getTabAt(0).getText().toString());
        assertEquals(screen.getString(R.string.stock_title), tabs.getTabAt(1).getText().toString());
        assertEquals(0, pager.getCurrentItem());

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        screen.findViewById(R.id.txt_left_menu).performClick();
        assertTrue(screen.isFinishing());
    }
}
