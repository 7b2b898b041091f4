/*
 * Shows a 7x24 flash-news column: a dated list with a header bar whose button plays the list
 * through the shared FloatPlayerManager. The column id comes from the arguments and drives
 * loading, click tracking and matching the player's current playlist to this column. Pulling to
 * refresh arms pendingPlay, so the next button press starts a new playlist from the refreshed
 * list. Player state comes in through onPlayStateChanged, is filtered by matchesColumn, and is
 * shown by updatePlayStatus, which also sets the playStatus the click handler switches on. The
 * fragment registers with the player in onCreate and removes itself in onDestroy.
 */
package com.elveza.android.news.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.display.model.ListModel;
import com.elveza.android.display.listener.OnPullToRefreshListener;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsListAdapter2;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.decoration.DateHeaderDecoration;
import com.elveza.android.news.floatlistener.FloatFilter;
import com.elveza.android.news.floatlistener.FloatPlayerManager;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.floatlistener.PlayStateListener;
import com.elveza.android.news.model.GroupListModel;
import com.elveza.android.news.util.EventTracker;
import com.elveza.android.news.util.ListUtil;
import com.elveza.android.news.util.NewsChannelUtil;
import com.elveza.android.news.util.NewsClickHelper;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.indicator.PullIndicator;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrUIHandler;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.bean.NewsListItemBean;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 7*24快讯
 */
public class Tab7X24GroupFragment extends TabBaseFragment implements PlayStateListener {

    /**
     * Also the tag passed to FloatPlayerManager.play, and matchesColumn requires the playing tag
     * to equal it, so renaming the class changes which playback this fragment treats as its own.
     */
    private static final String TAG = Tab7X24GroupFragment.class.getSimpleName();

    private DateHeaderDecoration dateDecoration;
    private LinearLayout infoBar;
    private ImageView playButton;

    /**
     * Stays "" when there are no arguments; it becomes null if the arguments lack the "tabId" key.
     */
    private String tabId = "";
    /**
     * The last state given to updatePlayStatus; onPlayStateChanged turns a state into 0 when
     * another list is playing.
     */
    private int playStatus = 0;
    /**
     * Set by pull-to-refresh and cleared by the next button click, which then starts playback no
     * matter what playStatus holds.
     */
    private boolean pendingPlay = false;

    /**
     * 声音播放动画
     */
    private AnimationDrawable playAnimation;

    @Override
    public ListAdapter2 onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListModel onCreateAndRegisterModel(ListCallback callback) {
        return createModel(callback);
    }

