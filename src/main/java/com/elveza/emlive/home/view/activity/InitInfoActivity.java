package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountService;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * The first sign-in of a new account: the user confirms the nickname and gender it starts with
 * (the sign-in's own as the proposal), the account is set up with them, and the screen goes on
 * where the sign-in was headed (the segue, else home).
 */
public class InitInfoActivity extends LoginBaseActivity {

    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_API_CONTEXT = "apiContext";
    public static final String EXTRA_REGISTER_TIME = "registerTime";

    /** The server's genders: 1 male, 2 female. */
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;

    private EditText nicknameEdit;
    private RadioGroup genderGroup;
    private String apiContext;
    private String registerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiContext = getIntent().getStringExtra(EXTRA_API_CONTEXT);
        registerTime = getIntent().getStringExtra(EXTRA_REGISTER_TIME);
        setContentView(R.layout.activity_init_info);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.init_nickname);
        genderGroup = (RadioGroup) findViewById(R.id.init_gender);
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        if (nickname != null) {
            nicknameEdit.setText(nickname);
        }
        genderGroup.check(getIntent().getIntExtra(EXTRA_GENDER, GENDER_MALE) == GENDER_FEMALE
                ? R.id.init_gender_female : R.id.init_gender_male);
        findViewById(R.id.init_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initTitle() {
        setTitleRes(R.string.init_profile_title);
    }

    private void submit() {
        String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(R.string.init_nickname_hint);
            return;
        }
        int gender = genderGroup.getCheckedRadioButtonId() == R.id.init_gender_female ? GENDER_FEMALE : GENDER_MALE;
        showLoading();
        SdkManager.getAccountService().initUser(nickname, gender, apiContext, registerTime);
    }

    public void onEvent(AccountEvent event) {
        if (event.type != AccountService.TYPE_AUTHORIZE) {
            return;
        }
        hideLoading();
        if (!event.success || !(event.data instanceof LoginResponse)) {
            ToastUtil.showNetworkError();
            return;
        }
        LoginResponse response = (LoginResponse) event.data;
        if (response.getCode() != 0 || response.getData() == null) {
            ToastUtil.show(response.getMsg());
            return;
        }
        saveAccountAndNavigate(response.getData(), pageSegue);
        registerPushUser();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
