/*
 * Shows an about page filled from intent extras: name, developer, version, description and an icon
 * URL loaded into the logo. Leaving normally finishes with RESULT_CANCELED. When the boolean
 * can-dev extra is true, two logo taps within 2000 ms finish with result code 2 instead. A caller
 * sees either code only if it started this activity for a result.
 */
package com.elveza.android.lib.emma.view.about;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.emma.util.StatusBarUtils;
import com.elveza.android.lib.emma.view.setting.TitleBar;
import com.elveza.android.lib.hybrid.support.emma.R;
import com.elveza.android.util.ImageUtil;

public class EmmaAboutUsActivity extends Activity {

    public static String EXTRA_NAME = "extra_emma_name";

    public static String EXTRA_DEVELOPER = "extra_emma_developer";

    public static String EXTRA_VERSION = "extra_emma_version";

    public static String EXTRA_DESCRIPTION = "extra_emma_description";

    public static String EXTRA_ICON = "extra_emma_icon";

    public static String EXTRA_CAN_DEV = "extra_emma_can_dev";

    private String name;
    private String developer;
    private String version;
    private String description;
    private String iconUrl;
    private boolean canDev;

    private TitleBar titleBar;
    private ImageView logoView;

    /**
     * Uptime of the two most recent logo taps, oldest first; both are zero until the logo is
     * tapped.
     */
    private long[] clickTimes = new long[2];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            name = getIntent().getStringExtra(EXTRA_NAME);
            developer = getIntent().getStringExtra(EXTRA_DEVELOPER);
            version = getIntent().getStringExtra(EXTRA_VERSION);
            description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
            iconUrl = getIntent().getStringExtra(EXTRA_ICON);
            canDev = getIntent().getBooleanExtra(EXTRA_CAN_DEV, false);
        }

        setContentView(R.layout.emma_act_about_us);
        // The default result, so back or the title-bar back reports cancelled unless
        // finishWithResult overrides it.
        setResult(Activity.RESULT_CANCELED);

        StatusBarUtils.setStatusBarMode(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        initViews();
    }

    private void initViews() {
        // title bar
        titleBar = new TitleBar(findViewById(R.id.about_title_bar));
        titleBar.setStyle(2);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logoView = findViewById(R.id.iv_about_logo);
        ImageUtil.loadImageWithPlaceholder(iconUrl, logoView, R.drawable.emma_bg_about_us_default_logo);

        final TextView titleView = findViewById(R.id.tv_about_title);
        titleView.setText(name);

        final TextView aboutView = findViewById(R.id.tv_about_content);
        aboutView.setText(description);

        final TextView teamView = findViewById(R.id.tv_about_team_content);
        teamView.setText(developer);

        final TextView versionView = findViewById(R.id.tv_about_version_content);
        versionView.setText(version);

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the can-dev extra, taps are ignored and the result can never become 2.
                if (!canDev) return;

                //每次点击时，数组向前移动一位
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                //为数组最后一位赋值
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // The older tap must lie within 2000 ms of now. For taps at 10000 and 11500 ms,
                // the array becomes [10000, 11500], and 10000 >= 11500 - 2000 = 9500, so the
                // activity finishes.
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    clickTimes = null;
                    // Zeroed so that earlier taps are not counted again.
                    clickTimes = new long[2];
                    finishWithResult();
                }
            }
        });
    }

    private void finishWithResult() {
        // Code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell this
        // exit apart.
        setResult(2);
        finish();
    }

}
