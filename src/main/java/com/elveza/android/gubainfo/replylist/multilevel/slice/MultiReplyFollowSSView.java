/*
 * Shows a follow button for one reply author and drives follow, unfollow and unblock-then-follow
 * requests for that user. A caller supplies the target uid through setUidAndRefresh or
 * setUidAndRequest, and the latter also asks the server for follow info. Clicks send requests
 * through GubaApiImpl and keep their request ids. Results come back as GubaNetworkTask events on
 * EventBus and are matched by id in onGubaEvent. The button label comes from the shared
 * FollowStateManager and BlackStateManager state, so changes other screens make through those
 * managers show on the next refreshUI.
 */
package com.elveza.android.gubainfo.replylist.multilevel.slice;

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
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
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

public class MultiReplyFollowSSView extends SegmentSliceView implements View.OnClickListener {

    private TextView followOrCancel;
    private ProgressBar progressBar;

    private String uid;
    private String myUid;

    /**
     * Follow state last shown on the button. onClick uses it to choose between the unfollow dialog
     * and a follow request, and setFollowing uses it to pick follow or unfollow.
     */
    private boolean isFollowed;
    private boolean isMaJia;
    /**
     * Set from the server's follow info. When true, refreshUI hides the button entirely.
     */
    private boolean isBlacked = false;
    /**
     * Request id of the latest getFollowInfo call. onGubaEvent compares each incoming task id
     * against it and against mFollowReqId to tell the two kinds of result apart. Both stay 0 until
     * a request is sent.
     */
    private int followStateRequestId;
    private Activity mActivity;
    private int mFollowReqId;

    public MultiReplyFollowSSView(Context context) {
        this(context, null);
    }

