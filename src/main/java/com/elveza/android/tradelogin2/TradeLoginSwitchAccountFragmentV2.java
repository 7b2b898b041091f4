/*
 * Lists the trade accounts stored on the device so the user can switch to one, delete one, add one
 * or close the page, and reports each action through a ValueCallback. loadAccounts rebuilds the
 * accounts from two parallel string arrays of account numbers and names read from
 * TradeLocalManager, and hands them to SwitchAccountAdapter. A manage toggle switches the adapter
 * into edit mode and swaps the header and button texts. Deletions go through a TradeLoginPresenter
 * created in onCreate with this fragment as its LoginView, and the presenter is unregistered in
 * onDestroy.
 */
package com.elveza.android.tradelogin2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.presenter.TradeLoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.ValueCallback;
import com.elveza.android.tradelogin2.accountlist.SwitchAccountAdapter;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class TradeLoginSwitchAccountFragmentV2 extends TradeBaseFragment implements View.OnClickListener, LoginView {

    private ImageView closeButton;
    private TextView manageText;
    private TextView switchText;
    private RecyclerView accountList;
    private LinearLayout addAccountLayout; // 添加账户

    private SwitchAccountAdapter adapter;
    /**
     * Shared with the adapter by reference, and loadAccounts fills it before the adapter receives
     * it.
     */
    private List<User> accounts = new ArrayList<>();

    private ValueCallback listener;
    /**
     * Flipped on each tap of the manage text; it starts false, so the first tap enters edit mode.
     */
    private boolean managing = false; // 管理

    protected TradeAccountPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so the delete callback can use it, with this fragment
        // passed as its LoginView.
        presenter = new TradeLoginPresenter(this);
    }

    public void setListener(ValueCallback callback) {
        this.listener = callback;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_switch_account;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = mRootView.findViewById(R.id.iv_close);
        manageText = mRootView.findViewById(R.id.tv_manage);
        accountList = mRootView.findViewById(R.id.rev_account_list);
        addAccountLayout = mRootView.findViewById(R.id.ll_add_account);
        switchText = mRootView.findViewById(R.id.tv_switch);

        manageText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);

        initAccountList();


    }

    private void initAccountList() {
        accountList.setLayoutManager(new LinearLayoutManager(mActivity));
        this.adapter = new SwitchAccountAdapter(mActivity);
        this.adapter.setListener(new SwitchAccountAdapter.SwitchAccountListener() {
            @Override
            public void onAccountSelected(User user) {
                if (listener != null) {
                    // A null user is reported as an empty key, so onValue never receives null.
                    listener.onValue(user != null ? user.getKey() : "");
                }
            }

            @Override
            public void onAccountDeleted(User user) {
                // 删除账户
                if (presenter != null && user != null) {
                    // The removal is requested before the listener hears of it, and a null user
                    // skips the removal but still reports an empty key through select.
                    presenter.removeAccount(user);
                }

                if (listener != null) {
                    listener.select(user != null ? user.getKey() : "");
                }
            }
        });

        // Loading runs before setDataList, so the adapter is given an already filled list.
        loadAccounts();
        this.adapter.setDataList(this.accounts);
        accountList.setAdapter(this.adapter);
    }

    private void loadAccounts() {
        String[] accountNumberArray = TradeLocalManager.getTradeFuncNumberArray(mActivity);
        String[] accountNameArray = TradeLocalManager.getTradeFuncKhmcArray(mActivity);

        // When either array is null the list keeps its previous contents, which are empty on the
        // first load.
        if (accountNumberArray == null || accountNameArray == null) return;

        accounts.clear();
        // The number array drives the loop, so the name array must be at least as long; entry i of
        // each array belongs to the same user.
        for (int i = 0; i < accountNumberArray.length; i++) {
            User user = new User();
            user.setKhmc(accountNameArray[i]);
            user.setKey(accountNumberArray[i]);
            accounts.add(user);
        }


        TradeLog.logDebug(TAG, "list "+ accounts.size());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            if (this.listener != null) {
                this.listener.onEvent();
            }
        } else if (id == R.id.ll_add_account) {
            if (this.listener != null) {
                this.listener.clear();
            }
        } else if (id == R.id.tv_manage) {
            // Each tap switches the mode and updates the header text, button label, button color
            // and adapter together, keeping them in step.
            managing = !managing;
            if (managing) { // 管理账户
                switchText.setText(StringResUtil.getString(R.string.trade_login_tips_manager_account));
                manageText.setText("完成");
                manageText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23));

            } else {
                switchText.setText(StringResUtil.getString(R.string.trade_login_switch_account));
                manageText.setText("管理");
                manageText.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
            }
            if (this.adapter != null) {
                this.adapter.setEditMode(managing);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            presenter.unregister();
        }
    }

    /**
     * These LoginView callbacks have empty bodies, so none of them changes this screen.
     */
    @Override
    public void jumpToLoginPage(boolean z) {

    }

    @Override
    public void jumpToLoginStreamlinePage(String str) {

    }

    @Override
    public void notifyAccountStateChanged() {

    }

    @Override
    public void loginStart() {

    }

    @Override
    public void loginFail(String str) {

    }

    @Override
    public void networkException() {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public String getVerCodeText() {
        // Returns null, since this screen holds no verification code field.
        return null;
    }

    @Override
    public void showVerCode() {

    }


}
