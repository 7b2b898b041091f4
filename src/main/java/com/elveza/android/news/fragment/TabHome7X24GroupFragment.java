/*
 * Drives a rolling news-flash list tab. It builds the list adapter and the request model, and
 * wires pull-to-refresh, a bottom update bar driven by the model's tip count, and a listen button
 * that hands the list to FloatListenerManager for audio playback. When scrolling stops, it
 * collects security codes from items around the visible rows and splits them by whether they
 * contain a separator. It then starts two quote jobs, whose results are written back into those
 * items before a partial adapter refresh. Playback state arrives through onStatusChanged and is
 * stored in playStatus, which the button's click handler reads. Quote jobs are cancelled on
 * scroll, pause and destroy, and the playback interceptor is set on resume and cleared on pause.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.model.ContentModel;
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
import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.base.PtrHandler;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.NewsConfig;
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

/**
 * 咨讯频道 7X24滚动资讯
 */
public class TabHome7X24GroupFragment extends TabBaseHomeFragment
        implements FloatStatusListener {

    private static final String TAG = "TabHome7X24GroupFragment";

    /**
     * Listen button inside centerInfoLayout; its drawable follows playStatus through
     * updatePlayIcon.
     */
    private ImageView listenImage;
    /**
     * Container inflated from the vs_center stub; the pull-to-refresh header handler shifts it
     * vertically so the button moves with the pull-down.
     */
    private NestedScrollView centerInfoLayout;
    //是否点击了刷新
    private boolean pendingRefresh = false;

    //音频文件播放状态
    private int playStatus = 0;
    private TextView updateCountText;

    /**
     * Bottom bar inflated from the vs_bottom stub; it is shown only when a non-refresh load
     * reports a positive tip count.
     */
    private RelativeLayout updateBar;
    /**
     * Kept so reSkin can ask the decoration to refresh its colors.
     */
    private StickyHeaderItemDecoration itemDecoration;

    /**
     * Job for codes without a separator (fetchRankedQuotes); it is replaced on each hideTip pass,
     * so cancel only ever reaches the latest one.
     */
    private Job quoteJob;
    /**
     * Job for codes that contain a separator (fetchStockQuotes), replaced and cancelled the same
     * way as quoteJob.
     */
    private Job secondQuoteJob;

    public static TabHome7X24GroupFragment newInstance() {
        return new TabHome7X24GroupFragment();
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createListAdapter();
    }

    @Override
    public Tab7x24Model onCreateAndRegisterModel(ModelCallback mCallback) {
        return createRequestModel(mCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removeListener in onDestroy, so status callbacks can
        // arrive before the views exist.
        FloatListenerManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run when setupViews never created the list.
        if (listPresenter != null && listPresenter.getRecyclerView() != null) {
            listPresenter.getRecyclerView().clearOnScrollListeners();
        }
        FloatListenerManager.getInstance().removeListener(this);
        cancelQuoteJob();
        cancelSecondQuoteJob();
    }

    @Override
    protected void setupViews(View mRootView) {
        super.setupViews(mRootView);

        // A pull marks pendingRefresh, so the next listen click always builds a fresh playlist,
        // whatever playStatus holds.
        listPresenter.setOnPullToRefreshListener(ptrLayout1 -> {
            NewsTracker.trackRefresh(getView(), "102");
            pendingRefresh = true;
        });

        listPresenter.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, hideTip fetches quotes for items around the visible
                // rows; any other state cancels both jobs so no stale quotes are applied
                // mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideTip();
                } else {
                    cancelQuoteJob();
                    cancelSecondQuoteJob();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Must run before onStatusChanged below, because updatePlayIcon dereferences listenImage.
        initPresenter(mRootView);

        //播放的状态与外部同步
        onStatusChanged(FloatListenerManager.getInstance().getPlayState());

        initMessageTip(mRootView);
    }

    private void initMessageTip(View rootView) {
        // The stub has to be inflated by setVisibility before updateBar can be found by id.
        ViewStub vsTop = rootView.findViewById(R.id.vs_bottom);
        vsTop.setLayoutResource(R.layout.layout_7x24_update_bottom);
        vsTop.setVisibility(View.VISIBLE);
        updateBar = rootView.findViewById(R.id.tv_news_7x24_update_btn);
        updateBar.setOnClickListener(v -> {
            // Resetting the model's tip count to 0 keeps the bar hidden after later loads; the
            // list then jumps to the top and the pull layout starts a refresh.
            Tracking.newEvent("kuaixun.gxts", (View) null).report();
            updateBar.setVisibility(View.GONE);
            if (listPresenter.getListRequestModel() != null) {
                ((Tab7x24Model) listPresenter.getListRequestModel()).setTipCount(0);
            }
            listPresenter.getRecyclerView().scrollToPosition(0);
            listPresenter.getPtrLayout().autoRefresh();
        });
        updateCountText = updateBar.findViewById(R.id.tv_news_7x24_count);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean isCacheData) {
        super.onListRequestSuccess(isRefresh, hasMore, isCacheData);
        // A refresh hides the bar. Any other successful load reads the model's tip count; for
        // example, a count of 7 shows the text "7" with the bar visible, and a count of 0 hides
        // it.
        if (isRefresh) {
            hideTip();
            if (updateBar.getVisibility() == View.VISIBLE) {
                updateBar.setVisibility(View.GONE);
            }
        } else {
            int messageCount = ((Tab7x24Model) listPresenter.getListRequestModel()).getTipCount();
            if (messageCount > 0) {
                updateCountText.setText(String.valueOf(messageCount));
                updateBar.setVisibility(View.VISIBLE);
            } else {
                updateBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels both quote jobs, then collects security codes from items in the window around the
     * visible rows and starts new jobs for them. It returns early when there is no list, when the
     * layout manager is not a LinearLayoutManager, or when the adapter data is empty. Codes are
     * not de-duplicated.
     */
    public void hideTip() {
        cancelQuoteJob();
        cancelSecondQuoteJob();

        if (listPresenter == null || listPresenter.getRecyclerView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManagerMan = listPresenter.getRecyclerView().getLayoutManager();
        if (layoutManagerMan instanceof LinearLayoutManager) {
            List<NewsListItemBean> dataList = listPresenter.getInnerAdapter().getDataList();

            if (NewsUtils.isListEmpty(dataList)) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) layoutManagerMan;
            int firstVisablePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisablePosition = layoutManager.findLastVisibleItemPosition();

            // Window example: with first visible 12, last visible 18 and 40 items, start is 7 and
            // end is 23, so indices 7 through 22 are scanned.
            int start = getStartIndex(firstVisablePosition);
            int end = getVisibleEndIndex(dataList, lastVisablePosition);

            List<String> singleCodeList = new ArrayList<>();
            List<String> multipleCodeList = new ArrayList<>();
            for (int i = start; i < end; i++) {
                NewsListItemBean bean = dataList.get(i);
                if (bean == null) {
                    continue;
                }

                List<NewsListItemBean.SecurityListBean> securityList = bean.getSecurityList();
                if (NewsUtils.isListEmpty(securityList)) {
                    continue;
                }
                for (NewsListItemBean.SecurityListBean securityBean : securityList) {
                    String market = buildSecurityCode(securityBean);
                    // Blank joined codes are skipped so they are never requested.
                    if (StringUtil.isBlank(market)) {
                        continue;
                    }
                    // Codes that contain a separator go to the second quote job; the others go to
                    // the first.
                    if (StockMarketUtil.hasSeparator(market)) {
                        multipleCodeList.add(market);
                    } else {
                        singleCodeList.add(market);
                    }
                }
            }

            // Each subscribe method assigns its job here, because dataList was checked non-empty
            // above and the code list is non-empty, so start() never sees a null job.
            if (multipleCodeList.size() > 0) {
                subscribeSecondQuotes(dataList, multipleCodeList);
                secondQuoteJob.start();
            }
            if (singleCodeList.size() > 0) {
                subscribeQuotes(dataList, singleCodeList);
                quoteJob.start();
            }
        }
    }

    /**
     * End is exclusive: the last visible position plus 5, clamped to the list size. When nothing
     * is visible (-1) it falls back to 10, so with 6 items the end is 6.
     */
    private int getVisibleEndIndex(List<NewsListItemBean> dataList, int lastVisablePosition) {
        int end = lastVisablePosition == -1 ? 10 : lastVisablePosition + 5;
        if (end > dataList.size()) {
            end = dataList.size();
        }
        return end;
    }

    /**
     * Start is the first visible position minus 5, floored at 0. Both a first position of -1 and
     * one of 3 give 0.
     */
    private int getStartIndex(int firstVisablePosition) {
        int start = firstVisablePosition - 5;
        if (start < 0) {
            start = 0;
        }
        return start;
    }

    /**
     * 初始化收听按钮，并让其随下拉刷新头移动
     */
    private void initPresenter(View root) {
        // Only onUIPositionChange acts. It sets the listen container's translation to the header's
        // current offset, so the button follows the pull.
        listPresenter.getPtrLayout().addHeaderUIHandler(new PtrHandler() {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean status) {
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (centerInfoLayout != null) {
                    centerInfoLayout.setTranslationY(ptrIndicator.getOffsetY());
                }
            }
        });

        //播放
        ViewStub vsCenter = root.findViewById(R.id.vs_center);
        // The listen layout is inflated into the center stub; centerInfoLayout must be looked up
        // after this inflation.
        vsCenter.setLayoutResource(R.layout.layout_home_top_listen);
        vsCenter.setVisibility(View.VISIBLE);

        centerInfoLayout = root.findViewById(R.id.news_center_info_inflate);
        listenImage = centerInfoLayout.findViewById(R.id.news_7x24_listen_image);
        // The casts assume a RelativeLayout parent for the container and a FrameLayout parent for
        // the image. If a cast fails, the exception is printed and the layout defaults stay.
        try {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) centerInfoLayout.getLayoutParams();
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            centerInfoLayout.setLayoutParams(rlParams);

            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) listenImage.getLayoutParams();
            flLayoutParams.height = ScreenUtils.dpToPx(100.0F);
            flLayoutParams.width = ScreenUtils.dpToPx(60.0F);
            flLayoutParams.gravity = Gravity.CENTER;
            listenImage.setLayoutParams(flLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config flag only toggles visibility; the listener and icon are still set up when the
        // button is hidden.
        if (NewsConfig.newsAudioPlayEnable.get()) {
            centerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            centerInfoLayout.setVisibility(View.GONE);
        }

        listenImage.setPadding(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(17.0F), ScreenUtils.dpToPx(15.0F), ScreenUtils
                .dpToPx(5.0F));
        listenImage.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_stop_listen));

        // Clicks are disabled for 500 ms after each tap. A pending refresh takes priority and
        // starts playback, then clears the flag. Otherwise status 0 starts playback, 2 pauses, 3
        // resumes, and any other value does nothing.
        listenImage.setOnClickListener(view -> {
            //防抖动
            ViewClickUtil.disableClickTemporarily(view, 500);
            Logger2.debug(TAG, "playImage OnClicked mPlayStatus = " + playStatus);
            if (pendingRefresh) {
                startPlayback();
                pendingRefresh = false;
            } else {
                switch (playStatus) {
                    case 0:
                        startPlayback();
                        break;
                    case 2:
                        Tracking.newEvent("kx.listen", listenImage).addParam("infoCode", "kx.listen.pause").report();
                        FloatListenerManager.getInstance().pause();
                        break;
                    case 3:
                        Tracking.newEvent("kx.listen", listenImage).addParam("infoCode", "kx.listen.play").report();
                        FloatListenerManager.getInstance().resume();
                        break;
                }
            }
        });
    }

    /**
     * Builds a playlist from the first completely visible item to the end of the model's data list
     * and hands it to the manager under this class's name. Nothing plays when the list is empty or
     * no item is completely visible, since findFirstCompletelyVisibleItemPosition then gives -1.
     */
    private void startPlayback() {
        Tracking.newEvent("kx.listen", listenImage).addParam("infoCode", "kx.listen.play").report();
        List<NewsListItemBean> dataList = listPresenter.getListRequestModel().getDataList();
        if (NewsUtils.isListEmpty(dataList)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) listPresenter.getRecyclerView().getLayoutManager();
        int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (startPosition < 0 || startPosition >= dataList.size()) {
            return;
        }
        ArrayList<ListenerData> playList = new ArrayList<>();
        Logger2.debug(TAG, "startPosition = " + startPosition + ", title = " + dataList.get(startPosition).getTitle());
        for (int i = startPosition; i < dataList.size(); i++) {
            // The request event is reported once per queued item, not once per playlist.
            Tracking.newEvent("kx.vdrequest", listenImage).addParam("infoCode", "kx.vdrequest").report();
            NewsListItemBean bean = dataList.get(i);
            ListenerData listenerData = new ListenerData();
            listenerData.setTitle(bean.getTitle());
            listenerData.setId(bean.getCode());
            listenerData.setImageUrl(bean.getImgUrl());

            // Items with info type 3 or 4 are queued as type 4; every other item is queued as type
            // 3.
            if (Integer.valueOf("3") == bean.getInfoType() || Integer.valueOf("4") == bean.getInfoType()) {
                listenerData.setType(4);
            } else {
                listenerData.setType(3);
            }
            playList.add(listenerData);
        }
        // The class name used as the playlist id is the same value that onStatusChanged compares
        // with getCurrentId and that the interceptor matches.
        FloatListenerManager.getInstance().playList(playList, TabHome7X24GroupFragment.class.getName());
    }

    public Tab7x24Model createRequestModel(
            ModelCallback callback) {
        // The model is registered with the request manager before it is returned to the list
        // presenter.
        Tab7x24Model model = new Tab7x24Model(true, callback);
        getReqModelManager().register(model);
        return model;
    }

    public NewsFlashItemAdapter createListAdapter() {
        // Column code "102" matches the code used for refresh tracking and reloadList.
        // reportItemShown sends a 1-based Location, so position 0 is reported as "1".
        return new NewsFlashItemAdapter("102") {
            @Override
            public void reportItemShown(View itemView, String infoCode, int position) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("Location", String.valueOf(position + 1));
                params.put("infoCode", infoCode);
                NewsTracker.trackClickWithParams(itemView, "homepage.list.7*24", params);
            }
        };
    }

    @Override
    public void onCustomizeRecyclerView(final RecyclerView rv) {
        // Sticky header text is the item's update time formatted as a year-month-day string.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

        itemDecoration = new StickyHeaderItemDecoration(new StickyHeaderItemDecoration.HeaderTextProvider() {
            @Override
            public String getHeaderText(int position) {
                // Returns null for positions past the data or when formatting fails; it reads the
                // model's list, not the adapter's.
                List<NewsListItemBean> dataList = listPresenter.getListRequestModel().getDataList();
                if (dataList.isEmpty() || position >= dataList.size()) {
                    return null;
                }
                try {
                    return DateUtils.format2(dataList.get(position).getUpdateTime(), format);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        rv.addItemDecoration(itemDecoration);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);

        // A touch whose y lies within the top 30 dp of the list is intercepted, and onTouchEvent
        // ignores it, so that strip never scrolls the list or reaches the items below it.
        rv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return e.getY() < ScreenUtils.dpToPx(30.0F);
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
        // The list is reloaded on resume only when the model holds no data; otherwise the existing
        // items stay.
        if (listPresenter.getListRequestModel().isEmpty()) {
            reloadList();
        }
        FloatListenerManager.getInstance().setInterceptor(new FloatListenerInterceptor() {
            @Override
            public boolean intercept(String id, ListenerData data) {
                // The interceptor answers true only for the id this fragment uses when it calls
                // playList.
                return TabHome7X24GroupFragment.class.getName().equals(id);
            }
        });
        // Quotes for the current window are fetched again each time the tab resumes.
        hideTip();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Cleared on pause so the interceptor applies only while this tab is resumed.
        FloatListenerManager.getInstance().clearInterceptor();
        cancelQuoteJob();
        cancelSecondQuoteJob();
    }

    private void reloadList() {
        ((Tab7x24Model) listPresenter.getListRequestModel()).setColumnCode("102");
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onChildRefresh(boolean forceScrollTop) {
        super.onChildRefresh(forceScrollTop);
        // A forced refresh scrolls to the top and lets the pull layout run its refresh. Otherwise
        // the model requests directly, and the scroll position stays where it is.
        if (forceScrollTop) {
            listPresenter.getRecyclerView().scrollToPosition(0);//将列表移动到首位
            listPresenter.getPtrLayout().autoRefresh();
        } else {
            listPresenter.getListRequestModel().request();
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The play icon is re-applied because updatePlayIcon resolves drawable ids through
        // SkinManager, which can give a different id after a skin change.
        if (itemDecoration != null) {
            itemDecoration.refreshColors();
        }
        if (listenImage != null && listenImage.getVisibility() == View.VISIBLE) {
            onStatusChanged(FloatListenerManager.getInstance().getPlayState());
        }
    }

    @Override
    public void onStatusChanged(int playStatus) {
        // A status that belongs to another playback source is treated as 0, so the button shows
        // the idle icon and the next click starts this tab's own playlist.
        if (!TabHome7X24GroupFragment.class.getName().equals(FloatListenerManager.getInstance().getCurrentId())) {
            playStatus = 0;
        }
        updatePlayIcon(playStatus);
    }

    private void updatePlayIcon(int playStatus) {
        // The field is written before the switch. Statuses 0 and 3 share the stop drawable and 2
        // uses the play drawable; any other value is stored but leaves the icon unchanged.
        TabHome7X24GroupFragment.this.playStatus = playStatus;
        switch (playStatus) {
            case 0:
            case 3:
                listenImage.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_stop_listen));
                break;
            case 2:
                listenImage.setImageResource(SkinManager.getInstance().getId(R.drawable.news_7x24_play_listen));
                break;
        }
    }

    public void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    public void cancelSecondQuoteJob() {
        if (secondQuoteJob != null) {
            secondQuoteJob.cancel();
        }
    }

    private void subscribeQuotes(List<NewsListItemBean> dataList, List<String> marketList) {
        if (NewsUtils.isListEmpty(dataList) || NewsUtils.isListEmpty(marketList)) {
            return;
        }

        // The callback writes into the same adapter list that was scanned for the codes.
        quoteJob = QuoteJobs.fetchRankedQuotes(this, marketList, quotes -> applyQuotes(quotes, dataList));
    }

    private void subscribeSecondQuotes(List<NewsListItemBean> dataList, List<String> marketList) {
        if (NewsUtils.isListEmpty(dataList) || NewsUtils.isListEmpty(marketList)) {
            return;
        }

        secondQuoteJob = QuoteJobs.fetchStockQuotes(this, marketList, quotes -> applyQuotes(quotes, dataList));
    }

    /**
     * Rebuilds the window from the scroll position at callback time, writes name, change and price
     * into each security that has a quote, then refreshes that range. It returns early once the
     * list, adapter or data is gone.
     */
    private void applyQuotes(Map<String, News7x24HQData> result, List<NewsListItemBean> dataList) {
        if (listPresenter == null || listPresenter.getRecyclerView() == null || listPresenter.getInnerAdapter() == null
                || NewsUtils.isListEmpty(dataList)) {
            return;
        }

        RecyclerView.LayoutManager layoutManagerMan = listPresenter.getRecyclerView().getLayoutManager();
        if (layoutManagerMan instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) layoutManagerMan;
            int firstVisablePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisablePosition = layoutManager.findLastVisibleItemPosition();

            int start = getStartIndex(firstVisablePosition);
            int end = getVisibleEndIndex(dataList, lastVisablePosition);

            // End is clamped to the size of the captured list, so indexing stays in range even if
            // the adapter list changed size.
            for (int i = start; i < end; i++) {
                NewsListItemBean bean = dataList.get(i);
                if (bean == null) {
                    continue;
                }

                List<NewsListItemBean.SecurityListBean> securityList = bean.getSecurityList();
                if (NewsUtils.isListEmpty(securityList)) {
                    continue;
                }

                applyQuotesToSecurities(result, securityList);
            }
            notifyRangeChanged(start, end);
        }
    }

    private void applyQuotesToSecurities(Map<String, News7x24HQData> result,
                                         List<NewsListItemBean.SecurityListBean> securityList) {
        for (NewsListItemBean.SecurityListBean securityItem : securityList) {
            String marketWithCode = buildSecurityCode(securityItem);
            // The lookup uses the same joined code that was sent in the request, so result keys
            // match when the job keys its map by request code.
            News7x24HQData data = result.get(marketWithCode);
            if (data != null) {
                String newName = data.getName();
                // A blank name from the quote never overwrites the existing security name.
                if (StringUtil.isNotBlank(newName)) {
                    securityItem.setSecurityName(newName);
                }
                securityItem.setParentChg(data.getParentChg());
                securityItem.setLastPrice(data.getLastPrice());
            } else {
                // A security with no quote keeps its old values; only a log line records the miss.
                Logger2.e("News7x24HQREQUtil", "marketWithCode = " + marketWithCode + " onResponse " +
                        "data is null");
            }
        }
    }

    private String buildSecurityCode(NewsListItemBean.SecurityListBean securityItem) {
        // Shared by request building and result lookup; both must use this one join for the keys
        // to match.
        return StockMarketUtil.joinCodeWithMarket(securityItem.getMarket(), securityItem.getSecurityCode());
    }

    private void notifyRangeChanged(final int start, final int end) {
        // The adapter is notified from the UI thread via runOnUiThread, whatever thread delivered
        // the quotes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because the list can be torn down or emptied between
                // posting and running.
                if (listPresenter == null || listPresenter.getInnerAdapter() == null
                        || NewsUtils.isListEmpty(listPresenter.getInnerAdapter().getDataList())) {
                    return;
                }

                // The item count is end minus start: for start 7 and end 23, 16 items are rebound
                // with the "7x24" payload.
                listPresenter.getAdapter().notifyItemRangeChanged(start, end - start, "7x24");
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracking failures are caught and logged so they cannot break view creation.
        try {
            Tracking.trackFragmentName(this, "tab.homepage.7*24");
        } catch (Throwable throwable) {
            Logger3.debug(TAG, "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
