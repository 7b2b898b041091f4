/*
 * Quick-login entry screen for one market, chosen by the "sourceType" argument. It lists accounts
 * with quick login already open and, separately, those not yet open. onCreate reads the arguments
 * and checks the phone-state permission, finishing the activity if it is refused;
 * onActivityCreated then builds the title bar, both lists and the help view. Tapping an open
 * account shows the navigator's validator. Tapping an unopened one starts VerifyAccountActivity,
 * whose result rebuilds the lists. Back and the traditional-login link both go through the
 * TradeLauncher registered for mNavigatorId.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.util.LoginSettingUtil;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.TradeLauncher;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.entry.CallbackRegistry;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;

public class TradeQuickLoginFragment extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;

    private QuickLoginListView alreadyOpenList;
    private QuickLoginListView notOpenList;
    private TextView traditionLoginText;
    private TextView notOpenTitleText;

    private CustomerHelpView customerHelpView;

    /**
     * Set from the arguments in onCreate, before onActivityCreated uses it to filter the lists and
     * configure the help view.
     */
    private String sourceType = "";
    private boolean loginCredit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read before the permission check, so sourceType is ready even if the
        // activity is then finished.
        readArguments();

        //权限检查
        PrivacyChecker.check(mActivity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean isAllGranted) {
                // A refusal finishes the host activity; a grant needs no further action here.
                if (!isAllGranted) {
                    mActivity.finish();
                }
            }
        });
    }

    @android.support.annotation.Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          @android.support.annotation.Nullable android.view.ViewGroup container,
                                          @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login, container, false);
        return rootView;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null for a missing key. Every check uses the literal's
            // equals, so null takes the else branches.
            sourceType = arguments.getString("sourceType");
            loginCredit = arguments.getBoolean("LOGIN_CREDIT");
        }
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        com.elveza.android.ui.titlebar.EMTitleBar titleBar = rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(StringResUtil.getString3(R.string.trade_login_title));
        titleBar.setVisibility(android.view.View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The title-bar back arrow runs the same navigator open call as onBackPressed.
                onBackPressed();
            }
        });

        alreadyOpenList = rootView.findViewById(R.id.already_open_layout);
        notOpenList = rootView.findViewById(R.id.not_open_layout);
        traditionLoginText = rootView.findViewById(R.id.tradition_login);
        notOpenTitleText = rootView.findViewById(R.id.not_open_title_text);
        traditionLoginText.setOnClickListener(this);

        setupAccountLists();

        customerHelpView = rootView.findViewById(R.id.customer_help_view);
        // Any value other than "hkUsa", including "agu", null or empty, gets the question URL,
        // built by formatting "2-007" into the configured category URL.
        if ("hkUsa".equals(sourceType)) {
            customerHelpView.setMarketType(CustomerHelpView.MarketType.hk);
        } else {
            customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl, "2-007"));
        }
    }

    /**
     * Used for the not-open list. The row's User is sent to VerifyAccountActivity under request 2,
     * tagged "hkUsa" or "agu" by its class, with its user id as "funcid". Long clicks do nothing.
     */
    private com.elveza.android.common.view.CommonItemView.ItemActionListener itemClickListener = new com.elveza.android.common.view.CommonItemView.ItemActionListener() {
        @Override
        public void onItemClick(com.elveza.android.common.view.CommonItemView v) {
            User user = (User) v.getTag();
            if (user != null) {
                Intent intent = new Intent(mActivity, VerifyAccountActivity.class);
                if (user instanceof HkUser) {
                    intent.putExtra("sourceType", "hkUsa");
                } else {
                    intent.putExtra("sourceType", "agu");
                }
                intent.putExtra("funcid", user.getUserId());
                startActivityForResult(intent, 2);
            }
        }

        @Override
        public void onItemLongClick(com.elveza.android.common.view.CommonItemView v) {

        }
    };

    /**
     * Runs on creation and after each verification result, so an account that was just opened
     * moves from the not-open list to the open list.
     */
    private void setupAccountLists() {
        alreadyOpenList.setShowType(QuickLoginListView.ShowType.already_open);
        alreadyOpenList.setSourceType(sourceType);
        alreadyOpenList.setOnItemClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                User user = (User) v.getTag();
                if (user != null) {
                    // Without a registered launcher and navigator, the tap does nothing.
                    TradeLauncher tradeLauncher = CallbackRegistry.getInstance().get(mNavigatorId);
                    if (tradeLauncher != null && tradeLauncher.getNavigator() != null) {
                        tradeLauncher.getNavigator().getValidator().show(mActivity, user.getUserId());
                    }
                }
            }
        });
        alreadyOpenList.show();

        // When no account is unopened, the title is hidden and any rows left from an earlier call
        // are removed.
        if (hasNotOpenAccounts()) {
            notOpenList.setShowType(QuickLoginListView.ShowType.not_open);
            notOpenList.setSourceType(sourceType);
            notOpenList.setOnCommonClickListener(itemClickListener);
            notOpenList.show();
        } else {
            notOpenTitleText.setVisibility(View.GONE);
            notOpenList.removeAllViews();
        }
    }

    private boolean hasNotOpenAccounts() {
        // Only "agu" uses the A-share check. Every other value, including null or empty, uses the
        // HK check.
        if("agu".equals(sourceType)) {
            return LoginSettingUtil.hasUnOpenQuickLogin();
        } else {
            return LoginSettingUtil.hasHkUnOpenQuickLogin();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tradition_login) {
            TradeLauncher tradeLauncher = CallbackRegistry.getInstance().get(mNavigatorId);
            if (tradeLauncher != null && tradeLauncher.getNavigator() != null) {
                // The traditional-login link asks the navigator's handler to close, whereas back
                // asks it to open.
                tradeLauncher.getNavigator().getHandler().close(mActivity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            setupAccountLists();
            // The lists are rebuilt for any result. Result 10 also opens the login settings screen
            // for the same sourceType.
            if (resultCode == 10) {
                Intent intent = new Intent(mActivity, TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a registered navigator handled the back press; otherwise returns
        // false.
        TradeLauncher tradeLauncher = CallbackRegistry.getInstance().get(mNavigatorId);
        if (tradeLauncher != null && tradeLauncher.getNavigator() != null) {
            tradeLauncher.getNavigator().getHandler().open(mActivity);
            return true;
        }

        return false;
    }

}
