/*
 * Trade login settings page with a fingerprint-login row and a keep-online duration row. The
 * account, current duration index and modified flag arrive as arguments. The duration row opens
 * TradeLoginOnlineSettingFragmentV2 as a child fragment, whose callback pops it and copies the new
 * index, text and flag back here. The back button reports the displayed duration text, index and
 * flag to the parent's FlaggedCallback. The fingerprint row opens a separate TradeFrameActivity
 * page and is hidden when the device has no fingerprint hardware, and the system back key closes
 * an open child panel before falling back to the base behavior.
 */
package com.elveza.android.tradelogin2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.FlaggedCallback;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.TradeLog;

public class TradeLoginSettingFragmentV2 extends TradeBaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout fingerprintLayout; // 指纹登录
    private RelativeLayout onlineTimeLayout; // 保持在线
    private TextView onlineTimeText;

    private FlaggedCallback listener;
    private String account;
    /**
     * Whether the duration was changed in the child panel; it is passed into the panel and taken
     * back from its callback.
     */
    private boolean onlineTimeModify = false;
    /**
     * Index into the trade_online_times array, shared with the child panel, whose list is the same
     * array minus its last item.
     */
    private int onlineTime;

    private TradeLoginOnlineSettingFragmentV2 onlineTimeFragment;


    public void setListener(FlaggedCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("trade_login_account");
            onlineTime = getArguments().getInt("trade_login_online_time");
            onlineTimeModify = getArguments().getBoolean("trade_login_online_time_modify");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_login_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = mRootView.findViewById(R.id.iv_back);
        fingerprintLayout = mRootView.findViewById(R.id.rl_fingerprint);
        // A hidden row still gets its click listener below but cannot be tapped while gone.
        if (!FingerprintGestureHelper.isHardwareDetected(mActivity)) {
            fingerprintLayout.setVisibility(View.GONE);
        }

        onlineTimeLayout = mRootView.findViewById(R.id.rl_online_time);
        onlineTimeText = mRootView.findViewById(R.id.tv_online_time);

        backButton.setOnClickListener(this);
        fingerprintLayout.setOnClickListener(this);
        onlineTimeLayout.setOnClickListener(this);

        showOnlineTime();
    }

    private void showOnlineTime() {
        // The full array is used, so an index chosen in the child panel points at the same text
        // here; an out-of-range index leaves the view's default text.
        String[] times = mActivity.getResources().getStringArray(R.array.trade_online_times);
        if (times.length > onlineTime) {
            onlineTimeText.setText(times[onlineTime]);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // 回传保持在线设置
            if (this.listener != null) {
                // The visible text is reported rather than looked up again, so it matches what
                // showOnlineTime set or what the child panel last sent.
                this.listener.onFlagged(onlineTimeText.getText().toString().trim(), onlineTime, onlineTimeModify);
            }
        } else if (id == R.id.rl_fingerprint) {
            Tracking.newEvent("jydl-dbdc-dlsz.ym.zwdlsz", (View) null).send();
            // Without an enrolled fingerprint the user only sees a toast, and the fingerprint page
            // is not opened.
            if (!FingerprintGestureHelper.hasEnrolledFingerprints(mActivity)) {
                EMToast.show(R.string.trade_login_fingerprint_setting_required_tips_v2);
                return;
            }
            // 指纹登录页面
            openFingerprintSetting();
        } else if (id == R.id.rl_online_time) {
            Tracking.newEvent("jydl-dbdc-dlsz.ym.bczxsc", (View) null).send();
            showOnlineTimePanel();
        }
    }

    /**
     * 打开指纹登录页面
     */
    private void openFingerprintSetting() {
        Intent hintIntent = new Intent();
        hintIntent.setClass(mActivity, TradeFrameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeLoginFingerprintSettingFragmentV2.class.getCanonicalName());
        // The fingerprint page receives only the account and runs in its own activity, not as a
        // child of this one.
        bundle.putString("trade_login_account", account);
        hintIntent.putExtras(bundle);
        startActivity(hintIntent);
    }

    private void showOnlineTimePanel() {
        TradeLog.logDebug(TAG, "startLoginQuestionPanel");
        Bundle bundle = new Bundle();
        bundle.putInt("trade_login_online_time", this.onlineTime);
        bundle.putBoolean("trade_login_online_time_modify", this.onlineTimeModify);
        // The current index and flag are sent so the panel opens on the present choice.
        this.onlineTimeFragment = (TradeLoginOnlineSettingFragmentV2) showOrCreateFragment(getChildFragmentManager(), R.id.container, TradeLoginOnlineSettingFragmentV2.class, TradeLoginOnlineSettingFragmentV2.class.getSimpleName(), R.anim.thunder_right_in, R.anim.thunder_right_out, true, bundle);
        // The listener is attached again each time the panel is shown, because the panel clears
        // its own listener when destroyed.
        onlineTimeFragment.setListener(new FlaggedCallback() {
            @Override
            public void onFlagged(String time, int index, boolean modified) {
                onlineTimeModify = modified;
                // The panel is popped immediately, and then the reported index and text are
                // applied to this page.
                popChildFragment();
                onlineTime = index;
                onlineTimeText.setText(time);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        // Consumes the back key while a child panel is on the stack, so only the panel closes.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            return true;
        }
        return super.onBackPressed();
    }

    private void popChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
    }
}
