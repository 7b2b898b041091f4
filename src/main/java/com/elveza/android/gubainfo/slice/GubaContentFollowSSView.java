/*
 * Drives a follow/unfollow button for one target user, backed by the server's follow state. setUid
 * stores the target user and redraws. onCreate inflates the views, reads the signed-in uid,
 * registers this view on EventBus and asks for the follow state. Follow-state and follow/unfollow
 * requests go out through GubaApiImpl, and their results come back as GubaNetworkTask events
 * matched by the stored request ids. A click either asks the user to log in, confirms an unfollow,
 * or confirms removing the block and then following. onDestroy unregisters from EventBus, so
 * onCreate and onDestroy must run in pairs.
 */
package com.elveza.android.gubainfo.slice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class GubaContentFollowSSView extends SegmentSliceView implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Set from the follow-state result, after a successful follow or unfollow, by the unblock
     * handler, and by modifyFollowedState.
     */
    private boolean isFollowed;
    /**
     * Id of the latest follow or unfollow request; onGubaEvent only handles results whose
     * requestId equals it.
     */
    private int mFollowReqId;
    private String uid;
    private TextView followOrCancel;
    private ProgressBar progressBar;
    private String myUid;
    /**
     * When true, refreshUI hides the button.
     */
    private boolean isMaJia;
    /**
     * Comes from the follow-state result; when true, refreshUI hides the button.
     */
    private boolean isBlacked;
    /**
     * When true, a click opens the unblock dialog, and setFollowing sends an unblock request
     * instead of a follow request.
     */
    private boolean isInBlackList;

    /**
     * Id of the pending follow-state request; it stays 0 until getFollowState actually sends one.
     */
    private int followStateRequestId;

    public GubaContentFollowSSView(Context context) {
        this(context, null);
    }

    public GubaContentFollowSSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GubaContentFollowSSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_ssv_content_follow;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View inflateView = inflate();
        followOrCancel = inflateView.findViewById(R.id.tv_follow_or_cancel);
        progressBar = inflateView.findViewById(R.id.pb_loading);
        followOrCancel.setOnClickListener(this);
        mActivity = getParentActivity();
        // This may be empty when nobody is logged in; getFollowState then sends nothing until
        // loginCallBack fills it in.
        myUid = AccountManager.accountInfo.getUID();
        EventBus.getDefault().register(this);
        // setUid may already have run before the views and myUid existed.
        refreshUI();
        getFollowState();
    }

    @Override
    public void onClick(View v) {
        // After a login only the follow state is fetched again; the user has to tap the button
        // again to act.
        if (!BaseActivity.isLogin()) {
            ((BaseActivity) mActivity).openLoginDialog(loginCallBack);
            return;
        }
        // Already followed leads to the unfollow dialog; a blocked user leads to the unblock
        // dialog; otherwise the follow request is sent straight away.
        if (this.isFollowed) {
            cancelFollow();
        } else if (!isInBlackList) {
            setFollowing();
        } else {
            removeFromBlackListAndRequestFollow();
        }
    }

    /**
     * Runs after the login dialog finishes. It fills myUid only if it is still empty and then
     * fetches the follow state. It does nothing once the activity is gone or finishing.
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(myUid)) {
                myUid = AccountManager.accountInfo.getUID();
            }
            getFollowState();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every registered instance receives every GubaNetworkTask, so the request-id checks decide
     * which results belong to this view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask task) {
        // On success with a FollowInfo payload, the three flags are copied and the button is
        // redrawn. On failure both the spinner and the button are hidden.
        if (followStateRequestId == task.requestId) {
            if (task.success) {
                if (task.data instanceof GubaFollowInfo.FollowInfo) {
                    GubaFollowInfo.FollowInfo followInfo = (GubaFollowInfo.FollowInfo) task.data;
                    this.isFollowed = followInfo.isFollowed();
                    this.isInBlackList = followInfo.isInBlackedList();
                    this.isBlacked = followInfo.isBlacked();
                    refreshUI();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                followOrCancel.setVisibility(View.GONE);
            }
            return;
        }
        if (mFollowReqId == task.requestId) {
            // type 88: follow request, type 87: unfollow request
            if (!task.success) {
                // handleException calls refreshUI to bring the button back; type 88 picks the
                // follow-failure fallback text.
                handleException(task.type == 88, task.msg);
            } else if (task.type == 88) {
                handleFollowState(task.msg);
                // Passes the new follow state for uid on through GubaApiImpl.
                GubaApiImpl.getInstance().postTypeEvent(true, uid);
            } else if (task.type == 87) {
                handleUnFollowState(task.msg);
                GubaApiImpl.getInstance().postTypeEvent(false, uid);
            }
        }
    }

    /**
     * The dialog has a single button. Its click calls setFollowing while isInBlackList is still
     * true, so the unblock request goes first and the follow request is sent from
     * cancelBlackListHandler.
     */
    private void removeFromBlackListAndRequestFollow() {
        String[] buttons = {"确定"};
        TextView tvMessage = new TextView(mActivity);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(12);
        tvMessage.setText("该用户为您的屏蔽用户，确定解除屏蔽并关注此人？");
        tvMessage.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        // The message gets a minimum height of 1.5 times the min_title_height dimension, cast to
        // whole pixels.
        tvMessage.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
        tvMessage.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, buttons, tvMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setFollowing();
                dialog.dismiss();
            }
        });
    }

    /**
     * On confirm, setFollowing runs while isFollowed is true, so it sends the
     * requestByStringObject request.
     */
    private void cancelFollow() {
        final String[] buttons = {"确定"};
        TextView tvMessage = new TextView(mActivity);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(12);
        tvMessage.setText("确定不再关注此人?");
        tvMessage.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        tvMessage.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
        tvMessage.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, buttons, tvMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Matches on the label of the clicked button; with one label, index 0 is the only
                // reachable case.
                switch (buttons[which]) {
                    case "确定":
                        setFollowing();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the button and shows the spinner until a result redraws them. The unblock result
     * arrives at cancelBlackListHandler; the other two branches store mFollowReqId so onGubaEvent
     * can match their result.
     */
    private void setFollowing() {
        progressBar.setVisibility(View.VISIBLE);
        followOrCancel.setVisibility(View.GONE);
        if (isInBlackList) {
            GubaUserBlackManager.getInstanceCanclePullBlack(uid).send(cancelBlackListHandler);
        } else if (isFollowed) {
            Tracking.newEvent("gblb.ftk.ygz", followOrCancel).send();
            mFollowReqId = GubaApiImpl.getInstance().requestByStringObject(uid, (Object) uid).requestId;
        } else {//未关注
            Tracking.newEvent("gblb.ftk.gz", followOrCancel).send();
            mFollowReqId = GubaApiImpl.getInstance().requestByStringObjectVariant(uid, (Object) uid).requestId;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler cancelBlackListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            boolean aBoolean = data.getBoolean("isSuccess");
            if (aBoolean) {
                Intent intent = new Intent("com.gubainfo.user_cancel_black");
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                isFollowed = false;
                isInBlackList = false;
                mFollowReqId = GubaApiImpl.getInstance().requestByStringObjectVariant(uid, (Object) uid).requestId;
            } else {
                refreshUI();
            }
            // Returning false lets Handler also call its own handleMessage, which is empty unless
            // overridden.
            return false;
        }
    });

    /**
     * Works before onCreate: refreshUI returns early without views and getFollowState needs myUid,
     * so at that point only the fields are stored and onCreate repeats both calls.
     */
    public void setUid(String uid, boolean isMaJia) {
        this.uid = uid;
        this.isMaJia = isMaJia;
        refreshUI();
        getFollowState();
    }

    private void getFollowState() {
        // Both ids must be non-empty; otherwise no request is sent and followStateRequestId keeps
        // its previous value.
        if (!TextUtils.isEmpty(myUid) && !TextUtils.isEmpty(uid)) {
            followStateRequestId = GubaApiImpl.getInstance().requestFollowState(myUid, uid).requestId;
        }
    }

    private void refreshUI() {
        if (followOrCancel == null) {
            return;
        }
        // For example, if uid is the signed-in user, the button stays hidden whatever isFollowed
        // is; the text and colors are still applied below.
        if (UserHomeHelper.isMe(uid) || isMaJia || this.isBlacked) {
            followOrCancel.setVisibility(View.GONE);
        } else {
            followOrCancel.setVisibility(View.VISIBLE);
        }
        modifyFollowedState(this.isFollowed);
    }

    /**
     * Also hides the spinner, so every refreshUI ends any loading state. The argument is written
     * back to the field, and refreshUI passes the field itself.
     */
    private void modifyFollowedState(boolean isFollowed) {
        if (followOrCancel == null) {
            return;
        }
        if (isFollowed) {
            followOrCancel.setText("已关注");
            // Colors and backgrounds come through SkinManager so they follow the current skin.
            followOrCancel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17_1));
            followOrCancel.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_btn_followed_bg));
        } else {
            followOrCancel.setText("+ 关注");
            followOrCancel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
            followOrCancel.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.gb_btn_unfollowed_bg));
        }
        this.isFollowed = isFollowed;
        progressBar.setVisibility(View.GONE);
    }

    private void handleException(boolean isFollow, String msg) {
        // Redraws first, so the spinner goes away and the button returns before the toast. A
        // server message is preferred over the default text.
        refreshUI();
        if (!TextUtils.isEmpty(msg)) {
            EMToast.show(msg);
        } else {
            if (isFollow) {
                EMToast.show("关注失败");
            } else {
                EMToast.show("取消关注失败");
            }
        }
    }

    private void handleFollowState(String msg) {
        // The server message is used when present; otherwise the default success text is shown.
        if (TextUtils.isEmpty(msg)) {
            msg = "关注成功";
        }
        EMToast.show(msg);
        this.isFollowed = true;
        refreshUI();
    }

    private void handleUnFollowState(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "取消关注成功";
        }
        EMToast.show(msg);
        this.isFollowed = false;
        refreshUI();
    }
}
