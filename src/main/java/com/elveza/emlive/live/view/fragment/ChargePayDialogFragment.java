/*
 * A paid-channel dialog that shows a channel's cover, title, anchor, price and the user's coin
 * balance, and drives its pay button through a small local state kept in payState. onCreate reads
 * the arguments written by one of the two factory methods and builds the follow, pay and
 * charge-state presenters. Each onResume asks the charge-state presenter to reload, and
 * onChargeStateLoaded stores the returned record and maps its charge state and balance to payState
 * through updatePayState. A pay tap then reloads, pays, finishes or opens recharge depending on
 * payState. A successful payment saves the user's new coin count and may post a follow event.
 * Outside subscribe mode it also dismisses the dialog and reports to the callback.
 */
package com.elveza.emlive.live.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import javax.inject.Inject;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.util.DiamondSpanUtil;
import com.elveza.emlive.common.utils.ImageLoader;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.presenter.ChargePresenter;
import com.elveza.emlive.live.presenter.ChargeStatePresenter;
import com.elveza.emlive.live.presenter.impl.ChargePresenterImpl;
import com.elveza.emlive.live.presenter.impl.ChargeStatePresenterImpl;
import com.elveza.emlive.live.view.ChargePayView;
import com.elveza.emlive.live.view.ChargeStateView;
import com.elveza.emlive.live.widget.ChargeHelper;
import com.elveza.emlive.live.widget.ChargeLoadingBtn;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.svod.ChargeCallback;
import com.elveza.emlive.user.presenter.FollowPresenter;
import com.elveza.emlive.user.presenter.impl.FollowPresenterImpl;
import com.elveza.emlive.user.view.FollowView;
import com.elveza.live.ui.ToastUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import org.greenrobot.eventbus.EventBus;

