/*
 * Shows a single video post: a player at the top, the poster's profile and video details, a
 * related-video segment, a reply list and a bottom action bar for commenting and sharing. onAttach
 * reads the post and video from the fragment arguments into display strings before onCreateView
 * builds the views, because initView reads those strings. onActivityCreated opens the stored media
 * source in the player and adds the reply-list child fragment into the container that the scroll
 * view uses as its bottom content. The bottom bar, scroll position, player state callbacks and
 * full-screen hand-off all share the fields set up in initView.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.VideoFullScreenActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.replylist.PostReplyList4GubaFragment;
import com.elveza.android.gubainfo.segment.GbRelateVideoSegment;
import com.elveza.android.gubainfo.slice.GubaContentFollowSSView;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GbFlowLayout;
import com.elveza.android.gubainfo.ui.GbVideoArticleBottomView;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.LKHScrollView;
import com.elveza.android.ui.view.MyScrollView;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.service.guba.bean.Video;

/**
 * 股吧视频模块化
 */
public class GbVideoContentFragment extends ParentFragment {

    /**
     * Argument keys: the post id, post type, comment flag, video and media source are read from
     * these in onAttach; the id and type keys are reused for the child reply list's arguments.
     */
    public static final String TAG_POST_ID = "postid";
    public static final String TAG_POST_TYPE = "posttype";
    public static final String TAG_IS_COMMENT = "isComment";
    public static final String TAG_VIDEO_DATA = "video_data";
    public static final String TAG_VIDEO_DATA_SOURCE = "video_data_source";
    public static final String TAG_IS_FAKE_POST = "isFakePost";
    public static final String TAG_IS_GUBACONTENT = "is_gubacontent";
    /**
     * Used only as keys in the bundle built for the reply-list fragment, not read from this
     * fragment's own arguments.
     */
    public static final String TAG_COMMENT_COUNT = "commen_tcount";
    public static final String TAG_FORWARD_COUNT = "forward_count";

    /**
     * Wraps the reply-list child fragment; created in onActivityCreated and used to fetch the
     * Fragment and register the event callback.
     */
    private PostListWrapper mReplyListFragmentCommon;

    protected String mPostId;
    protected String mPostType;
    protected boolean mIsComment;
    protected String mCommentCount;
    protected String mForwardCount;
    protected String mReadCount;
    protected View mRoot;

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    ////////////////////////////////////////////////////////////////
    //////////////////////////视频区域//////////////////////////////
    ////////////////////////////////////////////////////////////////
    private String posterId;
    private String posterName;
    private String posterIntroduce;
    private String videoTitleStr;
    private String videoPlayCount;
    private String videoPostTime;
    private String videoImgUrl;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout frameLayout;

    private Video mVideo;

    /**
     * Parcelable source from the arguments; opened on activity creation and again whenever the
     * play button is tapped.
     */
    private EMMediaDataSource mVideoSource;
    private DefaultVideoController controller;

    private EMVideoView mVideoView;
    private GubaContentFollowSSView mFollowSSView;
    private GbRelateVideoSegment mRelativeVideoSegment;

    private ImageView imgCover;
    private ImageView imgPlay;
    private ImageView imgHead;
    private TextView tvIntroduce;
    private TextView tvName;
    private GbFlowLayout mFlowLayout;
    private RelativeLayout rlFrameCompleted;

    //底部评论区域
    private GbVideoArticleBottomView mBottomView;
    private LKHScrollView mScrollView;
    /**
     * Scroll offset saved before jumping to the comments, so that a second tap on the show-comment
     * button can return there; it starts at 0, so the return target is the top until a jump from
     * above the bottom has stored something.
     */
    private int mLastSy;

    private View mContentView;
    private TextView tvVideoTitle;      //视频标题
    private TextView tvPlayingCount;    //播放量
    private TextView tvPostTime;        //发布时间
    //赞，
    private FrameLayout mApproveLayout;
    private TextView mApproveCountTV;
    private ImageView mApproveIV;

    private InputMethodManager mInputMethodManager;

