/*
 * Shows a live post's broadcast stream in a pull-to-refresh list and polls for new entries once a
 * minute. initViews builds a NewsTopicLiveModel whose callbacks all re-arm the one-minute Handler
 * timer, so each finished request schedules the next one; a stopped model ends the chain. The
 * shared atTop flag, updated from the scroll state, decides what happens to the results. At the
 * top they are shown at once and the pull animation is ended; lower down the activity-owned
 * refresh header is shown so the user can jump back up. Pause cancels the timer and hides the
 * header; resume rebinds the header and restarts the timer.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.news.activity.NewsTopicLiveActivity;
import com.elveza.android.news.adapter.LiveBroadcastAdapter;
import com.elveza.android.news.model.NewsTopicLiveModel;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * 直播贴的直播流列表<br/>
 * 列表顶部有刷新按钮，显示最新数据。
 */
public class LiveBroadcastTopicFragment extends ContentBaseFragment {
    /**
     * 判断列表是否在顶部的滚动阈值，相当于10dp
     */
    public static final float scrollThreshold = ScreenUtils.dpToPx(10.0F);
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveBroadcastAdapter adapter;
    /**
     * Stays null if initViews returned early because no activity was attached, so the timer and
     * the pull handler check it before requesting.
     */
    private NewsTopicLiveModel dataRequest;
    private EMPtrLayout ptrLayout;
    /**
     * Filled from the "postid" argument in onAttach; the empty default only remains when there are
     * no arguments, since a missing key yields null.
     */
    private String postId = "";
    /**
     * True while the list rests within scrollThreshold of the top. It starts true so the first
     * results are shown directly, and is set by the scroll listener and by tapping the refresh
     * header.
     */
    private boolean atTop = true;
    private View rootView;
    private String topicName;

    /**
     * Not inflated here but looked up from the activity's ContentRegistry data, so it stays null
     * when the activity provides none; every use checks it.
     */
    private LinearLayout refreshHeader;

