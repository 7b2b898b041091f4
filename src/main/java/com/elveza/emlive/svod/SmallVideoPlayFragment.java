/*
 * Plays one short recorded video full screen inside a vertical pager of neighbouring records, and
 * drives the like, comment, reward and share actions around it. onCreate takes the entry record
 * from SmallVideoPlayActivity.currentEntity, builds the record list and presenters, and
 * onActivityCreated then binds the shared play layout, the bottom bar, the player and the pager in
 * that order. When a page settles, the page transformer moves the single rote3DView onto that
 * page, and a page selected inside rote3DView leads to playEntity, which resets the UI, starts
 * playback and requests detail and comments. Presenter callbacks update the counts of the current
 * record, while player callbacks drive progress, the loading cover and the requested screen
 * orientation.
 */
package com.elveza.emlive.svod;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.emlive.LikeView;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.PlayUrlHelper;
import com.elveza.emlive.common.util.SmallVideoUtil;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.home.presenter.DetailPresenter;
import com.elveza.emlive.live.RecordListHelper;
import com.elveza.emlive.live.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.live.widget.AutoPollRecyclerView;
import com.elveza.emlive.live.widget.CheckableImageView;
import com.elveza.emlive.sdk.event.model.EventBuilder;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.social.RewardCountInfo;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.impl.DetailPresenterImpl;
import com.elveza.emlivesdkandroid.PlayConfig;
import com.elveza.emlivesdkandroid.PlayListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.Rote3DView;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SharePanel;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DelayedTask;
import com.elribex.android.util.TimeFormatter;
import com.elribex.android.util.haitunutil.TextWidthUtil;
import com.elribex.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.Analytics;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as click, checked-change, seek-bar, player and presenter-view
 * callback, so most UI and network results arrive as calls on this one object and act on whatever
 * record is current at that moment.
 */
