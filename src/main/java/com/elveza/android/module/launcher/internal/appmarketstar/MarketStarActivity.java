/*
 * Shows a rating prompt whose texts come from MarketStarInfo for the type passed in the intent,
 * and records the user's answer. Each of the three buttons logs a tracking event, stores a status
 * under a key suffixed with the major.minor app version from MarketStarApi, and closes the screen.
 * MarketStarApi.isEligible later reads that status to decide whether to prompt again. The back key
 * is handled the same way as the second button.
 */
package com.elveza.android.module.launcher.internal.appmarketstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.util.PrefsHelper;

public class MarketStarActivity extends Activity {
    private MarketStarInfo starInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_market_star);
        // A missing extra gives -1, for which MarketStarInfo sets no texts, so no view text is
        // replaced.
        int marketStarType = getIntent().getIntExtra("marketStarType", -1);
        starInfo = new MarketStarInfo(marketStarType);
        setupViews();
        // Touches outside the dialog do not close it, so the user leaves by a button or by back,
        // and both of these record a status.
        setFinishOnTouchOutside(false);
    }

    private void setupViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_market_star_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_market_star_content);
        TextView tvPraise = (TextView) findViewById(R.id.tv_praise);
        TextView tvNextTime = (TextView) findViewById(R.id.tv_nextTime);
        TextView tvCannel = (TextView) findViewById(R.id.tv_cancel);
        if (starInfo != null) {
            String title = starInfo.getTitle();
            // Blank texts leave the view as the layout set it. A type 1002 prompt has an empty
            // title, so its title view is not made visible here.
            if (!CommonUtils.isBlank(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
            String content = starInfo.getContent();
            if (!CommonUtils.isBlank(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
            // Labels are filled by index in the order praise, later, don't ask again; a shorter
            // array leaves the remaining labels unchanged.
            String[] buttons = starInfo.getButtons();
            if (buttons != null) {
                if (buttons.length > 0) {
                    tvPraise.setText(buttons[0]);
                }
                if (buttons.length > 1) {
                    tvNextTime.setText(buttons[1]);
                }
                if (buttons.length > 2) {
                    tvCannel.setText(buttons[2]);
                }
            }
        }

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //好评
                Tracking.trackEventWithType("hwghp.zdytc.gghp", "click");
                // This stored status is what keeps isEligible from showing the prompt again for
                // the same major.minor version.
                PrefsHelper.putInt("marketStarStatus" + MarketStarApi.getVersionKey(), MarketStarApi.STATUS_OF_PRAISE);
                openMarketPage(getBaseContext(), "com.huawei.appmarket");
                finish();
            }
        });
        tvNextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下次再说
                Tracking.trackEventWithType("hwghp.zdytc.xczp", "click");
                PrefsHelper.putInt("marketStarStatus" + MarketStarApi.getVersionKey(), MarketStarApi.STATUS_OF_NEXT_TIME);
                // Also stores the moment "later" was chosen, under its own version-suffixed key.
                PrefsHelper.putLong("timeClickNextTime" + MarketStarApi.getVersionKey(), System.currentTimeMillis());
                finish();
            }
        });
        tvCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //不再提示
                Tracking.trackEventWithType("hwghp.zdytc.bzts", "click");
                PrefsHelper.putInt("marketStarStatus" + MarketStarApi.getVersionKey(), MarketStarApi.STATUS_OF_CANNEL);
                finish();
            }
        });
        Tracking.trackEventWithType("hwghp.zdytc.tccs", "click");
    }

    private void openMarketPage(Context ctx, String pkg) {
        try {
            // The market link always names this app's own package. pkg only restricts which market
            // app may handle it, and a blank pkg lets any app that handles the link open it.
            Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
            Intent localIntent = new Intent("android.intent.action.VIEW", uri);
            if (!CommonUtils.isBlank(pkg)) {
                localIntent.setPackage(pkg);
            }
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back writes the same tracking event, status and time as the later button, so leaving by
        // back also suppresses the prompt for this version.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tracking.trackEventWithType("hwghp.zdytc.xczp", "click");

            PrefsHelper.putInt("marketStarStatus" + MarketStarApi.getVersionKey(), MarketStarApi.STATUS_OF_NEXT_TIME);
            PrefsHelper.putLong("timeClickNextTime" + MarketStarApi.getVersionKey(), System.currentTimeMillis());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
