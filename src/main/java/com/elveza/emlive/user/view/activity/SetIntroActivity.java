/*
 * Edits the user's introduction text. Saving from the title bar normalizes the text and sends it
 * to the account service. The reply arrives as AccountEvent type 15; on success that text is
 * written into the cached Account and User, RESULT_OK is set and the screen closes. A counter
 * shows 50 minus the current length after each edit.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

public class SetIntroActivity extends BaseActivity {
    private EditText introEdit;
    private TextView leftCountView;
    /**
     * The text last sent for saving: null until the first save, then reused by the event 15
     * handler and by initData.
     */
    private String introText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_set_intro);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.profile_set_intro);
        addTitleAction(new TitleBar.TitleBarAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onClick(View v) {
                // Newlines become spaces, then leading spaces are dropped; e.g. "\n  hi\nthere"
                // becomes "   hi there" and then "hi there". Trailing spaces are kept.
                introText = introEdit.getText().toString().replace('\n',' ');
                int offset = 0;
                for (; offset < introText.length() && introText.charAt(offset) == ' '; offset++);
                introText = introText.substring(offset);
                SdkManager.getAccountService().updateIntroduce(introText);
            }
        });
    }

    @Override
    public void initView() {
        introEdit = (EditText) findViewById(R.id.intro);
        leftCountView = (TextView) findViewById(R.id.profile_intro_left);
    }

    @Override
    public void initData() {
        // On first display introText is null, so the Account's saved introduction is shown.
        introEdit.setText(introText == null ? AccountManager.getAccount().getIntroduce() : introText);
        leftCountView.setText(String.format(
                getResources().getString(R.string.profile_intro_left_hint),
                50 - introEdit.getText().toString().length()));
        // The cursor goes to the end, and the watcher is attached after the initial fill, so the
        // counter set above covers the starting text.
        introEdit.setSelection(introEdit.getText().length());
        introEdit.addTextChangedListener(textWatcher);
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 15: {
                if (event.success) {
                    UpdateProfileResponse response = (UpdateProfileResponse) event.data;
                    if (response.getCode() == 0) {
                        // Stores introText, the normalized value that was sent, not the raw field
                        // contents.
                        AccountManager.getAccount().setIntroduce(introText);
                        AccountManager.saveAccount();
                        UserManager.getUser().setIntroduce(introText);
                        UserManager.saveUser();
                        // The result is set before finish so the caller sees RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showFailure();
                }
            }
            break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; e.g. "hello" shows 45 left, and longer text would
            // give a negative count.
            String text = introEdit.getText().toString();
            leftCountView.setText(String.format(
                    getResources().getString(R.string.profile_intro_left_hint),
                    50 - text.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

}