public class SmallVideoPlayFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, LikeView,
        CheckableImageView.OnCheckedChangeListener, SocialDetailView, ShareRewardView, RewardView,
        CommentLayoutCallback, PlayListener {

    private static final String TAG = SmallVideoPlayFragment.class.getSimpleName();

    /**
     * Keys for the argument Bundle written by newInstance and read in initArguments; the start
     * position uses the literal key "seek_value", which setPlayResult also writes into the result
     * Intent.
     */
    private static final String EXTRA_DATA_TYPE = "extra_data_type";
    public static final String EXTRA_IS_NEED_ENTITY_LIST = "extra_is_need_entity_list";
    public static final String EXTRA_IS_NOT_SCROLL = "is_not_scroll";
    public static final String EXTRA_IS_SHOW_ACTION = "extra_is_show_action";

    /**
     * Created in onCreate; every presenter except detailPresenter is handed this fragment as its
     * view, and onDestroy destroys each one that exists.
     */
    private ShareRewardPresenter shareRewardPresenter;
    private SocialActionPresenter likePresenter;
    private CommentListPresenter commentListPresenter;
    private DetailPresenter detailPresenter;
    private SocialDetailPresenter chatPresenter;

    /**
     * The record on screen; switchToPage, playEntity and a matching onGetSocialDetailSucceed
     * replace it, so methods read whichever record is current when they run.
     */
    private RecordEntity entity;
    private boolean showActions;
    /**
     * Records backing the pager; when no list is requested it holds just the entry record.
     */
    private ArrayList<RecordEntity> entityList = null;
    /**
     * pageIndex is the position last reported by onPageScrolled and lastPageIndex the page
     * switchToPage last attached to; starting both at -1 makes the first settled page differ from
     * lastPageIndex, so the transformer switches exactly once per newly settled page.
     */
    private int pageIndex = -1;
    private int lastPageIndex = -1;
    /**
     * Index of the entry record within entityList, set by findCurrentIndex; it stays 0 when the
     * record is not found.
     */
    private int currentIndex = 0;
    /**
     * Id of the record last loaded with loadType 2 in onRotePageSelected, so revisiting the same
     * record's first rote page does not repeat that load type.
     */
    private int lastPlayedId = -1;
    /**
     * Local like counter seeded from the record in resetForEntity and refreshCounts and moved by
     * one on each like callback.
     */
    private int likeCount = 0;

    private boolean needEntityList;
    private boolean notScroll;
    private int dataType;
    /**
     * Start position from the arguments, in progress-bar units; seekToSavedPosition applies it
     * once and then sets it to 0.
     */
    private int seekValue;
    /**
     * Set by setupBottomBar from the record's own width and height, not from the device
     * orientation.
     */
    private boolean isLandscape;

    private VideoVerticalViewpager viewPager;
    private VerticalPageAdapter pageAdapter;
    private SmallVideoPlayRote3DView rote3DView;

    private SimpleDraweeView loadingBackground;
    private LayoutInflater inflater;
    private AvatarLevelViewFresco avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private ProgressBar progressBar;

    private View playLayout;
    private View backButton;
    private TextView titleView;
    private ViewGroup bottomArea;
    private EMLiveVideoView2 videoView;

    private CheckableImageView likeButton;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView rewardCountView;
    private TextView shareCountView;

    private View commentButton;
    private View shareButton;
    private View rewardButton;

    private SeekBar seekBar;
    private TextView playingProgressView;
    private TextView totalProgressView;
    private CompoundButton pauseButton;

    /**
     * True from a successful startPlay until pauseIfPlaying or stopPlayback; onResume and onPause
     * touch the player only while it is true and the pause button is unchecked.
     */
    private boolean isPlaying;
    private SmallVideoPlayer videoPlayer;
    private PlayConfig playConfig;
    /**
     * Last total passed to setTimeText; syncProgress updates nothing while it is zero or less.
     */
    private int duration;
    /**
     * True while the user drags the seek bar, so updateProgress ignores player reports that would
     * pull the thumb away from the finger.
     */
    private boolean isSeeking = false;

    /**
     * Created lazily by scheduleAutoHide; cancelAutoHide clears every callback on it.
     */
    private Handler handler;

    /**
     * Finger y at ACTION_DOWN; each move is measured from here.
     */
    private float touchStartY = 0;

    /**
     * Total vertical shift already applied to playLayout during a drag; zero or negative, since
     * moves below the start point are rejected.
     */
    private float dragOffset = 0;

    private float dragDelta = 0;

    private boolean canDrag = true;

    /**
     * Soft-keyboard observer started by setupPollHelper only when actions are shown.
     */
    protected KeyboardUtil.SoftKeyboardObserver pollHelper;

    protected ChatMsgAdapter messageAdapter;
    protected AutoPollRecyclerView messageList;

    /**
     * Passed to the pager adapter and rote3DView when the pager is built and used for each cover
     * load, so it has to be set before onActivityCreated to reach the pager.
     */
    private ResizeOptions resizeOptions;

    /**
     * Neighbours of the current page, set by switchToPage and preloaded when the player reports
     * event 2004; null at either end of the list.
     */
    private RecordEntity prevEntity;
    private RecordEntity nextEntity;

    /**
     * Video size stored by onNetStatus; both stay 0 until the first report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * orientationMode is 1 by default and after a portrait request, and 2 after a landscape
     * request; onNetStatus uses it to decide which aspect changes trigger a new request.
     */
    private final int defaultOrientationMode = 1;
    private int orientationMode = defaultOrientationMode;

    /**
     * Device orientation captured in onCreate; setPlayResult requests it again before returning a
     * result.
     */
    private int orientation;

    private String playUrl;
    private int playType;

    private boolean isLandscape() {
        return isLandscape;
    }

    /**
     * Exists only in the horizontal bar; setupBottomBar wires its click only on that path.
     */
    private View commentMsgView;
    /**
     * Holds the delayed back press posted by handleDeleteState; onDestroy clears everything queued
     * in it.
     */
    private DelayedTask delayHandler = new DelayedTask();

    /**
     * The record itself is not put into the arguments; initArguments reads it from
     * SmallVideoPlayActivity.currentEntity, so that static field must hold the record before this
     * fragment is created.
     */
    public static SmallVideoPlayFragment newInstance(RecordEntity entity,
                                                     boolean isNeedEntityList,
                                                     boolean isNotScroll,
                                                     int dataType,
                                                     boolean isShowAction,
                                                     int seekValue) {
        SmallVideoPlayFragment fragment = new SmallVideoPlayFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_NEED_ENTITY_LIST, isNeedEntityList);
        args.putBoolean(EXTRA_IS_NOT_SCROLL, isNotScroll);
        args.putInt(EXTRA_DATA_TYPE, dataType);
        args.putInt("seek_value", seekValue);
        args.putBoolean(EXTRA_IS_SHOW_ACTION, isShowAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // If no current record exists the host activity is finished and nothing below runs, which
        // is why onDestroy null-checks each presenter and onActivityCreated checks entity.
        super.onCreate(savedInstanceState);
        if (!initArguments()) {
            getActivity().finish();
            return;
        }
        orientation = getResources().getConfiguration().orientation;

        shareRewardPresenter = new ShareRewardPresenterImpl(this);
        likePresenter = new SocialActionPresenter(this);
        commentListPresenter = new CommentListPresenter(this);
        // This presenter is bound to the entry record's id at creation and is not rebuilt when the
        // pager switches records.
        detailPresenter = new DetailPresenterImpl(13, entity.getId());
        chatPresenter = new SocialDetailPresenter(this);

        Analytics.setSessionOrder("page.xsp");
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventBuilder().setType(6).setSource(this));
    }

    /**
     * Returns false only when no current record exists. With a requested list, showActions and
     * dataType come from the arguments (defaults true and -1) and the list comes from
     * RecordListHelper; otherwise the list is just the entry record and actions are forced on.
     * notScroll defaults to true when the key is absent.
     */
    private boolean initArguments() {
        entity = SmallVideoPlayActivity.currentEntity;
        if (entity != null) {
            seekValue = getArguments().getInt("seek_value", 0);
            needEntityList = getArguments().getBoolean(EXTRA_IS_NEED_ENTITY_LIST, false);
            notScroll = getArguments().getBoolean(EXTRA_IS_NOT_SCROLL, true);
            if (needEntityList) {
                showActions = getArguments().getBoolean(EXTRA_IS_SHOW_ACTION, true);
                dataType = getArguments().getInt(EXTRA_DATA_TYPE, -1);
                entityList = RecordListHelper.getEntityList(entity, notScroll, 2, dataType);
                if (entity != null) {
                    findCurrentIndex();
                }
            } else {
                showActions = true;
                entityList = new ArrayList<>();
                entityList.add(entity);
            }
            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because the bottom bar is re-inflated later by inflateVerticalBar and
        // inflateHorizontalBar.
        this.inflater = inflater;

        // The pager is the root view; the play layout is inflated detached and is later hosted by
        // whichever page the transformer selects.
        viewPager = new VideoVerticalViewpager(getContext());
        playLayout = inflater.inflate(R.layout.fragment_s_vod_full_screen_play, null, false);
        return viewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // entity is null here only when onCreate already finished the activity.
        if (entity != null) {
            // bindViews must run first because the rest read its fields; setupViewPager comes last
            // because setting the adapter can lead to page selection, whose playEntity needs the
            // player and the bound views.
            bindViews(playLayout);
            setupViews();
            initPlayer();
            setupViewPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A user pause survives backgrounding: playback resumes only if it was running and the
        // pause button is unchecked. The view is reattached with the same mode as initPlayer
        // before resuming.
        if (isPlaying && !pauseButton.isChecked()) {
            videoPlayer.setPlayerView(videoView, 3);
            videoPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same condition as onResume, so the two stay paired: only a running, unpaused video is
        // put on standby.
        if (isPlaying && !pauseButton.isChecked()) {
            videoPlayer.standby();
        }
    }

    @Override
    public void onDestroy() {
        if (likePresenter != null) {
            likePresenter.destroy();
        }

        if (shareRewardPresenter != null) {
            shareRewardPresenter.destroy();
        }
        // Pending auto-hide callbacks are removed before playback stops and the player is
        // destroyed, since they touch the video view and controls.
        cancelAutoHide();
        stopPlayback();
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        if (detailPresenter != null) {
            detailPresenter.destroy();
        }
        if (commentListPresenter != null) {
            commentListPresenter.destroy();
        }
        if (chatPresenter != null) {
            chatPresenter.destroy();
        }
        // Drops the delayed back press from handleDeleteState so it cannot fire after this
        // fragment is gone.
        delayHandler.removeAll(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 34 reloads the comment list; every other code goes to the base class.
            case 34:
                loadComments();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        Logger.e(event + ": " + param.toString());
        switch (event) {
            // On event 2004 the player loops, applies any saved start position once, and is asked
            // to prepare the next and previous records; prepareVideoSource skips null neighbours
            // and sources whose type is not 4.
            case 2004:
                videoPlayer.setLooping(true);
                seekToSavedPosition();
                prepareVideoSource(nextEntity);
                prepareVideoSource(prevEntity);
                break;
            case 2005:
                updateProgress(param);
                break;
            // Child 1 of the page hosting rote3DView is hidden along with the cover; the page
            // transformer makes it visible again when rote3DView leaves that page.
            case 2003:
                if (((ViewGroup)rote3DView.getParent()).getChildAt(1) != null)
                    ((ViewGroup)rote3DView.getParent()).getChildAt(1).setVisibility(View.INVISIBLE);
                hideLoading();
                break;
            case -2301:
                ToastUtil.showError();
                break;
            // Event 2006 shows the cover again and resets both bars and the time text to zero.
            case 2006:
                showLoading();
                seekBar.setProgress(0);
                progressBar.setProgress(0);
                syncProgress(0);
                break;
        }
    }

    /**
     * One-shot seek: 0 means no saved position. With seekValue 12000 the player seeks to 12000 and
     * the field drops to 0, so a later 2004 event does not seek again.
     */
    private void seekToSavedPosition() {
        if (seekValue != 0 && videoPlayer != null) {
            videoPlayer.seek(seekValue);
            seekValue = 0;
        }
    }

    /**
     * The first report stores the size and requests landscape if it is wider than tall.
     * Afterwards, in mode 1 a flip in either direction switches orientation, while in mode 2 only
     * a flip back to portrait does. Example: 1280x720 first gives landscape and mode 2; a later
     * 720x1280 gives portrait and mode 1; a report with the same aspect changes nothing.
     */
    @Override
    public void onNetStatus(Bundle statusBundle) {
        int videoWidthBuffer = statusBundle.getInt("VIDEO_WIDTH");
        int videoHeightBuffer = statusBundle.getInt("VIDEO_HEIGHT");

        // Both values zero or less means nothing is stored yet; the report is stored as is, even
        // if it is also zero, in which case the next report is treated as the first again.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = videoWidthBuffer;
            videoHeight = videoHeightBuffer;

            if (videoWidth > videoHeight) {
                setScreenOrientation(true);
            }

            return;
        }

        if (orientationMode == defaultOrientationMode) {
            if (videoWidth < videoHeight && videoWidthBuffer > videoHeightBuffer) {
                videoWidth = videoWidthBuffer;
                videoHeight = videoHeightBuffer;
                setScreenOrientation(true);
                return;
            } else if (videoWidth > videoHeight && videoWidthBuffer < videoHeightBuffer) {
                videoWidth = videoWidthBuffer;
                videoHeight = videoHeightBuffer;
                setScreenOrientation(false);
                return;
            }
        } else {
            if (videoWidth > videoHeight && videoWidthBuffer < videoHeightBuffer) {
                videoWidth = videoWidthBuffer;
                videoHeight = videoHeightBuffer;
                setScreenOrientation(false);
                return;
            }
        }
    }

    /**
     * SENSOR_LANDSCAPE allows either landscape direction. When the fragment is detached nothing
     * happens and orientationMode keeps its value, though onNetStatus has already stored the new
     * size.
     */
    private void setScreenOrientation(boolean isLandScape) {
        Activity activity = getActivity();
        if (null != activity && isAdded()) {
            activity.setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationMode = isLandScape ? 2 : defaultOrientationMode;
        }

    }

    @Override
    public void onClick(View v) {
        // Throttles repeated taps on the same view within 500 ms.
        ViewClickThrottle.throttle(v, 500);
        switch (v.getId()) {
            case R.id.btn_share:
                EventTracker.getInstance().track("xsp.fx");
                shareEntity();
                break;
            case R.id.btn_reward:
                EventTracker.getInstance().track("xsp.lw");
                showRewardDialog();
                break;
            case R.id.back_btn:
                exitPage();
                break;
            // The bottom comment button and the comment row both open the social detail at the
            // current progress and finish this activity; they pass true where the drag-up path in
            // handleDragEvent passes false.
            case R.id.btn_comment:
            case R.id.comment_msg:
                Navigator.openSocialDetail(getContext(), String.valueOf(entity.getId()),
                        2,
                        true,
                        entity,
                        progressBar.getProgress());
                getActivity().finish();
                break;
            default:
                if (v.getId() == avatarView.getId()) {

                } else if (v.getId() == nicknameView.getId()) {

                }
                break;
        }
    }

    /**
     * Requests landscape only if the device was landscape in onCreate, then returns the record id
     * and the progress bar position under "seek_value", the same key newInstance uses for the
     * start position.
     */
    public void setPlayResult() {
        setScreenOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("social_id", entity.getId());
        bundle.putInt("seek_value", progressBar.getProgress());
        data.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
        ViewClickThrottle.throttle(view, 500);
        EventTracker.getInstance().track("xsp.dz");
        if (entity.getId() != 0) {
            if (isChecked) {
                likePresenter.like(String.valueOf(entity.getId()), 0, 2, 0);
            } else {
                likePresenter.cancelLike(String.valueOf(entity.getId()), 2, 0);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ViewClickThrottle.throttle(buttonView, 500);
        cancelAutoHide();
        if (isChecked) {
            videoPlayer.pause();
        } else {
            videoPlayer.setPlayerView(videoView, 3);
            videoPlayer.resume();
        }
        scheduleAutoHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        syncProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelAutoHide();
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        videoPlayer.seek(progress);

        progressBar.setProgress(progress);
        isSeeking = false;
        scheduleAutoHide();
    }

    /**
     * Prepares the UI for a newly selected record: messages cleared, cover and loading shown,
     * controls hidden and the thin progress bar shown, then comments, counts and title loaded from
     * the new record. likeCount is reseeded so like callbacks count from this record's value.
     */
    private void resetForEntity() {
        likeCount = entity.getLikeCount();
        messageList.stop();
        messageList.setVisibility(View.GONE);
        messageAdapter.clearMessages();
        progressBar.setProgress(0);
        SmallVideoUtil.loadCover(loadingBackground,
                entity,
                resizeOptions);
        showLoading();
        cancelAutoHide();
        hideControls();
        showProgressBar();
        loadComments();
        bindCounts();
        bindTitle();
    }

    private void bindCounts() {
        bindLikeState();
        bindCommentCount();
        bindRewardCount();
        bindShareCount();
    }

    /**
     * Binds only views inside the play layout itself; the bottom bar views are bound separately
     * because that bar is replaced on every setupBottomBar call.
     */
    private void bindViews(View playLayout) {
        bottomArea = (ViewGroup) playLayout.findViewById(R.id.bottom_btn_area);

        backButton = playLayout.findViewById(R.id.back_btn);

        progressBar = (ProgressBar) playLayout.findViewById(R.id.play_progress);

        loadingBackground = (SimpleDraweeView) playLayout.findViewById(R.id.loading_background);

        videoView = (EMLiveVideoView2) playLayout.findViewById(R.id.video);
        seekBar = (SeekBar) playLayout.findViewById(R.id.play_seekbar);
        playingProgressView = (TextView) playLayout.findViewById(R.id.playing_progress);
        totalProgressView = (TextView) playLayout.findViewById(R.id.play_total_progress);
        pauseButton = (CompoundButton) playLayout.findViewById(R.id.pauseOrResume);

        titleView = (TextView) playLayout.findViewById(R.id.s_vod_title);

        messageList = (AutoPollRecyclerView) playLayout.findViewById(R.id.message_list_auto_poll);
    }

    /**
     * Replaces the bar content, so fields from the previous bar now point at the new views. Avatar
     * and nickname clicks are wired here; the action buttons are wired later in bindListeners.
     */
    private void inflateVerticalBar() {
        bottomArea.removeAllViews();
        View layout = inflater.inflate(R.layout.partial_s_vod_bottom_vertical, bottomArea, true);
        avatarView = (AvatarLevelViewFresco) layout.findViewById(R.id.avatar);

        nicknameView = (TextView) layout.findViewById(R.id.nickname);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);

        timeView = (TextView) layout.findViewById(R.id.time);

        bindBottomButtons(layout);
    }

    /**
     * The horizontal bar has a comment row instead of anchor info; setupBottomBar wires its click.
     */
    private void inflateHorizontalBar() {
        bottomArea.removeAllViews();
        View layout = inflater.inflate(R.layout.partial_s_vod_bottom_horizontal, bottomArea, true);

        commentMsgView = layout.findViewById(R.id.comment_msg);
        bindBottomButtons(layout);
    }

    /**
     * Both bar layouts must contain these ids. For list state 5 the action buttons and the like
     * count are hidden, while the other count views keep their visibility.
     */
    private void bindBottomButtons(View bottonLayout) {
        commentButton = bottonLayout.findViewById(R.id.btn_comment);
        shareButton = bottonLayout.findViewById(R.id.btn_share);
        likeButton = (CheckableImageView) bottonLayout.findViewById(R.id.btn_like);
        rewardButton = bottonLayout.findViewById(R.id.btn_reward);
        likeCountView = (TextView) bottonLayout.findViewById(R.id.tv_like_count);
        commentCountView = (TextView) bottonLayout.findViewById(R.id.tv_comment_count);
        rewardCountView = (TextView) bottonLayout.findViewById(R.id.tv_reward_count);
        shareCountView = (TextView) bottonLayout.findViewById(R.id.tv_share_count);

        if (entity.getListState() == 5) {
            commentButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            rewardButton.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
        }
    }

    private void resetDragState() {
        dragDelta = 0;
        dragOffset = 0;
    }

    private void endDrag() {
        canDrag = true;
    }

    /**
     * Compares the event coordinates with the bar's on-screen box using strict bounds. Example: a
     * bar at (0, 1700) sized 1080x200 contains y 1750 but not y 1700 exactly.
     */
    private boolean isTouchInBottomArea(MotionEvent event) {
        int[] mScreenPos = new int[]{0, 0};
        bottomArea.getLocationOnScreen(mScreenPos);
        int x = mScreenPos[0];
        int y = mScreenPos[1];
        int height = bottomArea.getHeight();
        int width = bottomArea.getWidth();
        int right = x + width;
        int low = y + height;
        boolean isGiftSendFocus = event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < low;
        Logger.d(TAG, "giftView isGiftSendFocus:" + isGiftSendFocus);
        return isGiftSendFocus;
    }

    /**
     * setY changes translationY, which is why animateScrollBack can undo the drag by animating
     * translationY back to 0.
     */
    private float moveContentBy(float dy) {
        playLayout.setY(playLayout.getY() + dy);
        return dy;
    }

    /**
     * Upward drags move the play layout; drags ignore landscape records, touches in the bottom
     * bar, unpublished records and list state 5. Example from y 1000: moving to 900 gives dy -100
     * and offset -100; moving to 950 gives dy 50 and offset -50; moving to 1020 gives offset+dy 20
     * > 0, so that step is ignored and the content never goes below its start.
     */
    public void handleDragEvent(MotionEvent event) {
        if (isLandscape())
            return;

        if (isTouchInBottomArea(event))
            return;

        if (entity == null || entity.getId() == 0
                || entity.getListState() == 5)
            return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                resetDragState();
                break;
            case MotionEvent.ACTION_MOVE:
                float dragCurrentY = event.getY();
                float rawDy = dragCurrentY - touchStartY;
                float dy = rawDy - dragOffset;
                if (dragOffset + dy > 0) {
                    return;
                } else {
                    dragDelta = moveContentBy(dy);
                    dragOffset += dragDelta;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A positive offset ends the gesture with no navigation or animation, just cleared
                // drag state.
                if (dragOffset > 0) {
                    endDrag();
                    resetDragState();
                    return;
                }

                // Threshold is a quarter of the screen: on a 1920 px screen an offset of -500
                // opens the detail page and finishes this activity, while -300 animates back.
                if (Math.abs(dragOffset) > TouchUtil.getScreenHeight() * 0.25) {
                    Navigator.openSocialDetail(getContext(),
                            String.valueOf(entity.getId()),
                            2,
                            false,
                            entity,
                            progressBar.getProgress());
                    getActivity().finish();
                } else {
                    animateScrollBack();
                }
                endDrag();
                resetDragState();
                break;
            default:
                break;
        }
    }

    /**
     * Animates translationY from the dragged offset back to 0, with duration proportional to
     * distance: 300 px on a 1920 px screen gives 300/1920*600, about 93 ms, and a full-screen drag
     * gives 600 ms.
     */
    private void animateScrollBack() {
        Logger.e(TAG, "scrollBackAnim");
        Animator animator = ObjectAnimator.ofFloat(
                playLayout,
                "translationY",
                -Math.abs(dragOffset),
                0);
        float f = 1.0f * Math.abs(dragOffset);
        long duration = (long) (f / TouchUtil.getScreenHeight() * 600);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Avatar, nickname and time views exist only in the vertical bar, so landscape records return
     * early. The time falls back to the live start time when the post time is empty.
     */
    private void bindAnchorInfo() {
        if (isLandscape()) {
            return;
        }

        avatarView.setAvatarUrl(entity.getAnchor().getAvatarUrl());
        avatarView.setIdentify(entity.getAnchor().getIdentify());

        nicknameView.setText(entity.getAnchor().getNickname());

        if (TextUtils.isEmpty(entity.getPostTime())) {
            timeView.setText(TextUtils.isEmpty(entity.getPostTime()) ? entity.getLiveStartTime() : entity.getPostTime());
        } else {
            timeView.setText(entity.getPostTime());
        }
    }

    /**
     * The like button's listener is set in bindLikeState, not here. A double tap clicks the like
     * button only when it is not yet checked, so it goes through the same like path; a single tap
     * toggles between the controls and the bottom bar, and opening the controls starts the
     * auto-hide timer.
     */
    private void bindListeners() {
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnCheckedChangeListener(this);
        VideoTapListener.attach(videoView, new VideoTapListener() {
            @Override
            public void onDoubleTap() {
                if (!likeButton.isChecked()) {
                    likeButton.performClick();
                }
            }

            @Override
            public void onSingleTap() {
                if (isPlayerBusy()) {
                    showProgressBar();
                } else {
                    cancelAutoHide();
                    if (pauseButton.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showControls();
                        scheduleAutoHide();
                    }
                }

            }
        });
    }

    /**
     * Chooses the bar from the record's aspect and is called again from onGetSocialDetailSucceed,
     * which re-inflates and rewires it. Hidden actions or an unpublished record leave the bar and
     * messages invisible and skip the anchor info and listeners.
     */
    private void setupBottomBar() {
        if (entity.getWidth() > entity.getHeight()) {
            isLandscape = true;
            inflateHorizontalBar();
            commentMsgView.setOnClickListener(this);
        } else {
            isLandscape = false;
            inflateVerticalBar();
        }

        if (!showActions || entity.getId() == 0) {
            bottomArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        } else {
            bindAnchorInfo();
            bindListeners();
        }
    }

    private void setupViews() {
        setupBottomBar();
        setupBackAndTitle();
        backButton.setOnClickListener(this);

        setupMessageList();

        if (showActions) {
            setupPollHelper();
        } else {
            bottomArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        }

        // Wide records request landscape at once, before the player reports any size, unless the
        // activity is already finishing.
        if((entity != null) && (getActivity() != null) && !getActivity().isFinishing()) {
            if (entity.getWidth() > entity.getHeight()) {
                setScreenOrientation(true);
            }
        }
    }

    /**
     * Page switches happen in the transformer: when the page whose view id equals pageIndex sits
     * at position 0 and differs from lastPageIndex, rote3DView is taken off its old page,
     * restoring that page's child 1, and switchToPage attaches it to the new one. This matching
     * works only if each page's view id equals its adapter position.
     */
    private void setupViewPager() {
        rote3DView = new SmallVideoPlayRote3DView(getContext());
        rote3DView.setVideoPlayLayout(playLayout);

        pageAdapter = new VerticalPageAdapter(entityList, resizeOptions);
        rote3DView.setResizeOptions(resizeOptions);
        rote3DView.setOnRotePageChangeListener(new Rote3DView.OnRotePageChangeListener() {

            @Override
            public void onPageSelected(int rotePosition) {
                RecordEntity e = rote3DView.getRecordEntity(rotePosition);
                EventTracker.getInstance().track("xsp.fz");
                onRotePageSelected(e, rotePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                    // Any scroll state change of rote3DView puts playback on standby; playEntity
                    // starts it again for the selected record.
                    pauseIfPlaying();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll frame, so the transformer compares against the position
                // being scrolled.
                pageIndex = position;
            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup layout = (ViewGroup) page;
                if (layout.getId() == pageIndex && position == 0.0) {
                    if (pageIndex != lastPageIndex) {
                        if (rote3DView.getParent() != null && rote3DView.getParent() instanceof ViewGroup) {
                            if (((ViewGroup)rote3DView.getParent()).getChildAt(1) != null)
                                ((ViewGroup)rote3DView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                            ((ViewGroup)rote3DView.getParent()).removeViewInLayout(rote3DView);
                        }
                        EventTracker.getInstance().track("xsp.qh");
                        switchToPage(layout, pageIndex);
                    }
                }
            }
        });
        viewPager.setAdapter(pageAdapter);

        restoreCurrentItem();
    }
    private void setupBackAndTitle() {
        StatusBarUtil.adaptStatusBar(getActivity(), backButton, titleView);
    }

    /**
     * Showing the keyboard does nothing here; hiding it shows the thin progress bar again.
     */
    private void setupPollHelper() {
        pollHelper = new KeyboardUtil.SoftKeyboardObserver(viewPager.getRootView(),
                new KeyboardUtil.SoftKeyboardListener() {
                    @Override
                    public void onKeyboardShow() {
                        onPollSlideUp();
                    }

                    @Override
                    public void onKeyboardHide() {
                        onPollSlideDown();
                    }
                });
        pollHelper.startObserve();
    }

    /**
     * Stacks from the end at first; onGetCommentListSucceed switches this on only for fewer than
     * four comments.
     */
    private void setupMessageList() {
        messageAdapter = createChatAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.showItemDecoration();
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Takes the first record with a matching id; with no match currentIndex stays 0, the first
     * page.
     */
    private void findCurrentIndex() {
        for (int i = 0; i < entityList.size(); i++) {
            if (entity.getId() == entityList.get(i).getId()) {
                currentIndex = i;
                return;
            }
        }
    }

    /**
     * Neighbours outside the list become null. Example with three records on page 2: next index 3
     * exceeds 2 so nextEntity is null, and prevEntity is the record at index 1.
     */
    private void switchToPage(ViewGroup layout, int pageIndex) {
        entity = entityList.get(pageIndex);

        lastPageIndex = pageIndex;

        addRote3DView(layout);
        int nextIndex = pageIndex + 1;
        nextEntity = nextIndex >= 0 && nextIndex <= entityList.size() - 1 ? entityList.get(nextIndex) : null;

        int prevIndex = pageIndex - 1;
        prevEntity = prevIndex >= 0 && prevIndex <= entityList.size() - 1 ? entityList.get(pageIndex - 1) : null;
    }

    /**
     * Preloads nothing when the record or its source is missing or the source type is not 4.
     */
    private void prepareVideoSource(RecordEntity entity) {
        Pair<String, Integer> playSource =
                PlayUrlHelper.getPlayUrl(entity);
        if (entity == null || playSource == null) {
            return;
        }

        String playUrl = playSource.first;
        int playType = playSource.second;
        if(playType != 4){
            return;
        }
        videoPlayer.prepareNewVideoSource(playUrl, playType);
    }

    /**
     * loadType is 2 only on rote position 0 for a record other than the last one loaded that way;
     * every other selection passes -1, which playEntity hands on to the detail request.
     */
    private void onRotePageSelected(RecordEntity entity, int position) {
        int loadType = -1;
        if (position == 0 && lastPlayedId != entity.getId()) {
            loadType = 2;
            lastPlayedId = entity.getId();
        }
        Logger.d(TAG, "startFragmentPlay dataType:" + loadType);
        playEntity(entity, loadType);
    }

    /**
     * Index 0 needs nothing because the pager starts there. Otherwise the private current-item
     * field is preset through reflection before notifyDataSetChanged, so the pager already regards
     * the entry page as current; if reflection fails the stack trace is printed and setCurrentItem
     * still moves there.
     */
    private void restoreCurrentItem() {
        if (currentIndex > 0) {
            try {
                Field field = ViewPager.class.getDeclaredField("mCurItem");
                field.setAccessible(true);
                field.setInt(viewPager, currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Inserted at index 0, so the page's previous first child becomes child 1, the view hidden on
     * event 2003 and restored when rote3DView leaves.
     */
    private void addRote3DView(ViewGroup layout) {
        rote3DView.setFisrtRoteView(entity);
        layout.addView(rote3DView, 0);
    }

    /**
     * Ignores responses for another record and empty video lists; otherwise copies the video list
     * into the current record and rebuilds the rote pages from it.
     */
    private void updateVideoInfos(RecordEntity entity) {
        Logger.d(TAG, "small  ----onGetSocialDetailSucceed channelId:" + entity.getId()
                + "mEntityId:" + this.entity.getId());
        if(this.entity.getId() != entity.getId())
            return;
        if(entity.getVideoInfos() == null || entity.getVideoInfos().size() == 0)
            return;

        this.entity.setVideoInfos(entity.getVideoInfos());
        rote3DView.setRoteView(RecordListHelper.getRoteEntities(this.entity));
    }

    /**
     * True while controls are visible and false once they are hidden, so rote3DView paging is held
     * while the user works the controls.
     */
    private void setInterceptScroll(boolean isIntercept) {
        if (rote3DView != null)
            rote3DView.setIsInterceptScroll(isIntercept);
    }

    /**
     * The anchor id becomes the channel code, or an empty string when there is no anchor id; red
     * packets are turned off.
     */
    private ChatMsgAdapter createChatAdapter() {
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setChannelId(entity.getId());

        if (null != entity && null != entity.getAnchor() && !TextUtils.isEmpty(entity.getAnchor().getId())) {
            adapter.setChannelCode(entity.getAnchor().getId());
        } else {
            adapter.setChannelCode("");
        }

        adapter.setRedPacketEnabled(false);
        return adapter;
    }

    /*--------------------------------------------------------------------*/
    /* Keyboard listener                                                  */
    /*--------------------------------------------------------------------*/

    protected void onPollSlideUp() {
    }

    /**
     * Restores the thin progress bar after the keyboard closes.
     */
    protected void onPollSlideDown() {
        showProgressBar();
    }

    /**
     * The player is configured once and reused for every record; the listener set here is removed
     * again in stopPlayback.
     */
    private void initPlayer() {
        playConfig = new PlayConfig();
        videoPlayer = new SmallVideoPlayer(AppContext.get());
        videoPlayer.setPlayerView(videoView, 3);
        videoPlayer.enableHardwareDecode(false);
        videoPlayer.setConfig(playConfig);
        videoPlayer.setPlayListener(this);
        videoPlayer.setRenderMode(1);
    }

    /**
     * isPlaying becomes true only when a source is found; with no source playback is not started
     * and the flag keeps its value.
     */
    private void startPlay() {
        Pair<String, Integer> playSource = PlayUrlHelper.getPlayUrl(entity);
        if (playSource != null) {
            playUrl = playSource.first;
            playType = playSource.second;
            videoPlayer.startPlay(playUrl, playType);
            isPlaying = true;
        }
    }

    /**
     * Order matters: resetForEntity reads the new record, pauseIfPlaying puts the old playback on
     * standby and clears isPlaying, then playback starts and the detail request goes out with
     * dataType.
     */
    public void playEntity(RecordEntity entity, int dataType) {
        this.entity = entity;
        resetForEntity();
        pauseIfPlaying();
        startPlay();
        loadCommentPage(dataType);
    }

    /*--------------------------------------------------------------------*/
    /* UI Updates                                                         */
    /*--------------------------------------------------------------------*/

    private void showLoading() {
        // Changes visibility only when it differs, here and in hideLoading.
        if (loadingBackground.getVisibility() != View.VISIBLE) {
            loadingBackground.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingBackground.getVisibility() != View.INVISIBLE) {
            loadingBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both bars share the same max. Example: progress 65000 of 180000 sets both bars to
     * 65000/180000, and the time text formats 65 and 180 after division by 1000.
     */
    private void updateProgress(Bundle param) {
        if (isSeeking)
            return;
        int progress = param.getInt("EVT_PLAY_PROGRESS");
        int duration = param.getInt("EVT_PLAY_DURATION");

        seekBar.setMax(duration);
        seekBar.setProgress(progress);

        progressBar.setMax(duration);
        progressBar.setProgress(progress);

        setTimeText(progress, duration);
        Logger.d(TAG, "small onPlayProgressUpdate progress:" + progress + " id:" + entity.getId());
    }

    /**
     * Uses the duration stored by the last setTimeText, since the seek bar callback carries only
     * the position.
     */
    private void syncProgress(int progress) {
        if (duration <= 0)
            return;

        setTimeText(progress, duration);
    }

    /**
     * Stores duration for syncProgress, then sizes each label to the measured width of its text
     * using the playing label's paint; empty formatted text leaves the labels untouched.
     */
    private void setTimeText(int progress, int duration) {
        this.duration = duration;
        String playTime = TimeFormatter.formatDuration(progress / 1000);
        String totalTime = TimeFormatter.formatDuration(duration / 1000);

        if (TextUtils.isEmpty(playTime) || TextUtils.isEmpty(totalTime)) {
            return;
        }
        playingProgressView.getLayoutParams().width = (int) TextWidthUtil.getTextWidth(playingProgressView.getPaint(), playTime);
        totalProgressView.getLayoutParams().width = (int) TextWidthUtil.getTextWidth(playingProgressView.getPaint(), totalTime);
        playingProgressView.setText(playTime);
        totalProgressView.setText(totalTime);
    }

    /**
     * Playback stops before the back press so no more player callbacks reach this fragment.
     */
    private void exitPage() {
            stopPlayback();
            getActivity().onBackPressed();
    }

    /**
     * Clears isPlaying so onResume and onPause skip the player, then stops it and detaches both
     * the listener and the view.
     */
    private void stopPlayback() {
        isPlaying = false;
        if (videoPlayer != null) {
            videoPlayer.stopPlay(false);
            videoPlayer.setPlayListener(null);
            videoPlayer.setPlayerView(null);
        }
    }

    /**
     * Standby rather than stop, so the same player can start the next record; calling it twice
     * does nothing the second time.
     */
    public void pauseIfPlaying() {
        if (isPlaying) {
            isPlaying = false;
            videoPlayer.standby();
        }
    }

    /**
     * Unpublished records (id 0) only show a message. Empty share title and intro fall back to the
     * anchor nickname with a fixed suffix and a string resource, and the anchor avatar is used as
     * the image.
     */
    private void shareEntity() {

        if (entity.getId() == 0) {
            ToastUtil.showMessage("动态还未发布，请先发布");
            return;
        }

        // 标题
        String title = entity.getShareTitle();
        if (TextUtils.isEmpty(title)) {
            title = entity.getAnchor().getNickname() + "的直播";
        }

        // 描述
        String desc = entity.getShareIntro();
        if (TextUtils.isEmpty(desc)) {
            desc = getString(R.string.share_people);
        }

        // 图片
        String imageUrl = entity.getAnchor().getAvatarUrl();

        SocialShareScene socialShareScene = new SocialShareScene(
                13, getString(R.string.app_name), title, desc, imageUrl, entity.getShareUrl());

        socialShareScene.setMergeTitleDesc(true);

        SharePanel.show(getActivity(), socialShareScene, null, entity.getSharedDescribe());
    }

    /**
     * No dialog opens when the current user is the anchor; an empty anchor id still opens it.
     */
    public void showRewardDialog() {
        String entityId = String.valueOf(entity.getId());
        String anchorId = entity.getAnchor().getId();
        if (TextUtils.isEmpty(anchorId) || !anchorId.equals(UserManager.getUser().getId())) {
            RewardSocialDialogFragment dialogFragment = new RewardSocialDialogFragment();
            dialogFragment.setRewardCallback(this);
            dialogFragment.setSocialId(entityId);
            dialogFragment.setAnchorId(anchorId);
            dialogFragment.show(getFragmentManager(), "tag");
        }

    }

    /**
     * Requests up to 50 comments only for a published record with actions shown; results arrive in
     * onGetCommentListSucceed.
     */
    private void loadComments() {
        if (entity == null || !showActions || entity.getId() == 0) {
            return;
        }

        String contentId = String.valueOf(entity.getId());
        commentListPresenter.loadCommentList(contentId, entity.getType(), 50);
    }

    /**
     * The listener is removed while the stored state is applied so that binding does not send a
     * like or cancel request. A count of zero or less shows a label instead of a number, as in the
     * other count binders.
     */
    private void bindLikeState() {
        likeButton.setOnCheckedChangeListener(null);
        likeButton.setChecked(entity.isLike());
        likeButton.setOnCheckedChangeListener(this);
        likeCountView.setText(entity.getLikeCount() <= 0 ? getString(R.string.like_it) : com.elveza.android.util.StringUtils3.formatCount(entity.getLikeCount()));
    }

    private void bindRewardCount() {
        rewardCountView.setText(entity.getRewardUserCnt() <= 0 ? getString(R.string.gift) : String.valueOf(entity.getRewardUserCnt()));
    }

    private void bindShareCount() {
        shareCountView.setText(entity.getShare() <= 0 ? getString(R.string.share_static) : String.valueOf(entity.getShare()));
    }

    private void bindCommentCount() {
        commentCountView.setText(entity.getSocialReplyCount() <= 0 ? getString(R.string.comment) : String.valueOf(entity.getSocialReplyCount()));
    }

    private void bindTitle() {
        titleView.setText(entity.getTitle());
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private boolean isPlayerBusy() {
        return false;
    }

    /**
     * Requests the record detail through chatPresenter with a size of 20; the result arrives in
     * onGetSocialDetailSucceed.
     */
    private void loadCommentPage(int dataType) {
        if (entity.getId() == 0)
            return;
        chatPresenter.loadSocialDetail(String.valueOf(entity.getId()), entity.getType(), dataType, 20);
    }

    /*--------------------------------------------------------------------*/
    /* SDK Data Callback                                                  */
    /*--------------------------------------------------------------------*/

    @Override
    public void onGetSocialDetailSucceed(RecordEntity entity) {
        Logger.d(TAG, "onGetSocialDetailSucceed channelId:" + entity.getId()
                + "mEntityId:" + this.entity.getId());
        // The delete check runs before the id check, so any response marked deleted closes the
        // page.
        handleDeleteState(entity.getDelState());
        // Only a response for the current record replaces it; the bar is rebuilt from the new
        // record and counts are bound again into the new views.
        if (this.entity.getId() == entity.getId()) {
            this.entity = entity;
            refreshCounts();
            setupBottomBar();
            bindCounts();
            if (this.entity.getVideoInfos() == null
                    || this.entity.getVideoInfos().size() == 0)
                return;
            updateVideoInfos(this.entity);
        }
    }

    @Override
    public void onRequestFailed(String msg) {

    }

    @Override
    public void onNetworkError() {

    }

    /**
     * Shows the deleted message, then presses back after one second through delayHandler, which
     * onDestroy clears.
     */
    private void handleDeleteState(int delState) {
        if(delState == 1) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 1000L);
            ToastUtil.showMessageRes(R.string.has_delete);
        }
    }

    @Override
    public void onShareRewardSucceed(GetShareRewardResponse response) {
        // The share count is raised locally by one, not reloaded.
        entity.setShare(entity.getShare() + 1);
        bindShareCount();
    }

    private void refreshCounts() {
        likeCount = entity.getLikeCount();
        bindLikeState();
        bindRewardCount();
        bindShareCount();
    }

    @Override
    public void onReceiveLike(int channelId) {
        if (channelId == entity.getId()) {
            entity.setLike(true);
            likeCount += 1;
            entity.setLikeCount(likeCount);
            bindLikeState();
        }
    }

    @Override
    public void onReceiveCancelLike(int channelId) {
        if (channelId == entity.getId()) {
            entity.setLike(false);
            likeCount -= 1;
            entity.setLikeCount(Math.max(0, likeCount));
            bindLikeState();
        }
    }

    @Override
    public void onGetCommentListSucceed(List<CommentInfo> commentInfos, String nextPage, int count, boolean isRefresh) {
        // Refresh results are ignored. The list is shown even when no comments arrived; with
        // comments, the reply count is set to the number received and the list starts
        // auto-scrolling.
        if(isRefresh) return;

        if (commentInfos != null && commentInfos.size() != 0) {
            LinearLayoutManager llm = (LinearLayoutManager) messageList.getLayoutManager();
            llm.setStackFromEnd(commentInfos.size() < 4);
            entity.setSocialReplyCount(commentInfos.size());
            List<ChatMessageItem> messages = ChatMessageItem.createUserMessageFromComment(commentInfos);
            messageAdapter.setMessages(messages);
            messageList.start();
            bindCommentCount();
            Logger.d(TAG, "onGetCommentListSucceed count:" + commentInfos.size());
        }
        messageList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCommentListFailed(String errMsg) {
        Logger.d(TAG, "onGetCommentListFailed message:" + errMsg);
        // The message list is shown even on failure.
        messageList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCommentNetworkErr() {

    }

    @Override
    public void onRewardMoneySucceed(RewardInfo rewardInfo) {
        // Posts the server reward count on the EventBus and raises the local reward user count by
        // one.
        postRewardEvent(rewardInfo.getRewardCnt());
        entity.setRewardUserCnt(entity.getRewardUserCnt() + 1);
        bindRewardCount();
    }
    private void postRewardEvent(int rewardcnt) {
        RewardCountInfo rewardCountEvent = new RewardCountInfo();
        rewardCountEvent.setSocialId(String.valueOf(entity.getId()));
        rewardCountEvent.setRewardCount(rewardcnt);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SocialEvent(rewardCountEvent, 105));
    }

    /**
     * Only one hide is pending at a time: earlier ones are cancelled, and after 5000 ms the video
     * view is clicked and the controls are hidden.
     */
    private void scheduleAutoHide() {
        if (handler == null) {
            handler = new Handler();
        }
        cancelAutoHide();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.performClick();
                hideControls();
            }
        }, 5000);
    }

    /**
     * Clears every callback on this handler, which in this class carries only the auto-hide
     * runnable.
     */
    private void cancelAutoHide() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Controls and the bottom bar are exclusive; the pause button's visibility decides whether a
     * switch is needed, and rote3DView intercepts scrolling while the controls are up.
     */
    private void showControls() {
        if (pauseButton.getVisibility() != View.VISIBLE) {
            pauseButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            playingProgressView.setVisibility(View.VISIBLE);
            totalProgressView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            bottomArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        }
        setInterceptScroll(true);
    }

    /**
     * Controls become GONE while the bottom bar, messages and thin progress bar come back, and
     * rote3DView stops intercepting scrolls.
     */
    private void hideControls() {
        if (pauseButton.getVisibility() == View.VISIBLE) {
            pauseButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            playingProgressView.setVisibility(View.GONE);
            totalProgressView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            bottomArea.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.VISIBLE);
        }
        setInterceptScroll(false);
    }

    public void setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }
}
