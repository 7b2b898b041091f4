package com.elveza.android.common.view.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.view.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.keyboard.base.TradeKeyboardView;

/**
 * 格子密码输入框：一排格子，每输入一位显示一个圆点；输入由隐藏的输入框保存，
 * 可用自定义交易键盘（setShowCumtomKeyboard）输入
 */
public class GridPasswordView extends LinearLayout {
    private static final int DEFAULT_LENGTH = 6;
    private static final String PASSWORD_MASK = "\u25CF";

    /**
     * 密码变化监听；按需实现其中的回调
     */
    public interface OnPasswordChangedListener {
        /** 每次输入或删除后 */
        default void onTextChanged(String psw) {
        }

        /** 输满位数时先报已输满（false）再报自动完成（true）；输满后收起键盘时（false） */
        default void onInputFinished(String psw, boolean autoFinished) {
        }

        /** 每次输入或删除后，complete 表示是否已输满 */
        default void onPasswordChanged(String psw, boolean complete) {
        }

        /** 输满位数时 */
        default void onPasswordInput(String password) {
        }
    }

    private final int passwordLength = DEFAULT_LENGTH;
    private final TextView[] cells = new TextView[DEFAULT_LENGTH];
    private ImeDelBugFixedEditText inputView;
    private OnPasswordChangedListener listener;

    private LinearLayout keyboardContainer;
    private int keyboardType = -1;
    private boolean needCoverViewAnimate;
    private boolean dimBehind;
    private boolean keyboardShowing;

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inputView = new ImeDelBugFixedEditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        inputView.setLayoutParams(new LayoutParams(1, 1));
        inputView.setBackgroundColor(Color.TRANSPARENT);
        addView(inputView);
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.LTGRAY);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = i == 0 ? 0 : 2;
            addView(cell, lp);
            cells[i] = cell;
        }
        inputView.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyEventListener() {
            @Override
            public void onDelKey() {
                Editable text = inputView.getText();
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordTextChanged(s.toString());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardView();
            }
        });
    }

    private void onPasswordTextChanged(String psw) {
        for (int i = 0; i < passwordLength; i++) {
            cells[i].setText(i < psw.length() ? PASSWORD_MASK : "");
        }
        boolean complete = psw.length() == passwordLength;
        if (listener == null) {
            return;
        }
        listener.onTextChanged(psw);
        listener.onPasswordChanged(psw, complete);
        if (complete) {
            listener.onInputFinished(psw, false);
            listener.onInputFinished(psw, true);
            listener.onPasswordInput(psw);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }

    public void clearPassword() {
        inputView.setText("");
    }

    /**
     * 使用自定义键盘输入，键盘显示在 keyboardContainer 中
     */
    public void setShowCumtomKeyboard(LinearLayout keyboardContainer, int keyboardType) {
        setShowCumtomKeyboard(keyboardContainer, keyboardType, false, false);
    }

    public void setShowCumtomKeyboard(LinearLayout keyboardContainer, int keyboardType,
                                      boolean needCoverViewAnimate, boolean dimBehind) {
        this.keyboardContainer = keyboardContainer;
        this.keyboardType = keyboardType;
        this.needCoverViewAnimate = needCoverViewAnimate;
        this.dimBehind = dimBehind;
        // The system keyboard is not used while the custom one types into the hidden field.
        inputView.setShowSoftInputOnFocus(false);
    }

    public void showKeyboardView() {
        inputView.requestFocus();
        if (keyboardContainer == null || keyboardType == -1) {
            return;
        }
        KeyboardManager.getInstance().newBuilder()
                .setKeyboardType(keyboardType)
                .setEditText(inputView)
                .setMaxLength(passwordLength)
                .setSubKeyboardEnabled(false)
                .setKeyboardContainer(keyboardContainer)
                .setNeedCoverViewAnimate(needCoverViewAnimate)
                .setDimBehind(dimBehind)
                .setOnKeyboardStateListener(new KeyboardManager.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(TradeKeyboardView view, boolean showing) {
                        keyboardShowing = showing;
                        String psw = getPassWord();
                        if (!showing && listener != null && psw.length() == passwordLength) {
                            listener.onInputFinished(psw, false);
                        }
                    }
                })
                .show(getContext());
        keyboardShowing = true;
    }

    public void dismissKeyboardView() {
        if (keyboardShowing) {
            KeyboardManager.getInstance().dismissKeyboard();
        }
        keyboardShowing = false;
    }

    public boolean isKeyboardShow() {
        return keyboardShowing && KeyboardManager.getInstance().isKeyboardShowing();
    }
}