    /**
     * Puts the column code under "tabId", the key onCreate reads back.
     */
    public static final Tab7X24GroupFragment newInstance(String code) {
        Tab7X24GroupFragment f = new Tab7X24GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabId", code);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabId = bundle.getString("tabId");
        }
        // The player keeps this fragment as a listener until the matching removal in onDestroy.
        FloatPlayerManager.getInstance().addPlayStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatPlayerManager.getInstance().removePlayStateListener(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listContainer.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                if (StringUtil.isNotEmpty(tabId)) {
                    EventTracker.trackRefresh(getView(), tabId);
                }
                // Arms a fresh start, so the next click plays the refreshed list from the top
                // visible item and does not pause or resume the old playlist.
                pendingPlay = true;
            }
        });
        setupHeader(view);

        // Runs only after setupHeader has created playButton, which updatePlayStatus writes to if
        // this leads to a state callback.
        FloatPlayerManager.getInstance().syncPlayState();
    }

    private void setupHeader(final View view) {
        PtrFrameLayout ptrLayout = listContainer.getPtrLayout();
        ptrLayout.addHeaderUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean rst) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status,
                                           PullIndicator indicator) {
                // keep the info bar moving together with the pulled header
                if (infoBar != null) {
                    infoBar.setTranslationY(indicator.getOffsetY());
                }
            }
        });
        // Makes the vs_center view visible before news_center_info_inflate is looked up in the
        // next statement.
        view.findViewById(R.id.vs_center).setVisibility(View.VISIBLE);
        infoBar = (LinearLayout) view.findViewById(R.id.news_center_info_inflate);
        // Pins the info bar to the top-right corner of its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoBar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoBar.setLayoutParams(params);

        TextView selfTips = (TextView) infoBar.findViewById(R.id.self_news_tips);
        // The self-news tip is hidden here; the bar holds the play button.
        selfTips.setVisibility(View.GONE);

        // 语音播放按钮
        playButton = new ImageView(view.getContext());
        // The button is 48dp by 30dp, and 15dp of padding on each side leaves an 18dp-wide area
        // for the icon.
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(48.0F),
                DensityUtil.dp2px(30.0F));
        playParams.gravity = Gravity.CENTER;
        playButton.setLayoutParams(playParams);
        playButton.setPadding(DensityUtil.dp2px(15.0F), 0, DensityUtil.dp2px(15.0F), 0);
        playButton.setImageResource(R.drawable.news_7x24_stop_listen);
        infoBar.addView(playButton);

        // The bar, and with it the play button, is shown only when the audio-play config flag is
        // on.
        if (NewsConfig.newsAudioPlayEnable.get()) {
            infoBar.setVisibility(View.VISIBLE);
        } else {
            infoBar.setVisibility(View.GONE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.throttle(v, 500);
                Logger.debug(TAG, "playImage OnClicked mPlayStatus = " + playStatus);
                // A pending refresh comes first: the click clears the flag and builds a new
                // playlist.
                if (pendingPlay) {//等待播放
                    pendingPlay = false;
                    startFloatPlayback();
                } else {
                    // State 0 builds and plays a new playlist, 2 pauses the player, and 3 resumes
                    // it; any other state leaves the click with no effect.
                    switch (playStatus) {
                        case 0:
                            startFloatPlayback();
                            break;
                        case 2:
                            FloatPlayerManager.getInstance().pause();
                            break;
                        case 3:
                            FloatPlayerManager.getInstance().resume();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a playlist from the first fully visible row to the end of the loaded list and hands
     * it to the player under this fragment's TAG. With 20 items and row 5 first fully visible,
     * rows 5 to 19 become 15 entries. Nothing plays when the list is empty or the start position
     * is not below the list size.
     */
    private void startFloatPlayback() {
        List<NewsListItemBean> listData = listContainer.getListRequestModel()
                .getDataList();
        if (!ListUtil.isEmpty(listData)) {
            LinearLayoutManager manager = (LinearLayoutManager) listContainer.getRecyclerView()
                    .getLayoutManager();
            int startPosition = manager
                    .findFirstCompletelyVisibleItemPosition();
            ArrayList<ListenerData> data = new ArrayList<>();
            if (listData.size() > startPosition) {
                NewsColumn entity = NewsChannelUtil
                        .findColumn("".concat(tabId));
                // One Bundle is shared by every entry; it carries this column's id under "code",
                // which matchesColumn later compares, and stays empty when the column is not
                // found.
                Bundle bundle = new Bundle();
                if (entity != null) {
                    bundle.putString("code", entity.getId());
                }
                Logger.debug(TAG, "startPosition = " + startPosition + ", title = "
                        + listData.get(startPosition).getTitle());
                for (int i = startPosition; i < listData.size(); i++) {
                    NewsListItemBean itemBean = listData.get(i);
                    ListenerData listenerData = new ListenerData();
                    listenerData.setTitle(itemBean.getTitle());
                    listenerData.setId(itemBean.getCode());
                    listenerData.setImageUrl(itemBean.getImgUrl());
                    listenerData.setExt(bundle);
                    // Items with info type 3 or 4 become player type 4 and all others type 3, the
                    // same 3/4 split the item click handler uses.
                    if (Integer.valueOf("3").intValue() == itemBean
                            .getInfoType()
                            || Integer.valueOf("4")
                            .intValue() == itemBean.getInfoType()) {
                        listenerData.setType(4);
                    } else {
                        listenerData.setType(3);
                    }
                    data.add(listenerData);
                }
                FloatPlayerManager.getInstance().play(data, TAG);
            }
        }
    }

    /**
     * Uses getEventBus, so it must run after onCreate; the model stays registered on that bus.
     */
    public GroupListModel createModel(ListCallback callback) {
        GroupListModel model = new GroupListModel(true, callback);
        getEventBus().register(model);
        return model;
    }

    @Override
    public String onGetNoDateHint() {
        // Returns null, the value given as the no-data hint.
        return null;
    }

    public NewsListAdapter2 createAdapter() {
        return new NewsListAdapter2() {
            @Override
            protected boolean isRead(String id) {
                // An item counts as read when NewsReadStatus reports its id as read.
                return NewsReadStatus.isNewsRead(id);
            }

            @Override
            protected void onItemClick(View view, NewsListItemBean itemBean, int dataPosition, int itemPosition) {
                // Click tracking is skipped when the column id is empty.
                if (StringUtil.isNotEmpty(tabId)) {
                    EventTracker.trackItemClick(view, tabId,
                            String.valueOf(itemBean.getInfoType()),
                            itemBean.getCode(), dataPosition);
                }
                // Info types 3 and 4 open through openNewsOfType with "2"; every other type opens
                // the detail page with the item position.
                if (!"3".equals(String.valueOf(itemBean.getInfoType()))
                        && !"4".equals(String.valueOf(itemBean.getInfoType()))) {
                    NewsClickHelper.openNewsDetail(view.getContext(), view,
                            itemBean.getCode(),
                            String.valueOf(itemBean.getInfoType()),
                            false, false,
                            itemPosition);
                } else {
                    NewsClickHelper.openNewsOfType(view, itemBean.getCode(), "2");
                }
            }
        };
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Supplies the date text for each list position to the header decoration.
        dateDecoration = new DateHeaderDecoration(new DateHeaderDecoration.DateProvider() {
            @Override
            public String getDate(int index) {
                List<NewsListItemBean> items = listContainer.getListRequestModel()
                        .getDataList();
                String result = null;
                // Returns null for an empty list or an index past its end, and stays null if
                // formatting the update time throws.
                if (!items.isEmpty() && index < items.size()) {
                    try {
                        NewsListItemBean item = items.get(index);
                        result = DateUtil.format(item.getUpdateTime(), DateUtil.TIME_FORMAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return result;
            }
        });
        // The decoration is kept in dateDecoration so reSkin can restyle it later.
        recyclerView.addItemDecoration(dateDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // Intercepts any touch that starts in the top 30dp of the list. Since onTouchEvent
                // does nothing, taps in that strip never reach the rows beneath it.
                return motionEvent.getY() < DensityUtil.dp2px(30.0F);
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Loads only when the list model holds no data, so returning to the tab keeps what is
        // already shown.
        if (listContainer.getListRequestModel().isEmpty()) {
            loadIfEmpty();
        }

        // Installs a filter on each resume that accepts only data whose tag and column code match
        // this fragment, through matchesColumn.
        FloatPlayerManager.getInstance().setFilter(new FloatFilter() {
            @Override
            public boolean accept(String tag, ListenerData data) {
                return matchesColumn(tag, data);
            }
        });
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        // Tells the shared player that this page has paused.
        FloatPlayerManager.getInstance().onPagePaused();
    }

    private void loadIfEmpty() {
        // Without a column id nothing is requested; otherwise the column is set and the model
        // reset before loadData fetches it.
        if (StringUtil.isNotEmpty(tabId)) {
            listContainer.getListRequestModel().setColumnId(tabId);
            listContainer.getListRequestModel().reset();
            listContainer.loadData();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // dateDecoration is null until onCustomizeRecyclerView has run.
        if (dateDecoration != null) {
            dateDecoration.applySkin();
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        // only reflect the state when this column's list is the one being played
        state = matchesColumn(FloatPlayerManager.getInstance().getPlayingTag(),
                FloatPlayerManager.getInstance().getPlayingData()) ?
                state : 0;
        // Because of the mapping above, another column's playback shows here as state 0, so the
        // button shows the idle icon and a click starts this list.
        updatePlayStatus(state);
    }

    /**
     * True only when the playing tag equals TAG and the data's "code" extra equals the id of the
     * column found for tabId. For example, data from this fragment with code "101" matches only
     * while tabId resolves to a column whose id is "101".
     */
    private boolean matchesColumn(String tag, ListenerData data) {
        // Data without an extras Bundle, such as null data, never matches.
        if (data == null || data.getExt() == null) {
            return false;
        }
        String id = data.getExt().getString("code");
        NewsColumn column = NewsChannelUtil.findColumn("".concat(tabId));
        if (column != null
                && StringUtil.isNotEmpty(id)
                && id.equals(column.getId())
                && TAG.equals(tag)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the state for the click handler and swaps the button image; unknown states are stored
     * but leave the image as it was.
     */
    private void updatePlayStatus(int state) {
        playStatus = state;
        switch (state) {
            // State 0 shows the idle icon.
            case 0:
                playButton.setImageResource(R.drawable.news_7x24_stop_listen);
                break;
            case 2:
                playButton.setImageResource(R.drawable.news_animation_7x24_listen);
                // The animated drawable is read back from the button so that it can be started
                // once set; it starts only if it is not already running.
                playAnimation = (AnimationDrawable) playButton.getDrawable();
                if (!playAnimation.isRunning()) {
                    playAnimation.start();
                }
                break;
            case 3:
                // State 3 shows the same static icon as state 0, but a click then resumes and does
                // not restart.
                playButton.setImageResource(R.drawable.news_7x24_stop_listen);
                break;
            default:
                break;
        }
    }

}