    ////////////////////////////////////////////////////////////////
    ///////////////////////////异常状态//////////////////////////
    ////////////////////////////////////////////////////////////////
    private ErrorLayout mViewError;
    ////////////////////////////////////////////////////////////////
    ///////////////////////////////生命周期//////////////////////////
    ////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments may be absent, in which case every field stays null or false and the views are
        // later filled with nulls.
        Bundle bundle=getArguments();
        if(bundle!=null){
            mPostId=bundle.getString(TAG_POST_ID);
            mPostType=bundle.getString(TAG_POST_TYPE);
            mIsComment = bundle.getBoolean(TAG_IS_COMMENT);
            mVideo = (Video) bundle.getSerializable(TAG_VIDEO_DATA);
            mVideoSource = bundle.getParcelable(TAG_VIDEO_DATA_SOURCE);
        }
        // Display strings are derived here rather than in initView so they exist before
        // onCreateView runs; a null video leaves the title, cover URL and poster fields null.
        if(mVideo != null) {
            videoTitleStr = GbShowTextUtil.getShowText(mVideo.getName(),"");
            videoImgUrl = mVideo.getVideoImgUrl();
            if (mVideo.getUser() != null) {
                posterId = mVideo.getUser().getUserId();
                posterName = mVideo.getUser().getUserNickname();
                posterIntroduce = mVideo.getUser().getUser_introduce();
            }
            // String concatenation turns the click count into text with a fixed Chinese suffix,
            // e.g. a count of 1520 gives "1520次播放量".
            videoPlayCount = mVideo.getPostClickCount() +"次播放量";
            videoPostTime = "--年--月--日发布";
        }

