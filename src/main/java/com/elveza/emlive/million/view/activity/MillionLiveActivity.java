/*
 * Runs a live quiz room on screen: it plays the room's FLV stream, shows chat, and brings up
 * question and answer sheets in step with the stream's own clock. onCreate reads placeId and
 * channelId from the intent and enters the room, IM and quiz presenters, which then call back into
 * this class through its listener and view interfaces. Incoming questions, results and finish
 * notices wait in pending fields and are acted on when a 2008 play event reports a stream time
 * within one second of theirs, or when a 10-second fallback on mainHandler fires. Horizontal drags
 * slide the chat overlays off screen to the right and back, using slideOffset and panelOpen, and
 * translation animators finish the slide. onDestroy cancels both handlers' queued work before it
 * releases the player and leaves the channels.
 */
package com.elveza.emlive.million.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.ImSession;
import com.elveza.android.im.ImManager;
import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.LvbIM_Channel;
import com.elveza.android.im.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.core.ImListener;
import com.elveza.android.im.core.ImMessageManager;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.manager.ActivityRegistry;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.live.presenter.LiveRoomPresenter;
import com.elveza.emlive.live.presenter.impl.LiveEntryHelper;
import com.elveza.emlive.live.presenter.impl.LiveRoomPresenterImpl;
import com.elveza.emlive.live.presenter.impl.RealNameHelper;
import com.elveza.emlive.live.view.LiveRoomView;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.model.MillionUiOption;
import com.elveza.emlive.million.presenter.MillionPresenter;
import com.elveza.emlive.million.presenter.impl.MillionPresenterImpl;
import com.elveza.emlive.million.util.AnswerCacheKeys;
import com.elveza.emlive.million.util.PuzzleAnswerRecorder;
import com.elveza.emlive.million.view.contract.MillionLiveView;
import com.elveza.emlive.million.view.fragment.FailDialog;
import com.elveza.emlive.million.view.fragment.HighScoreDialog;
import com.elveza.emlive.million.view.fragment.LateDialog;
import com.elveza.emlive.million.view.fragment.PuzzleSheetFragment;
import com.elveza.emlive.million.view.fragment.ReviveDialog;
import com.elveza.emlive.million.view.widget.MillionMessageLayout;
import com.elveza.emlive.million.view.widget.WinnerDialog;
import com.elveza.emlive.million.view.widget.WinnerListView;
import com.elveza.emlive.play.helper.LivenessUploadTask;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlivesdkandroid.EMLivePlayListener;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView;
import com.elveza.live.ui.AnimatorEndListener;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.MillionImClient;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.vellebex.android.socialsdk.SocialSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTask;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.ScreenUtil;
import com.elveza.android.util.StringUtils3;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.ViewClickThrottle;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for the player, the IM manager, the room presenter, the quiz
 * presenter and the puzzle sheet, so most public methods here are called by those objects rather
 * than by this class.
 */
