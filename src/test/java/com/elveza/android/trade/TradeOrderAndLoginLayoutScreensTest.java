package com.elveza.android.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.activity.TradeLoginActivity;
import com.elveza.home.config.TradeGlobalConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The trade screens laid out at 1080x1920: the order form, the holdings, the login form, the home's trade tab and the account-opening home have room. */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderAndLoginLayoutScreensTest {

    private static View laidOut(Activity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Each id names a shown view with room (the pager's pages repeat some ids). */
    private static void assertRoom(View root, int... ids) {
        for (int id : ids) {
            String name = root.getResources().getResourceEntryName(id);
            assertTrue(name, hasRoom(root, id));
        }
    }

    private static boolean hasRoom(View v, int id) {
        if (v.getId() == id && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasRoom(((ViewGroup) v).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View tradeFrame(String link) {
        TradeGlobalConfigManager.nativeOrH5 = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeFrameActivity.class).setData(Uri.parse(link));
        return laidOut(Robolectric.buildActivity(TradeFrameActivity.class, intent).setup().get());
    }

    @Test
    public void buyPageShowsTheOrderFormBesideTheFiveLevelQuote() {
        View root = tradeFrame("dfcft://quicktrade?tab_position=0");
        assertRoom(root, R.id.viewPagerChild, R.id.scroll_container, R.id.edit, R.id.edit_ctrl, R.id.trade_type_layout,
                R.id.buy_sell_price, R.id.button_price_plus, R.id.buy_sell_amount, R.id.button_entrust_pay_all,
                R.id.bsview, R.id.button_buy_sell, R.id.tab_bottom);
    }

    @Test
    public void positionPageShowsTheAssetsOverTheHoldingsList() {
        View root = tradeFrame("dfcft://quicktrade?tab_position=4");
        assertRoom(root, R.id.layout_container_assets, R.id.all_asset, R.id.value_total_sz, R.id.fdyk_parent_ll,
                R.id.content, R.id.head, R.id.data_list);
    }

    @Test
    public void loginFormHasItsFieldsButtonAndHelpStrip() {
        View root = laidOut(Robolectric.buildActivity(TradeLoginActivity.class).setup().get());
        assertRoom(root, R.id.content_scrollview, R.id.account_tv, R.id.password_tv, R.id.trade_login_btn,
                R.id.switch_login_by_phone_or_account_tv, R.id.find_account_tv, R.id.telTextView, R.id.feedbackTextView);
    }

    @Test
    public void homeTradeTabShowsItsTitleRowOverItsPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(com.elveza.android.berlin.R.id.btn5).performClick();
        View root = laidOut(home);
        assertRoom(root, R.id.TitleBar, R.id.titlebar_middle_part, R.id.tv_tab1, R.id.titlebar_button_search,
                R.id.viewPagerChild, R.id.hv_head, R.id.rv_grid);
        assertTrue(root.findViewById(R.id.TitleBar).getHeight() < root.findViewById(R.id.viewPagerChild).getHeight() / 10);
    }

    @Test
    public void accountOpeningHomeShowsThePhoneRowAndNextButton() {
        View root = laidOut(Robolectric.buildActivity(KaihuFrameActivity.class).setup().get());
        assertRoom(root, R.id.kaihu_fragment_container, R.id.view_title_bar_layout, R.id.image_home_top, R.id.edit_phone_num,
                R.id.myedittext_edittext, R.id.layout_home_id_card, R.id.layout_home_bank_card, R.id.button_kaihu_next);
    }
}
