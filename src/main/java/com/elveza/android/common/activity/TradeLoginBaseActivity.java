/*
 * Base login activity that chooses once, at creation, between quick login and normal login and
 * shows the result in trade_container. loadLoginMode sets currentFragment itself for quick login
 * or calls the subclass's showNormalLogin. onCreate replaces the container with currentFragment
 * right after that call, so showNormalLogin has to leave it set. A presenter set by a subclass is
 * unregistered in onDestroy.
 */
package com.elveza.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.fragment.TradeQuickLoginFragment;
import com.elveza.android.common.presenter.OptionsQueryPresenter;
import com.elveza.android.trade.R;
import com.elveza.home.config.TradeGlobalConfigManager;

public abstract class TradeLoginBaseActivity extends BaseActivity {

    protected final String className = getClass().getSimpleName();
    protected LinearLayout keyboardContainer;
    protected OptionsQueryPresenter presenter;
    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated from saved state, the activity asks to finish, but the rest of onCreate
        // still runs.
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(R.layout.activity_trade_frame);

        keyboardContainer = (LinearLayout) findViewById(R.id.linear_keyboard);

        try {
            // Any failure while choosing or committing the fragment is only printed.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            loadLoginMode();
            ft.replace(R.id.trade_container, currentFragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    protected abstract String getSourceType();

    /**
     * 是否可以使用快速登陆
     * @return 如果支持快速登陆，返回true, false：强制使用普通登陆；
     */
    protected abstract boolean isQuickLoginEnabled();

    protected abstract void showNormalLogin();

    /**
     * Checks run in order: FORCE_NORMAL_LOGIN, then a non-empty login_funcid, then the subclass
     * switch, then the global config. For example, extras with login_funcid "x" force normal login
     * even when quick login is enabled everywhere.
     */
    private void loadLoginMode() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean forceNormalLogin = bundle.getBoolean("FORCE_NORMAL_LOGIN");
            if(forceNormalLogin){
                showNormalLogin();
                return;
            }
            String funcId = bundle.getString("login_funcid");
            if (!TextUtils.isEmpty(funcId)) {
                showNormalLogin();
                return;
            }
        }
        // 是否强制使用普通登陆
        boolean enabled = isQuickLoginEnabled();
        if (!enabled) {
            showNormalLogin();
            return;
        }
        if (TradeGlobalConfigManager.getInstance().isQuickLoginEnabled()) {
            showQuickLogin();
        } else {
            showNormalLogin();
        }
    }

    protected void showQuickLogin() {
        Intent intent = getIntent();
        // sourceType is written into the activity's intent, so it is included in the extras handed
        // to the fragment.
        intent.putExtra("sourceType", getSourceType());
        currentFragment = Fragment.instantiate(this, TradeQuickLoginFragment.class.getCanonicalName());
        currentFragment.setArguments(intent.getExtras());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        // Direction, menu and search keys are swallowed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
