/*
 * Shows a pull-to-refresh, load-more list of videos whose rows play inline through one shared
 * player controller, and whose authors can be followed or unfollowed. VideoListModel loads pages
 * and reports through callback, which switches between the list and a full-screen hint view and
 * drives the load-more footer. Row views call back into the fragment through listeners stored in
 * the adapter's context map under the three DataKeys. Opening a video closes every other player,
 * records its title, image and author name, and attaches the shared controller. Follow changes go
 * out with a GbVideoExt holding the row's video; onHandleGubaEvent matches the result by request
 * id, sets the author's following flag on success and redraws the matching row. Turning to
 * landscape or pressing the fullscreen button suspends the current player and hands its token to
 * VideoFullScreenActivity.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.activity.VideoFullScreenActivity;
import com.elveza.android.gubainfo.adapter.videolist.VideoListAdapter;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoExt;
import com.elveza.android.gubainfo.adapter.videolist.model.VideoListModel;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.emtheme.DefaultVideoController;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVideo;
import com.elveza.service.guba.bean.Video;
import com.elveza.service.guba.errors.GubaNetworkTask;

public class VideoListFragment extends ParentFragment {
    /**
     * Keys under which the three row callbacks are stored in the adapter's context map; rows look
     * them up to reach this fragment.
     */
    public static final DataKey<onFollowClickListener> $onFollowClickListener = DataKey.of("$onFollowClickListener");
    public static final DataKey<onVideoOpenListener> $onVideoOpenListener = DataKey.of("$onVideoOpenListener");
    public static final DataKey<onVideoStateChangeListener> $onVideoStateChangeListener = DataKey.of("$onVideostateChangeListener");
    /**
     * One controller serves the whole list: onVideoOpen attaches it to whichever row's player
     * opens, and setVideoStateChange binds or unbinds it as that player's state changes.
     */
    private DefaultVideoController controller;
    /**
     * The player most recently opened through onVideoOpen; enterFullScreen suspends it, so
     * fullscreen expects a video to have been opened first.
     */
    private EMVideoView mCurrentVideoView = null;
    /**
     * Title, cover image URL and author name of the last opened video, kept for the fullscreen
     * intent and the row header text; empty until a video opens.
     */
    private String currentTitleStr = "";
    private VideoListAdapter adapter;
    private LoadingView loadingView;
    private EMPtrLayout emPtrLayout;
    private PtlWrapperAdapter wrapperAdapter;
    private RecyclerView recyclerView;
    private VideoListModel model;
    private LinearLayoutManager layoutManager;
    /**
     * Id of the latest follow or unfollow request. A result with any other id is ignored, so when
     * two requests overlap only the later one's result updates a row.
     */
    private int mFollowReqId;
    /**
     * Kept across view recreation so the inflated layout and its list state are reused.
     */
    private View mRootView;
    private String currentImgUrl = "";
    private String currentNameStr = "";

    public interface onFollowClickListener {
        void onFollowClicked(View v, String userId, int position, Video video);

        void onCancelFollowClicked(View v, String userId, int position, Video video);
    }

    public interface onVideoOpenListener {
        void onVideoOpen(EMVideoView view, EMMediaDataSource dataSource, String titleStr, String imgUrl, String userName);
    }

    public interface onVideoStateChangeListener {
        void onVideoStateChange(
                EMVideoView view, ImageView coverView,
                ImageView playButton, TextView playBackTime,
                ImageView bgCover, TextView headerText,
                ImageView shareButton, ImageView settingButton,
                RelativeLayout toastView
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires up the layout only the first time; later calls return the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_video_list, container, false);
            initView(mRootView);
        }
        // A view can have only one parent, and Android throws when adding a view that is still
        // attached, so the cached root is detached from its old container before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View view) {
        // The model must exist before initRecyclerView, because the adapter is given the model's
        // data list there; callback is a field set at construction, so it is already non-null
        // here.
        model = new VideoListModel(true, callback);
        // Registers the model with the request manager that ParentFragment provides.
        getReqModelManager().add(model);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.dsy_loading_view);
        emPtrLayout = (EMPtrLayout) view.findViewById(R.id.emPtrLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The hint view is shown after a failed or empty load; tapping it switches back to the
        // loading state and re-runs the first-page request.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                sendRequest();
            }
        });

        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Both pull-to-refresh and the autoRefresh call in onActivityCreated reload the first
        // page.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoListAdapter();
        adapter.setData(model.getDataList());

        // A follow is sent at once, while an unfollow asks for confirmation first.
        adapter.getContextMap().put($onFollowClickListener, new onFollowClickListener() {
            @Override
            public void onFollowClicked(View v, String userId, int position, Video video) {
                sendFollowRequest(userId, position, video);
            }

            @Override
            public void onCancelFollowClicked(View v, final String userId, final int position, final Video video) {
                final String[] buttons = {"确定"};
                TextView messageView = new TextView(mActivity);
                messageView.setGravity(Gravity.CENTER);
                messageView.setTextSize(12);
                messageView.setText("确定不再关注此人?");
                messageView.setTextColor(getResources().getColor(R.color.dialog_message_dark));

                // The message is at least one and a half title heights tall, with 80 px of
                // horizontal padding.
                messageView.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
                messageView.setPadding(80, 0, 80, 0);

                GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, buttons, messageView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has only the confirm button, so which is 0 and the label
                        // matches; the unfollow request is sent and the dialog closes.
                        switch (buttons[which]) {
                            case "确定":
                                sendCancelFollowRequest(userId, position, video);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
            }
        });

        controller = new DefaultVideoController(mActivity);
        // Turns on the extra progress display and the volume, brightness and seek gestures for the
        // shared controller.
        controller.showExtraProgress();
        controller.enableVolumeGesture().enableBrightnessGesture().enableSeekGesture();
        controller.setFullscreenButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullScreen(mActivity, currentTitleStr, currentImgUrl, mCurrentVideoView, false);
            }
        });

        // Only a turn to landscape opens fullscreen; reversePortrait is passed on as the
        // "reversed" extra.
        controller.addGesture(new DefaultVideoController.OrientationChangeListener() {
            @Override
            public void onOrientationChanged(boolean isPortrait, boolean reversePortrait) {
                if (!isPortrait) {
                    enterFullScreen(mActivity, currentTitleStr, currentImgUrl, mCurrentVideoView, reversePortrait);
                }
            }
        });

        adapter.getContextMap().put($onVideoOpenListener, new onVideoOpenListener() {
            @Override
            public void onVideoOpen(EMVideoView view, EMMediaDataSource dataSource, String titleStr, String imgUrl, String userName) {
                // Closing every player in the list first keeps at most one video playing.
                closeAllVideoView();
                currentTitleStr = titleStr;
                currentImgUrl = imgUrl;
                currentNameStr = userName;
                // With a null view, the title, image and name still change, but the previous
                // player stays current.
                if (view != null) {
                    view.setController(controller);
                    view.open(dataSource);
                    mCurrentVideoView = view;
                }
            }
        });

        adapter.getContextMap().put($onVideoStateChangeListener, new onVideoStateChangeListener() {
            @Override
            public void onVideoStateChange(EMVideoView view,
                                           ImageView coverView, ImageView playButton,
                                           TextView playBackTime, ImageView playerIcon,
                                           TextView headerText, ImageView shareButton,
                                           ImageView settingButton, RelativeLayout toastView) {
                // The header text shown while not playing is the author name captured in
                // onVideoOpen, passed in as titleStr.
                setVideoStateChange(view, coverView, playButton, playBackTime, playerIcon, headerText, shareButton, settingButton, toastView, currentNameStr);
            }
        });

        // The wrapper adds the load-more footer around the video adapter; reaching the footer
        // calls requestMore for the next page.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }

        });
        recyclerView.setAdapter(wrapperAdapter);

    }

    /**
     * Both follow requests wrap the row's position and video in a GbVideoExt that comes back as
     * task.ext. Only the returned request id is kept, for matching in onHandleGubaEvent.
     */
    private void sendCancelFollowRequest(String userId, int position, Video video) {
        GbVideoExt ext = new GbVideoExt(position, video);
        mFollowReqId = GubaApiImpl.getInstance().requestByStringObject(userId, ext).requestId;
    }

    private void sendFollowRequest(String userId, int position, Video video) {
        GbVideoExt ext = new GbVideoExt(position, video);
        mFollowReqId = GubaApiImpl.getInstance().requestByStringObjectVariant(userId, ext).requestId;
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    /**
     * Receives the model's results for both first-page loads (refreshes) and next-page loads.
     */
    ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String hintStr) {
            // Ends any pull-to-refresh and replaces the list with the hint view, using a default
            // text when the model gives none.
            emPtrLayout.refreshComplete();
            if (TextUtils.isEmpty(hintStr)) {
                hintStr = "暂无数据";
            }
            showErrorView(0, hintStr);
        }

        @Override
        public void onSuccess(boolean isCached, boolean hasMore, boolean isMore) {
            // isMore is false for a first-page load, so only then is the refresh indicator
            // stopped. When no more pages exist, the footer text comes from getMe() on the model's
            // last data, or a default; a null lastData, for example, gives the default footer.
            hideErrorView();
            if (!isMore) emPtrLayout.refreshComplete();
            wrapperAdapter.setLoadMoreEnabled(hasMore);
            if (hasMore) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                GbVideo lastData = model.getLastData();
                String footerStr = "";
                if (lastData != null) {
                    footerStr = lastData.getMe();
                }
                if (TextUtils.isEmpty(footerStr)) {
                    footerStr = "到底了";
                }
                wrapperAdapter.showNoMoreFooter(footerStr);
            }
        }

        @Override
        public void onError(int errorType, String errorStr, boolean isRefresh) {
            // A failed next-page load shows the error in the footer. A failed refresh shows the
            // full-screen retry hint only when no rows are loaded; otherwise it keeps the existing
            // rows on screen.
            emPtrLayout.refreshComplete(false);
            if (TextUtils.isEmpty(errorStr)) {
                errorStr = "网络出错了,点击重试";
            }
            if (!isRefresh) {
                wrapperAdapter.showLoadMoreError(errorStr);
            } else {
                if (model.getDataList() == null || model.getDataList().size() <= 0) {
                    showErrorView(1, errorStr);
                } else {
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Queues an automatic refresh on the UI thread, which goes through the refresh handler set
        // above and so calls sendRequest, and asks the model for its cached data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
        model.loadCache();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Stops every inline player when the fragment pauses.
        closeAllVideoView();
    }

    @Override public void onHandleGubaEvent(GubaNetworkTask task) {
        super.onHandleGubaEvent(task);

        final int type = task.type;
        boolean success = task.success;

        // 88: follow user, 87: unfollow user
        switch (type) {
            case 87:
            case 88:
                // Results for other requests are dropped, including earlier follow requests whose
                // id was replaced in mFollowReqId.
                if (mFollowReqId != task.requestId) {
                    return;
                }
                ERRTYPE errType = ERRTYPE.ERR_UNFOLLOW_USER;
                if (type == 88) {
                    errType = ERRTYPE.ERR_FOLLOW_USER;
                }
                // ext carries the row position and video captured when the request was sent; the
                // row is written back wherever that video now sits in the list.
                GbVideoExt ext = (GbVideoExt) task.ext;
                // On failure the video in ext is left unchanged, so the row is redrawn with its
                // previous follow state and a toast is shown.
                if (!success) {
                    handleException(errType, task.msg, ext);
                    return;
                }
                // On success the author's following flag is set on the video held in ext, true for
                // 88 and false for 87, before the row is updated.
                if (type == 88) {
                    Video gbVideo = ext.getVideo();
                    User user1 = gbVideo.getUser();
                    user1.setFollowing(true);
                    gbVideo.setUser(user1);
                    ext.setVideo(gbVideo);
                    handleFollowUser(task.msg, ext);
                } else {
                    Video gbVideo = ext.getVideo();
                    User user2 = gbVideo.getUser();
                    user2.setFollowing(false);
                    gbVideo.setUser(user2);
                    ext.setVideo(gbVideo);
                    handleUnfollowUser(task.msg, ext);
                }
                break;
        }
    }

    /**
     * Shows the server message if there is one, or else a default failure text for the follow or
     * unfollow case.
     */
    private void handleException(ERRTYPE errType, String errMsg, GbVideoExt ext) {
        updateFollowRow(ext);
        switch (errType) {
            case ERR_FOLLOW_USER:
                if (!TextUtils.isEmpty(errMsg)) {
                    EMToast.show(errMsg);
                } else {
                    EMToast.show("关注失败");
                }
                break;
            case ERR_UNFOLLOW_USER:
                if (!TextUtils.isEmpty(errMsg)) {
                    EMToast.show(errMsg);
                } else {
                    EMToast.show("取消关注失败");
                }
                break;
        }
    }

    private void handleFollowUser(String msg, GbVideoExt ext) {
        // Uses the server message when present, or else a default success text.
        msg = TextUtils.isEmpty(msg) ? "关注成功" : msg;
        EMToast.show(msg);
        updateFollowRow(ext);
    }

    private void updateFollowRow(GbVideoExt ext) {
        // A refresh may have moved or replaced the row, so it is looked up by its video.
        int position = model.getDataList().indexOf(ext.getVideo());
        // A video no longer in the list (indexOf returns -1) updates nothing; otherwise the entry
        // is replaced and the row is notified with the video as payload.
        if (position >= 0) {
            model.getDataList().set(position, ext.getVideo());
            wrapperAdapter.notifyItemChanged(position, ext.getVideo());
        }
    }

    private void handleUnfollowUser(String msg, GbVideoExt ext) {
        msg = TextUtils.isEmpty(msg) ? "取消关注成功" : msg;
        EMToast.show(msg);
        updateFollowRow(ext);
    }

    private enum ERRTYPE {
        ERR_FOLLOW_USER, ERR_UNFOLLOW_USER
    }

    private void showErrorView(int errorType, String hintStr) {
        // Hides the list, shows the hint text and turns off load more, so the footer cannot
        // request another page behind the hint.
        emPtrLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hint(hintStr);
        wrapperAdapter.setLoadMoreEnabled(false);
    }

    /**
     * Called on every successful load to bring the list back after a hint was shown.
     */
    private void hideErrorView() {
        emPtrLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Suspending the player yields a token, which is passed as a parcelable along with the title,
     * image URL and reversed flag, so VideoFullScreenActivity receives the suspended player's
     * token.
     */
    public void enterFullScreen(Activity mActivity, String videoTitle, String imgUrl, EMVideoView videoView, boolean isReversePortrait) {
        EMMediaToken token;
        Bundle bundle;
        Intent intent = new Intent(mActivity, VideoFullScreenActivity.class);
        token = videoView.suspend();
        bundle = new Bundle();
        bundle.putString("video_title", videoTitle);
        bundle.putString("video_img_url", imgUrl);
        bundle.putBoolean("reversed", isReversePortrait);
        bundle.putParcelable("token", token);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    private void closeAllVideoView() {
        // findAll collects the players under the recycler view; null entries are skipped.
        for (EMVideoView closeView : EMVideoView.findAll(recyclerView)) {
            if (closeView != null) {
                closeView.close();
            }
        }
    }

    /**
     * Applies up to three state blocks in order: opened, not opened, then completed. Completed
     * comes last and overrides the others; a player that is both opened and completed, for
     * example, ends with the cover and toast view shown, the share and setting buttons hidden, and
     * the controller unbound.
     */
    private void setVideoStateChange(EMVideoView view, ImageView bgCover,
                                     ImageView playBakcTime, TextView playVideoTime,
                                     ImageView playerIcon, TextView headerText,
                                     ImageView shareButton, ImageView settingButton,
                                     RelativeLayout toastView, String titleStr) {
        // While a player is open, the overlay is hidden, the header shows a fixed share caption
        // with the share and setting buttons, and the shared controller is bound to this player.
        if (view.isOpened()) {
            bgCover.setVisibility(View.GONE);
            playBakcTime.setVisibility(View.GONE);
            playVideoTime.setVisibility(View.GONE);
            playerIcon.setVisibility(View.GONE);
            headerText.setText("分享到");
            shareButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            toastView.setVisibility(View.GONE);
            controller.bindVideoView(view);
        }

        // A closed player shows its cover, times and icon again, the header shows titleStr, and
        // the controller is unbound.
        if (!view.isOpened()) {
            bgCover.setVisibility(View.VISIBLE);
            playBakcTime.setVisibility(View.VISIBLE);
            playVideoTime.setVisibility(View.VISIBLE);
            playerIcon.setVisibility(View.VISIBLE);
            headerText.setText(titleStr);
            shareButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
            toastView.setVisibility(View.GONE);
            controller.bindVideoView(null);
        }

        // After playback finishes, only the cover and toast view stay visible, and the controller
        // is unbound.
        if (view.isCompleted()) {
            bgCover.setVisibility(View.VISIBLE);
            playBakcTime.setVisibility(View.GONE);
            playVideoTime.setVisibility(View.GONE);
            playerIcon.setVisibility(View.GONE);
            headerText.setText(titleStr);
            shareButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
            toastView.setVisibility(View.VISIBLE);
            controller.bindVideoView(null);
        }
    }
}