public class ChargePayDialogFragment extends BaseDialogFragment implements View.OnClickListener
        , ChargePayView, ChargeStateView, FollowView {

    /**
     * Local button states. They differ from the server charge codes in updatePayState, where 0
     * becomes STATE_PAY or STATE_CANCEL, 1 and 3 become STATE_PAID, and 2 becomes STATE_FREE.
     */
    private final static int STATE_FREE = 0; //未付费
    private final static int STATE_PAY = 1; //去支付
    private final static int STATE_PAID = 2; //已付费
    private final static int STATE_CANCEL = 3; //余额不足、充值

    /**
     * Used for the dialog width in onCreateDialog and again in onStart; for example, a 1080 px
     * wide screen gives a width of 864 px.
     */
    private final static float SCREEN_WIDTH_RATIO = 0.8f;

    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView nameView;
    private TextView concernNumView;
    private TextView descriptionView;
    private TextView priceView;
    private TextView myCoinView;
    private ChargeLoadingBtn payButton;
    private FollowPresenter followPresenter;
    private LoadingButton followButton;

    private TextView agreementView;
    private MsgView subscribeMsgView;
    private View helpView;

    /**
     * Starting as STATE_FREE means a pay tap that comes before any charge state has arrived asks
     * for the state again instead of paying.
     */
    private int payState = STATE_FREE;

    /**
     * onCreate assigns new implementations bound to this fragment, so these hold those instances
     * after creation.
     */
    @Inject
    public ChargePresenter chargePresenter;//付费的Presenter

    @Inject
    public ChargeStatePresenter chargeStatePresenter;//更新付费状态的Presenter

    /**
     * May be null when built by newInstance; it is used only in onPaySuccess.
     */
    private ChargeCallback payCallback;
    private RecordEntity recordEntity;
    private DismissCallback dismissCallback;

    /**
     * Chooses the button texts and stops onPaySuccess from dismissing or navigating.
     */
    private boolean isSubscribeDialog = false;
    /**
     * When true, the recharge tap keeps the dialog open and a successful payment does not open the
     * channel.
     */
    private boolean isInLiveRoom = false;
    /**
     * Read only when recordEntity is null; getInt gives 0 when the argument was never written, as
     * with newInstance.
     */
    private int channelId;

    private static final String IS_SUBSCRIBE_DIALOG = "is_subscribe_dialog";
    private static final String IS_IN_LIVE_ROOM = "is_in_live_room";

    /**
     * 所有频道类型都使用该对话框，用于付费并完成关注操作
     */
    public static ChargePayDialogFragment newInstance(RecordEntity record, boolean isSubscribeDialog, @Nullable ChargeCallback callback) {
        // The callback goes into a field rather than the arguments bundle, so a fragment that the
        // system recreates from its arguments starts with none.
        ChargePayDialogFragment fragment = new ChargePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", record);
        bundle.putBoolean(IS_SUBSCRIBE_DIALOG, isSubscribeDialog);
        fragment.setArguments(bundle);
        fragment.setPayCallback(callback);
        return fragment;
    }

    /**
     * 聊天室中使用对话框，用于付费并完成关注操作
     */
    public static ChargePayDialogFragment newInstanceInLiveRoom(RecordEntity record, boolean isSubscribeDialog, boolean isInLiveRoom, int channelId, @NonNull ChargeCallback callback) {
        // Adds the live-room flag and a channel id, so the charge state can be loaded even when
        // record is null.
        ChargePayDialogFragment fragment = new ChargePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", record);
        bundle.putBoolean(IS_SUBSCRIBE_DIALOG, isSubscribeDialog);
        bundle.putBoolean(IS_IN_LIVE_ROOM, isInLiveRoom);
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        fragment.setPayCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set arguments, so getArguments is non-null here when the fragment is
        // built through them.
        recordEntity = (RecordEntity) getArguments().getSerializable("channel");
        isSubscribeDialog = getArguments().getBoolean(IS_SUBSCRIBE_DIALOG);
        isInLiveRoom = getArguments().getBoolean(IS_IN_LIVE_ROOM);
        channelId = getArguments().getInt("channelId");
        // The follow presenter is released in onDestroy; the other two are not released in this
        // class.
        followPresenter = new FollowPresenterImpl(this, true);
        chargePresenter = new ChargePresenterImpl(this);
        chargeStatePresenter = new ChargeStatePresenterImpl(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // onStart sets this width again from the activity's display metrics.
            dialog.getWindow().setLayout((int) (SCREEN_WIDTH_RATIO * TouchUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setWindowAnimations(R.style.reward_social_animation);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before setListeners, because setListeners uses the bound fields and
        // also fills the views from recordEntity.
        View view = inflater.inflate(R.layout.dialog_charge_pay, container);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips resizing when there is no dialog or window.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout((int) (SCREEN_WIDTH_RATIO * metrics.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The live-room path can pass a null record, so its channelId is used; once a state has
        // loaded, recordEntity is set and later resumes use its id.
        if (recordEntity == null) {
            chargeStatePresenter.loadChargeState(channelId);
        } else {
            chargeStatePresenter.loadChargeState(recordEntity.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("requestCode" + " " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 35 is the request code that onClick passes to openRechargeForResult; reloading picks up
        // the new balance after a recharge.
        if (requestCode == 35) {
            chargeStatePresenter.loadChargeState(recordEntity.getId());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a cancel, such as a back press or an outside touch, reaches the dismiss callback;
        // calls to dismiss() elsewhere in this class do not go through onCancel.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (followPresenter != null) {
            followPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps from other views registered with this listener, such as subscribeMsgView, match no
        // branch and are ignored.
        int id = v.getId();
        if (id == R.id.pay_ticket) {
            ViewClickThrottle.lock(payButton);
            onPayButtonClick();
        } else if (id == R.id.my_lang_hua) {
            // With no logged-in user, the recharge tap does nothing.
            if (UserManager.getUser() == null) {
                return;
            }
            Navigator.openRechargeForResult(this, 35);
            // Inside a live room the dialog stays open, so it is still there to reload on the
            // recharge result.
            if (!isInLiveRoom) {
                dismiss();
            }
        } else if (id == R.id.agreement) {
            Navigator.openWebPage(getContext(), HomeRouter.getChargeAgreementUrl());
        }
    }


    @Override
    public void onFollowSucceed(String userId, int groupId) {
        // The local fan count goes up by one before the text is redrawn, so 41 becomes 42 with no
        // reload.
        recordEntity.getAnchor().setFansCount(recordEntity.getAnchor().getFansCount() + 1);
        setFollowButton(true, userId, followButton);
        concernNumView.setText(String.format(getString(R.string.persons_concern),
                recordEntity.getAnchor().getFansCount()));
    }

    @Override
    public void onFollowFailed(String userId, String errorMessage, int errorCode) {
        ToastUtil.show(userId);
        // Puts the button back in its unfollowed look with a tap listener, so the user can try
        // again.
        setFollowButton(false, errorMessage, followButton);
    }

    /**
     * This and the following empty callbacks are required by FollowView but leave the dialog
     * unchanged.
     */
    @Override
    public void onUnfollowSucceed(String userId, int groupId) {

    }

    @Override
    public void onUnfollowFailed(String error, int errorCode) {

    }

    @Override
    public void onFollowNetworkError(int errorCode) {
        // Only shows a toast; the follow button's look is not changed here.
        ToastUtil.showNetworkError();
    }

    @Override
    public void onUnfollowNetworkError(int groupId) {

    }

    @Override
    public void onFollowAnchorSucceed(String userId) {
        // Handled the same way as onFollowSucceed: one is added to the local count and the button
        // shows followed.
        recordEntity.getAnchor().setFansCount(recordEntity.getAnchor().getFansCount() + 1);
        setFollowButton(true, userId, followButton);
        concernNumView.setText(String.format(getString(R.string.persons_concern),
                recordEntity.getAnchor().getFansCount()));
    }

    @Override
    public void onFollowAnchorFailed(String errorMessage) {

    }

    @Override
    public void onUnfollowAnchorSucceed(String error) {

    }

    @Override
    public void onUserInfoLoaded(User error, String errorCode) {
    }

    //付费成功，更新频道状态
    @Override
    public void onPaySucceed(RecordEntity errorMessage, String userId) {
        // Must run before setRecordEntity, because it compares the returned record with the one
        // still held.
        addFollowEvent(errorMessage);
        ToastUtil.show(userId);
        payButton.showButtonText();
        // Passing 1 forces the paid branch (STATE_PAID) whatever charge state the returned record
        // carries.
        updatePayState(1, errorMessage.getMyCoin());
        showMyCoin(errorMessage.getMyCoin());
        setRecordEntity(errorMessage);
        // Runs after setRecordEntity, so navigation and the callback receive the returned record.
        onPaySuccess();
        // The stored user is updated and saved so the new balance persists; this expects a
        // logged-in user.
        UserManager.getUser().setCoin(errorMessage.getMyCoin());
        UserManager.getUser().getCoin();
        UserManager.saveUser();
        agreementView.setVisibility(View.GONE);
    }

    //付费时顺带关注了主播，则通知关注状态变化
    private void addFollowEvent(RecordEntity channelEntity) {
        // Posts only when the returned record shows the anchor followed and the old record did
        // not, so the event is sent once per change.
        if (channelEntity.getAnchor().isIsFollow() && !recordEntity.getAnchor().isIsFollow()) {
            Logger.e("add follow succ");
            UserEvent followEvent = new UserEvent();
            followEvent.type = 2;
            followEvent.success = true;
            // The event holds the anchor id and a Response with result 1, and is posted on the
            // default EventBus.
            followEvent.data = channelEntity.getAnchor().getId();
            Response response = new Response();
            response.setResult(1);
            followEvent.response = response;
            EventBus.getDefault().post(followEvent);
        }
    }

    @Override
    public void onPayFailed(String errorMessage) {
        ToastUtil.show(errorMessage);
        // payState is left unchanged, so the next tap tries to pay again.
        payButton.showButtonText();
    }

    @Override
    public void onPayNetworkError() {
        ToastUtil.showNetworkError();
        payButton.showButtonText();
    }

    //更新频道状态
    @Override
    public void onChargeStateLoaded(RecordEntity errorCode) {
        // Checked before the record is replaced. On a first load with no record (the live-room
        // path), the views skipped by onCreateView are filled here by loadChannelInfo.
        boolean recordIsNull = recordEntity == null;
        setRecordEntity(errorCode);
        if (recordIsNull) {
            loadChannelInfo();
        }
        refreshFollowState();
        // The server's charge code and balance decide the button, as mapped in updatePayState.
        updatePayState(errorCode.getChargeState(), errorCode.getMyCoin());
        showMyCoin(errorCode.getMyCoin());
        descriptionView.setText(errorCode.getIntro());
    }

    /**
     * Needs a non-null recordEntity with an anchor; the anchor id becomes the target of the follow
     * button.
     */
    private void refreshFollowState() {
        concernNumView.setText(String.format(getString(R.string.persons_concern),
                recordEntity.getAnchor().getFansCount()));
        setFollowButton(recordEntity.getAnchor().isIsFollow(), recordEntity.getAnchor().getId(), followButton);
    }

    @Override
    public void onChargeStateFailed(String errorCode) {
        // Going back to STATE_FREE makes the next pay tap request the state again, and the error
        // text is shown on the button with the same type 4 used for cancelled charges.
        payState = STATE_FREE;
        payButton.setText(errorCode);
        payButton.showButtonText();
        payButton.setType(4);
    }

    @Override
    public void onChargeStateNetworkError() {
        payState = STATE_FREE;
        // Same reset as onChargeStateFailed, but with empty button text.
        payButton.setText("");
        payButton.showButtonText();
        payButton.setType(4);
    }

    /**
     * Every id must exist in dialog_charge_pay, and each view must match its cast.
     */
    private void bindViews(View root) {
        coverView = (SimpleDraweeView) root.findViewById(R.id.cover);
        followButton = (LoadingButton) root.findViewById(R.id.user_add_follow_btn);
        payButton = (ChargeLoadingBtn) root.findViewById(R.id.pay_ticket);
        titleView = (TextView) root.findViewById(R.id.title);
        nameView = (TextView) root.findViewById(R.id.name);
        concernNumView = (TextView) root.findViewById(R.id.concern_num);
        descriptionView = (TextView) root.findViewById(R.id.description);
        priceView = (TextView) root.findViewById(R.id.price);
        myCoinView = (TextView) root.findViewById(R.id.my_lang_hua);
        subscribeMsgView = (MsgView) root.findViewById(R.id.old_content);
        helpView = root.findViewById(R.id.help_view);
        agreementView = (TextView) root.findViewById(R.id.agreement);
    }

    //设置监听相关
    private void setListeners() {
        myCoinView.setOnClickListener(this);
        // When a record is present, loadChannelInfo replaces this listener through
        // refreshFollowState.
        followButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        setupPayButton();
        // Does nothing while recordEntity is null; onChargeStateLoaded calls it again once a
        // record arrives.
        loadChannelInfo();
    }

    private void loadChannelInfo() {
        if (recordEntity != null) {
            // The resize width comes from the screen width times 0.199999988079, truncated, plus
            // 24 dp: on a 1080 px screen 215.99998 becomes 215, then dp2px(24) is added.
            ImageLoader.loadImage(coverView, recordEntity.getRecordImgUrl(), R.drawable.img_home_default_002,
                    TouchUtil.getResizeWidth((int) (TouchUtil.getScreenWidth() * 0.199999988079f) + DensityUtil.dp2px(24.0F)),
                    "640", ScalingUtils.ScaleType.CENTER_CROP);
            titleView.setText(recordEntity.getName());
            refreshFollowState();
            descriptionView.setText(recordEntity.getIntro());
            // The empty-string concatenation turns the numeric charge into the text passed to
            // DiamondSpanUtil.
            priceView.setText(DiamondSpanUtil.getDiamondText(getContext(),
                    "" + recordEntity.getCharge() + ""));
            ChargeHelper.setVipIcon(nameView, recordEntity.getAnchor().getNickname(),
                    String.format(getString(R.string.persons_concern), recordEntity.getAnchor().getFansCount()),
                    getContext(), (int) (TouchUtil.getScreenWidth() * 0.199999988079f) + ChargeHelper.MARGIN_ALL, recordEntity.getAnchor().getIdentify());
        }
    }

    private void setupPayButton() {
        payButton.setOnClickListener(this);
        if (!isSubscribeDialog) {
            subscribeMsgView.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        } else {
            helpView.setVisibility(View.VISIBLE);
            subscribeMsgView.setVisibility(View.VISIBLE);
            subscribeMsgView.setOnClickListener(this);
        }
        // The button shows a loading state until updatePayState or a failure callback calls
        // showButtonText.
        payButton.showLoading();
    }

    private void updatePayState(int channelState, int myCoin) {
        // Codes outside 0 to 3 only restore the button text and leave payState and the button type
        // as they were.
        payButton.showButtonText();
        switch (channelState) {
            case 0:
                //余额不足且不是主播本人
                if (myCoin < recordEntity.getCharge() && !TextUtils.equals(recordEntity.getAnchor().getId(), UserManager.getUser().getId())) {
                    //按钮变灰，充值
                    payState = STATE_CANCEL;
                    payButton.setType(3);
                    if (isSubscribeDialog) {
                        payButton.setText(getString(R.string.deposit_now));
                    } else {
                        payButton.setText(getString(R.string.no_enough_money_pay_charge));
                    }
                    agreementView.setVisibility(View.GONE);
                } else {
                    //按钮变亮，点击去支付
                    payState = STATE_PAY;
                    payButton.setType(1);
                    if (isSubscribeDialog) {
                        payButton.setText(getString(R.string.subscribe_and_pay));
                    } else {
                        payButton.setText(getString(R.string.sure_pay_charge));
                    }
                    agreementView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            case 3:
                //已付费，点击进入
                payState = STATE_PAID;
                payButton.setType(2);
                if (isSubscribeDialog) {
                    payButton.setText(getString(R.string.charge_paid));
                } else {
                    payButton.setText(getString(R.string.paid_and_enter));
                }
                agreementView.setVisibility(View.GONE);
                break;
            case 2:
                //付费已取消，按钮不可点击
                payState = STATE_FREE;
                payButton.setType(4);
                payButton.setText(getString(R.string.charge_cancel));
                // The only place the button is disabled; nothing in this class enables it again,
                // so later state loads leave it disabled.
                payButton.setEnabled(false);
                agreementView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * message is the id sent to followPresenter.follow. The followed state removes the listener
     * and disables the button; the unfollowed state installs a listener that shows loading and
     * follows with group 0.
     */
    private void setFollowButton(boolean isFollow, final String message, final LoadingButton followButton) {
        if (isFollow) {
            followButton.setButtonText(R.string.followed_already);
            followButton.setBackgroundResource(R.drawable.bg_btn_following);
            followButton.setButtonTextColor(R.color.home_gray);
            followButton.setProgressBarColor(R.color.home_gray);
            followButton.setOnClickListener(null);
            followButton.setEnabled(false);
        } else {
            followButton.setButtonText(R.string.follow);
            followButton.setBackgroundResource(R.drawable.bg_btn_follow);
            followButton.setButtonTextColor(R.color.colorAccent);
            followButton.setProgressBarColor(R.color.colorAccent);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followButton.showLoading();
                    followPresenter.follow(message, 0);
                }
            });
        }
    }

    //关注条内付费相关
    private void onPayButtonClick() {
        // Each state leads to a different action: a free state reloads the charge state, pay
        // starts payment, paid finishes as after a payment, and cancel opens recharge.
        switch (payState) {
            case STATE_FREE:
                // Both this branch and the pay branch need a non-null recordEntity.
                chargeStatePresenter.loadChargeState(recordEntity.getId());
                payButton.showLoading();
                break;
            case STATE_PAY:
                chargePresenter.payCharge(String.valueOf(recordEntity.getId()));
                payButton.showLoading();
                break;
            case STATE_PAID:
                // Runs the same dismissal, navigation and callback as after a payment.
                onPaySuccess();
                break;
            case STATE_CANCEL:
                // Opened without a request code, so onActivityResult does not reload; the state is
                // loaded again by onResume when the host resumes.
                Navigator.openRecharge(getContext());
                break;
            default:
                break;
        }
    }

    private void jumpToChannel(RecordEntity recordEntity) {
        int type = recordEntity.getType();
        // Type 0 goes through openLiveChannel and type 1 through openRecordChannel; any other type
        // opens nothing.
        if (type == 0) {
            Navigator.openLiveChannel(getContext(), recordEntity.getId(),
                    recordEntity, "");
        } else if (type == 1) {
            Navigator.openRecordChannel(getContext(), recordEntity, "");
        }
    }

    private void showMyCoin(int myCoin) {
        // The balance is shortened by ChargeHelper before it is placed in the my_lang_hua_num
        // format.
        myCoinView.setText(String.format(getString(R.string.my_lang_hua_num),
                ChargeHelper.getShortMyCoin(myCoin)));
    }

    public void setPayCallback(ChargeCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setRecordEntity(RecordEntity recordEntity) {
        this.recordEntity = recordEntity;
    }

    private void onPaySuccess() {
        // Subscribe dialogs stay open. Otherwise the dialog is dismissed first, the channel is
        // opened only outside a live room, and then the callback, if set, receives the current
        // record.
        if (!isSubscribeDialog) {
            dismiss();
            if (!isInLiveRoom) {
                jumpToChannel(recordEntity);
            }
            if (payCallback != null) {
                payCallback.onCharged(recordEntity);
            }
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        // This callback is invoked only from onCancel.
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
