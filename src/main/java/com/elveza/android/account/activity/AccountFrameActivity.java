/*
 * Hosts a multi-step account flow and shows one fragment per step. The AccountFlowController gets
 * this activity and its handler, and the handler's message codes pick the fragment to show or
 * finish the screen. Other code can move the flow by posting an AccountStepEvent on EventBus: a
 * restart calls start again, and any other event jumps to its step. Four text links on the screen
 * start a phone call or open help web pages in H5WebActivity. The activity registers on EventBus
 * in onCreate before the flow starts and unregisters in onDestroy.
 */
package com.elveza.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.account.flow.AccountFlowController;
import com.elveza.android.account.fragment.AccountTakeVideoFragment;
import com.elveza.android.account.fragment.AccountUploadCardFragment;
import com.elveza.android.account.fragment.CheckVerifyCodeFragment;
import com.elveza.android.account.fragment.EnterAccInfoFragment;
import com.elveza.android.account.fragment.EnterNewPWFragment;
import com.elveza.android.account.fragment.ResultFragment;
import com.elveza.android.h5.module.H5WebActivity;
import com.elveza.android.kaihu.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.kaihu.R;

import de.greenrobot.event.EventBus;

public class AccountFrameActivity extends KaihuBaseActivity implements View.OnClickListener {
    private AccountFlowController flowController;
    /**
     * Turns message codes into screens: 0 account info, 1 verification code, 2 new password, 3
     * result, 4 card upload, 5 video, and 16 closes the activity. Any other code is ignored. Each
     * case returns, so no case falls into the next. The handler is passed to the flow controller
     * in initData.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    AccountFrameActivity.this.showFragment(EnterAccInfoFragment.class);
                    return;
                case 1:
                    AccountFrameActivity.this.showFragment(CheckVerifyCodeFragment.class);
                    return;
                case 2:
                    AccountFrameActivity.this.showFragment(EnterNewPWFragment.class);
                    return;
                case 3:
                    AccountFrameActivity.this.showFragment(ResultFragment.class);
                    return;
                case 4:
                    AccountFrameActivity.this.showFragment(AccountUploadCardFragment.class);
                    return;
                case 5:
                    AccountFrameActivity.this.showFragment(AccountTakeVideoFragment.class);
                    return;
                case 16:
                    AccountFrameActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before bindViews, because findViewById returns views only from
        // the content view. initData runs last, so the views exist before the flow shows its first
        // fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_frame);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so EventBus stops delivering step events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The view ids pick the action: call the service number from the trade_service_tel string,
        // or open one of three configured web pages.
        if (v.getId() == R.id.tv_kaihu_account_tel) {
            KaihuUtils.callPhone(this, getResources().getString(R.string.trade_service_tel));
        } else if (v.getId() == R.id.tv_kaihu_account_kefu) {
            // The online-service link is looked up in TradeConfigManager under the key
            // "list_hk_online", not read from a field.
            openWebPage(TradeConfigManager.getInstance().lookUpLinkUrl("list_hk_online"));
        } else if (v.getId() == R.id.tv_kaihu_account_question) {
            openWebPage(HkUsaGlobalConfigManager.getInstance().questionsUrl);
        } else if (v.getId() == R.id.tv_kaihu_account_suggest) {
            openWebPage(HkUsaGlobalConfigManager.getInstance().feedBackUrl);
        }
    }

    private void bindViews() {
        // All four links share this activity as their listener, and onClick tells them apart by
        // view id.
        TextView tvTel = (TextView) findViewById(R.id.tv_kaihu_account_tel);
        TextView tvService = (TextView) findViewById(R.id.tv_kaihu_account_kefu);
        TextView tvFAQ = (TextView) findViewById(R.id.tv_kaihu_account_question);
        TextView tvSuggest = (TextView) findViewById(R.id.tv_kaihu_account_suggest);
        tvTel.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvFAQ.setOnClickListener(this);
        tvSuggest.setOnClickListener(this);
    }

    private void initData() {
        // Registration comes before the controller starts, so step events posted after the flow
        // begins reach onEvent.
        EventBus.getDefault().register(this);
        this.flowController = new AccountFlowController(this, this.handler);
        this.flowController.start();
    }

    private void openWebPage(String url) {
        // The web page is opened through ModuleRouter, which builds the intent for H5WebActivity.
        // The address travels in the "url" extra.
        Intent intent = ModuleRouter.get(H5WebActivity.class).createIntent(this);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * EventBus calls this method on the posting thread because of its onEvent name. A null event
     * is ignored. A restart event starts the flow over, and any other event calls goToStep with
     * the event's step field.
     */
    public void onEvent(AccountStepEvent stepEvent) {
        if (stepEvent != null) {
            if (stepEvent.isRestart()) {
                this.flowController.start();
            } else {
                this.flowController.goToStep(stepEvent.step);
            }
        }
    }
}
