package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.RecentHotAdapter;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.config.AllAppConfig;
import com.elveza.service.bean.HQData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The HK stock-pick screen: its entries come from the app's common config ("selectStockConfig_HK"). */
@RunWith(RobolectricTestRunner.class)
public class HkStockPickScreensTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void hkStockPickListsTheConfiguredStrategiesAndOpensTheirPagesAndSearch() {
        AllAppConfig.commonConfig.update("{\"selectStockConfig_HK\":[{\"title\":\"港股策略\","
                + "\"children\":[{\"title\":\"高股息\",\"jumpweburl\":\"https://pick.example/hk/dividend\"},"
                + "{\"title\":\"行业龙头\",\"jumpweburl\":\"https://pick.example/hk/leader\"}],"
                + "\"wzllist\":[{\"TextName\":\"今日精选\",\"Label\":\"热\",\"jumpweburl\":\"https://pick.example/hk/today\"}]}]}");
        HKStockPickActivity screen = Robolectric.buildActivity(HKStockPickActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EMTitleBar titleBar = screen.findViewById(R.id.title_bar);
        assertEquals("港股选股", titleBar.getTitleCtv().getText().toString());

        View root = screen.findViewById(R.id.fl_container);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        assertEquals("[港股策略, 高股息, 行业龙头, [热] 今日精选]", shown.toString());

        RecyclerView rows = (RecyclerView) ((ViewGroup) root).getChildAt(0);
        rows.getChildAt(2).performClick(); // 行业龙头 opens its page
        Intent page = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals("https://pick.example/hk/leader", page.getStringExtra("url"));

        titleBar.getRightCtv().performClick();
        assertEquals(ActivityNames.getSearchActivityName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentHotRowAppliesAQuoteAndAFollowChangePostedTogether() {
        RecentHotAdapter adapter = new RecentHotAdapter();
        CachedViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        FollowOrCancelView follow = holder.findViewCached(R.id.v_follow_or_cancel);
        follow.setIsFollowed(false);
        adapter.onBindViewHolder(holder, 0, Arrays.<Object>asList(new HQData(120, (short) 2, 1000), true));
        assertTrue(follow.isFollowed());
    }
}
