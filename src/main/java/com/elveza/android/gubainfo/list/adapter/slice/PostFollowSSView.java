/*
 * Shows a follow button for one user and keeps it in step with the server. The host first calls
 * onCreate, which inflates the layout and registers on the default EventBus. It then passes the
 * target uid through setUidAndRefresh when the follow state is already known, or through
 * setUidAndRequest to fetch it. Follow, unfollow and state requests return request ids that are
 * kept in fields, and onGubaEvent matches incoming GubaNetworkTask events against them to update
 * the flags, the button and FollowStateManager. Clicks lead to login, an unfollow confirmation, an
 * unblock-then-follow confirmation or a direct follow; onDestroy unregisters from the bus.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostFollowSSView extends SegmentSliceView implements View.OnClickListener {

    public PostFollowSSView(Context context) {
        this(context, null);
    }

    public PostFollowSSView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostFollowSSView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_ssv_post_follow;
    }

    private TextView followOrCancel;
    private ProgressBar progressBar;
    // 用户uid
    private String uid;
    // 用户是否已被关注
    private boolean isFollowed;
    private Activity mActivity;
    // 我的uid
    private String myUid;
    //是否在黑名单中
    private boolean isInBlackList;
    /**
     * Holds the id of the latest state request, and the next field the id of the latest follow or
     * unfollow request. onGubaEvent ignores events whose requestId matches neither, so only the
     * newest request of each kind is acted on.
     */
    private int followStateRequestId;
    private int mFollowReqId;
    private boolean isMaJia;//是否是马甲用户
    private boolean isBlacked;//是否被拉黑
    @Override
    public void onCreate() {
        super.onCreate();
        View contentView = inflate();
        followOrCancel = (TextView) contentView.findViewById(R.id.tv_follow_or_cancel);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        followOrCancel.setOnClickListener(this);
        // Later used as the context for dialogs and broadcasts, and cast to BaseActivity in
        // onClick, so the parent activity must be a BaseActivity or the cast throws.
        mActivity = getParentActivity();
        // Empty while nobody is logged in; loginCallBack fills it after login, and getFollowState
        // sends nothing while it is empty.
        myUid = AccountManager.accountInfo.getUID();
        // This registration must be matched by the unregister in onDestroy, otherwise the bus
        // keeps a reference to this view.
        EventBus.getDefault().register(this);
    }


    /**
     * 登录回调
     */
    private RouteCallback loginCallBack = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            // The login flow can return after the activity has finished, in which case no request
            // is sent.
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
    public void onClick(View v) {
        // Checks run in order: login first, then an existing follow leads to the unfollow dialog,
        // and only after that does the blacklist flag choose between a plain follow and
        // unblock-then-follow.
        if (!BaseActivity.isLogin()) {
            ((BaseActivity) mActivity).openLoginDialog(loginCallBack);
            return;
        }
        if (isFollowed) {
            cancelFollow();
            return;
        }
        if (!isInBlackList) {
            setFollowing();
        } else {
            removeFromBlackListAndRequestFollow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on whichever thread posted the event, and this handler touches views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(GubaNetworkTask event) {
        if (followStateRequestId == event.requestId) {
            // On success the server's flags replace the local ones and the hybrid module's copy is
            // updated. On failure both the spinner and the button are hidden, leaving no control
            // for this user.
            if (event.success) {
                Object object = event.data;
                if (object instanceof GubaFollowInfo.FollowInfo) {
                    GubaFollowInfo.FollowInfo followInfo = (GubaFollowInfo.FollowInfo) object;
                    isFollowed = followInfo.isFollowed();
                    isInBlackList = followInfo.isInBlackedList();
                    isBlacked = followInfo.isBlacked();
                    refreshUI();
                    FollowStateManager.getInstance().updateAllDataByHybridModule(uid, isFollowed);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                followOrCancel.setVisibility(View.GONE);
            }
        } else if (mFollowReqId == event.requestId){
            // Type 88 is treated as a follow result and 87 as an unfollow result. On failure, 88
            // maps to code 0 (follow failed) and any other type to 1 (unfollow failed) for
            // handleException.
            int type = event.type;
            if(!event.success){
                handleException(type != 88?1:0, event.msg);
                return;
            } else {//关注或者取消关注成功
                if(type == 88) {
                    handleFollowState(event.msg);
                    GubaApiImpl.getInstance().postTypeEvent(true, uid);
                }else if(type == 87){
                    handleUnFollowState(event.msg);
                    GubaApiImpl.getInstance().postTypeEvent(false, uid);
                }
            }
            // Runs after every successful event for this request, including types other than 87
            // and 88; the failure path returns before reaching it.
            FollowStateManager.getInstance().updateAllDataByHybridModule(uid, isFollowed);
        }
    }

    /**
     * 取消屏蔽并关注被拉黑的用户
     **/
    private void removeFromBlackListAndRequestFollow() {
        // The dialog has one confirm option. Choosing it calls setFollowing, which sees
        // isInBlackList still true and asks to lift the block first.
        final String[] str = new String[]{"确定"};
        TextView messageText = new TextView(mActivity);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(12);
        messageText.setText("该用户为您的屏蔽用户，确定解除屏蔽并关注此人？");
        messageText.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        messageText.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
        messageText.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity,
                str, messageText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFollowing();
                        dialog.dismiss();
                    }
                });
    }

    private void cancelFollow() {
        final String[] str = new String[]{"确定"};
        TextView messageText = new TextView(mActivity);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(12);
        messageText.setText("确定不再关注此人?");
        messageText.setTextColor(getResources().getColor(R.color.dialog_message_dark));
        messageText.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
        messageText.setPadding(80, 0, 80, 0);
        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity,
                str, messageText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 0 exists, so the switch acts when that entry is the confirm
                        // label.
                        switch (str[which]) {
                            case "确定":
                                // setFollowing sends an unfollow here because isFollowed is still
                                // true while this dialog is showing.
                                setFollowing();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

    private void setFollowing() {
        // The spinner replaces the button until a result arrives; refreshUI, through
        // modifyFollowedState, hides the spinner again.
        progressBar.setVisibility(View.VISIBLE);
        followOrCancel.setVisibility(View.GONE);
        if (isInBlackList) {
           // Lifting the block goes through cancelBlackListHandler, which sends the follow request
           // itself once the block has been removed.
           GubaUserBlackManager.getInstanceCanclePullBlack(uid).send(cancelBlackListHandler);
        } else {
            if (isFollowed) {
                mFollowReqId = GubaApiImpl.getInstance().unfollowUser(uid, uid).requestId;
                // The whole segment is hidden at once, before the unfollow result comes back.
                setVisibility(View.GONE);
            } else {
                Tracking.newEvent("fx.btn.guba.follow", (View) null).send();
                mFollowReqId = GubaApiImpl.getInstance().followUser(uid, uid).requestId;
            }
        }
    }

    /**
     * Applies state the caller already has and sends no request; isFollowed true hides the whole
     * segment through modifyFollowedState.
     */
    public void setUidAndRefresh(String uid, boolean isMaJia,boolean isBlacked, boolean isFollowed) {
        this.uid = uid;
        this.isMaJia = isMaJia;
        this.isBlacked = isBlacked;
        this.isFollowed = isFollowed;
        refreshUI();
    }

    /**
     * Shows the button from the current flags first, then asks the server; the answer arrives in
     * onGubaEvent.
     */
    public void setUidAndRequest(String uid, boolean isMaJia) {
        this.uid = uid;
        this.isMaJia = isMaJia;
        refreshUI();
        getFollowState();
    }

    /**
     * 获取某人关注状态的请求
     */
    private void getFollowState() {
        if (TextUtils.isEmpty(myUid) || TextUtils.isEmpty(uid)) {
            return;
        }
        followStateRequestId = GubaApiImpl.getInstance().requestFollowState(myUid, uid).requestId;
    }

    /**
     * Created while the view is being constructed, so new Handler(callback) binds to that thread's
     * Looper and handleMessage runs there.
     */
    private Handler cancelBlackListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            // On success, other screens are told through a local broadcast, both flags are cleared
            // and a follow request is sent; its id is stored so onGubaEvent handles the result. On
            // failure, refreshUI restores the button and hides the spinner.
            if (data.getBoolean("isSuccess")) {
                Intent intent = new Intent("com.gubainfo.user_cancel_black");
                LocalBroadcastUtil.sendBroadcast(mActivity, intent);
                isFollowed =false;
                isInBlackList = false;
                mFollowReqId = GubaApiImpl.getInstance().followUser(uid, (Object)uid).requestId;
            } else {
                refreshUI();
            }
            return false;
        }
    });

    public void refreshUI() {
        // Views exist only after onCreate; calls made earlier change only the fields.
        if (null == followOrCancel) {
            return;
        }
        // The button is hidden for the logged-in user's own uid, for MaJia users and when
        // isBlacked is set, even if the user is not followed.
        if(UserHomeHelper.isMe(uid) || isMaJia || isBlacked){
            followOrCancel.setVisibility(View.GONE);
        }else{
            followOrCancel.setVisibility(View.VISIBLE);
        }
        modifyFollowedState(isFollowed);
    }

    public void modifyFollowedState(boolean isFollowed) {
        if (null == followOrCancel) {
            return;
        }

        // A followed user hides the whole segment, not only the button. The label, color and
        // background are set only for the unfollowed state.
        if (isFollowed) {
            setVisibility(View.GONE);
        } else {
            followOrCancel.setText("关注");
            followOrCancel.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
            followOrCancel.setBackgroundResource(SkinColors.getSkinId(R.drawable.gb_btn_unfollowed_bg));
        }
        this.isFollowed = isFollowed;
        progressBar.setVisibility(View.GONE);
    }

    private void handleException(int type, String msg) {
        // Restores the button and hides the spinner, then shows the server's message. When that
        // message is empty it shows a default chosen by type: 0 means follow failed and 1 means
        // unfollow failed.
        refreshUI();
        if (!TextUtils.isEmpty(msg)) {
            EMToast.show(msg);
        } else {
            if(type == 0)
                EMToast.show("关注失败");
            else
                EMToast.show("取消关注失败");
        }
    }

    private void handleFollowState(String msg) {

        if (TextUtils.isEmpty(msg))
            msg = "关注成功";
        EMToast.show(msg);
        // The flag is set before refreshUI, which then hides the whole segment because the user is
        // now followed.
        this.isFollowed = true;
        refreshUI();
    }

    private void handleUnFollowState(String msg) {
        if(TextUtils.isEmpty(msg)){
            msg = "取消关注成功";
        }
        EMToast.show(msg);
        // With the flag cleared, refreshUI resets the button's label, color and background to the
        // unfollowed state.
        this.isFollowed = false;
        refreshUI();
    }
}
