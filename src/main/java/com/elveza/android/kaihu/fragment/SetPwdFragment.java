/*
 * Sets the trading password during account opening with two masked fields of up to six characters.
 * Next is enabled only while both fields hold exactly six characters. On a tap, Next checks that
 * the fields match and rejects weak patterns, then sends the password after 500 ms. Event 10010
 * reports the result: success opens the risk assessment page, and failure shows a tip and clears
 * the fields. Back shows the loading dialog for 500 ms, then returns to the identity page.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.util.StringResUtil;
import com.elveza.server.kaihu.event.KaihuEvent;

/**
 * Description: 开户设置密码界面
 */
public class SetPwdFragment extends KaihuBaseFragment implements View.OnClickListener {
    private MyEditTextView pwdInput;
    private MyEditTextView confirmPwdInput;

    @Override
    protected int getLayoutId() {       // 页面布局
        return R.layout.fragment_set_pwd;
    }

    @Override
    protected void initView() {         // 页面初始化
        // 设置左上角按钮
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {       // 返回按钮的监听器
                onBackPressed();
            }
        });
        setTitleBarText(StringResUtil.getString3(R.string.title_set_pwd));     // 设置标题栏文字

        pwdInput = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);           // 密码输入框
        confirmPwdInput = (MyEditTextView) mParentView.findViewById(R.id.view_confirm_pwd);  // 密码确认输入框

        // The six-character limit works with updateNextButtonState, which requires exactly six in
        // both fields.
        pwdInput.setMaxLength(6).setInputTypeAsPassword(true).setmLeftTextSize(17)          // 密码输入框设置
                .setLeftTextView(0, StringResUtil.getString3(R.string.trade_pwd), null)
                .setEditTextHint(StringResUtil.getString3(R.string.set_pwd_hint)).setEditTextSize(17)
                .getmEditText().addTextChangedListener(textWatcher);

        confirmPwdInput.setMaxLength(6).setInputTypeAsPassword(true).setmLeftTextSize(17)   // 密码确认框设置
                .setLeftTextView(0, StringResUtil.getString3(R.string.confirm_enter), null)
                .setEditTextHint(StringResUtil.getString3(R.string.confirm_pwd_hint)).setEditTextSize(17)
                .getmEditText().addTextChangedListener(textWatcher);
        mNextButton.setOnClickListener(this);       // 下一步的按钮按下事件
    }

    @Override
    public boolean onBackPressed() {            // 点击返回键
        // The loading dialog stays up for 500 ms before the page returns to the identity step.
        showLoadingDialog();                    // 加载Loading窗口
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();            // 隐藏Loading窗口
                backToFragment(ModifyIdInfoFragment.class);
            }
        }, 500);
        return true;
    }

    @Override
    protected void onAnimationLoaded() {        // 设置密码页面动画加载完成事件
        showSoftInput();
        super.onAnimationLoaded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {   // 在FragmentManager.show/hide时用，从看不见的显示出来Fragment将hidden值设成false，反之设成true
        super.onHiddenChanged(hidden);
        // Every time the page becomes visible again, the first field gets focus and the keyboard
        // opens.
        if (!hidden) {
            showSoftInput();
        }
    }

    @Override
    protected void showSoftInput() {             // 获取到焦点，显示弹出式键盘
        // Focus goes to the password field first so the keyboard opens on it.
        pwdInput.setEditTextRequestFocus();
        super.showSoftInput();
    }

    @Override
    protected void complete(KaihuEvent mKaihuEvent) {
        if (mKaihuEvent.type == 10010) {    // 提交密码
            printEvent(mKaihuEvent);
            hideLoadingDialog();
            if (mKaihuEvent.data != null) {
                // A data value of true is success; false, like null, only shows the failure tip.
                Boolean b = (Boolean) mKaihuEvent.data;
                if (b) {
                    openFragment(RiskAssessmentFragment.class);          // 跳转到风险评测页面
                    // The fields are cleared after the next page opens, so coming back starts with
                    // empty inputs.
                    pwdInput.setEdittext("");
                    confirmPwdInput.setEdittext("");
                } else {
                    KaihuDialogs.showTip(mActivity, "上传失败，请稍后再试");
                }
            } else {
                KaihuDialogs.showTip(mActivity, "上传失败，请稍后再试");
            }
        }
    }

    @Override
    protected void error(KaihuEvent mKaihuEvent) {
        if (mKaihuEvent.type == 10010) {    // 提交密码
            printEvent(mKaihuEvent);
            // The tip appears only when checkNetError returns true; it shows the message in data,
            // or "密码过弱" when that message is empty.
            if(checkNetError(mKaihuEvent, false)) {
                String message = (String)mKaihuEvent.data;
                KaihuDialogs.showTip(mActivity, TextUtils.isEmpty(message) ? "密码过弱" : message);
                resetInputs();
            }
        }
    }


    private void updateNextButtonState() {
        // Both fields need exactly six characters; any edit in either field checks this again.
        if (pwdInput.getText().length() == 6 && confirmPwdInput.getText().length() == 6) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 下一步按钮点击事件
     * @param v the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            hideSoftInput();
            // Both values are trimmed before they are compared and checked for patterns.
            final String pwd = pwdInput.getText().trim();               // 密码
            String confirmPwd = confirmPwdInput.getText().trim();       // 密码确认

            if (!pwd.equals(confirmPwd)) {
                KaihuDialogs.showTip(mActivity, "密码不一致，请重新输入");     // 提示，密码不一致
                resetInputs();
                return;
            }

            // Rejects a three-digit run written twice, e.g. "123123" or "789789"; "124124" passes.
            if(pwd.matches("^(123|234|345|456|567|678|789)\\1$")){                  //ABCABC
                KaihuDialogs.showTip(mActivity, "密码过弱");     // 提示，密码过弱
                resetInputs();
                return;
            }
            // Rejects any digit string in which one digit appears six times; with six characters
            // that means "777777" and the like.
            if(pwd.matches("\\d*(\\d)\\d*\\1\\d*\\1\\d*\\1\\d*\\1\\d*\\1\\d*")){//六个相同数字
                KaihuDialogs.showTip(mActivity, "密码过弱");     // 提示，密码过弱
                resetInputs();
                return;
            }
            // Rejects six ascending or descending consecutive digits, e.g. "345678" or "654321".
            if(pwd.matches("^(123456|234567|345678|456789|987654|876543|765432|654321)")){
                KaihuDialogs.showTip(mActivity, "密码过弱");     // 提示，密码过弱
                resetInputs();
                return;
            }

            // The loading dialog shows at once and the request goes out 500 ms later; since the
            // two fields were already found equal, pwd is sent as both password and confirmation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 交易密码与确认密码一同上传
                    mKaihuApi.submitStep(mBaseUrl, pwd, pwd);
                }
            }, 500);
            // 显示Loading
            showLoadingDialog();
        }
    }
    
    /**
     * Clears both fields and puts the cursor and keyboard back on the first one; it is used after
     * every rejected input.
     */
    private void resetInputs() {
        pwdInput.setEdittext("");
        confirmPwdInput.setEdittext("");
        pwdInput.setEditTextRequestFocus();
        showSoftInput();
    }

}
