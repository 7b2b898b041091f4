/*
 * Shows a 7x24 news-flash list tab. It loads rows through a Tab7x24Model, pins a date header over
 * them, fetches live quotes for securities named in rows near the viewport, and offers an audio
 * listen button backed by the shared FloatListenerManager. Column configs arrive in the argument
 * bundle built by newInstance, and onCreate resolves them into columnCode, which both the list
 * request and playback matching use. Quote jobs are cancelled while scrolling and restarted from
 * refreshVisibleQuotes when scrolling settles, on resume and after a refresh. Pull-to-refresh sets
 * a flag so the next play tap rebuilds the playlist, and a bottom button shows the model's tip
 * count.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.NewsFlashItemAdapter;
import com.elveza.android.news.decoration.StickyHeaderItemDecoration;
import com.elveza.android.news.model.Tab7x24Model;
import com.elveza.android.news.floatlistener.FloatListenerInterceptor;
import com.elveza.android.news.floatlistener.FloatListenerManager;
import com.elveza.android.news.floatlistener.FloatStatusListener;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.news.util.QuoteJobs;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.NewsConfig;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class Tab7X24KXFragment extends TabBaseFragment implements FloatStatusListener {

    private static final String LOG_TAG = "Tab7X24KXFragment";

    /**
     * Parent column config read from the "tab_column" argument; it supplies the first segment of
     * the tracking key and the fallback column code.
     */
    private NewsColumnsConfigV2 columnConfig;
    /**
     * Child column config read from "tab_child_column"; when present, its code takes precedence in
     * resolveCode.
     */
    private NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig;
    /**
     * Code sent to the list model and stored in each playlist's ext map under "code";
     * matchesPlayer compares against it to decide whether current playback belongs to this tab.
     */
    private String columnCode;
    /**
     * Kept so reSkin can ask the sticky header decoration to reload its colors.
     */
    private StickyHeaderItemDecoration itemDecoration;
    /**
     * Inflated from the vs_center stub; it holds the listen icon and is shifted by the
     * pull-to-refresh header offset so it moves with the list.
     */
    private LinearLayout centerInfoLayout;
    private ImageView playImageView;

    //底部更新按钮
    private RelativeLayout updateButton;
    //底部更新按钮数量
    private TextView countText;
    /**
     * Quote job for codes without a market separator; replaced on every request and cancelled
     * before a new one, on scroll, pause and destroy.
     */
    private Job stockQuoteJob;
    /**
     * Quote job for codes that contain a market separator; it follows the same lifecycle as
     * stockQuoteJob.
     */
    private Job indexQuoteJob;

    @Override
    public DataListAdapter onCreateAdapter() {
        return buildAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback callback) {
        return createListModel(callback);
    }

    /**
     * Last status passed to updatePlayImage; the listen click switches on it. It starts at 0,
     * which shows the stop icon.
     */
    private int playStatus = 0;
    /**
     * Set by pull-to-refresh so the next listen tap always calls startPlayback, whatever
     * playStatus is, instead of pausing or stopping.
     */
    private boolean pendingRefresh = false;

    /**
     * The bundle keys written here must match the ones read back in onCreate.
     */
    public static final Tab7X24KXFragment newInstance(NewsColumnsConfigV2 columnInfo,
                                                      NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig) {
        final Tab7X24KXFragment fragment = new Tab7X24KXFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("tab_column", columnInfo);
        bundle.putParcelable("tab_child_column", childColumnConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle argBundle = getArguments();
        if (argBundle != null) {
            columnConfig = argBundle.getParcelable("tab_column");
            childColumnConfig = argBundle.getParcelable("tab_child_column");
            // The child code wins over the parent code, and the result is "" when both configs are
            // null; loadInitialData then skips loading.
            columnCode = resolveCode(columnConfig, childColumnConfig);
        }
        // Registers for playback status callbacks; onDestroy removes the registration, so the
        // manager does not keep a dead fragment.
        FloatListenerManager.getInstance().addListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the scroll listener added in setupViews, so a settling scroll cannot start quote
        // jobs after destroy.
        if (listPresenter != null && listPresenter.getRecyclerView() != null) {
            listPresenter.getRecyclerView().clearOnScrollListeners();
        }
        FloatListenerManager.getInstance().removeListener(this);
        ShareHelper.clearShareBitmap();
        // Any quote job still running is cancelled so its callback does not touch the list after
        // destroy.
        cancelStockJob();
        cancelIndexJob();
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // A refresh only records the tracking event and marks pendingRefresh; the new data itself
        // arrives through onListRequestSuccess.
        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout emPtrLayout) {
                NewsTracker.trackRefresh(getView(), buildColumnKey());
                pendingRefresh = true;
            }
        });
        listPresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list moves, both quote jobs are cancelled. Only the idle state asks
                // for quotes, so a fling produces one request for the rows where it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //精准请求
                    refreshVisibleQuotes();
                } else {
                    cancelStockJob();
                    cancelIndexJob();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // This must run before onStatusChanged, because updatePlayImage sets the image on
        // playImageView, which initCenterInfo creates.
        initCenterInfo(rootView);
        // Syncs the icon with whatever the shared player is already doing when the view is built,
        // for example after returning to this tab mid-playback.
        onStatusChanged(FloatListenerManager.getInstance().getPlayState());
        // Creates updateButton and countText, which onListRequestSuccess dereferences.
        initPresenter(rootView);

    }

    /**
     * Inflates the bottom update bar and wires its tap: hide the bar, zero the model's tip count
     * so it is not shown again until the model reports new items, jump to the top, then trigger a
     * refresh.
     */
    private void initPresenter(View rootView) {
        final ViewStub stub = (ViewStub) rootView.findViewById(R.id.vs_bottom);
        stub.setLayoutResource(R.layout.layout_7x24_update_bottom);
        stub.setVisibility(View.VISIBLE);
        updateButton = (RelativeLayout) rootView.findViewById(R.id.tv_news_7x24_update_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("kuaixun.gxts", null).report();
                updateButton.setVisibility(View.GONE);
                if (listPresenter.getListRequestModel() != null) {
                    ((Tab7x24Model) listPresenter.getListRequestModel()).setTipCount(0);
                }
                listPresenter.getRecyclerView().scrollToPosition(0);
                listPresenter.getPtrLayout().autoRefresh();
            }
        });
        countText = (TextView) updateButton.findViewById(R.id.tv_news_7x24_count);

    }

    /**
     * 请求当前可见条目附近的证券行情
     */
    public void refreshVisibleQuotes() {
        // Any previous requests are cancelled first, so at most one job of each kind is live and
        // stale callbacks do not race newer ones.
        cancelStockJob();
        cancelIndexJob();
        if (listPresenter != null && listPresenter.getRecyclerView() != null) {
            final RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                final List<NewsListItemBean> items = listPresenter.getInnerAdapter().getDataList();
                if (NewsUtils.isListEmpty(items)) {
                    return;
                }
                final LinearLayoutManager layoutManagerStaggeredGrid = (LinearLayoutManager) layoutManager;
                final int firstPosition = layoutManagerStaggeredGrid.findFirstVisibleItemPosition();
                final int lastPosition = layoutManagerStaggeredGrid.findLastVisibleItemPosition();

                // The window runs from up to five rows before the first visible row to four rows
                // after the last one, clamped to the list. For example, first 12 and last 14 on 30
                // items gives positions 7 to 18.
                int startIndex = computeStartIndex(firstPosition);
                int endIndex = computeEndIndex(items, lastPosition);

                List<String> stockCodeList = new ArrayList<>();
                List<String> indexCodeList = new ArrayList<>();

                for (int position = startIndex; position < endIndex; position++){
                    NewsListItemBean item = items.get(position);
                    if (item != null) {
                        final List<NewsListItemBean.SecurityListBean> securityList = item.getSecurityList();
                        if (!NewsUtils.isListEmpty(securityList)) {
                            for (NewsListItemBean.SecurityListBean securityBean : securityList) {
                                String marketWithCode = buildSecurityCode(securityBean);
                                if (StringUtil.isBlank(marketWithCode)) {
                                    continue;
                                }
                                // Codes containing a market separator go to the list fetched by
                                // fetchStockQuotes, and the rest to the list fetched by
                                // fetchRankedQuotes.
                                if (StockMarketUtil.hasSeparator(marketWithCode)){
                                    indexCodeList.add(marketWithCode);
                                } else{
                                    stockCodeList.add(marketWithCode);
                                }
                            }
                        }
                    }
                }
                // Each request method assigns its job field before start() is called here, and a
                // job is only created when its list has codes.
                if (indexCodeList.size() > 0){
                    requestIndexQuotes(items, indexCodeList);
                    indexQuoteJob.start();
                }
                if (stockCodeList.size() > 0){
                    requestStockQuotes(items,stockCodeList);
                    stockQuoteJob.start();
                }
            }
        }
    }

    /**
     * Adds the listen button to the center info layout, makes the layout follow the
     * pull-to-refresh header offset, and shows it only when the audio config flag is on.
     */
    private void initCenterInfo(View rootView) {
        //头布局的偏移刷新
        listPresenter.getPtrLayout().addHeaderUIHandler(new PtrHandler() {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout, boolean b) {
            }

            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte v, PtrIndicator ptrIndicator) {
                if (centerInfoLayout != null) {
                    // Moving the overlay by the header's current offset keeps it aligned with the
                    // content as the user pulls down.
                    centerInfoLayout.setTranslationY(ptrIndicator.getOffsetY());
                }

            }
        });
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.vs_center);
        viewStub.setVisibility(View.VISIBLE);
        centerInfoLayout = (LinearLayout) rootView.findViewById(R.id.news_center_info_inflate);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerInfoLayout.getLayoutParams();
        // Pins the overlay to the top-right corner of its RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        centerInfoLayout.setLayoutParams(params);
        TextView mSelfNewsTips = (TextView) centerInfoLayout.findViewById(R.id.self_news_tips);
        mSelfNewsTips.setVisibility(View.GONE);
        //创建语音播报入口
        playImageView = new ImageView(rootView.getContext());
        final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(60f) ,ScreenUtils.dpToPx(40f));
        params1.gravity = Gravity.CENTER;
        playImageView.setLayoutParams(params1);
        playImageView.setPadding(ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(17f), ScreenUtils.dpToPx(15f), ScreenUtils.dpToPx(5f));
        // The drawable id goes through SkinManager so the icon matches the active theme; the
        // initial icon is the same one used for status 0.
        playImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_stop_listen));
        centerInfoLayout.addView(playImageView);
        if (NewsConfig.newsAudioPlayEnable.get()) {
            centerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            centerInfoLayout.setVisibility(View.GONE);
        }
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the view for 500 ms so a double tap cannot send two play or pause
                // commands.
                ViewClickUtil.disableClickTemporarily(v, 500);
                Logger.debug(LOG_TAG, "playImage OnClicked mPlayStatus = " + playStatus);
                if (pendingRefresh) {
                    pendingRefresh = false;
                    startPlayback();
                } else {
                    // Status 0 starts a fresh playlist, status 2 pauses and status 3 stops. Other
                    // values do nothing.
                    switch (playStatus) {
                        case 0:
                            startPlayback();
                            break;
                        case 2 : {
                            Tracking.newEvent("724.listen", playImageView).put("infoCode", "724.listen.pause").report();
                            FloatListenerManager.getInstance().pause();
                            break;
                        }
                        case 3 : {
                            Tracking.newEvent("724.listen", playImageView).put("infoCode", "724.listen.play").report();
                            FloatListenerManager.getInstance().stop();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a playlist from the first fully visible row to the end of the loaded data and hands
     * it to the shared player, tagged with this class name. Together with the column code in the
     * ext map, that tag lets matchesPlayer recognize the playback later.
     */
    private void startPlayback() {
        Tracking.newEvent("724.listen", playImageView).put("infoCode", "724.listen.play").report();
        final List dataList = listPresenter.getListRequestModel().getDataList();
        // Nothing is queued when no data is loaded.
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        } else {
            final RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
            final int firstVisiblePosition = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, and
            // the range check then skips playback entirely.
            if (firstVisiblePosition >= 0 && firstVisiblePosition < dataList.size()) {
                final ArrayList<ListenerData> playList = new ArrayList<>();
                // A single ext map instance is shared by every ListenerData in this playlist; it
                // holds only the column code.
                final HashMap<String, Object> ext = new HashMap<>();
                ext.put("code", columnCode);
                Logger.debug(LOG_TAG, "startPosition = " + firstVisiblePosition + ", title = " + ((NewsListItemBean)dataList.get(firstVisiblePosition)).getTitle());
                for (int i = firstVisiblePosition; i < dataList.size(); i++) {
                    // One tracking event is reported per queued item, so a playlist of 20 items
                    // reports 20 events.
                    Tracking.newEvent("724.vdrequest", playImageView).put("infoCode", "724.vdrequest").report();
                    final NewsListItemBean item = (NewsListItemBean)dataList.get(i);
                    final ListenerData listenerData = new ListenerData();
                    listenerData.setTitle(item.getTitle());
                    listenerData.setId(item.getCode());
                    listenerData.setImageUrl(item.getImgUrl());
                    listenerData.setExtMap(ext);
                    if (Integer.valueOf("3") != item.getInfoType() && Integer.valueOf("4") != item.getInfoType()) {
                        listenerData.setType(3);
                    } else {
                        listenerData.setType(4);
                    }
                    playList.add(listenerData);
                }
                FloatListenerManager.getInstance().playList(playList, Tab7X24KXFragment.class.getName());
            }
        }
    }

    /**
     * Registers the model with the request manager before returning it, so the base class receives
     * a model that is already managed.
     */
    public Tab7x24Model createListModel(final ModelCallback callback) {
        final Tab7x24Model fiveTMode = new Tab7x24Model(true, callback);
        getReqModelManager().register(fiveTMode);
        return fiveTMode;
    }

    public NewsFlashItemAdapter buildAdapter() {
        // The adapter gets the same parent.child key that is used for refresh tracking.
        return new NewsFlashItemAdapter(buildColumnKey());
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Header dates use this year-month-day pattern with Chinese unit characters.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        itemDecoration = new StickyHeaderItemDecoration(new StickyHeaderItemDecoration.HeaderTextProvider() {
            @Override
            public String getHeaderText(int position) {
                // Returns the formatted update time for the row at the given position. It returns
                // null for an empty list, an out-of-range position, or any exception thrown while
                // formatting.
                List<NewsListItemBean> dataList =  listPresenter.getListRequestModel().getDataList();

                if (!dataList.isEmpty() && position < dataList.size())
                    try {
                        return DateUtils.format2(dataList.get(position).getUpdateTime(), formatter);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                return null;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        /** 拦截顶部30dp区域内的触摸事件 */
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches that begin in the top 30 dp of the list are claimed by the RecyclerView.
                // Because onTouchEvent below does nothing, rows under that strip never receive
                // them, which leaves the strip for the overlay above it.
                return e.getY() < ScreenUtils.dpToPx(30f);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Data loads only when the model is empty, so switching back to this tab keeps the
        // existing rows and scroll position.
        if (listPresenter != null && listPresenter.getListRequestModel().isEmpty()) {
            loadInitialData();
        }
        // While this tab is resumed, the player's interceptor accepts only playback queued by this
        // class for this column. onCustomPaused clears it.
        FloatListenerManager.getInstance().setInterceptor(new FloatListenerInterceptor() {
            @Override
            public boolean intercept(String code, ListenerData listenerData) {
                return matchesPlayer(code, listenerData);
            }
        });
        // Quotes are requested again on each resume, because onCustomPaused cancelled any running
        // jobs.
        refreshVisibleQuotes();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        FloatListenerManager.getInstance().clearInterceptor();
        cancelStockJob();
        cancelIndexJob();
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean isFromCache, boolean noMore) {
        super.onListRequestSuccess(isRefresh, isFromCache, noMore);
        // After a refresh the rows are new, so quotes are requested for them and the update bar is
        // hidden. For other results, the model's tip count decides whether the bar shows, with a
        // count of 5 displayed as "5".
        if (isRefresh) {
            //精准请求
            refreshVisibleQuotes();
            if (updateButton.getVisibility() == View.VISIBLE) {
                updateButton.setVisibility(View.GONE);
            }
        } else {
            int count = ((Tab7x24Model) listPresenter.getListRequestModel()).getTipCount();
            if (count > 0) {
                countText.setText(String.valueOf(count));
                updateButton.setVisibility(View.VISIBLE);
            } else {
                updateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pushes columnCode into the model and resets it before loading, so the request starts from
     * the first page for this column.
     */
    private void loadInitialData() {
        if (StringUtil.isNotBlank(columnCode)) {
            ((Tab7x24Model) listPresenter.getListRequestModel()).setColumnCode(columnCode);
            listPresenter.getListRequestModel().reset();
            listPresenter.loadData();
        }
    }



    @Override
    public String onGetNoDateHint(){
        return null;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // The decoration caches theme colors, so they must be reloaded on a skin change.
        if (itemDecoration != null) {
            itemDecoration.refreshColors();
        }
        if (playImageView != null) {
            if (playImageView.getVisibility() == View.VISIBLE) {
                // Re-running the status logic picks the icon from the new theme.
                onStatusChanged(FloatListenerManager.getInstance().getPlayState());
            }
        }

    }

    @Override
    public void onStatusChanged(int playStatus) {
        // Status from the shared player reflects this tab only when its current item came from
        // this fragment and column; otherwise the icon shows status 0.
        if (matchesPlayer(FloatListenerManager.getInstance().getCurrentId(),
                FloatListenerManager.getInstance().getCurrentData())) {
            updatePlayImage(playStatus);
        } else {
            updatePlayImage(0);
        }
    }

    /**
     * True only when code equals this class name and the data's ext map holds a String "code"
     * equal to columnCode. A null data object, a null map or a non-String value all give false.
     */
    private boolean matchesPlayer(String code, ListenerData data) {
        return data != null
            && data.getExtMap() != null
            && data.getExtMap().get("code") instanceof String
            && TextUtils.equals((String) data.getExtMap().get("code"), columnCode)
            && Tab7X24KXFragment.class.getName().equals(code);
    }

    private void updatePlayImage(int playStatus) {
        // The status is stored even for values outside the switch, and those leave the current
        // icon as it is.
        this.playStatus = playStatus;
        switch (playStatus) {
            case 2 : {
                playImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_play_listen));
                break;
            }
            case 0:
            case 3 : {
                playImageView.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_stop_listen));
                break;
            }
            default:
                break;
        }
    }


    public void cancelStockJob() {
        if (stockQuoteJob != null) {
            stockQuoteJob.cancel();
        }
    }

    public void cancelIndexJob(){
        if (indexQuoteJob != null){
            indexQuoteJob.cancel();
        }
    }

    /**
     * The response is applied to the rows visible at callback time, not at request time. The items
     * list captured at request time is indexed, so positions refer to that list.
     */
    private void requestStockQuotes(final List<NewsListItemBean> items, final List<String> stockCodeList) {
        if (NewsUtils.isListEmpty(items)) {
            return;
        }
        if (NewsUtils.isListEmpty(stockCodeList)) {
            return;
        }
        stockQuoteJob = QuoteJobs.fetchRankedQuotes(this, stockCodeList, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> dataMap) {
                // The view or its adapter may be gone by the time the job answers, and in that
                // case the result is dropped.
                if (listPresenter == null || listPresenter.getRecyclerView() == null || listPresenter.getInnerAdapter() == null || NewsUtils.isListEmpty(items)) {
                    return;
                }
                final RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager layoutManagerStaggeredGrid = (LinearLayoutManager) layoutManager;
                    final int firstPosition = layoutManagerStaggeredGrid.findFirstVisibleItemPosition();
                    final int lastPosition = layoutManagerStaggeredGrid.findLastVisibleItemPosition();
                    int startIndex = computeStartIndex(firstPosition);
                    int endIndex = computeEndIndex(items, lastPosition);
                    for (int position = startIndex; position < endIndex; position++) {
                        NewsListItemBean item = items.get(position);
                        if (item != null) {
                            final List<NewsListItemBean.SecurityListBean> securityList = item.getSecurityList();
                            if (!NewsUtils.isListEmpty(securityList)) {
                                applyQuotes(dataMap, securityList);
                            }
                        }
                    }
                    // Only the window that was recalculated is rebound, using a payload.
                    notifyRangeChanged(startIndex, endIndex);
                }
            }
        });
    }

    private void requestIndexQuotes(final List<NewsListItemBean> items, final List<String> indexCodeList) {
        if (NewsUtils.isListEmpty(items)) {
            return;
        }
        if (NewsUtils.isListEmpty(indexCodeList)) {
            return;
        }
        // Same flow as requestStockQuotes, but for the codes containing a separator and through
        // fetchStockQuotes.
        indexQuoteJob = QuoteJobs.fetchStockQuotes(this, indexCodeList, new QuoteJobs.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> dataMap) {
                if (listPresenter == null || listPresenter.getRecyclerView() == null || listPresenter.getInnerAdapter() == null || NewsUtils.isListEmpty(items)) {
                    return;
                }
                final RecyclerView.LayoutManager layoutManager = listPresenter.getRecyclerView().getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager layoutManagerStaggeredGrid = (LinearLayoutManager) layoutManager;
                    final int firstPosition = layoutManagerStaggeredGrid.findFirstVisibleItemPosition();
                    final int lastPosition = layoutManagerStaggeredGrid.findLastVisibleItemPosition();
                    int startIndex = computeStartIndex(firstPosition);
                    int endIndex = computeEndIndex(items, lastPosition);
                    for (int position = startIndex; position < endIndex; position++) {
                        NewsListItemBean item = items.get(position);
                        if (item != null) {
                            final List<NewsListItemBean.SecurityListBean> securityList = item.getSecurityList();
                            if (!NewsUtils.isListEmpty(securityList)) {
                                applyQuotes(dataMap, securityList);
                            }
                        }
                    }
                    notifyRangeChanged(startIndex, endIndex);
                }
            }
        });
    }

    private int computeEndIndex(final List<NewsListItemBean> items, final int lastPosition) {
        // When no row is visible, the index is -1 and the window ends at 10. Otherwise it ends
        // five past the last visible row, exclusive. Either way it is capped at the list size:
        // last 14 gives 19, and on a 6-item list it gives 6.
        int endIndex = lastPosition == -1 ? 10 : lastPosition + 5;
        endIndex = endIndex > items.size() ? items.size() : endIndex;
        return endIndex;
    }

    /**
     * Quote data is keyed by the same joined market-and-code string built here, so lookups match
     * what was requested. A blank name keeps the existing security name, and each miss is logged.
     */
    private void applyQuotes(Map<String, News7x24HQData> dataMap, List<NewsListItemBean.SecurityListBean> securityList) {
        for (NewsListItemBean.SecurityListBean securityListBean : securityList) {
            String marketWithCode = buildSecurityCode(securityListBean);
            final News7x24HQData o = dataMap.get(marketWithCode);
            if (o != null) {
                final String name = o.getName();
                if (StringUtil.isNotBlank(name)) {
                    securityListBean.setSecurityName(name);
                }
                securityListBean.setParentChg(o.getParentChg());
                securityListBean.setLastPrice(o.getLastPrice());
            } else {
                Logger.e("News7x24HQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
            }
        }
    }

    private String buildSecurityCode(NewsListItemBean.SecurityListBean securityListBean) {
        return StockMarketUtil.joinCodeWithMarket(securityListBean.getMarket(), securityListBean.getSecurityCode());
    }

    /**
     * Quote callbacks may run off the main thread, so the adapter notification is posted to the UI
     * thread. The "7x24" payload lets the adapter apply a partial update instead of fully
     * rebinding the rows.
     */
    private void notifyRangeChanged(final int startIndex, final int endIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listPresenter != null && listPresenter.getInnerAdapter() != null && !NewsUtils.isListEmpty(listPresenter.getInnerAdapter().getDataList())) {
                    // The count is endIndex minus startIndex because endIndex is exclusive; for
                    // example, 7 and 19 rebind 12 rows.
                    listPresenter.getAdapter().notifyItemRangeChanged(startIndex, endIndex - startIndex, "7x24");
                }
            }
        });
    }

    /**
     * Gives "parent.child" when both configs exist, "parent" or ".child" when only one exists, and
     * "" when neither does.
     */
    private String buildColumnKey() {
        StringBuilder sb = new StringBuilder();
        if (columnConfig != null) {
            sb.append(columnConfig.getCode());
        }
        if (childColumnConfig != null) {
            sb.append(".");
            sb.append(childColumnConfig.getCode());
        }
        return sb.toString();
    }

    private String resolveCode(final NewsColumnsConfigV2 columnInfo,
                               final NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig) {
        if (childColumnConfig != null) {
            return childColumnConfig.getCode();
        }

        if (columnInfo != null) {
            return columnInfo.getCode();
        }

        return "";
    }

    private int computeStartIndex(final int firstPosition) {
        // The window starts five rows before the first visible one and is clamped at 0. First 3
        // gives 0, first 12 gives 7, and -1 when nothing is visible gives 0.
        int startIndex = firstPosition - 5;
        startIndex = startIndex < 0 ? 0 : startIndex;
        return startIndex;
    }

}
