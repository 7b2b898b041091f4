/*
 * Drives the bottom action bar of a record detail screen. It shows like, reward and share counts
 * and switches between an action row and a comment input mode. Views, listeners and the two
 * presenters are set up in onFinishInflate; setData must then supply the record before any click
 * reads it, and setFragmentInfo must supply the host before share or gift is used. Like, reward
 * and comment results come back through the view interface callbacks, and a share success comes
 * back as an EventBus event; each updates the record's counts locally. One CommentParams object is
 * reused for every send, and the reply methods fill or clear its reply-target fields.
 */
package com.elveza.emlive.live.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.CommentView;
import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.ScaleInterpolator;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.live.presenter.impl.CommentPresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.svod.LikeActionView;
import com.elveza.emlive.svod.RewardSocialDialogFragment;
import com.elveza.emlive.svod.RewardView;
import com.elveza.emlive.svod.SocialActionPresenter;
import com.elveza.emlive.user.widget.CommentInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SharePanel;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself to both presenters, which report results through the CommentView, LikeActionView
 * and RewardView methods below.
 */
public class SocialDetailBottomActionView extends LinearLayout implements View.OnClickListener, CommentView, LikeActionView, RewardView {
  private TextView mLikeTv;
  private TextView mGiftTv;
  private TextView mShareTv;
  private View mLikeLayout;
  private CommentInputView mCommentInputView;
  private View mShareLayout;
  private View mGiftLayout;
  private ImageView mLikeImg;
  private MsgView mSendView;
  private TextView mTvHint;

  private BottomActionViewListener mListener;
  private SocialActionPresenter mActionPresenter;
  private CommentPresenterImpl mCommentPresenter;
  private RecordEntity mRecordEntity;
  /**
   * Holds topic fields from setData and reply-target fields from showCommentLayout until
   * hideCommentLayout clears the reply fields.
   */
  private CommentParams mCommentParams = new CommentParams();

  /**
   * Set from the record in setData and changed afterwards only by the like callbacks, never by the
   * click itself, so the icon stays on the old state until the presenter answers.
   */
  private boolean mIsLike = false;
  private Activity mActivity;
  private FragmentManager mFragmentManager;

  /**
   * Typed or pasted text longer than this is cut back to this many characters by the input
   * watcher.
   */
  public static final int MAX_COMMENT_LENGTH = 140;

  public SocialDetailBottomActionView(Context context) {
    super(context);
  }

  public SocialDetailBottomActionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SocialDetailBottomActionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setBottomActionViewListener(BottomActionViewListener listener) {
    mListener = listener;
  }

  /**
   * The activity is passed to SharePanel.show and the fragment manager to the reward dialog.
   */
  public void setFragmentInfo(Activity activity, FragmentManager fm) {
    mActivity = activity;
    mFragmentManager = fm;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // onFinishInflate runs only when this view is inflated from a layout, so the lookups,
    // listeners and presenters below exist only in that case; the registration here is paired with
    // the unregister in onDetachedFromWindow.
    EventBus.getDefault().register(this);
    findView();
    initClickListener();
    initPresenter();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
    mActionPresenter.destroy();
    mCommentPresenter.destroy();
  }

  private void findView() {
    mLikeTv = (TextView) findViewById(R.id.like_action);
    mGiftTv = (TextView) findViewById(R.id.gift_action);
    mShareTv = (TextView) findViewById(R.id.share_action);
    mLikeLayout = findViewById(R.id.like_layout);
    mCommentInputView = (CommentInputView) findViewById(R.id.comment_input_view);
    mShareLayout = findViewById(R.id.share_layout);
    mGiftLayout = findViewById(R.id.gift_layout);
    mLikeImg = (ImageView) findViewById(R.id.like_img);
    mSendView = (MsgView) findViewById(R.id.chat_send_btn);
    // Stays disabled until the text watcher sees non-blank input.
    mSendView.setEnabled(false);
    mTvHint = (TextView) findViewById(R.id.tv_hint);
  }

  private void initClickListener() {
    setCommentInputWatcher();
    mLikeLayout.setOnClickListener(this);
    mLikeImg.setOnClickListener(this);
    mShareLayout.setOnClickListener(this);
    mGiftLayout.setOnClickListener(this);
    mSendView.setOnClickListener(this);
    mTvHint.setOnClickListener(this);
    initInputViewSend();
  }