    public MultiReplyFollowSSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiReplyFollowSSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_ssv_multi_reply_follow;
    }

    /**
     * Inflates the layout and caches the views. refreshUI and modifyFollowedState return early
     * until followOrCancel is set here. The EventBus registration is undone in onDestroy. myUid is
     * read once here, and the login callback reads it again only when it is empty.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        View view = inflate();
        followOrCancel = view.findViewById(R.id.tv_follow_or_cancel);
        progressBar = view.findViewById(R.id.pb_loading);

        followOrCancel.setOnClickListener(this);
        mActivity = getParentActivity();
        myUid = AccountManager.currentAccount.getUID();
        EventBus.getDefault().register(this);
    }

    /**
     * Logged-out users get the login dialog instead, and loginCallBack fetches the follow state
     * afterwards. A followed user goes through a confirmation dialog that unfollows. An unfollowed
     * user is followed directly, unless BlackStateManager marks them blocked, in which case a
     * dialog first offers to unblock.
     */
    @Override
    public void onClick(View v) {
        if (!BaseActivity.isLogin()) {
            ((BaseActivity) mActivity).openLoginDialog(loginCallBack);
            return;
        }

        Tracking.newEvent("gb.pl.detail.follow", v).report();

        if (isFollowed) {
            cancelFollow();
        } else {
            if (!BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, uid))) {
                setFollowing();
            } else {
                removeFromBlackListAndRequestFollow();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the thread that posted the event. A failed follow-info lookup hides both the button
     * and the spinner. For follow requests, type 88 is handled as a follow and 87 as an unfollow.
     * On failure, handleException gets flag 0 for type 88 and 1 for anything else. Tasks whose id
     * matches neither stored id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask task) {
        if (this.followStateRequestId == task.requestId) {
            if (task.success) {
                Object data = task.data;
                if (data instanceof GubaFollowInfo.FollowInfo) {
                    isBlacked = ((GubaFollowInfo.FollowInfo) data).isBlacked();
                    refreshUI();
                }
            } else {
                progressBar.setVisibility(GONE);
                followOrCancel.setVisibility(GONE);
            }
        } else if (mFollowReqId == task.requestId) {
            if (task.success) {
                if (task.type == 88) {
                    handleFollowState(task.msg);

                    GubaApiImpl.getInstance().updateFollowState(true, uid);
                } else if (task.type == 87) {
                    handleUnFollowState(task.msg);

                    GubaApiImpl.getInstance().updateFollowState(false, uid);
                }
            } else {
                handleException(task.type == 88 ? 0 : 1, task.msg);
            }
        }
    }

    /**
     * Runs after a login started from onClick. It does nothing if the activity is gone or
     * finishing. Otherwise it reads the uid if it is still empty and asks for follow info again,
     * so the button matches the logged-in account.
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle data) {
            if (mActivity == null || mActivity.isFinishing())
                return;

            if (TextUtils.isEmpty(myUid))
                myUid = AccountManager.currentAccount.getUID();

            getFollowState();
        }
    };

    /**
     * Confirming calls setFollowing, which finds the user still blocked and so sends the unblock
     * request first. cancelBlackListHandler then issues the follow.
     */
    private void removeFromBlackListAndRequestFollow() {
        final String[] str = {"确定"};
        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setText("该用户为您的屏蔽用户，确定解除屏蔽并关注此人？");
        textView.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        // Minimum height is 1.5 times the title height dimension, truncated to int. The padding of
        // 80 is in pixels.
        textView.setMinHeight((int) ((double) getResources().getDimension(R.dimen.min_title_height) * 1.5));
        textView.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, str, textView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setFollowing();
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming calls setFollowing while isFollowed is still true, so it sends an unfollow rather
     * than a follow.
     */
    private void cancelFollow() {
        final String[] str = {"确定"};
        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setText("确定不再关注此人?");
        textView.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        textView.setMinHeight((int) ((double) getResources().getDimension(R.dimen.min_title_height) * 1.5));
        textView.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, str, textView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes str. Since str has a single entry, only index 0 matches.
                switch (str[which]) {
                    case "确定":
                        setFollowing();
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Shows the spinner and hides the button until a result arrives. The blocked check comes
     * first, so a blocked user is unblocked before any follow or unfollow. The follow or unfollow
     * request id goes into mFollowReqId for onGubaEvent.
     */
    private void setFollowing() {
        progressBar.setVisibility(VISIBLE);
        followOrCancel.setVisibility(GONE);

        if (BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, uid))) {
            GubaUserBlackManager.getInstanceCanclePullBlack(uid).send(cancelBlackListHandler);
        } else if (isFollowed) {
            mFollowReqId = GubaApiImpl.getInstance().unfollow(uid, (Object) uid).requestId;
        } else {
            mFollowReqId = GubaApiImpl.getInstance().follow(uid, (Object) uid).requestId;
        }
    }

    /**
     * The isFollowed value taken from data is replaced straight away, because refreshUI calls
     * modifyFollowedState with FollowStateManager's value for uid.
     */
    public void setUidAndRefresh(String uid, boolean isMaJia, MultiReplyVo data) {
        this.uid = uid;
        this.isMaJia = isMaJia;
        isFollowed = data.getIsFollow();
        refreshUI();
    }

    /**
     * Renders from cached state first, then asks the server, so isBlacked can be updated when the
     * event arrives.
     */
    public void setUidAndRequest(String uid, boolean isMaJia) {
        this.uid = uid;
        this.isMaJia = isMaJia;

        refreshUI();
        getFollowState();
    }

    /**
     * Skipped when either uid is empty, for example before login, which leaves
     * followStateRequestId unchanged.
     */
    private void getFollowState() {
        if (!TextUtils.isEmpty(myUid) && !TextUtils.isEmpty(uid))
            followStateRequestId = GubaApiImpl.getInstance().getFollowInfo(myUid, uid).requestId;
    }

    /**
     * The button is hidden for the current user, when isMaJia is set, and for blocked users.
     */
    public void refreshUI() {
        if (followOrCancel == null)
            return;

        if (UserHomeHelper.isMe(uid) || isMaJia || isBlacked)
            followOrCancel.setVisibility(GONE);
        else
            followOrCancel.setVisibility(VISIBLE);

        // Reads the shared follow state by uid rather than the field, so changes made elsewhere
        // through FollowStateManager show here.
        boolean isFollowed = FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, uid));
        modifyFollowedState(isFollowed);
    }

    /**
     * Blocked state from BlackStateManager takes priority over isFollowed for the label and
     * colours. The passed value is stored in the field even when the blocked label is shown, and
     * the spinner is hidden at the end.
     */
    public void modifyFollowedState(boolean isFollowed) {
        if (followOrCancel == null)
            return;

        if (BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, uid))) {
            followOrCancel.setText("取消屏蔽");
            followOrCancel.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
            followOrCancel.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.gb_btn_followed_bg));
        } else {
            if (isFollowed) {
                followOrCancel.setText("已关注");
                followOrCancel.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17_1));
                followOrCancel.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.gb_btn_followed_bg));
            } else {
                followOrCancel.setText("关注");
                followOrCancel.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_1));
                followOrCancel.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.gb_btn_unfollowed_bg));
            }
        }

        this.isFollowed = isFollowed;

        progressBar.setVisibility(GONE);
    }

    /**
     * Restores the button from shared state. It then shows the server message if there is one, or
     * else a default: flag 0 means a failed follow, and any other value means a failed unfollow.
     */
    private void handleException(int flag, String msg) {
        refreshUI();

        if (!TextUtils.isEmpty(msg)) {
            EMToast.show(msg);
        } else {
            if (flag == 0) {
                EMToast.show("关注失败");
            } else {
                EMToast.show("取消关注失败");
            }
        }
    }

    /**
     * Updates the shared FollowStateManager before refreshUI, which reads that state back to set
     * the label.
     */
    private void handleFollowState(String msg) {
        EMToast.show(TextUtils.isEmpty(msg) ? "关注成功" : msg);

        FollowStateManager.getInstance().updateAllDataByHybridModule(uid, true);

        refreshUI();
    }

    private void handleUnFollowState(String msg) {
        EMToast.show(TextUtils.isEmpty(msg) ? "取消关注成功" : msg);

        FollowStateManager.getInstance().updateAllDataByHybridModule(uid, false);

        refreshUI();
    }

    /**
     * Receives the unblock result as a Bundle in msg.obj holding an isSuccess flag. On success it
     * clears the blocked state, sends a local broadcast so other screens can react, and sends the
     * follow; isFollowed is set false first to match that request. On failure, refreshUI restores
     * the button and hides the spinner. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    private Handler cancelBlackListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle mData = (Bundle) msg.obj;
            boolean isSuccess = mData.getBoolean("isSuccess");
            if (isSuccess) {
                BlackStateManager.getInstance().updateAllDataByHybridModule(uid, false);
                Intent intent = new Intent("com.gubainfo.user_cancel_black");
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                isFollowed = false;
                mFollowReqId = GubaApiImpl.getInstance().follow(uid, (Object) uid).requestId;

            } else {
                refreshUI();
            }

            return false;
        }
    });

}
