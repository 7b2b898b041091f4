package com.elveza.android.module.launcher.internal.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.settings.SystemSettingActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommended apps page, opened from the settings' "app recommend" row: with no source of
 * recommendations in this build it shows its title and the empty hint, and its back arrow closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendPageTest {

    @Test
    public void settingsRowOpensThePageWithItsEmptyHint() {
        Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.app_recommend).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppRecommendActivity.class.getName(), open.getComponent().getClassName());

        AppRecommendActivity page = Robolectric.buildActivity(AppRecommendActivity.class, open).setup().get();
        EMTitleBar title = (EMTitleBar) page.findViewById(R.id.TitleBar);
        assertEquals("应用推荐", title.getTitleCtv().getText().toString());
        TextView empty = (TextView) page.findViewById(R.id.app_recommend_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无推荐应用", empty.getText().toString());

        title.getLeftCtv().performClick();
        assertTrue(page.isFinishing());
    }
}