public class MillionLiveActivity extends BaseActivity implements View.OnClickListener, ImListener,
    LiveRoomView, MillionLiveView, PuzzleSheetFragment.SheetListener, EMLivePlayListener {

  private static final String LOG_TAG = "MillionLiveActivity";
  /**
   * How far a drag must travel sideways from the down point, in pixels, before it starts sliding
   * the overlays.
   */
  private static final int SCROLL_SLOP_PX = 40;
  private static final long ANIM_DURATION_MS = 200L;
  private static final long ONE_SECOND_MS = 1000L;
  /**
   * Fallback wait before a pending question, result or finish notice is handled even if no
   * matching stream time has been reported.
   */
  private static final long QUESTION_DELAY_MS = 10000L;
  private static final int HIDE_DELAY_MS = 10000;
  private SimpleDraweeView fireBgView;
  private WinnerListView winnerListView;
  private WinnerDialog winnerDialog;

  private MillionMessageLayout danmuLayout;
  private View actionLayout;
  private View editBarLayout;
  private View resetScreenLayout;
  private EditText inputEditText;
  private ImageButton showEditButton;
  private ImageView sendButton;
  private KeyboardUtil.SoftKeyboardObserver gestureHelper;
  private ImageButton hideEditButton;
  /**
   * Stays null only when onCreate finishes early without valid ids; onDestroy checks it to skip
   * releasing presenters that were never created.
   */
  private LivenessUploadTask playerHelper;
  private PuzzleSheetFragment puzzleSheet;
  /**
   * Kept together with playType so the -2301 play event can restart the same stream.
   */
  private String flvAddress;
  private int playType;
  private FailDialog failDialog;
  private LateDialog lateDialog;
  private ReviveDialog reviveDialog;
  private HighScoreDialog highScoreDialog;
  private LiveRoomPresenter roomManager;
  private int channelId;
  private int placeId;
  private String shareUrl;

  private MillionPresenter millionManager;
  /**
   * The pending fields hold an item until it is shown or handled; the show methods set them back
   * to null, so the stream-time path and the fallback timer do not both act on the same item.
   */
  private Question pendingQuestion;
  private QuestionResult pendingResult;
  /**
   * Holds the current user's winner entry between onWinnersReceived and onUserStateReceived,
   * because the winner dialog needs the user state fetched in between.
   */
  private MillionWinner pendingWinner;
  private PlayFinishNotice pendingFinish;
  /**
   * Last stream unix time taken from play event 2008; getPlayTime hands it to the presenter.
   */
  private long streamTime;
  private int screenWidth;
  private RealNameHelper realNameHelper;
  private MillionUiOption uiOption;
  protected ImMessageManager imManager;

  private View containerView;
  private EMLiveVideoView videoView;
  private TextView onlineCountView;
  private TextView hpView;
  private ProgressBar loadingView;
  private RecyclerView messageRecyclerView;
  private EditText barEditText;
  private FrameLayout topLayout;

  private boolean hasStarted = false;
  private boolean gameStarted = false;
  protected Handler mainHandler = new Handler(Looper.getMainLooper());
  private DelayedTask delayedTaskRunner = new DelayedTask();

  private int touchDownX = 0;
  private int touchDownY = 0;
  private int dragX = 0;
  private int dragY = 0;
  private boolean isDragging = false;
  private int slideOffset = 0;
  private boolean panelAnimating = false;
  private boolean ignoreTouch = false;
  private boolean verticalGesture = false;
  /**
   * Holds the latest online user count set through setServerTime, and is passed into every puzzle
   * sheet built here.
   */
  private long serverTime = 0;
  /**
   * Taken from the intent extra "ph_count" and used only for the first revive-card label; later
   * updates come from the presenter.
   */
  private int reviveCardCount = 0;
  private boolean inputVisible = false;
  /**
   * Once true, the winner dialog is never shown again and later winner lists no longer trigger a
   * user-state fetch.
   */
  private boolean winnerShown;
  /**
   * True while the firework image is running; it stops a second start until stopFireWorkAnimation
   * resets it.
   */
  private boolean fireWorkPlaying;

  /**
   * When true, a horizontal slide only starts if the sideways drag is more than twice the vertical
   * drag. Every panel animation end sets it back to false.
   */
  protected boolean lockScroll = false;
  /**
   * True when the chat overlays have been slid off to the right; it decides which drag direction
   * counts and which way the release animation runs.
   */
  protected boolean panelOpen = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Both ids default to -1, so a missing extra fails the positive check below.
    placeId = getIntent().getIntExtra("placeId", -1);
    channelId = getIntent().getIntExtra("channelId", -1);
    reviveCardCount = getIntent().getIntExtra("ph_count", 0);
    uiOption =
        (MillionUiOption) getIntent().getSerializableExtra("million_ui_option");
    // Builds the presenters only if one of the ids is positive. Otherwise the activity finishes
    // without a layout, and playerHelper stays null.
    if (placeId > 0 || channelId > 0) {
      playerHelper = new LivenessUploadTask(this, true);
      roomManager = new LiveRoomPresenterImpl(this);
      roomManager.enterChannel(channelId);
      imManager = ImManager.create(this);
      imManager.enterChannel(channelId);
      ImSession.setChannelId(channelId);
      millionManager = new MillionPresenterImpl(this, placeId);
      millionManager.enterChannel(channelId);
      realNameHelper = new RealNameHelper();
      if (getIntent().getBooleanExtra("EMRealNameCertificated", false)) {
        realNameHelper.setCertified();
      }
      // The layout is set only after the presenters exist, so views are inflated only for a valid
      // room.
      setContentView(R.layout.activity_million_live);
      ActivityRegistry.register(this);
      screenWidth = DensityUtil.getScreenWidth(AppContext.get());
      MillionImClient.start(placeId);
    } else {
      finish();
    }
  }

  @Override
  protected void applyStatusBarTint() {
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.d("MillionLiveActivity", "onResume");
    // Starts the keyboard observer only on the first resume. gestureHelper is created in initData,
    // so initData must have run before this point.
    if (!hasStarted) {
      hasStarted = true;
      gestureHelper.start();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Drops queued fallback runnables and the delayed firework stop, so none of them can touch
    // views or presenters after teardown.
    delayedTaskRunner.removeCallbacksAndMessages(null);
    mainHandler.removeCallbacksAndMessages(null);
    // Nothing was entered when onCreate bailed out, so there is nothing to leave or release.
    if (playerHelper == null) {
      return;
    }
    EMLivePlayer player = playerHelper.getPlayer();
    if (player != null) {
      player.setPlayerView(null);
      player.stopPlay(true);
      player.destroy();
    }
    roomManager.leaveChannel(channelId);
    imManager.exitChannel(channelId);
    imManager.release();
    millionManager.destroy();
    MillionImClient.stop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the real-name helper first; only the two request codes below are also
    // passed to the social SDK's share handling.
    realNameHelper.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10104 || requestCode == 10103) {
      SocialSdk.onShareResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void initEvents() {
    setTitleBarVisible(false);
  }

  @Override
  public void initViews() {
    resetScreenLayout = findViewById(R.id.layoutResetScreen);
    actionLayout = findViewById(R.id.layoutAction);
    containerView = findViewById(R.id.container);
    videoView = (EMLiveVideoView) findViewById(R.id.videoView);
    onlineCountView = (TextView) findViewById(R.id.tvOnline);
    loadingView = (ProgressBar) findViewById(R.id.pbLoading);
    messageRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    barEditText = (EditText) findViewById(R.id.editText);
    sendButton = (ImageView) findViewById(R.id.btnSend);
    topLayout = (FrameLayout) findViewById(R.id.layoutTop);
    danmuLayout = (MillionMessageLayout) findViewById(R.id.danmu_container);
    editBarLayout = findViewById(R.id.layoutEditbar);
    inputEditText = (EditText) findViewById(R.id.editText);
    showEditButton = (ImageButton) findViewById(R.id.btnShowEdit);
    hideEditButton = (ImageButton) findViewById(R.id.btnHiddenEdit);
    resetScreenLayout.setOnClickListener(this);
    fireBgView = (SimpleDraweeView) findViewById(R.id.fire_bg);
    hpView = (TextView) findViewById(R.id.tvHp);
    findViewById(R.id.ivBack).setOnClickListener(this);
    findViewById(R.id.ivShare).setOnClickListener(this);
    hpView.setOnClickListener(this);
  }

  @Override
  public void initData() {
    StatusBarUtil.fitViews(this, new View[]{actionLayout});
    sendButton.setOnClickListener(this);
    showEditButton.setOnClickListener(this);
    hideEditButton.setOnClickListener(this);
    puzzleSheet = new PuzzleSheetFragment();
    // Shows the revive-card count from the intent until the presenter reports a new one.
    setReviveCountText(reviveCardCount);

    danmuLayout.initAdataper(getSupportFragmentManager());
    playerHelper.setVideoView(videoView);
    playerHelper.setPlayListener(this);
    // Switches the send icon between its enabled and disabled images as the box empties or fills.
    // Whitespace alone still counts as text here, while sendMessage trims before it checks.
    inputEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
          sendButton.setImageResource(R.drawable.btn_inputbox_enter_normal);
        } else {
          sendButton.setImageResource(R.drawable.btn_inputbox_enter_disable);
        }
      }
    });
    // Analytics fires for every editor action, but only the IME send action sends the text and
    // reports the event as handled.
    inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Analytics.track("zx.million.room.send");
        boolean handled = false;
        if (i == EditorInfo.IME_ACTION_SEND) {
          String message = textView.getEditableText().toString();
          sendMessage(message);
          handled = true;
        }
        return handled;
      }
    });
    // Ties the edit bar to the soft keyboard: the bar and the hide button appear when the keyboard
    // shows and go away when it hides, whatever opened or closed it.
    gestureHelper =
        new KeyboardUtil.SoftKeyboardObserver(containerView, new KeyboardUtil.SoftKeyboardListener() {
          @Override
          public void onKeyboardShown() {
            isLiveRelatedActivity();
          }

          @Override
          public void onKeyboardHidden() {
            hideEditBar();
          }
        });
    // The UI options may be absent from the intent; an option value of 1 hides the chat and its
    // open button, or the online count.
    if (uiOption != null) {
      if (uiOption.getShowImOption() == 1) {
        danmuLayout.setVisibility(View.GONE);
        showEditButton.setVisibility(View.GONE);
      }
      if (uiOption.getShowOnlineCntOpt() == 1) {
        onlineCountView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    // The send button is matched by its runtime id rather than by a constant, unlike the other
    // branches.
    if (viewId == sendButton.getId()) {
      sendMessage(inputEditText.getText().toString());
    } else if (viewId == R.id.btnShowEdit) {
      // Two checks are possible: with account auth on, the logged-in user's auth flag decides and
      // a toast refuses the user; otherwise the local real-name helper decides and starts
      // certification when needed.
      if (LiveEntryHelper.useAccountAuth) {
        if (UserManager.getUser().isAuth()) {
          KeyboardUtil.showKeyboard(inputEditText);
        } else {
          ToastUtil.show("没实名认证，换个账号试试吧");
        }
      } else if (realNameHelper.isCertified()) {
        KeyboardUtil.showKeyboard(inputEditText);
      } else {
        realNameHelper.startCertify(this);
      }
    } else if (viewId == R.id.ivBack) {
      onBackPressed();
    } else if (viewId == R.id.ivShare || viewId == R.id.tvHp) {
      // Share and the revive-card label both lead to share; the label is disabled for 1000 ms so
      // repeated taps do not open several share screens.
      ViewClickThrottle.disableFor(hpView, 1000);
      share();
    } else if (viewId == R.id.btnHiddenEdit) {
      hideKeyboard();
    } else if (viewId == R.id.layoutResetScreen) {
      resetSlide();
    }
  }

  @Override
  public void onBackPressed() {
    // Back never finishes directly; the user has to confirm in the exit dialog.
    showExitDialog();
  }

  @Override
  public void onPlayEvent(int event, Bundle param) {
    // The helper sees every event before the cases below react to it.
    playerHelper.onPlayEvent(event, param);
    switch (event) {
      case -2301: {
        loadingView.setVisibility(View.VISIBLE);
        // Stops the player and starts it again with the saved address and type, showing the
        // spinner until event 2004 hides it.
        playerHelper.stopPlay();
        playerHelper.startPlay(flvAddress, playType);
        break;
      }
      case 2004: {
        loadingView.setVisibility(View.GONE);
        break;
      }
      case 2007: {
        loadingView.setVisibility(View.VISIBLE);
        break;
      }
      case 2008: {
        // For example, with streamTime 100500 and a pending question timed at 100000, the gap is
        // 500 ms, which is within ONE_SECOND_MS, so the question is shown now; a gap of 1500 ms
        // would leave it for a later event or the fallback timer.
        streamTime = param.getLong("EVT_PLAY_STREAM_UNIX_TIME");
        Log.d(LOG_TAG, "onPlayEvent: " + streamTime);
        // Show whatever is pending once the stream reaches its time
        if (pendingQuestion != null &&
            Math.abs(streamTime - pendingQuestion.getTime()) <= ONE_SECOND_MS) {
          showQuestionNow(pendingQuestion);
        }
        // A result is timed by the time of the question it belongs to, not by a time of its own.
        if (pendingResult != null &&
            Math.abs(streamTime - pendingResult.getQuestionInfo().getTime()) <= ONE_SECOND_MS) {
          showAnswerNow(pendingResult);
        }
        // The finish notice is cleared here itself, since handlePlayFinish does not touch
        // pendingFinish.
        if (pendingFinish != null &&
            Math.abs(streamTime - pendingFinish.getTime()) <= ONE_SECOND_MS) {
          millionManager.handlePlayFinish();
          pendingFinish = null;
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onReviveCountChanged(int count) {
    setReviveCountText(count);
  }

  @Override
  public void setShareUrl(String url) {
    shareUrl = url;
  }

  /**
   * The label reads "复活卡" followed by the count.
   */
  private void setReviveCountText(int count) {
    hpView.setText(String.format("复活卡 %s", count));
  }

  @Override
  public void onNetStatus(Bundle bundle) {
    playerHelper.onNetStatus(bundle);
  }

  @Override
  public void onChannelEntered(Channel channel) {

  }

  @Override
  public void onEnterChannelFailed(int code, String message) {
    Log.d(LOG_TAG, "onEnterChannelFailed msg: " + message);
    // The room cannot be used without a channel, so the screen closes.
    finish();
  }

  @Override
  public void onMillionChannelEntered(MillionChannel channel) {
    Log.d(LOG_TAG, "onMillionEnterChannelSucceed channelId: " + channel.getId());
    // Channel states 1 and 4 start FLV playback with play type 1; states 0, 2 and 3 close the
    // screen; any other state leaves the screen as it is, with no playback.
    switch (channel.getState()) {
      case 1:
      case 4:
        flvAddress = channel.getFlvDownstreamAddress();
        playType = 1;
        playerHelper.startPlay(flvAddress, playType);
        break;
      case 0:
      case 2:
      case 3:
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onMillionChannelError(int code, String message) {
    Log.d(LOG_TAG, "onMillionEnterChannelSucceed code: " + code + " msg:" + message);
  }

  @Override
  public void onImChannelEntered(IntegratedUser user) {
    Log.d(LOG_TAG, "onEnterIMChannelSucceed id: " + user.getId());
  }

  @Override
  public void onImChannelEnterFailed(String request, int code, boolean join) {
    Log.d(LOG_TAG, "onEnterIMChannelFailed message: " + request);
  }

  @Override
  public void onGiftSent(SendGiftCache cache, long totalGift, long todayGift, boolean isServer) {
    Log.d(LOG_TAG, "onSendGiftSucceed: ");
  }

  @Override
  public void onGiftSendFailed(SendGiftCache cache, int errorCode, String errorMessage) {
    Log.d(LOG_TAG, "onSendGiftFailed: ");
  }

  @Override
  public void onShareRewardReceived(GetShareRewardResponse data) {
    Log.d(LOG_TAG, "onShareRewardSucceed: ");
  }

  @Override
  public void onLiveFinishStart() {
    Log.d(LOG_TAG, "onLiveFinishActivityStart: ");
  }

  @Override
  public void hideScreenshotWindow() {
    Log.d(LOG_TAG, "hideScreenshotWindow: ");
  }

  @Override
  public void onStopLiveFailed(int errorCode) {
    Log.d(LOG_TAG, "onStopLiveFailed: ");
  }

  @Override
  public void onStopLiveSucceed(int errorCode) {
    Log.d(LOG_TAG, "onStopLiveSucceed: ");
  }

  @Override
  public void onGiftBatchOptionReceived(List<Integer> ids) {
    Log.d(LOG_TAG, "onGetGiftBatchSendOption: ");
  }

  @Override
  public void onChannelMessage(int type, final Object data) {
    Log.d(LOG_TAG, "onReceiveMessage: " + type + ", " + data);
    // Only channel-closed (33) and text (100) messages are handled; every other type is only
    // logged.
    switch (type) {
      // 关闭频道
      case 33: {
        // Closing is posted to the main thread because it finishes the activity and hides the
        // keyboard.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            onChannelClosed((LvbIM_Channel) data);
          }
        });
        break;
      }
      case 100: {
        LvbIM_ChannelMessage msg = (LvbIM_ChannelMessage) data;
        // Handled on the calling thread; appendChatMessage moves the view update to the UI thread
        // itself.
        onReceiveTextMessage(msg.Sender, msg.Content);
        break;
      }
      default: {
        break;
      }
    }
  }

  @Override
  public void onSendMessageSucceed(final String msg) {
    Log.d(LOG_TAG, "onSendMessageSucceed msg: " + msg);
    // msg is the JSON text that sendMessage built. The input is cleared on the UI thread because
    // this callback's thread is not fixed.
    hideKeyboard();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Editable editable = inputEditText.getEditableText();
        if (editable != null) {
          editable.clear();
        }
      }
    });
    try {
      UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
      // Only chat messages (type 0) are added to the list locally. Incoming messages from the
      // current account are dropped in appendUserMessage, so this local copy is how the sender
      // sees their own text. A missing user gives level -1 and no id or avatar.
      if (userMessage.getType() == 0) {
        User user = UserManager.getUser();
        if (user != null) {
          appendChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me),
              user.getLevel(), user.getId(), user.getAvatarUrl(), userMessage.getContent(), false,
              null));
        } else {
          appendChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me),
              -1, null, null, userMessage.getContent(), false,
              null));
        }
      }
    } catch (Exception e) {
      Logger.d(LOG_TAG, "parse user message exception:" + e.getMessage());
    }
  }

  @Override
  public void onSendMessageFailed(final String msg) {
    Log.d(LOG_TAG, "onSendMessageFailed msg: " + msg);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
          // Only chat-type messages get the failure toast; a message that cannot be parsed is only
          // logged.
          if (userMessage.getType() == 0) {
            showSendMessageFailed();
          }
        } catch (Exception e) {
          BuglyLog.e(LOG_TAG, e.getMessage());
        }
      }
    });
  }

  @Override
  public void onLeaveChannel() {
    Log.d(LOG_TAG, "onLeaveChannelSucceed: ");
  }

  @Override
  public void onLeaveChannelFailed(String reqMsg) {
    Log.d(LOG_TAG, "onLeaveChannelFailed: ");
  }

  @Override
  public void onImConnected(boolean savedState, boolean message) {
    Log.d(LOG_TAG, "onIMConnected: ");
  }

  @Override
  public void onSocketNotStable(int errorType) {
    Log.d(LOG_TAG, "onSocketNotStable: ");
  }

  @Override
  public void onImNotStarted() {
    Log.d(LOG_TAG, "onIMNotStarted: ");
  }

  protected void onChannelClosed(LvbIM_Channel channel) {
    // Ignores close notices for any other channel.
    if (channelId == channel.ChannelID.intValue()) {
      hideKeyboard();
      finish();
    }
  }

  private void sendMessage(String message) {
    // Blank or whitespace-only text is refused with a toast; non-blank text is sent as typed,
    // without trimming, wrapped as a type-0 UserMessage in JSON.
    if (TextUtils.isEmpty(message.trim())) {
      ToastUtil.show(getString(R.string.can_not_send_empty_message));
    } else if (imManager != null) {
      UserMessage userMessage = new UserMessage();
      userMessage.setType(0);
      userMessage.setContent(message);
      imManager.sendMessage(channelId, JsonUtil.toJson(userMessage));
    } else {
      Logger.i("messageManager is null send msg fail");
      // Takes the same failure path as a rejected send when no IM manager exists.
      onSendMessageFailed(message);
    }
  }

  /**
   * 刷新聊天数据
   */
  private final void appendChatMessage(final ChatMessageItem message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        danmuLayout.addData(message);
      }
    });
  }

  private final void onReceiveTextMessage(LvbIM_UserInfo sender, String jsonContent) {
    Logger.d(LOG_TAG, "em_im onReceiveTextMessage:" + jsonContent);
    // Non-JSON content and any type other than 0 are dropped without a message.
    if (JsonUtil.isJson(jsonContent)) {
      UserMessage userMessage = JsonUtil.fromJson(jsonContent, UserMessage.class);
      if (userMessage != null) {
        int type = userMessage.getType();
        Logger.d(LOG_TAG, "em_im onReceiveTextMessage:" + jsonContent + " type:" + type);

        switch (type) {
          case 0:
            appendUserMessage(sender, userMessage.getContent());
            break;
          default:
            break;
        }
      }
    }
  }

  @Override
  public void onOnlineUserCountReceived(WealthSummitPCU pcu) {
    // Counts for other places are ignored; the count goes through setServerTime, which stores it
    // and updates the label.
    if (pcu != null && pcu.getPlayId() == placeId) {
      Log.d(LOG_TAG, "onReceiveOnlineUserCountMessage peopleNum:" + pcu.getPcuCount());
      setServerTime(pcu.getPcuCount());
    }
  }

  @UiThread
  private void showSendMessageFailed() {
    ToastUtil.show(getString(R.string.send_message_failed));
  }

  /**
   * 添加用户聊天数据
   */
  private void appendUserMessage(LvbIM_UserInfo sender, String content) {
    // Skips a null sender and the current account's own messages; with no logged-in account, no
    // sender counts as self.
    if (sender == null || isSelfUid(sender.IntegratedSysUserID)) {
      return;
    }
    appendChatMessage(ChatMessageItem
        .createUserMessage(sender.Nickname,
            sender.Level.intValue(), sender.IntegratedSysUserID, content));
  }

  private boolean isSelfUid(String uid) {
    return AccountManager.getAccount() != null && TextUtils
        .equals(AccountManager.getAccount().getUid(), uid);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Runs on every touch-down before the views see it, so tapping outside the edit bar hides the
    // keyboard. Normal dispatch still follows.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      onTouchOutsideInput(event);
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only reached for touches that no view consumed; those drive the slide gesture.
    handleSlideTouch(event);
    return onTouchOutsideInput(event);
  }

  /**
   * Always reports the event as consumed.
   */
  public boolean onTouchOutsideInput(MotionEvent ev) {
    if (inputVisible && isTouchOutsideEditBar(ev)) {
      hideKeyboard();
    }
    return true;
  }

  private void hideKeyboard() {
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(containerView.getWindowToken(), 0);
  }

  /**
   * Called when the keyboard shows: it marks input as visible, swaps the open button for the edit
   * bar, hides the winner list while typing, and offers the hide button only while a puzzle sheet
   * is attached.
   */
  protected void isLiveRelatedActivity() {
    inputVisible = true;
    if (editBarLayout.getVisibility() != View.VISIBLE) {
      showEditButton.setVisibility(View.GONE);
      editBarLayout.setVisibility(View.VISIBLE);
      inputEditText.requestFocus();
    }
    if (winnerListView != null && winnerListView.getParent() != null) {
      winnerListView.setVisibility(View.GONE);
    }
    if (puzzleSheet != null && puzzleSheet.isAdded()) {
      hideEditButton.setVisibility(View.VISIBLE);
    }
  }

  protected void hideEditBar() {
    // Reverses the keyboard-shown state. The hide button always goes away, even when the bar was
    // already gone.
    inputVisible = false;
    if (editBarLayout.getVisibility() != View.GONE) {
      editBarLayout.setVisibility(View.GONE);
      showEditButton.setVisibility(View.VISIBLE);
    }
    if (winnerListView != null && winnerListView.getParent() != null) {
      winnerListView.setVisibility(View.VISIBLE);
    }
    hideEditButton.setVisibility(View.GONE);
  }

  /**
   * The bounds check is strict, so a touch exactly on the bar's edge counts as outside. A gone bar
   * has zero size, so every touch counts as outside.
   */
  protected boolean isTouchOutsideEditBar(MotionEvent motionEvent) {
    int[] location = new int[]{0, 0};
    editBarLayout.getLocationOnScreen(location);
    int x = location[0];
    int y = location[1];
    int bottomY = y + editBarLayout.getHeight();
    int rightX = x + editBarLayout.getWidth();

    if (motionEvent.getX() > x && motionEvent.getX() < rightX
        && motionEvent.getY() > y && motionEvent.getY() < bottomY) {
      return false;
    }
    return true;
  }

  protected void handleSlideTouch(MotionEvent event) {
    final int x = (int) event.getX();
    final int y = (int) event.getY();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // shouldIgnoreTouch always returns false, so every down starts a new gesture and resets
        // the drag state.
        if (shouldIgnoreTouch(event)) {
          ignoreTouch = true;
        } else {
          touchDownX = (int) event.getX();
          touchDownY = (int) event.getY();
          ignoreTouch = false;
          resetDragState();
        }
        break;

      case MotionEvent.ACTION_MOVE:
        if (!ignoreTouch) {
          // delta is the movement since the previous MOVE. For example, down at x=100, then moves
          // to 130 and 150, give deltas of 30 and then 20, while dragX becomes 30 and then 50.
          int delta = x - touchDownX - dragX;
          dragX = x - touchDownX;
          dragY = y - touchDownY;

          // An open panel only reacts to leftward drags and a closed one only to rightward drags;
          // other directions are skipped for this event.
          if ((panelOpen && dragX > 0) || (!panelOpen && dragX < 0)) {
            break;
          }
          // Sliding starts once the drag passes 40 px; after that isDragging stays set even if the
          // finger comes back inside the slop.
          if (isDragging || Math.abs(dragX) > SCROLL_SLOP_PX) {
            if (lockScroll && !verticalGesture) {
              // With lockScroll on, the sideways drag must exceed twice the vertical drag.
              // Otherwise the gesture counts as vertical until ACTION_UP clears the flag.
              if (Math.abs(dragX) > Math.abs(dragY) * 2) {
                isDragging = true;
                ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager())
                    .setScrollEnabled(false);
              } else {
                verticalGesture = true;
                isDragging = false;
                break;
              }
            } else {
              isDragging = true;
            }
          }

          if (isDragging && !verticalGesture) {
            // During an animation, the stored offset is taken again from the chat layout's real
            // position so the finger picks up where the overlays are.
            if (panelAnimating) {
              slideOffset = (int) danmuLayout.getX();
            }
            // Stops a closed panel from being pushed left past its resting place.
            if (slideOffset + delta < 0 && !panelOpen) {
              break;
            }
            moveOverlays(delta);
            slideOffset += delta;
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        verticalGesture = false;
        if (!ignoreTouch) {
          // A release past a quarter of the screen completes the slide; a shorter one springs
          // back. For example, on a 1080 px screen the threshold is 270; a closed panel dragged
          // 400 px opens with target 680 and a duration of 680/1080×200 ≈ 125 ms, animating from
          // 400 to 1080.
          int min = (int) (ScreenUtil.getScreenWidth(AppContext.get()) * 0.25);
          if (Math.abs(slideOffset) >= min) {
            int target = ScreenUtil.getScreenWidth(AppContext.get()) - Math.abs(slideOffset);
            int duration = (int) (target * 1.f / DensityUtil.getScreenWidth(AppContext.get()) * ANIM_DURATION_MS);
            if (slideOffset > 0 && !panelOpen) {
              panelOpen = true;
              animatePanel(slideOffset, ScreenUtil.getScreenWidth(AppContext.get()), duration,
                  new AccelerateInterpolator());
            } else if (slideOffset < 0 && panelOpen) {
              panelOpen = false;
              // Closing starts from the full width plus the negative offset; for example, 1080 +
              // (−300) = 780, animating down to 0.
              animatePanel(ScreenUtil.getScreenWidth(AppContext.get()) + slideOffset, 0, duration,
                  new DecelerateInterpolator());
            }
          } else {
            // Under the threshold, the overlays return to where they were, in the fixed 200 ms.
            if (slideOffset > 0 && !panelOpen) {
              animatePanel(slideOffset, 0, ANIM_DURATION_MS, new DecelerateInterpolator());
            } else if (slideOffset < 0 && panelOpen) {
              animatePanel(ScreenUtil.getScreenWidth(AppContext.get()) + slideOffset,
                  ScreenUtil.getScreenWidth(AppContext.get()),
                  ANIM_DURATION_MS,
                  new DecelerateInterpolator());
            }
          }
        }
        break;

      default:
        break;
    }
  }

  /**
   * Called from the reset layout's click. slideOffset is normally 0 after an animation ends, so
   * the overlays slide back from the full screen width to 0.
   */
  private void resetSlide() {
    panelOpen = false;
    animatePanel(ScreenUtil.getScreenWidth(AppContext.get()) + slideOffset,
        0,
        ANIM_DURATION_MS,
        new DecelerateInterpolator());
  }

  private boolean shouldIgnoreTouch(MotionEvent event) {
    return false;
  }

  /**
   * Clears the drag state and lets the chat list scroll again after a drag or animation.
   */
  private void resetDragState() {
    isDragging = false;
    dragX = 0;
    slideOffset = 0;
    ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager())
        .setScrollEnabled(true);
  }

  private void animatePanel(float from, float to, long time, Interpolator interpolator) {
    // A negative duration only logs a warning; nothing moves and the end-of-animation reset does
    // not run.
    if (time < 0) {
      Logger.warn(LOG_TAG, "getClearLiveAnim time == 0");
    } else {
      ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager())
          .setScrollEnabled(false);

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(interpolator);
      animatorSet.playTogether(createTranslationAnimators(from, to));
      animatorSet.setDuration(time);
      animatorSet.addListener(new AnimatorEndListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          super.onAnimationStart(animation);
          panelAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          panelAnimating = false;
          lockScroll = false;
          resetDragState();
          // The reset layout shows only while the panel is open, giving a tap target to bring the
          // overlays back.
          resetScreenLayout.setVisibility(panelOpen ? View.VISIBLE : View.GONE);
        }
      });
      animatorSet.start();
    }
  }

  /**
   * Moves the same four views that createTranslationAnimators animates, so dragging and animating
   * keep them lined up.
   */
  private void moveOverlays(int delta) {
    danmuLayout.setX(danmuLayout.getX() + delta);
    editBarLayout.setX(editBarLayout.getX() + delta);
    showEditButton.setX(showEditButton.getX() + delta);
    hideEditButton.setX(hideEditButton.getX() + delta);
    ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager())
        .setScrollEnabled(false);
  }

  private List<Animator> createTranslationAnimators(float start, float end) {
    List<Animator> ret = new ArrayList<>();
    ret.add(ObjectAnimator.ofFloat(danmuLayout, "translationX", start, end));
    ret.add(ObjectAnimator.ofFloat(editBarLayout, "translationX", start, end));
    ret.add(ObjectAnimator.ofFloat(showEditButton, "translationX", start, end));
    ret.add(ObjectAnimator.ofFloat(hideEditButton, "translationX", start, end));
    return ret;
  }

  @Override
  public void sendPermissionResult(boolean inDanger) {
    // Any permission result marks the game as started for this user; in the danger case the late
    // dialog is shown, reusing one instance.
    gameStarted = true;
    if (inDanger) {
      if (lateDialog == null) {
        lateDialog = LateDialog.newInstance();
      }
      lateDialog.show(getSupportFragmentManager(), "late_dialog");
    }
  }

  @Override
  public void onQuestionReceived(Question question, boolean inDanger, boolean roleChanged) {
    // A question only marks the game as started in the danger case. Otherwise gameStarted keeps
    // its value, and it decides which sheet mode is used.
    if (inDanger) {
      gameStarted = true;
    }
    if (roleChanged) {
      // With roleChanged set, the question is shown at once without waiting for the stream time.
      showQuestionNow(question);
    } else {
      pendingQuestion = question;
      // Backup in case of delayed play event
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (pendingQuestion != null) {
            showQuestionNow(pendingQuestion);
          }
        }
      }, QUESTION_DELAY_MS);
    }
  }

  @Override
  public void onQuestionResultReceived(QuestionResult quizResult, boolean roleChanged) {
    if (roleChanged) {
      showAnswerNow(quizResult);
    } else {
      pendingResult = quizResult;
      // Backup in case of delayed play event
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (pendingResult != null) {
            showAnswerNow(pendingResult);
          }
        }
      }, QUESTION_DELAY_MS);
    }
  }

  @Override
  public void onPlayFinishReceived(PlayFinishNotice playFinishNotice) {
    // Unlike questions and results, a finish notice always waits for the stream time or the
    // fallback.
    pendingFinish = playFinishNotice;
    // Backup in case of delayed play event
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (pendingFinish != null) {
          millionManager.handlePlayFinish();
          pendingFinish = null;
        }
      }
    }, QUESTION_DELAY_MS);
  }

  private void showQuestionNow(Question question) {
    Logger.e(LOG_TAG, "showQuestionNow" + question.toString() + ", " + System.currentTimeMillis());
    Log.d(LOG_TAG, "showQuestionNow" + question.getTime());
    // Each question builds a new sheet that replaces the last one; the mode argument is 0 when
    // gameStarted is true and 1 otherwise.
    puzzleSheet =
        PuzzleSheetFragment.newQuestionSheet(placeId, gameStarted, gameStarted ? 0 : 1, question, serverTime);
    puzzleSheet.setListener(this);
    puzzleSheet.show(getSupportFragmentManager(), R.id.puzzle_container);
    // Clearing the pending question makes both the play-event check and the fallback runnable skip
    // it.
    pendingQuestion = null;
    hideKeyboard();
  }

  private void showAnswerNow(QuestionResult quizResult) {
    Logger.e(LOG_TAG, "showAnswerNow" + quizResult.toString() + ", " + System.currentTimeMillis());
    Log.d(LOG_TAG, "showAnswerNow" + quizResult.getQuestionInfo().getTime());
    // Same flow as questions, with mode 3 when gameStarted is true and 2 otherwise; it also passes
    // the answer-count display option from uiOption.
    puzzleSheet =
        PuzzleSheetFragment.newResultSheet(placeId, gameStarted, gameStarted ? 3 : 2, quizResult, serverTime, uiOption.getShowAnswerCntOpt());
    puzzleSheet.setListener(this);
    puzzleSheet.show(getSupportFragmentManager(), R.id.puzzle_container);
    pendingResult = null;
    hideKeyboard();
  }

  @Override
  public void onUserStateResult(MillionUserState userState, boolean inDanger) {
    gameStarted = true;
    if (inDanger) {
      // A top state of 1 builds a new high-score dialog each time; any other state reuses one fail
      // dialog instance.
      if (userState.getTopState() == 1) {
        highScoreDialog = HighScoreDialog.newInstance(userState);
        highScoreDialog.show(getSupportFragmentManager(), "high_score_dialog");
      } else {
        if (failDialog == null) {
          failDialog = FailDialog.newInstance(userState);
        }
        failDialog.show(getSupportFragmentManager(), "fail_dialog");
      }
    }
  }

  @Override
  public void reportWrongAnswer(final String wrongAnswer) {
    // Runs one second after the wrong answer. A revive is offered only if a card is left and none
    // has been used for this place yet. For example, with 2 cards the first wrong answer revives
    // and leaves 1, and the second wrong answer eliminates the user because the place is already
    // marked.
    delayedTaskRunner.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (millionManager.getReviveCardCount() > 0 &&
            !PuzzleAnswerRecorder.hasUsedRevive(placeId)) {
          PuzzleAnswerRecorder.markReviveUsed(placeId);
          showReviveDialog();
          millionManager.useReviveCard();
          setReviveCountText(millionManager.getReviveCardCount());
        } else {
          millionManager.markEliminated();
          gameStarted = true;
        }
      }
    }, ONE_SECOND_MS);
  }

  @Override
  public void checkExitIfNoPermission() {
    // Marks the user as eliminated right away, without the revive check.
    millionManager.markEliminated();
    gameStarted = true;
  }

  @Override
  public void reportCorrectAnswer(String correctAnswer) {

  }

  private void showReviveDialog() {
    if (reviveDialog == null) {
      reviveDialog = ReviveDialog.newInstance();
    }
    reviveDialog.show(getSupportFragmentManager(), "revive_dialog");
  }

  @Override
  public void onWinnersReceived(final List<MillionWinner> winners, int count, MillionWinner me, boolean inDanger) {
    // The dialog for the current user waits for a user-state fetch; the result arrives in
    // onUserStateReceived.
    if (me != null && !winnerShown) {
      pendingWinner = me;
      millionManager.fetchUserState();
    }
    // The list and fireworks need a non-empty list and a positive count. The fireworks are not
    // restarted while they are already running.
    if (winners != null && winners.size() > 0 && count > 0) {
      ensureWinnerList();
      winnerListView.refreshSuccess(winners, count, placeId);
      if (!fireWorkPlaying) {
        fireBgView.setVisibility(View.VISIBLE);
        playFireWorkAnimation();
      }
    }
  }

  @Override
  public void onUserStateReceived(MillionUserState userState) {
    // Uses the winner held since onWinnersReceived and then clears it.
    showWinnerDialog(pendingWinner, userState);
    pendingWinner = null;
  }

  @Override
  public long getPlayTime() {
    return streamTime;
  }

  @Override
  public void onWinnerError(String errorReason) {
    ensureWinnerList();
    winnerListView.refreshErr(errorReason);
  }

  @Override
  public void onWinnerNetworkError() {
    ensureWinnerList();
    winnerListView.refreshNetworkErr();
  }

  private void showWinnerDialog(MillionWinner winner, MillionUserState userState) {

    // Makes sure at most one winner dialog is shown per activity, even if user state arrives more
    // than once.
    if (!winnerShown && (winnerDialog == null || !winnerDialog.isAdded())) {
      winnerDialog = WinnerDialog.newInstance(winner, userState);
      if (!winnerDialog.isAdded()) {
        winnerShown = true;
        winnerDialog.show(getSupportFragmentManager(), "showWinnerDialog");
      }
    }
  }

  private void ensureWinnerList() {
    // The list is created once, fills the top layout below an 80 dp margin, and is added back
    // whenever it has no parent.
    if (winnerListView == null) {
      winnerListView = new WinnerListView(MillionLiveActivity.this);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
          .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      params.topMargin = DensityUtil.dpToPx(80.0F);
      winnerListView.setLayoutParams(params);
    }
    if (winnerListView.getParent() == null) {
      topLayout.addView(winnerListView);
    }
  }

  private void showExitDialog() {
    // Not cancelable, so only the buttons close it: confirm finishes the activity and cancel
    // dismisses the dialog.
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
        .title(R.string.tishi)
        .titleColor(ContextCompat.getColor(this, R.color.black))
        .content(R.string.million_sure_exit)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            finish();
          }
        }).positiveText(R.string.sure)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        }).negativeText(R.string.cancel)
        .cancelable(false);
    builder.build().show();
  }

  private void showKeyboard() {
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
  }

  public void setServerTime(long serverTime) {
    // Stores the count that is later passed into puzzle sheets and shows it formatted in the
    // online label.
    this.serverTime = serverTime;
    onlineCountView.setText(StringUtils3.format(serverTime));
  }

  @Override
  public void onAnswerSelected(String uid, String quizId, String idx) {
    // Send the quiz answer
    millionManager.submitAnswer(placeId + "", uid, idx, AnswerCacheKeys.build(placeId, quizId));
  }

  private void playFireWorkAnimation() {
    // Builds an android.resource URI from the raw resource's package, type and entry names so
    // Fresco can load it.
    Uri uri =
        Uri.parse("android.resource://" +
            getResources().getResourcePackageName(R.raw.bg_fire_work) + "/" +
            getResources().getResourceTypeName(R.raw.bg_fire_work) + "/" +
            getResources().getResourceEntryName(R.raw.bg_fire_work));
    BaseControllerListener<ImageInfo> listener =
        new BaseControllerListener<ImageInfo>() {

          @Override
          public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Autoplay is off, so the animation starts here by hand. The stop is scheduled whether
            // or not an animatable came back.
            if (animatable != null) {
              animatable.start();
              fireWorkPlaying = true;
            }
            stopFireWorkAnimation();
          }

          @Override
          public void onFailure(String id, Throwable throwable) {
            // A failed load still schedules the stop, so the firework background and winner list
            // are hidden after the delay.
            stopFireWorkAnimation();
          }
        };
    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setControllerListener(listener)
        .setAutoPlayAnimations(false)
        .build();
    fireBgView.setController(controller);
  }

  private void stopFireWorkAnimation() {
    // After 10 seconds it stops the animation, hides the firework background, dismisses the winner
    // list, and lets fireworks play again.
    delayedTaskRunner.postDelayed(new Runnable() {
      @Override
      public void run() {
        Animatable animatable = fireBgView.getController().getAnimatable();
        if (animatable != null) {
          animatable.stop();
        }
        fireWorkPlaying = false;
        fireBgView.setVisibility(View.GONE);
        if (winnerListView != null) {
          winnerListView.dismiss();
        }
      }
    }, 10000L);
  }

  private void share() {
    // Does nothing until the presenter has supplied a share URL through setShareUrl.
    if (!TextUtils.isEmpty(shareUrl)) {
      EMShareAssistActivity.launchWithUserState(MillionLiveActivity.this,
          shareUrl, MillionConfig.getShareId(2), null);
    }
  }
}
