/*
 * Dialog-style screen where a user whose account is muted submits an appeal. It reads mute details
 * from the Intent and uses a GubaInfoPetitionView as its whole content. On commit it sends the
 * typed text through GubaApiImpl and keeps the returned request id. onHandleGubaEvent acts only on
 * events carrying that id. On success it returns result code 100 with PETITION_STATE 2 and closes.
 * isRequest blocks a second submission while one is still pending.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.ui.GubaInfoPetitionView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

public class PetitionDialogActivity extends HttpListenerActivity {
    /**
     * Id of the latest submission and 0 before any; events with a different id are ignored.
     */
    private int mRequestId;
    private int mBlackTime;
    private String mPetitionTime;
    private int mPetitionState;
    private GubaInfoPetitionView mPetitionView;

    private final static String USER_BLACK_TYPE = "user_black_type";
    private final static String USER_PETITION_TIME = "user_petition_time";
    private final static String USER_PETITION_STATE = "user_petition_state";

    private String mPetitionTitleIntital;
    /**
     * Set when a submission starts and cleared whenever its result arrives, success or failure, so
     * the user can retry after an error.
     */
    private boolean isRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        mPetitionView = new GubaInfoPetitionView(this);
        setContentView(mPetitionView);
        isRequest = false;
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask event) {
        if (event.requestId != mRequestId)
            return;
        // 提交申诉的结果
        if (event.type == 96) {
            // Every outcome shows the server message and closes the loading dialog opened in
            // commitPetition; only success goes on to return a result and finish.
            EMToast.show(event.msg);
            DialogUtil.closeToastDialog(this);
            isRequest = false;
            if (event.success) {
                isRequest = false;
                Intent intent = new Intent();
                intent.putExtra("PETITION_STATE", 2);
                // Gives the caller result code 100 with PETITION_STATE set to 2, so it can update
                // its own appeal state.
                setResult(100, intent);
                // The isFinishing check keeps finish from being called again if the screen is
                // already closing.
                if (!this.isFinishing())
                    finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the screen is finishing, key presses are consumed so they trigger nothing further.
        if (this.isFinishing())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void getIntentData() {
        Intent extras = getIntent();
        if (extras != null) {
            // Missing extras fall back to 0 for both ints and null for the time string.
            mBlackTime = extras.getIntExtra(USER_BLACK_TYPE, 0);
            mPetitionTime = extras.getStringExtra(USER_PETITION_TIME);
            mPetitionState = extras.getIntExtra(USER_PETITION_STATE, 0);
        }
    }

    private void initPetitionTitle() {
        mPetitionTitleIntital = "您的账号被禁言中";
    }

    private void initView() {
        initPetitionTitle();

        mPetitionView.insertPetitionTitle(mPetitionTitleIntital);
        mPetitionView
                .setCommitListener(new GubaInfoPetitionView.PetitionDialogClickListenerCollection() {

                    @Override
                    public void onPetitionCommitClick() {
                        // 根据不同的状态， 执行不同的操作
                        if (mPetitionState == 0) {// 提交申诉
                            if (!TextUtils.isEmpty(mPetitionView.getContent())) {
                                commitPetition();
                            } else {
                                EMToast.show("申诉请求不能为空");
                            }
                        }
                    }

                    @Override
                    public void onPetitionCallHotlineClick() {
                    }

                    @Override
                    public void onPetitionCancleClick() {
                        finish();
                    }

                    @Override
                    public void onPetitionEditClick() {
                    }

                });
    }

    private void commitPetition() {
        // Both checks are repeated here: empty text is ignored, and a tap while a request is
        // pending is dropped because isRequest is already true.
        if (!TextUtils.isEmpty(mPetitionView.getContent()) && !isRequest) {
            isRequest = true;
            // 显式提交的过程
            DialogUtil.loadingDialog(this, null,
                    this.getString(R.string.ac_replydialog_sending));
            String content = mPetitionView.getContent();
            // Stores the returned id so onHandleGubaEvent can match this request's result event.
            mRequestId = GubaApiImpl.getInstance().submitPetition(content, 0, 3).requestId;
        }
    }

}
