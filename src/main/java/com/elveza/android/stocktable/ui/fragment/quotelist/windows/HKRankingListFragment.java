/*
 * Runs a Hong Kong ranking window whose extra UI depends on titleText. The AH title shows a link
 * to more premium data, and two other titles get a help URL on the title bar plus a warning banner
 * whose showing WarrantWarningPrefs controls. Without HK permission, a notice is shown that opens
 * the account login route when tapped. refreshData fetches rows with a 5502 request under the HK
 * market session and passes the response to onDataReceived.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.router.Router;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.WarrantWarningPrefs;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.home.config.HkUsaGlobalConfigManager;

public class HKRankingListFragment extends OuterRankingListFragment {
    @Override
    protected void initContent(View root) {
        super.initContent(root);
        // The notice is shown and made clickable only without permission; tapping it routes to
        // account/login.
        if (!hasPermission()) {
            TextView noticeTextView = (TextView)root.findViewById(R.id.notice_textview);
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.newBuilder("account", "login").navigate(getContext());
                }
            });
        }

        // Only the AH title shows the "more" row, which hands a custom-scheme link to CustomURL.
        if (isAhStock()) {
            root.findViewById(R.id.more_wrapper).setVisibility(View.VISIBLE);
            root.findViewById(R.id.more_wrapper).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CustomURL.handle("dfcft://quotelist/hgtahyijia");
                }
            });
            TextView moreTextView = (TextView) root.findViewById(R.id.tv_more);
            moreTextView.setText("更多AH股折溢价数据，点击查看");
        }

        // A URL is set only for the two title matches, which differ only in the type query value
        // (3 or 11); any other title leaves it null and skips the whole block below.
        String url = null;
        if (isHongKongWindow()) {
            url = HkUsaGlobalConfigManager.tradeHkUrl + "/Trade/OtherCategory?type=3";
        } else if (isHkBullBear()) {
            url = HkUsaGlobalConfigManager.tradeHkUrl + "/Trade/OtherCategory?type=11";
        }

        if (null != url) {
            // titleBar may be null. In that case only the warning banner can use the URL.
            if (null != titleBar) {
                // url is reassigned above, so a final copy is needed for the anonymous listener to
                // capture it.
                final String finalUrl = url;
                titleBar.setTitleDrawable(SkinColors.getSkinDrawable(R.drawable.title_question_mark)).setTitleCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openUrl(getContext(), finalUrl);
                    }
                });
            }

            // The banner appears only when the prefs report it is due. Closing it hides the banner
            // and records the time, which the next isWarrantWarningDue check can use.
            if (WarrantWarningPrefs.isWarrantWarningDue()) {
                final View warningView = root.findViewById(R.id.ll_warning);
                warningView.setVisibility(View.VISIBLE);
                final String finalUrl1 = url;
                root.findViewById(R.id.tv_warning).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openUrl(getContext(), finalUrl1);
                    }
                });

                root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        warningView.setVisibility(View.GONE);
                        WarrantWarningPrefs.recordWarrantWarningTime();
                    }
                });
            }
        }
    }

    @Override
    protected void refreshData() {
        startRefreshIcon();

        // Unlike the two sibling windows, the tag here starts with "RankingListFragment".
        SocketRequestBuilder.create(new Protocol5502Keys(), "RankingListFragment-P5502-" + titleText)
                .withParams(quoteData)
                .withDefaultHeaders()
                .withOwner(this)
                .withLifecycle(new FragmentAliveLife(this))
                .withSession(MarketSessionLife.HK)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        onDataReceived(data);
                    }
                }).build().start();
    }

    private static boolean hasPermission() {
        return PermissionManager.hasHkPermission();
    }

    /**
     * Titles are matched by exact string equality, with the constant first, so a null titleText
     * simply gives false.
     */
    private boolean isHongKongWindow() {
        return "香港窝轮".equals(titleText);
    }

    private boolean isHkBullBear() {
        return "香港牛熊证".equals(titleText);
    }

    private boolean isAhStock() {
        return "AH股".equals(titleText);
    }
}
