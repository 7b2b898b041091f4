package com.elveza.android.module.launcher.internal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login2.AccountUtil;
import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.MoreListItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen laid out on a 1080x1920 screen: the rows show their words and the account row
 * opens the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsLayoutTest {

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
    }

    @Test
    public void settingRowsShowTheirWordsAndTheAccountRowOpensTheAccountScreen() throws Exception {
        assertTrue(AccountUtil.loadLoginResponse(new JSONObject("{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"Alias\":\"Li\",\"Intro\":\"hi\",\"SSO\":\"x&abcdefghAAA&abcdefghBBB\"}")));
        AccountManager.setLoginState(true);
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        layOut(screen);
        int[] rows = {R.id.more_account, R.id.more_pushsetting, R.id.self_stock_setting, R.id.more_hzsetting,
                R.id.more_clearcache, R.id.online_update, R.id.more_info, R.id.more_exit};
        String[] words = {"账号管理", "推送设置", "自选股设置", "行情刷新频率", "清除缓存", "检测更新", "关于我们", "退出登录"};
        for (int i = 0; i < rows.length; i++) {
            TextView title = screen.findViewById(rows[i]).findViewById(R.id.text);
            assertEquals(words[i], title.getText().toString());
            assertTrue(words[i] + " is " + title.getWidth() + "x" + title.getHeight(), title.getWidth() > 0 && title.getHeight() > 0);
        }
        MoreListItemView account = screen.findViewById(R.id.more_account);
        assertTrue(account.isAccountManage());
        TextView version = screen.findViewById(R.id.online_update).findViewById(R.id.loginName);
        assertTrue(version.getText().toString().startsWith("当前版本:V"));

        account.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }
}