        // mActivity is the field kept by the base class and is used here after super.onAttach.
        mInputMethodManager= (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root is inflated and initialised once and reused, so view state and the player
        // survive the view being recreated.
        if(mRoot==null){
            mRoot=inflater.inflate(R.layout.fragment_gb_video_content,container,false);
            initView();
        }
        // A view can have only one parent; a reused root still attached to an earlier container is
        // detached first, otherwise returning it to be added again would throw.
        ViewGroup parent=(ViewGroup)mRoot.getParent();
        if(parent!=null){
            parent.removeView(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has already created mVideoView inside onCreateView, so the player can be opened
        // at this point.
        mVideoView.open(mVideoSource);
        mReplyListFragmentCommon = new PostReplyList4GubaFragment();
        Bundle bundle=new Bundle();
        bundle.putString(TAG_POST_ID,mPostId);
        bundle.putString(TAG_POST_TYPE,mPostType);
        bundle.putString(TAG_COMMENT_COUNT, mCommentCount);
        bundle.putString(TAG_FORWARD_COUNT, mForwardCount);
        bundle.putBoolean(TAG_IS_GUBACONTENT, true);

        // The wrapper exchanges objects through typed keys: fragmentEvent returns the Fragment to
        // host, and objectEvent registers a callback wrapper on it.
        Fragment fragment = mReplyListFragmentCommon.invoke(DataKeys.fragmentEvent, null);
        fragment.setArguments(bundle);
        mReplyListFragmentCommon.invoke(DataKeys.objectEvent, new PostListWrapper() {
            @Override
            public <I, O> O invoke(TypedKey<I, O> key, I input) {
                // Of the keys the child can send back, only voidEvent4 triggers an action, opening
                // the reply dialog as the bottom bar's comment button does.
                if(key == DataKeys.voidEvent3) {

                }else if(key == DataKeys.voidEvent2) {

                }else if(key == DataKeys.voidEvent4) {
                    replyContent();
                }
                return null;
            }
        });
        // The child goes into R.id.container, the same view initScrollView passes to the scroll
        // view as its bottom content.
        getChildFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

    /**
     * Order matters: the scroll view set up by initScrollView is read by the bottom bar's
     * show-comment handler, and the content views read the strings prepared in onAttach.
     */
    private void initView(){

        initVideoView();

        initContentView();

        initScrollView();

        initTip();

        initBottomView();
    }

    private void initVideoView() {
        // 播放器高度按宽度的9:16计算
        screenWidth = DeviceUtils.measureScreenWidth(mActivity);
        // Integer arithmetic gives the 16:9 player height; a 1080 px wide screen gives 1080 * 9 /
        // 16 = 9720 / 16 = 607 px, truncated.
        screenHeight = screenWidth * 9 / 16;

        imgCover = (ImageView)mRoot.findViewById(R.id.img_cover);
        rlFrameCompleted = (RelativeLayout) mRoot.findViewById(R.id.rl_frame_completed);
        imgPlay = (ImageView)mRoot.findViewById(R.id.img_play);
        // Cover, completion panel and play button start hidden; the state callback below decides
        // which of them to show.
        imgCover.setVisibility(View.GONE);
        rlFrameCompleted.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);

        mVideoView = (EMVideoView) mRoot.findViewById(R.id.em_video_view);
        mVideoView.setMinimumHeight(screenHeight);

        controller = new DefaultVideoController(mActivity);
        controller.setTitle(videoTitleStr);
        controller.showExtraProgress();
        controller.enableLock();
        controller.setFullscreenButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the full-screen button and a rotation reported with landscape false hand
                // the current playback to the full-screen activity; the rotation path also passes
                // whether the orientation is reversed.
                enterFullScreen(mActivity, videoTitleStr , videoImgUrl, mVideoView, false);
            }
        });
        controller.addGesture(new DefaultVideoController.OrientationChangeListener() {
            @Override
            public void onOrientationChanged(boolean landscape, boolean isReverse) {
                if(!landscape){
                    enterFullScreen(mActivity, videoTitleStr, videoImgUrl, mVideoView, isReverse);
                }
            }
        });
        mVideoView.addCallbacks(new PlaybackCallbacks.MediaStateCallback(){
            @Override
            public void onMediaStateChanged() {
                super.onMediaStateChanged();
                // The three checks run in sequence, so when the player reports completion the last
                // block wins: the cover and completion panel show, the play button is hidden and
                // the controller is unbound. An open, unfinished player hides all overlays and
                // binds the controller; a closed one shows the cover and play button.
                if (mVideoView.isOpened()) {
                    imgCover.setVisibility(View.GONE);
                    rlFrameCompleted.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.GONE);
                    controller.bindVideoView(mVideoView);
                }
                if (!mVideoView.isOpened()) {
                    imgCover.setVisibility(View.VISIBLE);
                    // Loads the thumbnail at the player's computed size, with gray99 used as the
                    // placeholder colour.
                    ImageUtil.loadThumbnailSized(videoImgUrl, imgCover,screenWidth, screenHeight,R.color.gray99);
                    rlFrameCompleted.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.VISIBLE);
                    controller.bindVideoView(null);
                }
                if (mVideoView.isCompleted()){
                    imgCover.setVisibility(View.VISIBLE);
                    ImageUtil.loadThumbnailSized(videoImgUrl, imgCover,screenWidth, screenHeight,R.color.gray99);
                    rlFrameCompleted.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.GONE);
                    controller.bindVideoView(null);
                }
            }

            @Override
            public void onVideoRenderHidden() {
                super.onVideoRenderHidden();
                // Closing on render-hidden releases the player; it can be reopened later through
                // the play button, which opens mVideoSource again.
                if (mVideoView != null){
                    mVideoView.close();
                }
            }
        });
        mVideoView.setController(controller);


        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.open(mVideoSource);
            }
        });

    }

    private void initBottomView() {
        mBottomView = (GbVideoArticleBottomView) mRoot.findViewById(R.id.view_bottom);
        mBottomView.setOnDoCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Each handler disables its button briefly (500 as passed to ViewClickUtil) to
               // block double taps before acting.
               ViewClickUtil.disableClickTemporarily(view, 500);
                //埋点
                Tracking.newEvent("guba.zhw.tab.pinglun", (View) null).send();
                replyContent();
            }
        });
        mBottomView.setOnShowCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                // Toggles between comments and the saved position: at or below the bottom it
                // scrolls back to mLastSy; otherwise it stores the current offset and scrolls to
                // the bottom. If the content is shorter than the viewport, getBottomScrollY is
                // negative, so the first branch is always taken.
                final int cY = mScrollView.getScrollY();
                if (cY >= getBottomScrollY()) {
                    mScrollView.smoothScrollTo(0,mLastSy);
                } else {
                    mLastSy = cY;
                    mScrollView.smoothScrollTo(0, getBottomScrollY());
                }
            }
        });
        mBottomView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ViewClickUtil.disableClickTemporarily(view, 500);
                //埋点
                Tracking.newEvent("guba.zhw.tab.fenxiang", (View) null).send();

                share(null);
            }
        });
        mBottomView.setOnCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initContentView() {
        mContentView = mRoot.findViewById(R.id.view_content);
        imgHead = (ImageView) mContentView.findViewById(R.id.img_logo);
        tvName = (TextView) mContentView.findViewById(R.id.tv_name);
        tvIntroduce = (TextView) mContentView.findViewById(R.id.tv_introduce);
        mFlowLayout = (GbFlowLayout)mContentView.findViewById(R.id.gb_flow_layout);

        tvVideoTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        tvPlayingCount = (TextView) mContentView.findViewById(R.id.tv_video_playing_count);
        tvPostTime = (TextView) mContentView.findViewById(R.id.tv_video_post_time);

        mApproveLayout = (FrameLayout) mContentView.findViewById(R.id.fl_approve);
        mApproveIV = (ImageView) mContentView.findViewById(R.id.iv_approve);
        mApproveCountTV = (TextView) mContentView.findViewById(R.id.tv_approve_count);
        // All three share buttons and the approve area use the single onClickListener field.
        mApproveLayout.setOnClickListener(onClickListener);

        mContentView.findViewById(R.id.tv_share_wechat).setOnClickListener(onClickListener);
        mContentView.findViewById(R.id.tv_share_friends).setOnClickListener(onClickListener);
        mContentView.findViewById(R.id.tv_share_sina).setOnClickListener(onClickListener);

        //关注的人分享
        mFollowSSView = (GubaContentFollowSSView) mContentView.findViewById(R.id.ssv_follow);
        mFollowSSView.setParentActivity(mActivity);
        // Segments are registered with the base class's segment manager; the related-video segment
        // also gets the request manager and post id it loads with.
        getSegmentManager().addSegment(mFollowSSView);
        //相关视频
        mRelativeVideoSegment = (GbRelateVideoSegment) mRoot.findViewById(R.id.gb_relative_video_segment);
        mRelativeVideoSegment.setParentActivity(mActivity);
        getSegmentManager().addSegment(mRelativeVideoSegment);
        mRelativeVideoSegment.setReqModelManager(getReqModelManager());
        mRelativeVideoSegment.setPostId(mPostId);



        tvName.setText(posterName);
        tvIntroduce.setText(posterIntroduce);

        tvVideoTitle.setText(videoTitleStr);
        tvPlayingCount.setText(videoPlayCount);
        tvPostTime.setText(videoPostTime);
        //设置头像
        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, posterId, 0, 0);
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user-home page is opened for posterId, the same id the avatar was loaded
                // with.
                StartActivityUtils.startUserHomePage(getContext(), posterId, 1);
            }
        });
    }

    private void initTip() {
        frameLayout = (FrameLayout)mRoot.findViewById(R.id.fl_loading_content);
        mViewError = (ErrorLayout)mRoot.findViewById(R.id.view_error);
        mViewError.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button only swaps visibility, hiding the error layout and showing the
                // loading frame.
                mViewError.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initScrollView() {
        mScrollView = (LKHScrollView) mRoot.findViewById(R.id.scrollView);
        // The handler receives the scroll view's measured height as msg.what and sizes the bottom
        // content with that height plus 10 dp of extra padding; because the layout listener stays
        // registered, this repeats after each layout pass that reports a non-zero height.
        observerViewHeight(mScrollView, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int paddingB = msg.what;
                ViewGroup mContainerLayout = (ViewGroup) mRoot.findViewById(R.id.container);
                mScrollView.initBottomContent(mContainerLayout, paddingB + ScreenUtils.dpToPx(10.0F));
            }
        });
        mScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldt) {
                // The bottom bar's comment-to-article control is shown only while the scroll view
                // reports it is at its bottom, and hidden otherwise.
                if (mScrollView.isOnBottom()) {
                    mBottomView.showCommentToArticle();
                } else {
                    mBottomView.hideCommentToArticle();
                }
            }
        });
    }

    private int getBottomScrollY() {
        // Maximum scroll offset: content height minus the viewport's inner height. Content 3000 px
        // in a view 1800 px tall with 120 px bottom padding gives 3000 - (1800 - 0 - 120) = 1320.
        int cH = mScrollView.getChildAt(0).getHeight();
        int sH = mScrollView.getHeight() - mScrollView.getPaddingTop() - mScrollView.getPaddingBottom();
        return cH - sH;
    }

    private void share(int[] share_types) {

    }
    private void replyContent() {
        int postType = 0;
        // A null or non-numeric post type makes parseInt throw NumberFormatException; it is caught
        // and the post type stays 0 so the dialog still opens.
        try {
            postType = Integer.parseInt(mPostType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The reply dialog gets the post id, numeric type, poster name and a draft holding the
        // video title; 100 is passed as the request code.
        startActivityForResult(StartActivityUtils.getStartReplyDialogIntent(
                mActivity, mPostId, postType, null, posterName, getDraftsData(), true), 100);
    }
    private DraftsData getDraftsData() {
        // A new draft is built on each call, carrying only the post title.
        DraftsData mDraftsData = new DraftsData();
        mDraftsData.setPostTitle(videoTitleStr);
        return mDraftsData;
    }

    public void enterFullScreen(Context context, String videoTitle, String videoImgUrl,
                                EMVideoView videoView, boolean isReverse) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        // suspend hands back a token describing the current playback; it is passed as the "token"
        // extra along with the title, cover URL and reversed flag for the full-screen activity to
        // use.
        EMMediaToken mediaToken = videoView.suspend();
        Bundle bundle = new Bundle();
        bundle.putString("video_title", videoTitle);
        bundle.putString("video_img_url", videoImgUrl);
        bundle.putBoolean("reversed", isReverse);
        bundle.putParcelable("token", mediaToken);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void observerViewHeight(final View wrapper, final Handler handler) {
        // A null view registers nothing and the handler never fires.
        if (wrapper == null) {
            return;
        }
        wrapper.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int cH = wrapper.getHeight();
                        // Layout passes that report a height of 0 are skipped, so the handler only
                        // sees a measured height.
                        if (null != handler && cH > 0) {
                            handler.sendEmptyMessage(cH);
                        }
                    }
                });
    }
}
