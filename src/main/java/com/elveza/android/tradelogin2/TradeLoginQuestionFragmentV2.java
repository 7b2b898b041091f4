/*
 * Presents a help page for trade login problems and routes each tapped row to a destination. One
 * click handler switches on the view id. Back notifies a BaseCallback, and the account row starts
 * an account-opening activity by class name. The password row opens an H5 page with a configured
 * reset URL. The locked-account and reset rows look up a configured entry and hand a built link to
 * CustomURL, and only the locked-account row also finishes the hosting activity.
 */
package com.elveza.android.tradelogin2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.BaseCallback;
import com.elveza.android.util.CustomURL;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

public class TradeLoginQuestionFragmentV2 extends TradeBaseFragment implements View.OnClickListener{

    private ImageView backButton;

    private LinearLayout accountLayout; // 没有开户，去开户
    private LinearLayout passwordLayout; // 没有交易密码，去设置
    private LinearLayout accountLockedLayout; // 账户被冻结
    private LinearLayout resetPasswordLayout; // 重置交易密码

    private BaseCallback listener;

    public void setListener(BaseCallback callback) {
        this.listener = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_question;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = mRootView.findViewById(R.id.iv_back);
        accountLayout = mRootView.findViewById(R.id.ll_account);
        passwordLayout = mRootView.findViewById(R.id.ll_password);
        accountLockedLayout = mRootView.findViewById(R.id.ll_account_locked);
        resetPasswordLayout = mRootView.findViewById(R.id.ll_reset_password);

        backButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        accountLockedLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            goBack();
        } else if (id == R.id.ll_account) {
            openKaihu();
        } else if (id == R.id.ll_password) {
            openH5Page();
        } else if (id == R.id.ll_account_locked) {
            // The host activity is finished right after the link is handed off, unlike the
            // reset-password row, which leaves it open.
            openEntry("list_accountunlock");
            mActivity.finish();
        } else if (id == R.id.ll_reset_password) {
            openEntry("pocket_grid_retiesphone");
        }
    }

    /**
     * 通知监听者返回
     */
    private void goBack() {
        if (this.listener != null) {
            this.listener.onEvent();
        }
    }

    /**
     * 开户
     */
    private void openKaihu() {
        Intent kaihuIntent = new Intent();
        // The target is named by a string, so it is resolved only at launch and the name must
        // match the activity's full class name exactly.
        kaihuIntent.setClassName(mActivity, "com.elveza.android.kaihu.activity.KaihuFrameActivity");
        kaihuIntent.putExtra("ENTRY_KEY", 1);
        mActivity.startActivity(kaihuIntent);
    }

    /**
     * 设置交易密码
     */
    private void openH5Page() {
        // The intent comes from the H5Host service the router returns, and the URL extra is read
        // from the global trade config at the moment of the tap.
        Intent intent = ModuleRouter.getService(H5Host.class).createIntent(mActivity);
        intent.putExtra("url", TradeGlobalConfigManager.getInstance().resetTradePasswordUrl);
        intent.putExtra("isdisplayfuncid", false);
        mActivity.startActivity(intent);
    }

    /**
     * 打开入口对应的页面
     */
    private void openEntry(String identity) {
        // The identity must match an entry in the trade config; that entry's link is resolved to a
        // full trade URL and appended after the webh5 url= prefix.
        TradeEntryCommonItem item = TradeConfigManager.getInstance().lookUpItem(identity);
        String link = "dfcft://webh5?url=" + TradeGlobalConfigManager.getInstance().resolveTradeUrl(item.getmLinkUrl());
        // When no handler accepts the link, it is dropped and the tap has no effect.
        if (CustomURL.canHandle(link)) {
            CustomURL.handle(link);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the callback on destroy keeps the parent from being reached after this page is
        // gone.
        super.onDestroy();
        if (this.listener != null) {
            this.listener = null;
        }
    }
}
