/*
 * Shows a static version-change notice from its layout. It sets a white, light-mode status bar and
 * a title bar that has only a back button, which closes the page.
 */
package com.elveza.android.lib.emma.view.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.lib.emma.util.StatusBarUtils;
import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * emma版本变更提醒页
 */
public class EmmaVersionNoticeActivity extends Activity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emma_act_version_notice);

        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        titleBar = new TitleBar(findViewById(R.id.notice_title_bar));
        // Only the back icon stays visible; no title text is set.
        titleBar.setStyle(TitleBar.STYLE_ONLY_BACK);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
