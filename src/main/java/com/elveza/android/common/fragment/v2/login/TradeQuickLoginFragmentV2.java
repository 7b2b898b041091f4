/*
 * Shows a quick-login screen with two account lists: accounts that already have quick login, and
 * accounts that do not, the second shown only when LoginSettingUtil reports any for the current
 * source type. Tapping an opened account hands its user id to the host through
 * OnLoginActionListener. Tapping an unopened account goes one of two ways: to
 * VerifyAccountActivity under request code 2 when no gesture or fingerprint is set, or otherwise
 * to a password dialog that turns fingerprint on. Both lists are rebuilt after either path
 * returns. Arguments are read in onCreate, and a denied phone-state privacy check finishes the
 * host activity.
 */
package com.elveza.android.common.fragment.v2.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter;
import com.elveza.android.common.presenter.QuickLoginOpenPresenter2;
import com.elveza.android.common.view.TradePasswordDialog;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.User;

public class TradeQuickLoginFragmentV2 extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;
    private QuickLoginListView alreadyOpenListView;
    private QuickLoginListView notOpenListView;
    private TextView traditionLoginView;
    private TextView notOpenTitleView;
    private CustomerHelpView customerHelpView;
    /**
     * Starts as "" but loadArguments can overwrite it with null; every comparison is written
     * constant-first, so null simply falls into the non-"agu" and non-"hkUsa" branches.
     */
    private String sourceType = "";
    /**
     * While null, account taps and the traditional-login link do nothing and onBackPressed returns
     * false, so the host must call setLoginListener before user interaction.
     */
    private OnLoginActionListener listener;
    private boolean loginCredit = false;

    private CommonItemView.ItemActionListener commonItemListener = new CommonItemView.ItemActionListener() {
        @Override
        public void onItemSecondaryClick(CommonItemView view) {
        }

        @Override
        public void onItemClick(CommonItemView view) {
            User user = (User) view.getTag();
            // needPassword is true only when neither a gesture pattern nor fingerprint is enabled.
            // For example, with a gesture set it is false, so the fingerprint dialog is shown
            // instead of the verification page.
            loginWithUser(user, !(FingerprintGestureHelper.hasGesturePattern(mActivity) || FingerprintGestureHelper.isFingerprintEnabled(mActivity)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the privacy check so that sourceType is set before onActivityCreated builds
        // the lists from it.
        loadArguments();
        PrivacyChecker.check(mActivity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean isPermission) {
                if (!isPermission) {
                    mActivity.finish();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Kept in a field because onActivityCreated finds every view through it, so that method
        // depends on this one having run first.
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login_v2, container, false);
        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, which replaces the "" default.
            sourceType = bundle.getString("sourceType");
            loginCredit = bundle.getBoolean("LOGIN_CREDIT");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(StringResUtil.getString(R.string.trade_login_title));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        alreadyOpenListView = (QuickLoginListView) rootView.findViewById(R.id.already_open_layout);
        notOpenListView = (QuickLoginListView) rootView.findViewById(R.id.not_open_layout);
        traditionLoginView = (TextView) rootView.findViewById(R.id.tradition_login);
        notOpenTitleView = (TextView) rootView.findViewById(R.id.not_open_title_text);
        traditionLoginView.setOnClickListener(this);

        // Must come after the list views are looked up above, because setupAccountLists
        // dereferences them.
        setupAccountLists();

        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        if ("hkUsa".equals(sourceType)) {
            customerHelpView.setMarketType(CustomerHelpView.MarketType.hk);
        } else {
            // Any sourceType other than "hkUsa", null included, gets a help URL built by
            // formatting "2-007" into the configured category URL.
            customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-007"));
        }
    }

    private void setupAccountLists() {
        // This method is called again after every verification or fingerprint result, so each call
        // must fully reset both lists from the current account state.
        alreadyOpenListView.setShowType(QuickLoginListView.ShowType.already_open);
        alreadyOpenListView.setSourceType(sourceType);
        alreadyOpenListView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = (User) v.getTag();
                // The item's tag carries the User; a missing tag or absent listener makes the tap
                // a no-op.
                if (user != null && listener != null) {
                    listener.onAccountSelected(user.getUserId());
                }
            }
        });
        alreadyOpenListView.show();

        // When no unopened accounts exist, the title is hidden and the list is emptied, so a
        // refresh after an account is opened can remove the section.
        if (isFingerprintAvailable()) {
            notOpenListView.setShowType(QuickLoginListView.ShowType.not_open);
            notOpenListView.setSourceType(sourceType);
            notOpenListView.setOnCommonClickListener(commonItemListener);
            notOpenListView.show();
        } else {
            notOpenTitleView.setVisibility(View.GONE);
            notOpenListView.removeAllViews();
        }

    }

    /**
     * "agu" checks for A-share accounts without quick login; every other source, null included,
     * checks the HK ones.
     */
    private boolean isFingerprintAvailable() {
        if ("agu".equals(sourceType)) {
            return LoginSettingUtil.hasUnOpenQuickLogin();
        }
        return LoginSettingUtil.hasHkUnOpenQuickLogin();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tradition_login && listener != null) {
            listener.onTraditionLoginClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the host listener takes over navigation; otherwise it reports the
        // back press as unhandled.
        if (listener != null) {
            listener.onBackRequested();
            return true;
        }
        return false;
    }

    /**
     * A null user, such as an item without a tag, is ignored. Otherwise the account id travels
     * under "funcid", together with sourceType, to the verification page.
     */
    private void loginWithUser(User user, boolean needPassword) {
        if (user == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("sourceType", sourceType);
        args.putString("funcid", user.getUserId());

        if (needPassword) {
            // Request code 2 is what onActivityResult matches to refresh the lists afterwards.
            startActivityWithExtras(VerifyAccountActivity.class, args, 2);
        } else {
            verifyFingerprint(user.getUserId());
        }
    }

    private void startActivityWithExtras(Class<?> c, Bundle bundle, int requestCode) {
        Intent i = new Intent(mActivity, c);
        i.putExtras(bundle);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lists are rebuilt for every result code of the verification page; result code 10
        // additionally opens the login settings screen for the same sourceType.
        if (requestCode == 2) {
            setupAccountLists();
            if (resultCode == 10) {
                Intent intent = new Intent(mActivity, TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
            }
        }
    }

    private void verifyFingerprint(String userId) {
        // The account's open request as its verification page picks it (VerifyAccountActivity).
        TradePasswordDialog launcher = new TradePasswordDialog("agu".equals(sourceType)
                ? new QuickLoginOpenPresenter2() : new QuickLoginOpenPresenter());
        // Each of the three callbacks ends in onFingerprintResult, so the lists refresh whether
        // the dialog is cancelled, fails or is dismissed.
        launcher.show(userId, mActivity, new TradePasswordDialog.PasswordDialogCallback() {
            @Override
            public void onCancel() {
                onFingerprintResult(false);
            }

            @Override
            public void onDismiss() {
                // Dismissal counts as success: the fingerprint flag is stored before the refresh,
                // so the rebuilt lists and later taps see fingerprint as enabled.
                FingerprintGestureHelper.setFingerprintEnabled(mActivity, true);
                onFingerprintResult(true);
            }

            @Override
            public void onError(String message) {
                onFingerprintResult(false);
            }
        });
    }

    private void onFingerprintResult(boolean succ) {
        // Refreshes unconditionally; the success toast is the only extra step.
        setupAccountLists();
        if (succ) {
            EMToast.fastShow(R.string.trade_login_fingerpirnt_open_result_tips_suc_v2);
        }
    }

    public void setLoginListener(OnLoginActionListener loginListener) {
        this.listener = loginListener;
    }

    public interface OnLoginActionListener {

        void onBackRequested();

        void onAccountSelected(String userID);

        void onTraditionLoginClick();

    }

}
