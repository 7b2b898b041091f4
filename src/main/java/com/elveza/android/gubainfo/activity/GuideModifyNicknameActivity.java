/*
 * Shows a nickname prompt, fills its edit box with a server-suggested random nickname and submits
 * the name the user confirms. Requests go out through AccountLoginApi, and their results come back
 * as AccountEvent posts on EventBus. Each request's id is kept, mRefreshId for suggestions and
 * accountLoginHelper.requestId for the change, so onEventMainThread acts only on the latest reply
 * of each kind. The activity registers with EventBus before its first request and unregisters in
 * onDestroy. A successful change closes the screen through the inner callback class.
 */
package com.elveza.android.gubainfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.LoginCallback;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.RefreshRandomNickname;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打开app弹出的修改昵称引导界面
 * 或者发帖成功界面
 */
public class GuideModifyNicknameActivity extends ContentBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key, read as a boolean that defaults to false; true switches the title text and
     * every tracking id to the post-success variants.
     */
    public static final String IS_FROM_POST_SUCCESS = "is_from_post_success";
    private EditText mEditText;
    private View mModifyText;
    private boolean mIsFromPostSuccess;

    /**
     * Holds the requestId of the latest updateAlias call; only code 1024 events carrying that id
     * reach login2.AccountLoginHelper.
     */
    private AccountLoginHelper accountLoginHelper = new AccountLoginHelper();
    /**
     * Id of the most recent random-nickname request; each refresh overwrites it, so if a second
     * tap produces id 6, a late reply carrying id 5 is ignored.
     */
    private int mRefreshId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nickname_activity);

        GubaUtils.setShowGuideModifyNickname();

        // The extra must be read before initView, because the title text depends on
        // mIsFromPostSuccess.
        getIntentData();
        initView();
        // Registering happens before the first request is sent, so the reply event for that
        // request cannot arrive before the subscriber exists.
        EventBus.getDefault().register(this);

        refreshRandomNickname();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_cc333333), 0);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mIsFromPostSuccess = intent.getBooleanExtra(IS_FROM_POST_SUCCESS, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        TextView title = (TextView) findViewById(R.id.text_title);
        String text = mIsFromPostSuccess ? "发帖成功，牛气昵称助你声名鹊起" : "牛气昵称助你声名鹊起";
        title.setText(text);

        mModifyText = findViewById(R.id.text_modify);

        mEditText = (EditText) findViewById(R.id.edit_nickname);
        // onTouch fires for every MotionEvent of a touch, so tracking is sent only on the down
        // event, once per tap.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (mIsFromPostSuccess) {
                        Tracking.trackViewWithType(v, "fx.btn.guba.name.edit", "click");
                    } else {
                        Tracking.trackViewWithType(v, "homepage.name.edit", "click");
                    }
                }

                // Any touch on the box also hides the text_modify view, the same as tapping the
                // change button does.
                if (mModifyText.getVisibility() == View.VISIBLE) {
                    mModifyText.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // focus, cursor placement and the keyboard itself.
                return false;
            }
        });

        findViewById(R.id.image_change).setOnClickListener(this);
        findViewById(R.id.text_confirm).setOnClickListener(this);
        findViewById(R.id.image_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is temporarily disabled, with 1000 passed as the duration, before the
        // branch below runs.
        ViewClickUtil.disableClickTemporarily(v, 1000);

        int id = v.getId();
        if (id == R.id.image_change) {
            if (mIsFromPostSuccess) {
                Tracking.trackViewWithType(v, "fx.btn.guba.name.change", "click");
            } else {
                Tracking.trackViewWithType(v, "homepage.name.change", "click");
            }
            if (mModifyText.getVisibility() == View.VISIBLE) {
                mModifyText.setVisibility(View.GONE);
            }

            refreshRandomNickname();

        } else if (id == R.id.text_confirm) {
            if (mIsFromPostSuccess) {
                Tracking.trackViewWithType(v, "fx.btn.guba.name.check", "click");
            } else {
                Tracking.trackViewWithType(v, "homepage.name.check", "click");
            }

            confirm();
        } else if (id == R.id.image_close) {
            finish();
        }
    }

    // 刷新一个随机昵称
    private void refreshRandomNickname() {
        // Needs the account's CToken and UToken; only the request id is kept here, and the
        // suggestion itself arrives later as a code 1035 AccountEvent.
        mRefreshId = AccountLoginApi.getInstance().refreshRandomNickname(AccountManager.accountInfo.getCToken(),
                AccountManager.accountInfo.getUToken()).requestId;
    }

    private void confirm() {
        String nickname = mEditText.getText().toString();
        // Three outcomes: a name that fails isValidNickname shows the nickname rule and keeps the
        // screen open; a valid name equal to the current one (current "abc", typed "abc") closes
        // without a request; anything else is submitted.
        if (AppUtil2.isValidNickname(nickname)) {
            if (TextUtils.equals(AccountManager.accountInfo.getNickName(), nickname)) {
                finish();
            } else {
                updateAlias(nickname);
            }
        } else {
            EMToast.show(StringResUtil.getString3(R.string.nickname_rule));
        }
    }

    /**
     * 请求修改昵称接口
     */
    private void updateAlias(String nickname) {
        // The submitting toast appears at once, while the result comes later as a code 1024 event
        // that is matched against the stored request id.
        EMToast.show(StringResUtil.getString3(R.string.submitting_hint));
        accountLoginHelper.requestId = AccountLoginApi.getInstance().
                updateAlias(AccountManager.accountInfo.getCToken(), AccountManager.accountInfo.getUToken(), nickname).requestId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }

        // Code 1035 carries random-nickname replies and code 1024 nickname-change replies; any
        // other code, or a request id that is not the latest one, is dropped.
        if (event.getCode() == 1035) {
            if (event.getRequestId() == mRefreshId) {
                handleRefreshRandomNickname(event);
            }
        } else if (event.getCode() == 1024) {
            if (event.getRequestId() == accountLoginHelper.requestId) {
                com.elveza.account.login2.AccountLoginHelper.completeAccountLogin(event, accountLoginHelper);
            }
        }
    }

    /**
     * 处理刷新随机昵称接口
     */
    private void handleRefreshRandomNickname(AccountEvent event) {
        if (event == null) {
            return;
        }

        // A failed request shows the network error toast; on success the reply must be a JSON
        // string, and data that is null, not a String or not parsed is dropped without a message.
        if (event.isFailed()) {
            EMToast.show(R.string.network_error_hint);
        } else {
            Object data = event.getData();
            if (data == null) {
                return;
            }

            if (data instanceof String) {
                RefreshRandomNickname nickname = JsonUtil2.fromJson((String) data, RefreshRandomNickname.class);
                if (nickname == null) {
                    return;
                }

                // Return code "0" means the suggestion can be used; any other code shows the
                // server's message instead and leaves the box unchanged.
                if (TextUtils.equals("0", nickname.getReturnCode())) {
                    RefreshRandomNickname.NickName result = nickname.getData();
                    if (result != null) {
                        mEditText.setText(result.getAlias());
                        // Moves the cursor to the end of the new text so editing continues from
                        // there.
                        mEditText.setSelection(mEditText.getText().length());
                    }

                } else {
                    EMToast.show(nickname.getMsg());
                }
            }
        }
    }

    /**
     * 登录回调类
     */
    private class AccountLoginHelper extends LoginCallback {

        @Override
        public void dealNetworkError() {
            EMToast.show(R.string.network_error_hint);
        }

        @Override
        public void success() {
            // On a successful change the screen closes and the modify_want_audit_hint message is
            // shown.
            finish();
            EMToast.show(R.string.modify_want_audit_hint);
        }

        @Override
        public void fail(String message, String code, String[] args) {
            // A null message falls back to the generic modify-failure string; code and args are
            // not used.
            EMToast.show(message == null ? StringResUtil.getString3(R.string.modify_fail_hint) : message);
        }
    }
}
