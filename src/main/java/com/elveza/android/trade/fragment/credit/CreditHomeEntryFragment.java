/*
 * Hosts the margin-trading entry page: it styles the title bar, places a CreditEntryFragment in
 * the content container, and keeps the title and the masked user name in step with login state.
 * The child fragment reports through its completion callback. That callback switches between the
 * prefix title with the masked display name and the plain title with an empty subtitle. Each
 * resume asks the child to refresh.
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

/**
 * 融资融券主页 入口
 */
public class CreditHomeEntryFragment extends TradeBaseFragment {
    private EMTitleBarWithSubTitle titleBar;
    private CreditEntryFragment    entryFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_entry;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.titlebar_layout);
        titleBar.setBackgroundColor(mActivity.getResources().getColor(R.color.ggt_entry_assets_top_bg));
        // Before the child has reported, the subtitle already shows the current user's display
        // name passed through TradeSettings.maskPrivacyName.
        titleBar.setTitleText(StringResUtil.getString3(R.string.credit_entry_title))
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .hiddenRightCtv()
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.onBackPressed();
                    }
                });

        // The fragment is kept in a field so that onResume and the callback below can reach it.
        // The same tag is passed on every call.
        entryFragment = (CreditEntryFragment) showOrCreateFragment(R.id.content, CreditEntryFragment.class, "CreditEntryFragment");
        entryFragment.setCompleteCallback(new CreditEntryFragment.CompleteCallback() {
            @Override
            public void onComplete() {
                if (UserInfo.getInstance().isUserAvailable()) { // 已登录成功
                    titleBar.setTitleText(StringResUtil.getString3(R.string.credit_entry_title_prefix))
                            .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()));
                } else { // 登陆失败、未登录
                    titleBar.setTitleText(StringResUtil.getString3(R.string.credit_entry_title)).setSubTitleText("");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // entryFragment is only assigned in initViewLastChance, so a resume that comes before that
        // setup skips the refresh.
        if (entryFragment != null) {
            entryFragment.refresh();
        }
    }

}
