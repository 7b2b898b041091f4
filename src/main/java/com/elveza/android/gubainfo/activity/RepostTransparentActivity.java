/*
 * Sends a repost with empty text as soon as the activity is created, with no input screen, login
 * check or text prefix. The target id and type come from the intent. When the repost result
 * arrives in onHandleGubaEvent, a toast reports the outcome and the activity finishes whether the
 * send succeeded or failed.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

/**
 * Description: 不显示输入界面，直接发送转发请求
 */
public class RepostTransparentActivity extends HttpListenerActivity {

    public static final String TAG_ID = "intent_id";
    public static final String TAG_TTYPE = "intent_t_type";
    public static final String TAG_PRE_TEXT = "intent_pre_text";

    /**
     * 转发目标的id
     */
    private String mId;
    /**
     * 类型
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guba_activity_repost_transparent);

        //1、获取传递的参数
        getIntentData();

        //2、直接发送帖子
        sendReply();
    }

    /**
     * 1、获取传递的参数
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(TAG_ID);
            // The type defaults to 0 when the extra is missing. No prefix extra is read here.
            mType = intent.getIntExtra(TAG_TTYPE, 0);
        }
    }

    /**
     * 3. 发表评论/回复
     */
    protected void sendReply() {
        // The repost is always sent with empty content.
        String reply = "";
        GubaApiImpl.getInstance().sendRepost(reply, mId, mType);
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        switch (task.type) {
            /**
             * 回复评论
             */
            case 97: {
                if (task.success) {
                    com.elveza.android.util.EMToast.show(task.msg);
                } else {
                    // Code -1 shows a fixed toast; any other failure shows the server message.
                    if (task.code == -1) {
                        com.elveza.android.util.EMToast.show("");
                    } else {
                        com.elveza.android.util.EMToast.show(task.msg);
                    }
                }
                // The activity finishes after either outcome, so it lasts only as long as one
                // request.
                if (!isFinishing()) {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }
}
