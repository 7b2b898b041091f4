package com.elveza.android.news.activity;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.news.util.WifiDownloadSetting;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.FontSizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The news settings screen (picture download, font size) and the news column editor. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingScreensTest {

    @Test
    public void settingsShowTheSavedFontAndSaveTheWifiDownloadSwitch() {
        FontSizeUtil.setFontSize(3);
        boolean wifi = WifiDownloadSetting.getInstance().isWifiDownloadEnabled();
        NewsSettingActivity screen = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        SettingItemSingleLineView font = (SettingItemSingleLineView) screen.findViewById(R.id.setting_key_font);
        assertEquals(screen.getString(R.string.L_font), font.getRightText().getText().toString());

        SettingItemSingleLineView download = (SettingItemSingleLineView) screen.findViewById(R.id.setting_wifi_download);
        assertEquals(wifi, download.getUiSwitch().getSwitchState());
        download.getUiSwitch().performClick();
        assertEquals(!wifi, WifiDownloadSetting.getInstance().isWifiDownloadEnabled());
    }

    private static void tap(RecyclerView grid, int position, int id) {
        Taps.tap(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aRecommendedColumnJoinsTheTopOnesAndATapReturnsThemWithTheChosenOne() {
        NewsColumnEditActivity screen = Robolectric.buildActivity(NewsColumnEditActivity.class,
                new Intent().putExtra("SELECTED_COLUMN_NAME", "要闻")).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_column);
        assertEquals(7, grid.getAdapter().getItemCount()); // header, 要闻 财富号 自选, header, 博客 银行
        tap(grid, 5, R.id.rl_column); // 博客 moves to the end of the top columns
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        TextView moved = (TextView) grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_column_name);
        assertEquals("博客", moved.getText().toString());

        tap(grid, 3, R.id.rl_user_column); // 自选
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("001&002&004&003", result.getStringExtra("SELECTED_COLUMN_LIST_STRING"));
        assertEquals("004", result.getStringExtra("SELECTED_COLUMN_ID"));
    }
}
