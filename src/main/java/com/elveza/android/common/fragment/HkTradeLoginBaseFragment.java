/*
 * Drives a phone-style trade login screen. It creates a login presenter in onCreate and releases
 * it in onDestroy, and readNavigatorId hands the account (with all whitespace removed), the
 * password and accountType to that presenter. The presenter reports back through the view
 * callbacks, which show or dismiss a progress dialog on the UI thread and pass failures to the
 * onLoginError hook. When the config asks for it, a captcha image is loaded into the views found
 * by initViews, keyed by a Base64 form of the device's secure Android id, and the typed text is
 * read back through getVerCodeText.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.elveza.android.common.presenter.HkLoginPresenter;
import com.elveza.android.common.presenter.TradeAccountPresenter;
import com.elveza.android.common.view.PhoneAuthLoginView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.service.trade.util.CryptoUtil;

/**
 * 港股交易登录基类
 */

public abstract class HkTradeLoginBaseFragment extends HkTradeBaseFragment implements PhoneAuthLoginView {
    protected int accountType;
    private String verCodeKey;
    protected String account;  //账户
    protected String password; //密码
    protected ImageView verCodeImage;
    protected View verCodeLayout;
    protected EditTextWithDel verCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here and unregistered in onDestroy, so readNavigatorId must
        // only run between those two callbacks.
        loginPresenter = new HkLoginPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginPresenter.unregister();
    }

    protected void readNavigatorId() {
        // 去除账户名字全部的空格
        loginPresenter.login(TradeUtils.removeWhitespace(account),
                password, accountType);
    }

    protected TradeAccountPresenter loginPresenter;

    private String getVerCodeKey() {
        if (TextUtils.isEmpty(verCodeKey)) {
            // The key is computed once and cached, so every later captcha refresh reuses the same
            // device-derived value.
            verCodeKey = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(appContext).getBytes());
        }
        return verCodeKey;
    }

    /**
     * Must run before showVerCode is called from anywhere else, because showVerCode writes to
     * verCodeLayout and verCodeImage, which are only looked up here; it ends by loading the first
     * captcha.
     */
    protected void initViews(View view) {
        verCodeLayout = view.findViewById(R.id.varcodell);
        verCodeInput = (EditTextWithDel) view.findViewById(R.id.validate_code_tv);

        verCodeImage = (ImageView) view.findViewById(R.id.validate_code_iamge);
        final View refreshIcon = view.findViewById(R.id.refresh_icon);
        view.findViewById(R.id.image_vercode_refresh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerCode();
                // Each tap both reloads the captcha image and turns the refresh icon from 0 to 180
                // degrees.
                rotateRefreshIcon(refreshIcon, false);
            }
        });
        showVerCode();
    }

    protected void rotateRefreshIcon(final View icon, final boolean startFrom180) {
        if (icon == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pivot is the icon's centre, so a 48x48 px icon turns around (24, 24).
                float xCenter = icon.getWidth() / 2f;
                float yCenter = icon.getHeight() / 2f;
                RotateAnimation rotateAnimation = null;
                if (startFrom180) {
                    rotateAnimation = new RotateAnimation(180, 360, xCenter, yCenter);
                } else {
                    rotateAnimation = new RotateAnimation(0, 180, xCenter, yCenter);
                }
                rotateAnimation.setDuration(300);
                // fillAfter keeps the icon at its end angle, and clearAnimation first cancels any
                // turn still running, so quick repeated taps start a fresh 300 ms turn.
                rotateAnimation.setFillAfter(true);
                icon.clearAnimation();
                icon.startAnimation(rotateAnimation);
            }
        });
    }

    /**
     * The navigation callbacks are left empty; subclasses override the ones they need.
     */
    @Override
    public void jumpToLoginStreamlinePage(String account) {
    }

    @Override
    public void jumpToLoginPage(boolean hasAccount) {
    }

    @Override
    public void notifyAccountStateChanged() {
    }

    @Override
    public void loginStart() {
        // Dialog calls are posted to the UI thread, so they work whichever thread the presenter
        // reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.loading_progress_text);
            }
        });
    }

    @Override
    public void loginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void loginFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The dialog is dismissed before the hook runs, so onLoginError overrides run with
                // no progress dialog showing.
                onLoginError(message);
            }
        });
    }

    /**
     * Empty hook; subclasses override it to present the failure message.
     */
    protected void onLoginError(String msg) {

    }


    @Override
    public void networkException() {
        // Routed through loginFail, so the dialog is dismissed and onLoginError receives the
        // network error text.
        loginFail(activity.getResources().getString(R.string.network_connect_error));

    }

    @Override
    public String getVerCodeText() {
        String verCodeText = "";
        // Returns an empty string when the input was never found or is GONE or INVISIBLE, so a
        // hidden captcha field sends no stale text.
        if (verCodeInput != null && verCodeInput.getVisibility() == View.VISIBLE) {
            verCodeText = verCodeInput.getText().toString();
        }
        return verCodeText;
    }

    @Override
    public void showVerCode() {
        TradeLog.logDebug(className, "is need show verCode View : " + HkTradeConfig.getNeedShowVerCodeView() + ">>>>");
        // When the config flag is off nothing changes here, so a layout shown earlier stays
        // visible.
        if (HkTradeConfig.getNeedShowVerCodeView()) {
            int vacodeWidth = (int) activity.getResources().getDimension(R.dimen.dimen_vacode_w);
            int vacodeHeight = (int) activity.getResources().getDimension(R.dimen.dimen_vacode_h);
            // Example: base URL B, key K and dimensions of 120.6 and 40.2 px give
            // B/api/HKCustomer/GetVCode?vcode_key=K&width=120&height=40, since the int casts drop
            // the fraction.
            String url = HkTradeConfig.getInstance().getUrl() + "/api/HKCustomer/GetVCode?vcode_key=" + getVerCodeKey() + "&width=" + vacodeWidth + "&height=" + vacodeHeight;
            TradeLog.logDebug(className, url);

            if (!TextUtils.isEmpty(url)) {
                verCodeLayout.setVisibility(View.VISIBLE);
                ImageUtil.loadBitmapWithSize(url, verCodeImage, 0, 0);
                // Called after the layout is made visible and the image load is started, so
                // overrides can react to a freshly shown captcha.
                onVerCodeShown();
            }
        }
    }

    protected void onVerCodeShown() {
    }
}
