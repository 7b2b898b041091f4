/*
 * Adapts the margin-trading detail screen for the Hong Kong market by hiding the inherited chart
 * and using the two action buttons as the whole interface. updateButton reads the online,
 * initialised and fingerprint flags from the TradeConfig service, picks a label for each button,
 * and attaches click listeners that choose an action by matching the label text the button shows.
 * launchTradeApp either opens an installed trading app on its trade tab or, after an
 * install-permission request, downloads an installer from a configured URL.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.stock.R;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.InstallPermissionHelper;
import com.elveza.android.util.SkinColors;
import com.elveza.config.RZRQConfig;

/**
 * 港股融资融券详情图界面。
 */
public class HKRzrqDetailChartFragment extends RzrqDetailChartFragment {

    @Override
    protected void onActivate() {
        chartView.setVisibility(View.GONE);
    }

    @Override
    protected void updateButton() {
        // There are four label combinations: online; offline, initialised and
        // fingerprint-supported; offline, initialised and not fingerprint-supported; and offline
        // and not initialised. All four give the primary button the same colour and background;
        // only the texts differ.
        if (!ModuleRouter.getService(TradeConfig.class).isOffline()) {
            primaryButton.setText("开通港美国际账户");
            primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
            primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
            secondaryButton.setText("如何玩转融资交易");
        } else {
            if (ModuleRouter.getService(TradeConfig.class).isInitialized()) {
                if (ModuleRouter.getService(TradeConfig.class).isFingerprintSupported()) {
                    primaryButton.setText("下载示例券商APP交易");
                    primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                    primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
                    secondaryButton.setText("查看全部可融资证券");
                } else {
                    primaryButton.setText("升级至港美融资账户");
                    primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                    primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
                    secondaryButton.setText("下载示例券商APP交易");
                }
            } else {
                primaryButton.setText("下载示例券商APP交易");
                primaryButton.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12_1));
                primaryButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.btn_solid_3_corner_3dp));
                secondaryButton.setText("如何玩转融资交易");
            }
        }

        // The listener decides what to do from the button's current text, so every label set above
        // must match a case string exactly. Editing a label without editing its case makes the
        // click do nothing.
        primaryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String text = ((TextView) v).getText().toString();
                    switch (text) {
                        case "开通港美国际账户":
                            // An empty scheme returns before any URL is opened, so the click has
                            // no effect.
                            String scheme = ModuleRouter.getService(TradeConfig.class).getScheme();
                            if (TextUtils.isEmpty(scheme)) {
                                return;
                            }
                            ActivityLauncher.openUrl(getContext(), scheme);
                            break;
                        case "升级至港美融资账户":
                            ModuleRouter.getService(TradeConfig.class).resume(getActivity());
                            break;
                        case "下载示例券商APP交易":
                            launchTradeApp();
                            break;
                    }
                }
            }
        });

        // The secondary button also dispatches on its text, so the download label runs the same
        // launchTradeApp path as the primary button.
        secondaryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String text = ((TextView) v).getText().toString();
                    switch (text) {
                        case "查看全部可融资证券":
                            ModuleRouter.getService(TradeConfig.class).pause(getActivity());
                            break;
                        case "下载示例券商APP交易":
                            launchTradeApp();
                            break;
                        case "如何玩转融资交易":
                            ActivityLauncher.openUrl(getActivity(), RZRQConfig.hkRzrqTradeIntroUrl.get());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Checks whether the fixed trading package has a launcher activity, and starts its home
     * activity only in that case. This avoids an activity-not-found failure when the app is
     * absent.
     */
    public void launchTradeApp() {
        if (ActivityLauncher.hasLauncherActivity(AppContextHolder.getContext(), "com.elveza.android.lead")) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(
                    "com.elveza.android.lead",
                    "com.elveza.android.berlin.activity.HomeActivity"
            );
            // NEW_TASK runs the external activity in its own task. The VIEW action with the data
            // URI asks that activity to open its trade tab.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("dfcft://homepage/tab/trade"));
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } else {
            // Requests install permission first and starts the download inside the callback. The
            // download request builder can throw InvalidParamsException, which is caught here.
            InstallPermissionHelper.requestInstallPermission(getActivity(), new InstallPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean hasPermission) {
                    try {
                        ModuleRouter.getService(DownloadProvider.class)
                                .createRequest(RZRQConfig.hkSecurityMarginUrl.get())
                                .setSavePath("application/vnd.android.package-archive")
                                .setFileName("filename=\"示例券商.apk\"")
                                .start(AppContextHolder.getContext());
                    } catch (DownloadRequest.InvalidParamsException e) {
                    }
                }
            });
        }
    }
}