    /**
     * 每次请求完成后，下次自动刷新的定时器。
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is used, posted by scheduleRefreshTimer. At the top the refresh goes
            // through the pull layout, so the header hides and the pull animation plays. Lower
            // down the model is asked directly and the visible rows are left alone, so the
            // callbacks show the header instead.
            switch (msg.what) {
                case 0:
                    if (atTop) {
                        autoRefreshList();
                    } else if (dataRequest != null) {
                        //不在顶部时，直接请求数据
                        dataRequest.request();
                    }
                    break;
            }
        }
    };

    public EMPtrLayout getPtrLayout() {
        return ptrLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onCreateView builds the model from postId and topicName.
        Bundle data = getArguments();
        if (null != data) {
            postId = data.getString("postid");
            topicName = data.getString("topicname");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation, so initViews and the
        // first request run only the first time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.news_fragment_live_broadcast_topic, container, false);
            initViews();
        }
        // A kept root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // atTop is decided only when scrolling settles; any other state counts as away
                // from the top at once, so a poll landing mid-scroll shows the header instead of
                // changing the list. Example: if 10dp is 30px, an idle offset of 20px counts as
                // top and 40px does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动，判断列表是否在顶部。
                    if (recyclerView.computeVerticalScrollOffset() < scrollThreshold) {
                        atTop = true;
                    } else {
                        atTop = false;
                        if (dataRequest.hasPendingItems() && null != refreshHeader) {
                            refreshHeader.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    atTop = false;
                    if (dataRequest.hasPendingItems() && null != refreshHeader) {
                        refreshHeader.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs before the model exists; the header's click handler only reads recyclerView and
        // ptrLayout when tapped.
        setupRefreshHeader();
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveBroadcastAdapter();

        // Without an activity the model, adapter binding and pull handler are never set up,
        // leaving an empty list.
        if (getActivity() == null) {
            return;
        }
        dataRequest = new NewsTopicLiveModel((ContentBaseActivity) getActivity(), postId, topicName, true, new ModelCallback() {
            @Override
            public void onNoData(String key) {
                //恢复timer.
                scheduleRefreshTimer();

                // At the top, restorePending is called, the pull animation is ended and the
                // adapter redraws. Away from the top the rows are left as they are, and the header
                // appears if the model reports pending items.
                if (atTop) {
                    dataRequest.restorePending();
                    ptrLayout.refreshComplete();
                    adapter.notifyDataSetChanged();         //更新datas.
                }
                if (dataRequest.hasPendingItems() && null != refreshHeader && !atTop) {
                    refreshHeader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(boolean hasMore, boolean noMore, boolean alreadyRequested) {
                //恢复timer.
                scheduleRefreshTimer();

                // Same handling as onNoData, so an answer with data and one without are treated
                // alike apart from what the model holds.
                if (atTop) {
                    dataRequest.restorePending();
                    ptrLayout.refreshComplete();
                    adapter.notifyDataSetChanged();         //更新datas.
                }
                if (dataRequest.hasPendingItems() && null != refreshHeader && !atTop) {
                    refreshHeader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int httpCode, String errMsg, boolean alreadyRequested) {
                //恢复timer.
                scheduleRefreshTimer();

                // A failure ends the pull with false and keeps the current rows; polling goes on
                // because the timer was re-armed above.
                ptrLayout.refreshComplete(false);
            }
        });
        getReqModelManager().add(dataRequest);
        // The adapter gets the model's list before the first request; later callbacks only call
        // notifyDataSetChanged and never pass a new list.
        adapter.setData(dataRequest.getDataList());
        recyclerView.setAdapter(adapter);

        ptrLayout = rootView.findViewById(R.id.ptr_frame_layout);
        // Pulling down requests the latest data; the model callbacks then end the pull with
        // refreshComplete.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (dataRequest != null) {
                    dataRequest.request(); //刷新
                }
            }
        });
        // The first request starts the polling chain, since its callback arms the timer.
        dataRequest.request();
    }

    /**
     * 设置自定义刷新header，点击此header，滚动到顶部并自动刷新。
     */
    private void setupRefreshHeader() {
        // The header belongs to the activity, so it is skipped while the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof ContentBaseActivity) {
            TypedDataMap data = ContentRegistry.getData((ContentBaseActivity) getActivity());
            if (null != data) {
                // Each call fetches the view again and replaces its click listener, so whichever
                // fragment ran this last handles taps.
                refreshHeader = data.get(NewsTopicLiveActivity.refreshContentLayoutKey);
                if (null != refreshHeader) {
                    // Resets the arrow to visible and unrotated, the label and the rounded
                    // skin-colored background every time the header is bound.
                    final ImageView imageView = refreshHeader.findViewById(R.id.img_refresh_arrow);
                    if (null != imageView) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setRotation(0);
                    }
                    final TextView tvRefresh = refreshHeader.findViewById(R.id.tv_refresh);
                    tvRefresh.setText(getResources().getString(R.string.news_live_refresh));
                    final float cornerRadius = 40.0f;
                    refreshHeader.setBackgroundDrawable(DrawableUtils.createCornerRoundRect(0, 0, cornerRadius, cornerRadius, SkinColors.getSkinColor(R.color.em_skin_color_40_3_percent75)));
                    refreshHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //自动滚动到顶部显示最新记录。
                            atTop = true;
                            if (null != recyclerView) {
                                recyclerView.scrollToPosition(0);
                            }
                            autoRefreshList();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        // Pause hid the shared header; rebinding restores this fragment's click handler and look.
        setupRefreshHeader();
        // Restarts polling a full minute from now, not from the time left before the pause.
        scheduleRefreshTimer();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();

        //移除定时器
        cancelRefreshTimer();

        // Hidden so the activity's header does not stay visible for a paused list.
        if (null != refreshHeader) {
            refreshHeader.setVisibility(View.GONE);
        }
    }

    /**
     * 自动刷新数据，包括自定义刷新header和列表刷新。
     */
    private void autoRefreshList() {
        // Both a header tap and a timer firing at the top lead here, and in both cases the newest
        // rows are about to be shown, so the header is no longer needed.
        if (null != refreshHeader) {
            refreshHeader.setVisibility(View.GONE);
        }
        if (null != ptrLayout) {
            ptrLayout.autoRefresh();
        }
    }

    /**
     * 一分钟后执行自动刷新。
     */
    private void scheduleRefreshTimer() {
        // Clears any queued message first, so at most one timer is pending. When the model is stopped,
        // polling ends until another call.
        refreshHandler.removeMessages(0);
        if (dataRequest != null && dataRequest.isStopped()) {
            return;
        }
        // The delay is 1 × 60 × 1000 = 60000 ms; repeated calls push the single pending message
        // back.
        if (null != refreshHandler) {
            //1分钟
            refreshHandler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
        }
    }

    /**
     * 取消定时器刷新列表
     */
    private void cancelRefreshTimer() {
        // Message 0 is the only one ever posted, so removing it stops polling until
        // scheduleRefreshTimer runs again.
        if (null != refreshHandler) {
            refreshHandler.removeMessages(0);
        }
    }

}
