/*
 * Shows a centered red-packet dialog that either starts on a flip card with a grab button or goes
 * straight to the list of people who grabbed the packet. Arguments from the factory methods are
 * read in onCreate into fields describing the giver and the packet. onCreateView builds a
 * RedPacketPresenterImpl with this dialog as its view, and the presenter's callbacks swap the card
 * for a RecyclerView whose header is inflated by findPostHeadView. Pressing grab flips the card
 * and keeps it flipping until a grab callback removes the flip listener; a successful grab then
 * requests the grabber list and posts GrabRedPacketSucceedEvent on EventBus. onResume and onPause
 * time the visit and report it through EventTracker.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.DiamondSpanUtil;
import com.elveza.emlive.live.presenter.RedPacketPresenter;
import com.elveza.emlive.live.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.live.view.adapter.GrabRedPacketListAdapter;
import com.elveza.emlive.live.view.RedPacketView;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 抢红包dialog
 */
@SuppressLint("ValidFragment")
public class GrabRedPacketDialog extends SafeDialogFragment implements RedPacketView {

    /**
     * Bundle keys shared by both factory methods and onCreate; if they differ on one side,
     * onCreate reads defaults, and a missing message makes the dialog dismiss itself.
     */
    private static final String CHANNEL_ID = "channelId";
    private static final String CHAT_MESSAGE_ITEM = "chatMessageItem";
    private static final String IS_SHOW_FIRST = "isShowFirst";
    private static final String IS_MANAGER = "isManager";
    protected RecyclerView recycleView;
    private RedPacketPresenter mRedPacketPresenter;
    private boolean mIsShowFirst;
    private Context mContext;
    private TextView mBlessWordText;
    private TextView mNickNameText;
    private AvatarLevelViewBoard mGiverAvatar;
    protected View bottomLayout;
    private GrabRedPacketListAdapter mAdapter;
    private AvatarLevelViewBoard mPostAvatar;
    private TextView mGrabedDiamondText;
    private TextView mGrabedStateText;
    private TextView mPostNickName;
    private TextView mPostBlessWord;
    private String mBlessWordString;
    private String mNickNameString;
    private long mRedPacketId;
    private View mHeadLayout;
    private ImageButton mCloseButton;
    private View mPostHeadView;
    private View mCardBackLayout;
    private View mCardFrontLayout;
    /**
     * Tells which face flipCard animates out next: false means the front layout leaves and the
     * back enters, and each call toggles it.
     */
    private boolean mIsBackVisible = false;
    /**
     * Loaded only on the show-first path by initAnimations; on the list-only path they stay null,
     * which is why onDestroy checks mSetLeftIn before using it.
     */
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    private View mGrabButtonLayout;
    private String mGiverId;
    private String mAvatarUrl;
    private int mChannelId;
    private boolean mIsIdentify;
    /**
     * Holds the page tag, start time and stay time for one visit; created in onCreate, stamped in
     * onResume and reported in onPause.
     */
    private SessionDataObject mSessionDataObject;
    private boolean mIsManager;

