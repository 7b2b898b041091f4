package com.elveza.android.trade.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeSettingsFragment;
import com.elveza.android.trade.fragment.credit.CreditSettingFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.home.config.TradeGlobalConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Trade screens: the home style pick is saved, the standby way opens the web trade, the settings
 * type picks the page; the A-share login fills in a login link's account and names what is wrong
 * in the form before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingsAndLoginScreensTest {

    /** "credit" or "normal": which style's marker the screen shows. */
    private static String marked(TradeSettingsHomeActivity screen) {
        boolean credit = screen.findViewById(R.id.new_style_choice_btn_selected).getVisibility() == View.VISIBLE;
        boolean normal = screen.findViewById(R.id.old_style_choice_btn_selected).getVisibility() == View.VISIBLE;
        assertTrue(credit != normal);
        return credit ? "credit" : "normal";
    }

    @Test
    public void homeStylePickIsSavedAndShown() {
        TradeSettingsHomeActivity screen = Robolectric.buildActivity(TradeSettingsHomeActivity.class).setup().get();
        assertEquals("normal", marked(screen));
        screen.findViewById(R.id.picture_left).performClick();
        assertEquals("credit", marked(screen));
        assertEquals("信用交易", TradeSettings.getHomeDefault());
        assertEquals("credit", marked(Robolectric.buildActivity(TradeSettingsHomeActivity.class).setup().get()));
        screen.findViewById(R.id.picture_right).performClick();
        assertEquals("normal", marked(screen));
        assertEquals("普通交易", TradeSettings.getHomeDefault());
    }

    @Test
    public void standbyWayOpensTheWebTradeEntry() {
        TradeStandbyTradeWayActivity screen = Robolectric.buildActivity(TradeStandbyTradeWayActivity.class).setup().get();
        screen.findViewById(R.id.web_trade_tv).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.getStringExtra("url").startsWith(TradeGlobalConfigManager.getInstance().tradeWebRukouUrl));
        assertEquals("刷新", web.getStringExtra("rightbtn"));
        assertEquals(screen.getString(R.string.login_forget_txpassword), web.getStringExtra("TRADE_TITLE"));
    }

    @Test
    public void settingsTypePicksTheSettingsPage() {
        Intent a = new Intent(RuntimeEnvironment.getApplication(), TradeSettingsActivity.class)
                .putExtra(TradeSettingsActivity.KEY_TYPE, TradeSettingsActivity.SETTING_TYPE.A);
        TradeSettingsActivity screen = Robolectric.buildActivity(TradeSettingsActivity.class, a).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.trade_container) instanceof TradeSettingsFragment);

        Intent credit = new Intent(a).putExtra(TradeSettingsActivity.KEY_TYPE, TradeSettingsActivity.SETTING_TYPE.RZRQ);
        screen = Robolectric.buildActivity(TradeSettingsActivity.class, credit).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.trade_container) instanceof CreditSettingFragment);
    }


    /** The user agreed to the privacy policy at the app's first start. */
    @Before
    public void agreedAtFirstStart() {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", true).commit();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Types the account and taps login; the message the screen shows. */
    private static String login(Activity screen, String account) {
        ((EditText) screen.findViewById(R.id.account_tv)).setText(account);
        Taps.tap(screen.findViewById(R.id.trade_login_btn));
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        StringBuilder texts = new StringBuilder();
        collect(error.getWindow().getDecorView(), texts);
        error.dismiss();
        return texts.toString();
    }

    @Test
    public void loginLinkFillsInItsAccount() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://tradelogin?funcid=540600012345"))
                .setClass(RuntimeEnvironment.getApplication(), TradeLoginActivity.class);
        TradeLoginActivity screen = Robolectric.buildActivity(TradeLoginActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("540600012345", ((EditText) screen.findViewById(R.id.account_tv)).getText().toString());
    }

    @Test
    public void formAsksForAFullAccountThenThePassword() {
        TradeLoginActivity screen = Robolectric.buildActivity(TradeLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        String shown = login(screen, "");
        assertTrue(shown, shown.contains("[" + screen.getString(R.string.login_account_noempty_message) + "]"));
        shown = login(screen, "5406001");
        assertTrue(shown, shown.contains("[" + screen.getString(R.string.login_account_noempty_message2) + "]"));
        shown = login(screen, "540600012345");
        assertTrue(shown, shown.contains("[" + screen.getString(R.string.login_password_noempty_message) + "]"));
    }
}
