/*
 * Shows a user's home page: a header with avatar, name, level, signature, fan and follow counts,
 * coins sent and received and up to three top contributors, above a paged list of recorded videos,
 * with follow, chat, share and block buttons. onCreate builds the presenters from the arguments,
 * and onCreateView builds the header, hands it to the video adapter and starts the loads. Results
 * come back through the view callbacks, which bind the widgets. The loaded user is shared state:
 * clicks routed through onClick do nothing until it arrives, and the mark methods write follow and
 * block flags back onto it while caching button labels that onResume restores. Scrolling fades the
 * title bar in and pauses the header wave animation.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.presenter.SessionPresenter;
import com.elveza.emlive.home.presenter.impl.VideoListPresenter;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.user.presenter.impl.ContributionPresenterImpl;
import com.elveza.emlive.user.presenter.impl.FollowPresenterImpl;
import com.elveza.emlive.user.presenter.impl.SessionPresenterImpl;
import com.elveza.emlive.user.presenter.impl.BlackListPresenterImpl;
import com.elveza.emlive.user.view.ContributionView;
import com.elveza.emlive.user.view.FollowView;
import com.elveza.emlive.user.view.UserInfoView;
import com.elveza.emlive.user.view.VideoListView;
import com.elveza.emlive.user.view.BlackManagerView;
import com.elveza.emlive.user.view.adapter.VideoAdapter;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.waveview.WaveHelper;
import com.elveza.live.ui.waveview.WaveView;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

///<summary>
///主播主页
///</summary>
public class HostHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BlackManagerView, ContributionView, FollowView, UserInfoView, VideoListView {

    private static final String TAG = HostHomeFragment.class.getSimpleName();

    /**
     * The presenters are built in onCreate, each taking this fragment as its callback view where
     * its constructor accepts one. They report back through the view interface methods further
     * down, and onDestroy destroys all five.
     */
    private VideoListPresenter videoListPresenter;
    private FollowPresenterImpl followPresenter;
    private BlackListPresenterImpl blackListPresenter;
    private ContributionPresenterImpl contributionPresenter;
    private SessionPresenter sessionPresenter;

    /**
     * Both come from the bundle written by newInstance. channelId falls back to -1 when absent and
     * is passed unchanged to the add-block and remove-block calls.
     */
    private String userId;
    private int channelId;
    private VideoAdapter videoAdapter;
    /**
     * Wait, in milliseconds, before each load-more request is forwarded to the video presenter.
     */
    private int refreshDelayMillis = 1000;
    /**
     * Last labels given to the follow and block buttons by the mark methods. They stay empty until
     * user info is bound, and in that case refreshButtonTexts lets each button fall back to its
     * own text.
     */
    private String concernButtonText = "";
    private String blackButtonText = "";

    /**
     * Tap toggles for the signature and analyst views. While a flag is true, the next tap lifts
     * the single-line ellipsis and shows every line, and the tap after that folds the view back.
     * The flags survive rebinds, because bindSignature only replaces the listeners.
     */
    private boolean signatureExpanded = true;
    private boolean analystInfoExpanded = true;
    /**
     * 是否已经关注
     */
    private boolean followed = false;

    /**
     * Packs the two ids into the argument bundle. onCreate reads them back under the same keys, so
     * the keys must match on both sides.
     */
    public static HostHomeFragment newInstance(String userId, int channelId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putInt("channelId", channelId);
        HostHomeFragment fragment = new HostHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        userId = getArguments().getString("user_id");
        channelId = getArguments().getInt("channelId", -1);
        followPresenter = new FollowPresenterImpl(this, userId);
        videoListPresenter = new VideoListPresenter(this);
        blackListPresenter = new BlackListPresenterImpl(this, userId);
        contributionPresenter = new ContributionPresenterImpl(this);
        sessionPresenter = new SessionPresenterImpl("trzy");
        sessionTracker.setSessionOrder("page.trzy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the title bar, the swipe layout and the list, wires the buttons, then starts the
        // first loads.
        View rootView = inflater.inflate(R.layout.fragment_host_home, container, false);
        initStatusBar(rootView);
        titleBar = (TitleBar) rootView.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBar.setDividerColor(0);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.record_file_list_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.host_home_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(this);

        // initHeaderView must run before setupVideoList, which adds headerView to the adapter. It
        // must also run before the listeners below, several of which are set on header widgets
        // such as fansNumView and contributionLayout.
        initHeaderView(recyclerView);
        concernButton = (LoadingButton) rootView.findViewById(R.id.host_do_concern);
        chatButton = (LoadingButton) rootView.findViewById(R.id.host_personal_chat);
        shareButton = (LoadingButton) rootView.findViewById(R.id.host_do_share);
        blackButton = (LoadingButton) rootView.findViewById(R.id.host_add_black);

        // A grid with a span count of one lays the videos out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        setupVideoList();
        setupScrollListener();
        concernButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        fansNumView.setOnClickListener(this);
        concernNumView.setOnClickListener(this);
        blackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        contributionLayout.setOnClickListener(this);
        // The first video page is requested 300 ms later. User info and the top contributors
        // (limit 3) are requested at once, and their results arrive in onVideosLoaded,
        // onGetUserInfoSucceed and onContributionsLoaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoListPresenter.refresh(userId);
            }
        }, 300);
        followPresenter.getUserInfo();
        contributionPresenter.loadContributions(userId, 3);
        return rootView;
    }

    /**
     * 设置状态栏
     */
    private void initStatusBar(View rootView) {
        // The status bar placeholder is optional in the layout; when the lookup finds nothing, the
        // step is skipped.
        View statusBar = rootView.findViewById(R.id.status_bar);
        if(statusBar != null) {
            StatusBarUtil.setupStatusBar(getActivity(), statusBar, R.color.colorAccent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // waveHelper is created in initHeaderView, so this check only matters if the view has not
        // been built yet.
        if (waveHelper != null) {
            waveHelper.start();
        }
        // Puts button labels back, since the chat and share clicks switch their buttons into the
        // loading state just before another screen or panel takes over.
        refreshButtonTexts();
        MobclickAgent.onPageStart("page_trzy");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (waveHelper != null) {
            waveHelper.pause();
        }
        // The share button leaves its loading state here, because the share panel opened by
        // shareUser pauses this page.
        shareButton.showButtonText();
        MobclickAgent.onPageEnd("page_trzy");
    }

    @Override
    public void onDestroy() {
        // The wave animation is released first. The presenters are then destroyed so that no late
        // callback reaches the torn-down views, and the adapter is released last.
        if (waveHelper != null) {
            waveHelper.release();
        }
        super.onDestroy();
        followPresenter.destroy();
        videoListPresenter.destroy();
        blackListPresenter.destroy();
        contributionPresenter.destroy();
        sessionPresenter.destroy();
        videoAdapter.release();
    }

    /**
     * The adapter starts with an empty list. openLoadMore uses a page size of 20, the same size
     * onVideosLoaded tests against. The loading footer is inflated with the list's parent for
     * layout params but not attached, and the profile header becomes the adapter's first row.
     */
    private void setupVideoList() {
        videoAdapter = new VideoAdapter(getContext(), R.layout.item_host_video, new ArrayList<RecordEntity>());
        videoAdapter.setOnLoadMoreListener(this);
        videoAdapter.openLoadMore(20, true);
        videoAdapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        videoAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(videoAdapter);
    }

    /**
     * Reached only from onClick after its null check, so user is set. The share scene carries the
     * app name, the user's shared title and intro, the avatar as image and the user's shared link,
     * with title and description merged, and the SDK's share panel is opened over the activity.
     */
    private void shareUser() {
        String shareTitle = user.getSharedTitle();
        String avatarUrl = user.getAvatarUrl();
        SocialShareScene shareScene = new SocialShareScene(
                4,
                getString(R.string.app_name),
                shareTitle,
                user.getSharedIntro(),
                avatarUrl,
                user.getSharedUrl()
        );
        shareScene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.SharePanel.show(getActivity(), shareScene, null, null);
    }

    private void setupScrollListener() {
        // collapsedHeight is how far the header has scrolled above the top of the list. There are
        // three zones. Up to avatarBottom, the bar is transparent, the wave runs and the title is
        // blank. Up to tabsStart, the wave pauses and the bar's blue fades in linearly. Beyond
        // tabsStart, the bar is fully opaque.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int tabsStart = headerView.getHeight() - DensityUtil.dp2px(142.0F) - DensityUtil.dp2px(41.0F);
                int avatarMarginTop = DensityUtil.dp2px(6.0F);
                int avatarBottom = avatarView.getHeight() + avatarMarginTop;
                int alignTitle = nickNameView.getHeight() + avatarBottom + DensityUtil.dp2px(53.0F);
                int collapsedHeight = -headerView.getTop();
                if (collapsedHeight <= avatarBottom) {
                    waveHelper.start();
                    titleBar.setBackgroundColor(Color.argb(0, 29, 162, 255));
                    titleBar.setTitle("");
                } else {
                    if (collapsedHeight <= tabsStart) {
                        waveHelper.pause();
                        // Worked example: with avatarBottom at 100 px, tabsStart at 300 px and
                        // collapsedHeight at 200, alpha is (200-100)/(300-100) = 0.5, so the alpha
                        // byte is (int)(255*0.5) = 127.
                        float alpha = (float) (collapsedHeight - avatarBottom) / (tabsStart - avatarBottom);
                        titleBar.setBackgroundColor(Color.argb((int) (255 * alpha), 29, 162, 255));
                        // The nickname appears as the title only once the header has scrolled past
                        // the nickname line plus a 53 dp margin below the avatar, and only when
                        // user info with a nickname has loaded.
                        if (collapsedHeight <= alignTitle) {
                            titleBar.setTitle("");
                        } else {
                            if (user != null && user.getNickname() != null)
                                titleBar.setTitle(user.getNickname());
                        }
                    } else {
                        // In the opaque zone the title is left as the fading zone last set it.
                        titleBar.setBackgroundColor(Color.argb(255, 29, 162, 255));
                    }
                }
            }
        });
    }

    /**
     * For follow and block, the cached label wins over whatever the button currently shows. An
     * empty cache means no user has been bound, so the button just leaves its loading state. Share
     * and chat always fall back to their own text.
     */
    private void refreshButtonTexts() {
        if (TextUtils.isEmpty(concernButtonText)) {
            concernButton.showButtonText();
        } else {
            concernButton.setButtonText(concernButtonText);
        }
        if (TextUtils.isEmpty(blackButtonText)) {
            blackButton.showButtonText();
        } else {
            blackButton.setButtonText(blackButtonText);
        }

        shareButton.showButtonText();
        chatButton.showButtonText();
    }

    private User user;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private AvatarLevelViewBoard avatarView;

    private AvatarLevelViewFresco rankOneView;
    private AvatarLevelViewFresco rankTwoView;
    private AvatarLevelViewFresco rankThreeView;

    private ImageView genderView;
    private MsgView levelView;
    private TextView nickNameView, signatureView, analystNumInfoView, userIdView;
    private TextView fansNumView, concernNumView;
    private TextView sendOutView;
    private TextView receiveView;
    private LoadingButton concernButton, chatButton, shareButton, blackButton;

    /**
     * Needs this.user to be the same object as the argument, because the mark methods write the
     * flags through the field rather than the parameter. onGetUserInfoSucceed assigns the field
     * before calling this.
     */
    private void bindUser(User user) {
        bindUserInfo(user);
        bindFollowCounts(user);
        // followed is recorded alongside the button state, fixing the server's follow state for
        // the fan-count arithmetic in the follow callbacks.
        if (user.isFollow()) {
            markFollowed();
            followed = true;
        } else {
            markUnfollowed();
            followed = false;
        }

        if (user.isBlack()) {
            markBlacked();
        } else {
            markUnblacked();
        }
    }

    private void bindUserInfo(final User user) {
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
        avatarView.setOnClickListener(this);
        nickNameView.setText(user.getNickname());
        levelView.setLevel(user.getLevel());
        setGender(user.getGender());
        bindUserId(user);
        bindSignature(user);
        // The two resource strings are format patterns, filled with the count of coins sent and
        // the ticket count received.
        sendOutView.setText(String.format(getResources().getString(R.string.dialog_sendout),user.getSendCoinCount()));
        receiveView.setText(String.format(getResources().getString(R.string.dialog_receive),user.getTicket()));
    }

    private void bindFollowCounts(final User user) {
        setFansCount(user.getFansCount());
        setFollowCount(user.getFollowCount());
    }

    /**
     * Negative counts are clamped to zero. Example: 12 becomes " 12\n粉丝", six characters. The span
     * covers indexes 0 to 4 (the space, the digits and the line break), leaving the two-character
     * label in the view's own style.
     */
    private void setFansCount(final int fansCount) {
        int fansNum = fansCount;
        if (fansNum < 0) fansNum = 0;
        final String fanStr = " " + String.format("%s\n粉丝", fansNum + "");
        SpannableString spannableString = new SpannableString(fanStr);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.Text_33_32), 0, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        fansNumView.setText(spannableString);
    }

    /**
     * Same layout as setFansCount, but without the leading space or the clamp. Example: 5 becomes
     * "5\n关注", four characters, styled over indexes 0 to 2.
     */
    private void setFollowCount(final int followCount) {
        String concernNumStr = String.format("%s\n关注", followCount + "");
        SpannableString concernnumSpannableString = new SpannableString(concernNumStr);
        concernnumSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.Text_33_32), 0, concernnumSpannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        concernNumView.setText(concernnumSpannableString);
    }

    /**
     * Gender 0 hides the icon. 1 selects the male tag, and any other value selects the female tag,
     * through genderIconRes.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setImageResource(genderIconRes(gender));
        }
    }

    private void bindUserId(final User user) {
        // A missing id is shown as a single space rather than left unset.
        if (user.getEmid() == null) {
            userIdView.setText(" ");
        } else {
            userIdView.setText(user.getEmid());
        }
    }

    /**
     * 显示主播简介或分析师简介
     */
    private void bindSignature(final User user) {
        String analystNumInfo = "";
        //认证用户显示认证信息
        if (user.getIdentify() == 1) {
            // For identify 1 there are three outcomes. No vDescribe and no introduce shows the
            // empty-intro text, in white. Introduce only shows the certification prefix plus
            // introduce, in yellow. A vDescribe shows the prefix plus vDescribe, and moves
            // introduce (or the empty-intro text) with a trailing space into analystNumInfo.
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.haitun_yellow_f0));
            String signature;
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    signature = "" + getString(R.string.intro_empty);
                    signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
                } else {
                    signature = "认证：" + user.getIntroduce();
                }
            } else {
                signature = "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    analystNumInfo = user.getIntroduce() + " " ;
                } else {
                    analystNumInfo = getString(R.string.intro_empty) + " ";
                }
            }

            // A non-empty analyst number is appended after vDescription. getAnalystNumber() is
            // called without a null check, so it has to be non-null for identify 1.
            if (!user.getAnalystNumber().isEmpty()) {
                analystNumInfo = analystNumInfo + user.getvDescription() + user.getAnalystNumber();
            }

            analystNumInfoView.setVisibility(View.VISIBLE);
            analystNumInfoView.setText(analystNumInfo);
            signatureView.setText(signature);

            // The second view is made visible first and hidden again if the composed text ended up
            // empty. For example, an introduce-only user with no analyst number gets no second
            // line.
            if (TextUtils.isEmpty(analystNumInfoView.getText().toString())) {
                analystNumInfoView.setVisibility(View.GONE);
            }
        } else {
            // Any other identify value shows introduce, or the empty-intro text, in white, and
            // hides the second view. getIntroduce() is called with isEmpty directly here, so it
            // has to be non-null.
            signatureView.setTextColor(ContextCompat.getColor(getContext(), R.color.home_white));
            if (user.getIntroduce().isEmpty()) {
                signatureView.setText(R.string.intro_empty);
            } else {
                signatureView.setText(user.getIntroduce());
            }
            analystNumInfoView.setVisibility(View.GONE);
        }

        // Both listeners are replaced on every bind. Each tap flips its flag and switches the view
        // between multi-line text and a single line with an end ellipsis.
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureExpanded) {
                    signatureExpanded = false;
                    signatureView.setEllipsize(null);
                    signatureView.setSingleLine(false);
                } else {
                    signatureExpanded = true;
                    signatureView.setEllipsize(TextUtils.TruncateAt.END);
                    signatureView.setSingleLine();
                }
            }
        });

        analystNumInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analystInfoExpanded) {
                    analystInfoExpanded = false;
                    analystNumInfoView.setEllipsize(null);
                    analystNumInfoView.setSingleLine(false);
                } else {
                    analystInfoExpanded = true;
                    analystNumInfoView.setEllipsize(TextUtils.TruncateAt.END);
                    analystNumInfoView.setSingleLine();
                }
            }
        });
    }

    private int genderIconRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * Writes the follow flag onto the bound user and caches the label so refreshButtonTexts can
     * restore it after a loading state. The user field must already be set.
     */
    private void markFollowed() {
        user.setFollow(true);
        concernButton.setButtonText(R.string.followed_canceling);
        concernButtonText = getString(R.string.followed_canceling);
    }

    private void markUnfollowed() {
        user.setFollow(false);
        concernButton.setButtonText(R.string.followed);
        concernButtonText = getString(R.string.followed);
    }

    private View headerView;
    private View contributionLayout;
    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private SwipeRefreshLayout refreshLayout;

    private void initHeaderView(ViewGroup root) {
        // The header is a row of the video adapter, so every header widget is looked up here.
        // These include the video list's empty-state view and the three contributor slots.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_host_home_header, null);
        avatarView = (AvatarLevelViewBoard) headerView.findViewById(R.id.host_avatar);
        nickNameView = (TextView) headerView.findViewById(R.id.host_nick_name);
        genderView = (ImageView) headerView.findViewById(R.id.host_gender);
        levelView = (MsgView) headerView.findViewById(R.id.host_level);
        userIdView = (TextView) headerView.findViewById(R.id.host_user_id);
        signatureView = (TextView) headerView.findViewById(R.id.host_user_signature);
        analystNumInfoView = (TextView)headerView.findViewById(R.id.analyst_num_info);
        fansNumView = (TextView) headerView.findViewById(R.id.host_fans_num);
        concernNumView = (TextView) headerView.findViewById(R.id.host_concern_num);
        emptyView = headerView.findViewById(R.id.other_video_empty);
        emptyImageView = (ImageView) headerView.findViewById(R.id.img_empty_view);
        emptyTextView = (TextView) headerView.findViewById(R.id.other_video_empty_text);

        contributionLayout = headerView.findViewById(R.id.contribution_layout);
        rankOneView = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_1);
        rankTwoView = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_2);
        rankThreeView = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_3);

        sendOutView = (TextView) headerView.findViewById(R.id.ta_send_out);
        receiveView = (TextView) headerView.findViewById(R.id.ta_receive);

        waveView = (WaveView) headerView.findViewById(R.id.header_wave_view);
        // The wave is drawn in a translucent white over opaque white. It is started and paused by
        // onResume, onPause and the scroll listener, and released in onDestroy.
        waveHelper = new WaveHelper(waveView, Color.parseColor("#2EFFFFFF"), Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View v) {
        // Every click routed here is ignored until user info has loaded, since the branches read
        // user.
        if (user == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.host_avatar) {
            Navigator.openImagePreview(getActivity(), user.getAvatarUrl());
        } else if (id == R.id.host_do_concern) {
            // The button stays in loading until a follow callback relabels it. The current flag on
            // user decides whether to cancel or add the follow.
            concernButton.showLoading();
            if (user.getId() != null) {
                if (user.isFollow()) {
                    followPresenter.cancelFollow();
                } else {
                    followPresenter.addFollow(-1);
                }
            }
            EventTracker.getInstance().trackEvent("trzy.gz");
        } else if (id == R.id.host_personal_chat) {
            chatButton.showLoading();
            DMUser dmUser;
            // friendState is 2 when the SDK reports this user as a friend, and 0 otherwise.
            int friendState = 0;
            if (SdkManager.getInstance().isFriend(user.getId())) {
                friendState = 2;
            }
            dmUser = new DMUser(user, friendState);
            Navigator.openDirectMessage(getContext(), dmUser, 200, user.isFollow());
            EventTracker.getInstance().trackEvent("trzy.sx");
        }  else if (id == R.id.host_fans_num) {
            Navigator.openUserList((Context) getActivity(), "fans", this.userId);
            EventTracker.getInstance().trackEvent("trzy.fs");
        } else if (id == R.id.host_concern_num) {
            Navigator.openUserList((Context) getActivity(), "follow", this.userId);
            EventTracker.getInstance().trackEvent("trzy.gz");
        } else if (id == R.id.host_add_black) {
            // Whether to show the add-block or the remove-block dialog is chosen by the user's
            // current block flag. Either dialog passes channelId to the presenter, but only after
            // the user confirms.
            if (user.getId() != null) {
                if (!user.isBlack())
                    showBlackDialog(channelId);
                else
                    showRemoveBlackDialog(channelId);
            }
            EventTracker.getInstance().trackEvent("trzy.lh");
        } else if (id == R.id.host_do_share) {
            shareButton.showLoading();
            shareUser();
            EventTracker.getInstance().trackEvent("trzy.fx");
        } else if (id == R.id.contribution_layout) {
            // The contribution page address is built by filling the user id into the configured
            // URL pattern.
            Navigator.openWebPage(
                    getContext(),
                    String.format(AppConfig.getContributionUrlFormat(), userId)
            );
            EventTracker.getInstance().trackEvent("trzy.jbgxb");
        }
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // The field is assigned before binding because bindUser and the mark methods depend on it.
        this.user = user;
        bindUser(user);
    }

    @Override
    public void onGetUserInfoFailed() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onAddFollowSucceed(String message) {
        // Worked example: the server reports 10 fans and not followed, so followed is false and
        // following shows 11. A later unfollow then shows 10 again. When the page loaded as
        // already followed, re-following shows the server's count unchanged.
        markFollowed();
        if (!followed) {
            setFansCount(user.getFansCount() + 1);
        } else {
            setFansCount(user.getFansCount());
        }
        ToastUtil.showMessage(message);
    }

    @Override
    public void onAddFollowFailed(String message) {
        concernButton.showButtonText();
        ToastUtil.showMessage(message);
    }

    @Override
    public void onCancelFollowSucceed(String message) {

        // The toast is skipped for a blocked user, because onBlackSucceed starts this cancel
        // itself and shows its own message.
        if (!user.isBlack()) {
            ToastUtil.showMessage(message);
        }

        markUnfollowed();
        // Example: a page loaded as followed with 10 fans shows 9 after unfollowing.
        if (followed) {
            setFansCount(user.getFansCount() - 1);
        } else {
            setFansCount(user.getFansCount());
        }
    }

    @Override
    public void onCancelFollowFailed(String message) {
        concernButton.showButtonText();
        ToastUtil.showMessage(message);
    }


    /**
     * A network failure puts back the label matching the unchanged state: the not-followed label
     * here, and the followed label in the cancel case below.
     */
    @Override
    public void onAddFollowNetWorkErr() {
        concernButton.setButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        concernButton.setButtonText(R.string.followed_canceling);
        ToastUtil.showNetworkError();
    }

    /**
     * The empty view and its text live in the header. Load-more stays disabled while the empty
     * view shows, and hideEmptyView turns it back on.
     */
    private void showEmptyView(String emptyText, int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyImageView.setImageResource(resId);
        emptyTextView.setText(emptyText);
        emptyTextView.setVisibility(View.VISIBLE);
        videoAdapter.setLoadMoreEnabled(false);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
        videoAdapter.setLoadMoreEnabled(true);
    }

    @Override
    public void onUserSimpleListLoaded(List<UserSimple> userSimpleList, String errorMsg) {

    }

    @Override
    public void onContributionsLoaded(List<UserContribution> userContributionList, String errorMsg) {
        // The cases fall through on purpose. A list of 3 fills slots three, two and one; 2 fills
        // two and one; 1 fills only slot one. Any other size, including 0, changes nothing, so the
        // slots keep their layout visibility.
        if (null != userContributionList) {
            switch (userContributionList.size()) {
                case 3:
                    bindRankAvatar(rankThreeView, userContributionList.get(2));
                case 2:
                    bindRankAvatar(rankTwoView, userContributionList.get(1));
                case 1:
                    bindRankAvatar(rankOneView, userContributionList.get(0));
                default:
            }
        }
    }

    @Override
    public void onVideosLoaded(List<RecordEntity> videoEntityList, String errorMsg) {
        // isRefresh tells whether this answers a refresh or a load-more; pages hold 20 videos.
        if (videoListPresenter.isRefresh()) {
            refreshLayout.setRefreshing(false);
            if (videoEntityList != null && videoEntityList.size() > 0) {
                hideEmptyView();
                videoAdapter.setNewData(videoEntityList);
                // Example: 15 items is more than 10 and not a multiple of 20, so the no-more
                // footer shows at once. With 20 items, load-more stays open. With 8 items, neither
                // check passes and no footer is forced.
                if (videoEntityList.size() % 20 != 0 && videoEntityList.size() > 10) {
                    videoAdapter.showNoMoreData(recyclerView);
                }
            } else {
                // An empty refresh shows the empty view only while the list is still empty, so
                // videos already on screen stay there.
                if (videoAdapter.getData() == null || videoAdapter.getData().size() == 0) {
                    showEmptyView(errorMsg, R.drawable.img_video_default);
                    videoAdapter.setNewData(new ArrayList<RecordEntity>());
                }
            }
        } else {
            if (videoEntityList != null && videoEntityList.size() > 0) {
                videoAdapter.notifyDataChangedAfterLoadMore(videoEntityList, true);
            }
            // Example: a load-more returning 7 videos appends them and then shows the no-more
            // footer, while a full page of 20 keeps load-more open.
            if (videoEntityList == null || videoEntityList.size() < 20) {
                videoAdapter.showNoMoreData(recyclerView);
            }
        }
    }

    @Override
    public void onVideosFailed(String errorMsg) {
        // The spinner is cleared only for a refresh. The empty view is shown in both cases.
        if (videoListPresenter.isRefresh()) {
            refreshLayout.setRefreshing(false);
        }
        showEmptyView(errorMsg, R.drawable.img_video_default);
        LogUtil.e(TAG, errorMsg);
    }

    @Override
    public void onVideosNetworkError() {
        refreshLayout.setRefreshing(false);
        // When the list already holds videos, only a failed load-more is marked in the footer, and
        // a failed refresh keeps the current list. An empty list instead gets the network-error
        // empty view with the signal image.
        if (videoAdapter.getData() == null || videoAdapter.getData().size() > 0) {
            if (!videoListPresenter.isRefresh()) {
                videoAdapter.showLoadMoreFailed(recyclerView);
            }
        } else {
            showEmptyView(getString(R.string.network_error), R.drawable.img_signal_default);
        }
        ToastUtil.showNetworkError();
    }

    @Override
    public void onTotalCountLoaded(int count) {

    }

    @Override
    public void onLoadFailed(String message, int code) {

    }

    @Override
    public void onContributionCountLoaded(int count) {

    }

    /** The contributors (and the black list) could not be reached: told as a network error. */
    @Override
    public void onNetworkError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onRefresh() {
        // While a video load is running, the pull is ignored and only the spinner is cleared.
        // Otherwise the first page and user info are reloaded, which rebinds the header and resets
        // followed from the server.
        if (videoListPresenter != null && !videoListPresenter.isLoading()) {
            refreshLayout.setRefreshing(true);
            videoListPresenter.refresh(userId);
            followPresenter.getUserInfo();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBlackSucceed(String message) {
        // Blocking also drops an existing follow. The success of that cancel then updates the
        // follow button and fan count through onCancelFollowSucceed.
        markBlacked();
        if (user.isFollow()){
            followPresenter.cancelFollow();
        }
        ToastUtil.showMessage(message);
    }

    @Override
    public void onRemoveBlackSucceed(String message) {
        markUnblacked();
        ToastUtil.showMessage(message);
    }

    @Override
    public void onAddBlackFailed(String errorMsg) {
        // Failures restore the label of the unchanged state. black_waiting is the not-blocked
        // label set by markUnblacked, and black_remove is the blocked label set by markBlacked.
        blackButton.setButtonText(R.string.black_waiting);
        LogUtil.e(TAG, errorMsg);
        ToastUtil.showMessage(errorMsg);
    }

    @Override
    public void onRemoveBlackFailed(String errorMsg) {
        blackButton.setButtonText(R.string.black_remove);
        LogUtil.e(TAG, errorMsg);
        ToastUtil.showMessage(errorMsg);
    }

    @Override
    public void onAddBlackNetworkError() {
        LogUtil.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_waiting);
        ToastUtil.showMessageRes(R.string.network_error);
    }

    @Override
    public void onRemoveBlackNetworkError() {
        LogUtil.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_remove);
        ToastUtil.showMessageRes(R.string.network_error);
    }

    /**
     * Same pattern as the follow marks: the flag goes on user, the label on the button, and a
     * cached copy is kept for refreshButtonTexts.
     */
    private void markUnblacked() {
        user.setBlack(false);
        blackButton.setButtonText(R.string.black_waiting);
        blackButtonText = getString(R.string.black_waiting);
    }

    private void markBlacked() {
        user.setBlack(true);
        blackButton.setButtonText(R.string.black_remove);
        blackButtonText = getString(R.string.black_remove);
    }



    private WaveView waveView;
    private WaveHelper waveHelper;

    /**
     * Fills one top-contributor slot with avatar and identify, then makes it visible.
     */
    private void bindRankAvatar(AvatarLevelViewFresco avatarView,
                   UserContribution userContribution) {
        avatarView.setAvatarUrl(userContribution.getAvatarUrl());
        avatarView.setIdentify(userContribution.getIdentify());
        avatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before blocking. Only the positive button puts the block button into
     * loading and calls the presenter, whose result lands in onBlackSucceed, onAddBlackFailed or
     * onAddBlackNetworkError.
     */
    private void showBlackDialog(final int channelId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black))
                .content(R.string.add_black_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        blackButton.showLoading();
                        blackListPresenter.addBlack(channelId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Mirror of showBlackDialog for removing the block. Results land in onRemoveBlackSucceed or
     * one of the two remove failure callbacks.
     */
    private void showRemoveBlackDialog(final int channelId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black))
                .content(R.string.remove_black_hint)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {

                        blackButton.showLoading();
                        blackListPresenter.removeBlack(channelId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits refreshDelayMillis (1000 ms) before asking for the next page. The result returns
        // through onVideosLoaded with isRefresh false, or through the failure callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoListPresenter.loadMore(userId);
            }
        }, refreshDelayMillis);
    }
}