    public static GrabRedPacketDialog newInstance(boolean isShowFirst, int channelId, ChatMessageItem chatMessageItem,
                                                  boolean isManager) {
        GrabRedPacketDialog fragment = new GrabRedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isShowFirst);
        bundle.putBoolean(IS_MANAGER, isManager);
        bundle.putSerializable(CHAT_MESSAGE_ITEM, chatMessageItem);
        bundle.putInt(CHANNEL_ID, channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the same arguments as newInstance but builds a LandGrabRedPacketDialog; because
     * setDialog and findView are protected, that subclass can change the window size and view
     * lookup while reusing the rest of this flow.
     */
    public static GrabRedPacketDialog newLandInstance(boolean isShowFirst, int channelId,
                                                      ChatMessageItem chatMessageItem, boolean isManager) {
        GrabRedPacketDialog fragment = new LandGrabRedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isShowFirst);
        bundle.putBoolean(IS_MANAGER, isManager);
        bundle.putSerializable(CHAT_MESSAGE_ITEM, chatMessageItem);
        bundle.putInt(CHANNEL_ID, channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mIsShowFirst = getArguments().getBoolean(IS_SHOW_FIRST);
        mSessionDataObject = new SessionDataObject();
        ChatMessageItem chatMessageItem = (ChatMessageItem) getArguments().getSerializable(CHAT_MESSAGE_ITEM);
        // Without the message there is no packet id or giver, so the dialog dismisses itself and
        // leaves the remaining fields at their defaults.
        if (chatMessageItem == null) {
            dismiss();
            return;
        }
        mNickNameString = UserManager.getInstance().getDisplayName(chatMessageItem.getUserId(), chatMessageItem
                .getNickName());
        mBlessWordString = chatMessageItem.getRemark();
        mIsIdentify = chatMessageItem.isIdentify();
        mRedPacketId = chatMessageItem.getRedPacketId();
        mGiverId = chatMessageItem.getUserId();
        mChannelId = getArguments().getInt(CHANNEL_ID);
        // The first avatar URL has no version; onGetGrabRedPacketListSucceed rebuilds it with the
        // version the server returns.
        mAvatarUrl = ImageUrlBuilder.build(mGiverId, "166");
        mIsManager = getArguments().getBoolean(IS_MANAGER);
        // Managers and other viewers are recorded under different page tags.
        if (mIsManager) {
            mSessionDataObject.setSessionOrder("page.zbzbj");
        } else {
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(true);
            // A fully transparent background, so only the drawable set in setDialog shows behind
            // the content.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        View view = inflater.inflate(R.layout.fragment_redpocket_getlist, container);
        // The presenter must exist before initView, because the list-only path in initView calls
        // it immediately.
        mRedPacketPresenter = new RedPacketPresenterImpl(this);
        findView(view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size and background are applied on every resume through the overridable
        // setDialog.
        setDialog(getDialog().getWindow());
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    /**
     * 设置dialog大小位置
     */
    protected void setDialog(Window window) {
        // Fixed size of 280 by 330 dp, converted to pixels for the current screen.
        int width = DensityUtil.dp2px(280.0f);
        int height = DensityUtil.dp2px(330.0f);
        window.setLayout(width, height);// 设置布局
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time in whole seconds, truncated by integer division: a start at 10,000 ms and a
        // pause at 73,500 ms give 63,500 / 1000 = 63, sent as the string "63".
        mSessionDataObject.setSessionStayTime(String.valueOf((System.currentTimeMillis() -
                mSessionDataObject.getSessionSartTime()) / 1000));
        EventTracker.getInstance().trackSession(mSessionDataObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the presenter and removing the flip listener means onAnimationEnd no longer
        // schedules another flipCard.
        if (mRedPacketPresenter != null) {
            mRedPacketPresenter.release();
        }
        if (mSetLeftIn != null) {
            mSetLeftIn.removeAllListeners();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initView(View view) {
        // The show-first path waits for the user to press grab; otherwise the head and bottom
        // areas are hidden and the grabber list is requested at once.
        if (mIsShowFirst) {
            setPreGrabView();
        } else {
            mHeadLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // getGrabUserList creates mAdapter, so it has to run before the header is added below;
            // the blank amount text is filled in once the list arrives.
            getGrabUserList();
            // 抢红包界面（抢完后） 头部
            setPostGrabView("");
            mAdapter.addHeaderView(mPostHeadView);
            recycleView.setAdapter(mAdapter);
            recycleView.setVisibility(View.VISIBLE);
        }
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss hides the dialog, and the direct onDestroy call releases the presenter
                // and the flip listener right away.
                dismiss();
                GrabRedPacketDialog.this.onDestroy();
            }
        });
    }

    /**
     * 设置翻转的相机距离
     */
    private void changeCameraDistance() {
        // The distance is multiplied by screen density: at density 3.0 both faces get 3.0 * 8000 =
        // 24000.
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Loaded with the dialog window's context, so getDialog() has to be non-null when
        // setPreGrabView runs from onCreateView.
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(this.getDialog().getWindow().getContext(), R
                .animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this.getDialog().getWindow()
                .getContext(), R.animator.in_animation);
        // When the incoming half ends, flipCard is posted again, so after a grab the card flips
        // back and forth until a grab callback calls removeAllListeners.
        mSetLeftIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard();
                    }
                }, 1);
            }
        });

        mGrabButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grab request and the first flip start together; the flip loop fills the wait
                // until the presenter answers.
                if (mRedPacketPresenter != null) {
                    mRedPacketPresenter.grabRedPacket(mChannelId, mRedPacketId);
                    EventTracker.getInstance().track("kzbj.qhban");
                    flipCard();
                }
            }
        });
    }

    public void flipCard() {
        // Each call swaps which face leaves and which enters. From the front, out_animation runs
        // on the front and in_animation on the back, and the flag changes so the next call
        // reverses the targets.
        if (!mIsBackVisible) {
            mIsBackVisible = true;
            mSetRightOut.setTarget(mCardFrontLayout);
            mSetLeftIn.setTarget(mCardBackLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        } else {
            mIsBackVisible = false;
            mSetRightOut.setTarget(mCardBackLayout);
            mSetLeftIn.setTarget(mCardFrontLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        }
    }

    /**
     * 拆红包界面（未拆）头部
     */
    private void setPreGrabView() {
        // Fills the face shown before grabbing, then sets up the animators and camera distance
        // that the grab button needs; findPreView must already have run.
        mGiverAvatar.setAvatarUrl(mAvatarUrl);
        mGiverAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mNickNameText.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mBlessWordText.setText(mBlessWordString);
        initAnimations();
        changeCameraDistance();
    }

    /**
     * 初始化自定义红包头部view
     */
    private void setPostGrabView(GrabRedPacketResponseData grabRedPacketResponseData) {
        // A fresh header view is inflated on every call, replacing the mPost* fields; the callers
        // then add this new view to the adapter.
        findPostHeadView();
        // The amount comes back as span-styled text, and the SPANNABLE buffer type keeps those
        // spans.
        mGrabedDiamondText.setText(DiamondSpanUtil.getDiamondText(mContext, grabRedPacketResponseData
                .getGrabDiamondNum()), TextView.BufferType.SPANNABLE);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        // The status line stays hidden until onGetGrabRedPacketListSucceed fills it with the
        // counts.
        mGrabedStateText.setVisibility(View.GONE);
    }

    /**
     * Text variant used when there is no amount to style: an empty string on the list-only path,
     * or the no-more message after an empty grab, both at 18 sp.
     */
    private void setPostGrabView(String diamond) {
        findPostHeadView();
        mGrabedDiamondText.setText(diamond);
        mGrabedDiamondText.setTextSize(18);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mGrabedStateText.setVisibility(View.GONE);
    }

    /**
     * Protected so a subclass can find views in another layout; initView uses the head, bottom and
     * close views set here without null checks.
     */
    protected void findView(View view) {
        findPreView(view);
        mCloseButton = (ImageButton) view.findViewById(R.id.redpacket_grablist_close);
        recycleView = (RecyclerView) view.findViewById(R.id.redpacket_list);
    }

    /**
     * 自定义红包头部view，作为recycleview的header
     */
    private void findPostHeadView() {
        // Inflated without a parent because it becomes the RecyclerView's header, not part of the
        // dialog layout.
        mPostHeadView = LayoutInflater.from(mContext).inflate(R.layout.partial_redpacket_head, null);
        mGrabedDiamondText = (TextView) mPostHeadView.findViewById(R.id.redpacket_diamond_get);
        mGrabedStateText = (TextView) mPostHeadView.findViewById(R.id.grabed_state);
        mPostAvatar = (AvatarLevelViewBoard) mPostHeadView.findViewById(R.id.avatar);
        mPostNickName = (TextView) mPostHeadView.findViewById(R.id.nickname);
        mPostBlessWord = (TextView) mPostHeadView.findViewById(R.id.bless_words);
    }

    private void findPreView(View view) {
        mHeadLayout = view.findViewById(R.id.head);
        bottomLayout = view.findViewById(R.id.bottom);
        mGiverAvatar = (AvatarLevelViewBoard) view.findViewById(R.id.avatar);
        mNickNameText = (TextView) view.findViewById(R.id.nickname);
        mBlessWordText = (TextView) view.findViewById(R.id.bless_words);
        mCardBackLayout = view.findViewById(R.id.card_back);
        mCardFrontLayout = view.findViewById(R.id.card_front);
        mGrabButtonLayout = view.findViewById(R.id.grab_button_layout);
    }

    /**
     * 获取抢红包列表
     */
    private void getGrabUserList() {
        // The request is sent before the adapter is built, and the success callback fills this
        // adapter through setNewData. Each caller therefore adds the header and attaches the
        // adapter right after this call.
        mRedPacketPresenter.getGrabRedPacketList(mRedPacketId);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setHasFixedSize(true);
        mAdapter = new GrabRedPacketListAdapter(mContext,
                R.layout.item_redpacket_grablist, new ArrayList<>());
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData packetBean, String msg) {
    }

    @Override
    public void onSendRedPacketFailed(String msg) {
    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData packetBean) {
        // On the show-first path this stops the flip loop before the view switches to the list.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        getGrabUserList();
        // 抢红包 头部
        setPostGrabView(packetBean);
        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);
        // Posts the new balance and the amount just grabbed so other EventBus subscribers can
        // update.
        EventBus.getDefault().post(new GrabRedPacketSucceedEvent(packetBean.getMyCurrentDiamond(),
                packetBean.getGrabDiamondNum()));
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String msg) {
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        getGrabUserList();
        // The packet had nothing left, so no event is posted and the header shows the no-more
        // message instead of an amount.
        setPostGrabView(getString(R.string.redpacket_no_more));
        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGrabRedPacketFailed(String msg) {
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        // The views are left as they are after a failure; only a toast reports the message.
        ToastUtil.showToast(msg);
    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData rpResultBean) {
        // 抢红包列表, 头部view
        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // Rebuilds the giver's avatar URL with the version from the response and applies it to the
        // header below.
        mAvatarUrl = ImageUrlBuilder.build(mGiverId, "166", rpResultBean.getSendQfaceVersion());
        // On the show-first path the grab callbacks have already set the amount, so only the
        // list-only path writes it here. Zero or less becomes blank for managers and the no-more
        // message at 18 sp for others, while a positive amount gets diamond span text.
        if (!mIsShowFirst) {
            if (rpResultBean.getUserGrabedDiamondNum() <= 0) {
                if (mIsManager) {
                    mGrabedDiamondText.setText("");
                } else {
                    mGrabedDiamondText.setText(getString(R.string.redpacket_no_more));
                    mGrabedDiamondText.setTextSize(18);
                }
            } else {
                mGrabedDiamondText.setText(DiamondSpanUtil.getDiamondText(mContext, rpResultBean.getUserGrabedDiamondNum()),
                        TextView.BufferType.SPANNABLE);
            }
        }
        mPostAvatar.setAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(rpResultBean.isSendIsIdentified() ? 1 : 0);
        mGrabedStateText.setVisibility(View.VISIBLE);
        // Fills the redpacket_grab_left format with the grabbed and sent packet counts, then the
        // grabbed and sent diamond totals, in that order, for example 3, 10, 120, 500.
        mGrabedStateText.setText(String.format(getString(R.string.redpacket_grab_left), rpResultBean
                        .getGrabedPacketCount(), rpResultBean.getSendPacketCount(), rpResultBean
                        .getGrabedDiamondNum(),
                rpResultBean.getSendDiamondNum()));
        // Replaces the list data, adds the current header and attaches the adapter again so the
        // header built earlier appears above the grabbers.
        mAdapter.setNewData(rpResultBean.getGrabedUsersList());
        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.invalidate();
    }

    @Override
    public void onGetGrabRedPacketListFailed(String msg) {
        // The header stays as built, with its status line hidden.
        ToastUtil.showToast(msg);
    }

    /**
     * Event posted by onGrabRedPacketSucceed, carrying the balance after the grab and the amount
     * grabbed.
     */
    public static class GrabRedPacketSucceedEvent {
        private long myCurrentDiamond;
        private int grabDiamond;

        public GrabRedPacketSucceedEvent(long currentDiamond, int grabDiamond) {
            myCurrentDiamond = currentDiamond;
            this.grabDiamond = grabDiamond;
        }

        public long getMyCurrentDiamond() {
            return myCurrentDiamond;
        }

        public int getGrabDiamond() {
            return grabDiamond;
        }
    }
}