  private void initInputViewSend() {
    mCommentInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank or whitespace-only text is ignored here. Returning false leaves the editor's
        // default handling of the action in place.
        if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)
            && mCommentInputView.getText().toString().trim().length() > 0) {
          comment();
        }
        return false;
      }
    });
  }

  /**
   * The text is read before the field is cleared, because clearing fires the watcher, which
   * disables the send button again. The text is sent untrimmed, and any reply target already in
   * mCommentParams goes with it.
   */
  private void comment() {
    String text = mCommentInputView.getText().toString();
    mCommentInputView.getText().clear();
    mCommentParams.setText(text);
    mCommentPresenter.sendComment(mCommentParams);
  }

  private void initPresenter() {
    mActionPresenter = new SocialActionPresenter(this);
    mCommentPresenter = new CommentPresenterImpl(this);
  }

  /**
   * mIsLike is set before updateLikeUI so the icon matches the record; a liked record also plays
   * the scale animation here. A record with delState 1 hides the whole bar.
   */
  public void setData(RecordEntity recordEntity) {
    mRecordEntity = recordEntity;
    mIsLike = mRecordEntity.isLike();
    updateLikeUI();
    mLikeTv.setText(String.valueOf(recordEntity.getLikeCount()));
    mGiftTv.setText(String.valueOf(recordEntity.getRewardCnt()));
    mShareTv.setText(String.valueOf(recordEntity.getShare()));

    // RecordEntity is passed where a Channel is expected, so the topic type, id and anchor come
    // from the record.
    setCommentParams(recordEntity);

    if (mRecordEntity.getDelState() == 1) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
    }
  }

  public void reportComment(String commentId, int reason) {
    mCommentPresenter.reportComment(commentId, reason);
  }

  public void removeComment(String commentId) {
    mCommentPresenter.removeComment(commentId);
  }

  /**
   * Leaves reply mode: restores the action row, clears the reply target so the next comment goes
   * to the topic itself, hides the keyboard and resets the hint.
   */
  public void hideCommentLayout() {
    showAllAction();
    mCommentParams.setFatherId(0);
    mCommentParams.setFatherUid(null);
    mCommentParams.setFatherNickname(null);
    InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
    mCommentInputView.setHint(R.string.comment_hint);
  }

  /**
   * Same as hideCommentLayout except the reply-target fields are kept, so reopening the input
   * still replies to the same comment.
   */
  public void hideCommentOntouchOutside() {
    showAllAction();
    InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
    mCommentInputView.setHint(R.string.comment_hint);
  }

  /**
   * Users who are not logged in get no input mode from here.
   */
  public void showCommentLayoutNormal() {
    if (AccountManager.checkLogin()) {
      hideAllAction();
      KeyboardUtil.showKeyboard(mCommentInputView);
    }
  }

  /**
   * Fills the reply fields from the tapped comment. Unlike showCommentLayoutNormal, it does not
   * open the keyboard. The topic id is taken from the comment, and the comment id is parsed as an
   * int, so a non-numeric id throws NumberFormatException.
   */
  public void showCommentLayout(int type, CommentInfo reflectComment, String topicUid) {
    if (AccountManager.checkLogin()) {
      hideAllAction();
      mCommentParams.setTopicId(reflectComment.getTopid());
      mCommentParams.setTopicType(type);
      mCommentParams.setFatherId(Integer.parseInt(reflectComment.getId()));
      mCommentParams.setFatherNickname(reflectComment.getNickname());
      mCommentParams.setFatherUid(reflectComment.getUid());
      mCommentParams.setTopicUid(topicUid);
      mCommentParams.setIdentify(UserManager.getUser().getIdentify());
      mCommentParams.setAnchorEnroll(UserManager.getUser().getAnchorEnroll());
      if (!TextUtils.isEmpty(reflectComment.getNickname())) {
        // The reply hint is formatted with the father nickname; an empty nickname falls back to
        // the plain hint.
        mCommentInputView.setHint(String.format(getContext().getString(R.string.comment_reply_hint), mCommentParams.getFatherNickname()));
      } else {
        mCommentInputView.setHint(R.string.comment_hint);
      }
    }
  }

  /**
   * Comment mode: the input field and send button are shown, and the like, share, gift and hint
   * views are hidden. The like animation is cleared because fillAfter would otherwise keep its
   * last frame.
   */
  private void hideAllAction() {
    mLikeTv.setVisibility(GONE);
    mLikeImg.clearAnimation();
    mLikeImg.setVisibility(GONE);
    mShareLayout.setVisibility(GONE);
    mGiftLayout.setVisibility(GONE);
    mSendView.setVisibility(VISIBLE);
    mCommentInputView.setVisibility(VISIBLE);
    mTvHint.setVisibility(GONE);
  }

  /**
   * The exact opposite of hideAllAction, returning to the action row.
   */
  private void showAllAction() {
    mLikeTv.setVisibility(VISIBLE);
    mLikeImg.setVisibility(VISIBLE);
    mShareLayout.setVisibility(VISIBLE);
    mGiftLayout.setVisibility(VISIBLE);
    mSendView.setVisibility(GONE);
    mCommentInputView.setVisibility(GONE);
    mTvHint.setVisibility(VISIBLE);
  }

  /**
   * Chooses the pressed icon and accent color when liked, otherwise the normal icon and gray text.
   */
  private void updateLikeUI() {
    int resId = R.drawable.btn_detail_support_normal;
    if (mIsLike) {
      startScaleAnimation();
      resId = R.drawable.btn_detail_support_pressed;
      mLikeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    } else {
      mLikeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_9B9B9B));
    }
    mLikeImg.setImageResource(resId);
  }

  private void startScaleAnimation() {
    // Keeps the last animated frame after the 800 ms run ends, through fillAfter.
    ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
    scaleAnimation.setDuration(800);
    scaleAnimation.setFillAfter(true);

    scaleAnimation.setInterpolator(new ScaleInterpolator(2, 0.3f));
    mLikeImg.startAnimation(scaleAnimation);
  }

  private void setCommentInputWatcher() {
    mCommentInputView.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed before the check, so input of only spaces keeps send disabled and
        // gray.
        if (s.toString().trim().length() > 0) {
          mSendView.setEnabled(true);
          mSendView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
          mSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
          mSendView.setEnabled(false);
          mSendView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
          mSendView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
        }
        // For example, pasting up to 150 characters with the cursor at 150 cuts the text to 140
        // and moves the cursor to 140. The setText call runs this watcher again with 140
        // characters, which is within the limit, so it does not loop.
        if (s.length() > MAX_COMMENT_LENGTH) {
          Editable editable = mCommentInputView.getText();
          ToastUtil.show(R.string.chat_msg_length_hint);
          int selEndIndex = Selection.getSelectionEnd(editable);
          String str = editable.toString();
          String newStr = str.substring(0, MAX_COMMENT_LENGTH);
          mCommentInputView.setText(newStr);
          // Fetched again because setText replaces the editable read above.
          editable = mCommentInputView.getText();

          int newLen = editable.length();
          // Keeps the old cursor position when it still fits, otherwise moves it to the end of the
          // shortened text.
          if (selEndIndex > newLen) {
            selEndIndex = editable.length();
          }
          Selection.setSelection(editable, selEndIndex);
        }
        super.onTextChanged(s, start, before, count);
      }
    });
  }

  @Override
  public void onClick(View v) {
    // The icon and its layout both toggle the like. The throttle lock comes before the login
    // check, and mIsLike decides between like and cancel.
    if (v.getId() == R.id.like_layout || v.getId() == R.id.like_img) {
      ViewClickThrottle.lock(v);
      if (AccountManager.checkLogin()) {
        onLikeClicked();
      }
    } else if (v.getId() == R.id.share_layout) {
      ViewClickThrottle.lock(mShareLayout);
      onShareClicked();
    } else if (v.getId() == R.id.gift_layout) {
      // Here the throttle lock applies only once login has passed.
      if (AccountManager.checkLogin()) {
        ViewClickThrottle.lock(mGiftLayout);
        onGiftClicked();
      }
    } else if (v.getId() == R.id.tv_hint) {
      ViewClickThrottle.lock(mTvHint);
      onCommentInputViewClicked();
    } else if (v.getId() == R.id.chat_send_btn) {
      ViewClickThrottle.lock(mSendView);
      comment();
    }
  }

  private void setCommentParams(Channel channel) {
    mCommentParams.setTopicType(channel.getType());
    mCommentParams.setTopicId(channel.getId());
    mCommentParams.setTopicUid(channel.getAnchor().getId());
    // A missing user sends identify 0 and anchorEnroll 0 instead of failing.
    mCommentParams.setIdentify(UserManager.getUser() == null ? 0 : UserManager.getUser().getIdentify());
    mCommentParams.setAnchorEnroll(UserManager.getUser() != null ? UserManager.getUser().getAnchorEnroll() : 0);
  }

  private void onLikeClicked() {
    if (mIsLike) {
      // The record id is passed both as a string and as a number.
      mActionPresenter.cancelLike(String.valueOf(mRecordEntity.getId()), 0, mRecordEntity.getId());
    } else {
      mActionPresenter.like(String.valueOf(mRecordEntity.getId()), 0, mRecordEntity.getType(), mRecordEntity.getId());
    }
  }

  private void onShareClicked() {
    shareChannel(mRecordEntity);
  }

  private void shareChannel(Channel channel) {
    if (channel != null) {
      // Scene id 30 is the value onShareBusEvent filters on, tying share results back to this bar.
      SocialShareScene scene = new SocialShareScene(30, AppContext.getContext().getString(R.string.app_name), channel.getShareTitle(), channel.getShareIntro(), channel.getAnchor().getAvatarUrl(), channel.getShareUrl());
      scene.setMergeTitleDesc(true);
      // Every share target (null), as BaseSocialFragment shares a channel: the share panel takes
      // only platform keys, so the anchor's own share opens the same panel.
      String type = null;

      SharePanel.show(mActivity, scene, type, channel.getSharedDescribe());
    }
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onShareBusEvent(ShareBusEvent event) {
    // Only events for scene 30 are handled, and only type 0 counts as a success; every other type
    // is ignored.
    if (event == null || event.getId() != 30) {
      return;
    }

    switch (event.getType()) {
      case 0:
        onShareSucceed();
        break;
      default:
        break;
    }
  }

  private void onGiftClicked() {
    // When the anchor is the current user, no reward dialog opens. The dialog reports back through
    // onRewardMoneySucceed because this view is set as its RewardView.
    if (!mRecordEntity.getAnchor().getId().equals(UserManager.getUser().getId())) {
      RewardSocialDialogFragment rewardSocialDialogFragment = new RewardSocialDialogFragment();
      rewardSocialDialogFragment.setRewardView(this);
      rewardSocialDialogFragment.setChannelId(String.valueOf(mRecordEntity.getId()));
      rewardSocialDialogFragment.setAnchorId(mRecordEntity.getAnchor().getId());
      rewardSocialDialogFragment.show(mFragmentManager, "tag");
    }
  }

  private void onCommentInputViewClicked() {
    showCommentLayoutNormal();
  }

  /**
   * The reward, share and like counters are changed locally on the record and redrawn, without
   * refetching the record.
   */
  private void onRewardMoney() {
    int rewardCount = mRecordEntity.getRewardCnt();
    mRecordEntity.setRewardCnt(rewardCount + 1);
    mGiftTv.setText(String.valueOf(mRecordEntity.getRewardCnt()));
  }

  private void onShareSucceed() {
    int shareCount = mRecordEntity.getShare();
    mRecordEntity.setShare(shareCount + 1);
    mShareTv.setText(String.valueOf(mRecordEntity.getShare()));
  }

  private void onAddLike() {
    mIsLike = true;
    int likeCount = mRecordEntity.getLikeCount();
    mRecordEntity.setLikeCount(likeCount + 1);
    mLikeTv.setText(String.valueOf(mRecordEntity.getLikeCount()));
    updateLikeUI();
  }

  private void onCancelLike() {
    mIsLike = false;
    int likeCount = mRecordEntity.getLikeCount();
    // Kept from going below zero: a count of 0 stays 0 after a cancel.
    likeCount = Math.max(0, likeCount - 1);
    mRecordEntity.setLikeCount(likeCount);
    mLikeTv.setText(String.valueOf(mRecordEntity.getLikeCount()));
    updateLikeUI();
  }

  @Override
  public void onReceiveLike(int type) {
    onAddLike();
  }

  @Override
  public void onReceiveCancelLike(int type) {
    onCancelLike();
  }

  @Override
  public void onRewardMoneySucceed(RewardInfo rewardInfo) {
    onRewardMoney();
  }


  /**
   * The listener is notified first, then hideCommentLayout clears the reply target, hides the
   * keyboard and restores the action row.
   */
  @Override
  public void onCommentSucceed(String msg, int topicType, CommentParams params) {
    if (mListener != null) {
      mListener.onCommentSucceed(msg, topicType, params);
    }
    hideCommentLayout();
  }

  @Override
  public void onCommentFailed(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void onCommentNetworkErr() {
    ToastUtil.showNetworkError();
  }

  @Override
  public void onRemoveCommentSucceed(String commentId, String successIds) {
    if (mListener != null) {
      mListener.onRemoveCommentSucceed(successIds);
    }
  }

  @Override
  public void onRemoveCommentFailed(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void onRemoveCommentNetworkErr() {
    ToastUtil.showNetworkError();
  }

  @Override
  public void onReportCommentSucceed(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void onReportCommentFailed(String msg) {
    ToastUtil.show(msg);
  }

  @Override
  public void onReportCommentNetworkErr() {
    ToastUtil.showNetworkError();
  }

  /**
   * Lets the host screen update its comment list after a comment is added or removed.
   */
  public interface BottomActionViewListener {
    void onCommentSucceed(String msg, int topicType, CommentParams params);
    void onRemoveCommentSucceed(String replyId);
  }
}
