/*
 * Asks for the trade password of a given account on a grid password field with a custom keyboard
 * and sends the typed value to a PairCallback. Phone and account come from the arguments in
 * onCreate and are shown once the view is built. Every change to the password reports the account
 * and the current input. The back button hides the keyboard and notifies the listener after a
 * short delay, and clearInput lets the host empty the field.
 */
package com.elveza.android.tradelogin2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.view.gridpasswordview.GridPasswordView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.PairCallback;
import com.elveza.android.util.AppUtil2;

public class TradeLoginVerifyPasswordFragmentV2 extends TradeBaseFragment {

    private ImageView backButton;

    private TextView phoneText;
    private TextView accountText;
    private GridPasswordView passwordView;
    private LinearLayout keyboardContainer;

    private String phone;
    private String account;

    private PairCallback listener;

    public void setListener(PairCallback callback) {
        this.listener = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_verify_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("trade_login_phone");
            account = getArguments().getString("trade_login_account");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = mRootView.findViewById(R.id.iv_back);
        phoneText = mRootView.findViewById(R.id.tv_phone);
        accountText = mRootView.findViewById(R.id.tv_account);
        passwordView = mRootView.findViewById(R.id.pswView);

        // 拦截内容区域的点击
        mRootView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        keyboardContainer = mRootView.findViewById(R.id.keyboard_container);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is dismissed first and the listener is told 300 ms later, so the
                // caller reacts only after the keyboard has begun to hide.
                passwordView.dismissKeyboardView();
                AppUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onEvent();
                        }
                    }
                }, 300L);
            }
        });

        initPasswordView();
    }

    private void initPasswordView() {
        phoneText.setText(phone);
        accountText.setText(account);
        passwordView.setShowCumtomKeyboard(keyboardContainer, 51, true, true);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String psw, boolean complete) {
                if (listener != null) {
                    // Fires on every change, complete or not, so the listener receives partial
                    // input and must judge its length itself.
                    listener.onPair(account, psw);
                }
            }

            @Override
            public void onPasswordInput(String password) {

            }
        });
        // Opens the keyboard at once so typing can start without a tap.
        passwordView.showKeyboardView();
    }

    public void clearInput() {
        // Guards against calls made before onViewCreated, when the field does not exist yet.
        if (passwordView != null) {
            passwordView.clearPassword();
        }
    }

}
