/*
 * Lets the user edit their nickname and save it through the account API, then waits for the reply
 * on the default EventBus. The title-bar save action reads the input, checks it with
 * InputValidator and sends the update. onEvent receives the AccountEvent and, on a zero response
 * code, writes the name into both the stored account and the stored user before closing with
 * RESULT_OK. Registering in onCreate and unregistering in onDestroy bound the window in which
 * replies reach this screen.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.InputValidator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

public class SetNicknameActivity extends BaseActivity {
    private EditText mNickNameInput;
    /**
     * Set on each save tap and read back in onEvent, so a second tap before the reply overwrites
     * it, and the name stored is whichever was sent last.
     */
    private String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_set_nickname);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitleBar() {
        setTitleRes(R.string.profile_set_nickname);
        addTitleAction(new TitleBar.TitleBarAction(getResources().getString(R.string.profile_save)) {
            @Override
            public void onClick(View view) {
                mNickName = mNickNameInput.getText().toString();
                if (InputValidator.isValid(mNickName, "")) {
                    SdkManager.getAccountApi().updateNickname(mNickName);
                } else {
                    ToastUtil.show(R.string.nick_name_rule);
                }
            }
        });
    }

    @Override
    public void initViews() {
        mNickNameInput = (EditText) findViewById(R.id.nickname);
    }

    @Override
    public void initListeners() {
        // Prefills the field with the current nickname and puts the cursor after its last
        // character before opening the keyboard; for example, "abc" gives selection 3.
        mNickNameInput.setText(UserManager.getUser().getNickname());
        mNickNameInput.setSelection(mNickNameInput.getText().length());
        InputUtil.showSoftInput(mNickNameInput);
    }

    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // result of the profile update request
            case 12:
                if (event.success) {
                    UpdateProfileResponse updateProfileResponse = (UpdateProfileResponse) event.data;
                    // A successful request still carries a server code: only 0 stores the name,
                    // and any other code shows the server's message and keeps the screen open for
                    // another try.
                    if (updateProfileResponse.getCode() == 0) {
                        AccountManager.getAccount().setDisplayName(mNickName);
                        AccountManager.save();
                        UserManager.getUser().setNickname(mNickName);
                        UserManager.save();
                        // setResult has to come before finish for the caller to receive RESULT_OK.
                        this.setResult(RESULT_OK);
                        this.finish();
                        ToastUtil.show(R.string.profile_set_success);
                    } else {
                        ToastUtil.show(updateProfileResponse.getMsg());
                    }
                } else {
                    // success being false means the request itself failed, so a generic network
                    // error is shown instead of a server message.
                    ToastUtil.showNetworkError();
                }
                break;
        }
    }
}
