package com.elveza.emlive.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.fragment.ConnectedStockFragment;
import com.elveza.emlive.user.view.fragment.BlackManagerFragment;
import com.elveza.emlive.user.view.fragment.ExchangeFragment;
import com.elveza.emlive.user.view.fragment.SearchStockFragment;
import com.elveza.emlive.user.view.fragment.SendSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live user screens that host one fragment each: the fragment in its container, and the screen's title. */
@RunWith(RobolectricTestRunner.class)
public class LiveUserFragmentHostScreensTest {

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

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment hosted(AppCompatActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void exchangeShowsTheCallersTicketCountAsTheBalance() {
        Intent open = new Intent().putExtra("ticket", 120);
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, open).setup().get();
        assertTrue(hosted(screen, R.id.main_exchange_layout) instanceof ExchangeFragment);
        assertEquals("120", ((TextView) screen.findViewById(R.id.ticket_num)).getText().toString());
        assertTrue(shows(screen.findViewById(R.id.toolbar), "兑换钻石"));
    }

    @Test
    public void blackListScreenHostsTheBlackListFragment() {
        BlackManagerActivity screen = Robolectric.buildActivity(BlackManagerActivity.class).setup().get();
        assertTrue(hosted(screen, R.id.black_manager_layout) instanceof BlackManagerFragment);
        assertTrue(shows(screen.findViewById(R.id.toolbar), "黑名单管理"));
    }

    @Test
    public void pushSettingScreenHostsThePushSettingFragment() {
        SendSettingActivity screen = Robolectric.buildActivity(SendSettingActivity.class).setup().get();
        assertTrue(hosted(screen, R.id.main_send_setting_layout) instanceof SendSettingFragment);
        assertTrue(shows(screen.findViewById(R.id.toolbar), "推送设置"));
    }

    @Test
    public void stockSearchPulledWithClearedTextStopsTheSpinner() {
        Intent open = new Intent().putExtra("search_type", false).putExtra("search_with_reveal_anim", false);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        SearchStockFragment search = (SearchStockFragment) hosted(screen, R.id.search_main_layout);
        ((SearchView) search.getSearchView()).setQuery("", false);
        SwipeRefreshLayout list = (SwipeRefreshLayout) screen.findViewById(R.id.search_result_swipe);
        // the user's pull: the layout shows the spinner and calls its listener
        list.setRefreshing(true);
        search.onRefresh();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void managerListEditModeIsLeftByBackBeforeTheScreenCloses() {
        LiveManagerActivity screen = Robolectric.buildActivity(LiveManagerActivity.class).setup().get();
        View bar = screen.findViewById(R.id.toolbar);
        assertTrue(shows(bar, screen.getString(R.string.manager_title)));
        screen.resetToProfileEdit();
        find(bar, screen.getString(R.string.profile_edit)).performClick();
        assertTrue(shows(bar, screen.getString(R.string.cancle_with_blankspace)));
        assertFalse(shows(bar, screen.getString(R.string.profile_edit)));

        screen.onBackPressed();
        assertTrue(shows(bar, screen.getString(R.string.profile_edit)));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectedStocksOpenStockSearchForALiveAndClose() {
        ConnectedStockActivity screen = Robolectric.buildActivity(ConnectedStockActivity.class).setup().get();
        assertTrue(hosted(screen, R.id.connected_stock_layout) instanceof ConnectedStockFragment);
        screen.findViewById(R.id.iv_right_menu).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(search.getBooleanExtra("search_type", true));
        assertTrue(search.getBooleanExtra("search_for_live", false));
        assertTrue(screen.isFinishing());
    }
}
