package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfMoneyFlowFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CodecHolder;
import com.elveza.stock.selfstock.SelfStockFilter;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The self-stock screens: another user's list, the list's info views by flag, the landscape list. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockListScreensTest {

    private static String title(android.app.Activity screen) {
        return ((EMTitleBar) screen.findViewById(R.id.titleBar)).getTitleCtv().getText().toString();
    }

    private static Intent info(int flag) {
        return new Intent(RuntimeEnvironment.getApplication(), SelfStockInfoActivity.class)
                .putExtra("OPEN_INFO_FLAG", flag);
    }

    @Test
    public void otherUsersListShowsTheirStocksFragmentAndRelaunchesForANewUid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockActivity.class).putExtra("uid", "u100");
        ActivityController<SelfStockActivity> controller = Robolectric.buildActivity(SelfStockActivity.class, intent).setup();
        SelfStockActivity screen = controller.get();
        assertEquals("自选股", title(screen));
        Fragment hq = screen.getSupportFragmentManager().findFragmentByTag("SelfStockHQFragment");
        assertTrue(hq instanceof SelfStockHQFragment);
        assertEquals(CodecHolder.Codec.encode("u100"), hq.getArguments().getString("userCid"));

        controller.newIntent(new Intent(intent));
        assertFalse(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);

        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), SelfStockActivity.class).putExtra("uid", "u200"));
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals("u200", relaunch.getStringExtra("uid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void moneyFlowInfoShowsTheMoneyFlowList() {
        SelfStockFilter.setCurrentFilterItem(new SelfStockGroupFilterItem("", "", SelfStockGroupFilterItem.ALL_FILTER_FLAG, "全部"));
        SelfStockInfoActivity screen = Robolectric.buildActivity(SelfStockInfoActivity.class, info(0)).setup().get();
        assertEquals("资金流向", title(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.hint_tv).getVisibility());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragContent) instanceof SelfMoneyFlowFragment);
    }

    @Test
    public void moneyFlowInfoOfUsStocksShowsTheNoDataHint() {
        SelfStockFilter.setCurrentFilterItem(new SelfStockGroupFilterItem("", "", SelfStockGroupFilterItem.USA_FILTER_FLAG, "美股"));
        SelfStockInfoActivity screen = Robolectric.buildActivity(SelfStockInfoActivity.class, info(0)).setup().get();
        TextView hint = screen.findViewById(R.id.hint_tv);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("该分类暂无资金流数据", hint.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.fragContent).getVisibility());
        assertEquals(null, screen.getSupportFragmentManager().findFragmentById(R.id.fragContent));
    }

    @Test
    public void aFlagAboveTheRangeOpensTheForumView() {
        SelfStockFilter.setCurrentFilterItem(new SelfStockGroupFilterItem("", "", SelfStockGroupFilterItem.ALL_FILTER_FLAG, "全部"));
        SelfStockInfoActivity screen = Robolectric.buildActivity(SelfStockInfoActivity.class, info(7)).setup().get();
        assertEquals(2, screen.openInfoFlag);
        assertEquals("热门股吧", title(screen));
        Fragment forum = screen.getSupportFragmentManager().findFragmentById(R.id.fragContent);
        assertNotNull(forum);
        assertEquals("com.elveza.android.gubainfo.fragment.SelfGubaFragment", forum.getClass().getName());
    }

    @Test
    public void landscapeListShowsTheCurrentGroupsName() {
        SelfStockFilter.setCurrentFilterItem(new SelfStockGroupFilterItem("", "", SelfStockGroupFilterItem.HK_FILTER_FLAG, "港股"));
        HorizontalSelfStockActivity screen = Robolectric.buildActivity(HorizontalSelfStockActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals("港股", ((TextView) screen.findViewById(R.id.group_name_tv)).getText().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("HorizontalSelfStockHQFragment")
                instanceof HorizontalSelfStockHQFragment);
    }
}
