/*
 * Builds a hot-search page from a fixed history segment followed by one segment for each card
 * configured for the subclass's page code, in configuration order. The operation data for all
 * segments is read from CommonCache or, on a miss, requested through MixHotModel, and renderData
 * hands each card's list to its segment. Keyword taps from history, hot search and hot spots go to
 * the SearchContainer found in the host activity's ContentRegistry. Subclasses supply the page
 * code and the item limit; the limit is read in onCreate, before the view and segments are built
 * in onCreateView.
 */
package com.elveza.android.search.mix;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.mix.hotfund.HotFundSegment;
import com.elveza.android.search.mix.hotsearch.HotSearchSegment;
import com.elveza.android.search.mix.hotspots.HotSpotsSegment;
import com.elveza.android.search.mix.hotstock.HotStockSegment;
import com.elveza.android.search.mix.hotuser.HotUserSegment;
import com.elveza.android.search.mix.model.MixHotModel;
import com.elveza.android.search.mix.searchhistory.OnHistoryClickListener;
import com.elveza.android.search.mix.searchhistory.SearchHistoryFlowSegment;
import com.elveza.android.search.sdk.bean.OperationResponse;
import com.elveza.android.search.sdk.bean.OperationType;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.SearchConfig;
import com.elveza.home.bean.AppSearchPageData;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHotFragment extends ContentBaseFragment {
    /**
     * Kept across view recreation, so the segments and data loading happen once per fragment
     * instance.
     */
    private View rootView;
    private ViewGroup container;
    private SearchHistoryFlowSegment historySegment;
    private HotSearchSegment hotSearchSegment;
    private HotStockSegment hotStockSegment;
    private HotFundSegment hotFundSegment;
    private HotSpotsSegment hotSpotsSegment;
    private HotUserSegment hotUserSegment;
    /**
     * Stays null unless buildSegments finds at least one card for the page.
     */
    MixHotModel model;
    /**
     * Holds only cards with a non-blank code, in configuration order; buildSegments fills it
     * through a shadowing local list, and renderData iterates it.
     */
    private final ArrayList<AppSearchPageData.Card> cards = new ArrayList<AppSearchPageData.Card>();
    /**
     * The default is replaced in onCreate by getCardLimit, before buildSegments passes it to each
     * segment.
     */
    private int cardLimit = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardLimit = getCardLimit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first call inflates and builds. Later calls reuse the view and detach it from its
        // old parent, because Android throws if a view that already has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mix_hot_search, null);
            buildSegments();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void buildSegments() {
        container = (ViewGroup) rootView.findViewById(R.id.ll_container);
        // History is always first and is added even when the page has no cards.
        historySegment = new SearchHistoryFlowSegment(this);
        historySegment.setHistoryClickListener(historyListener);
        historySegment.setLimit(cardLimit);
        container.addView(historySegment.getStub(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getSegmentManager().add(historySegment);
        BaseMixSearchSegment next = historySegment;
        //cards
        final List<AppSearchPageData.Card> cards = findCards(getPageCode());
        // This early return leaves model null and skips loadData, so only the history segment
        // appears.
        if (cards == null || cards.size() == 0) {
            Logger2.error("BaseHotFragment", "did u miss the hot data? ");
            return;
        }
        model = new MixHotModel(dataCallback);
        for (int i = 0; i < cards.size(); i++) {
            AppSearchPageData.Card card = cards.get(i);
            // Null cards and cards without a code are logged by index and are not added to
            // this.cards.
            if (card == null || StringUtil.isBlank(card.getCode())) {
                Logger2.error("BaseHotFragment", "did u miss the card data? " + i);
                continue;
            }
            this.cards.add(card);
            BaseMixSearchSegment segment = null;
            switch (card.getCode()) {
                case "hotsearch":
                    hotSearchSegment = new HotSearchSegment(this);
                    hotSearchSegment.setTitle(card.getTitle());
                    segment = hotSearchSegment;
                    hotSearchSegment.setKeywordListener(hotSearchListener);
                    // putParams registers the operation type of each recognised card, so the
                    // model's request covers only the cards on this page.
                    model.putParams(OperationType.search);
                    break;
                case "hotstock":
                    hotStockSegment = new HotStockSegment(this);
                    hotStockSegment.setTitle(card.getTitle());
                    hotStockSegment.setMoreUrl(card.getUrl());
                    segment = hotStockSegment;
                    model.putParams(OperationType.stock);
                    break;
                case "hotfund":
                    hotFundSegment = new HotFundSegment(this);
                    hotFundSegment.setTitle(card.getTitle());
                    hotFundSegment.setMoreUrl(card.getUrl());
                    segment = hotFundSegment;
                    model.putParams(OperationType.fund);
                    break;
                case "todayhot":
                    hotSpotsSegment = new HotSpotsSegment(this);
                    hotSpotsSegment.setTitle(card.getTitle());
                    segment = hotSpotsSegment;
                    hotSpotsSegment.setWordClickListener(hotSpotsListener);
                    model.putParams(OperationType.spots);
                    break;
                case "recommend":
                    hotUserSegment = new HotUserSegment(this);
                    hotUserSegment.setTitle(card.getTitle());
                    segment = hotUserSegment;
                    model.putParams(OperationType.user);
                    break;
                // An unknown code is still kept in this.cards, but it gets no segment and
                // renderData ignores it.
                default:
                    //不展示
                    break;
            }
            if (segment != null) {
                segment.setLimit(cardLimit);
                container.addView(segment.getStub(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                getSegmentManager().add(segment);
                // Tracks the last segment added; it stays historySegment if no card produced a
                // segment.
                next = segment;
            }
        }
        if (next != null) {
            next.onVisibilityChanged(false);
        }
        loadData();
    }


    private void loadData() {
        long st = SystemClock.uptimeMillis();
        // The cache key is per page, e.g. page code "all" gives "search_operation_data_key_all",
        // with version 1; onLoaded saves under the same key and version.
        OperationResponse.OperationResultData operationResultData = CommonCache.where("search_operation_data_key_" + getPageCode()).withVersion(1).load(new TypeToken<OperationResponse.OperationResultData>() {
        });
        // A cache hit renders at once with no request; on a miss, rendering happens later in
        // dataCallback.
        if (operationResultData == null) {
            model.request();
        } else {
            Logger2.debug("BaseHotFragment", "loadData and use cache data  cost " + (SystemClock.uptimeMillis() - st));
            renderData(operationResultData);
        }
    }


    /**
     * Created during field initialisation, so it already exists when buildSegments passes it to
     * MixHotModel.
     */
    private RequestCallback<OperationResponse.OperationResultData> dataCallback = new RequestCallback<OperationResponse.OperationResultData>() {
        @Override
        public void onSuccess(OperationResponse.OperationResultData result) {
            onLoaded(result);
        }

        public void onLoaded(OperationResponse.OperationResultData result) {
            Logger2.info("BaseHotFragment", "loadData and onSuccess");

            renderData(result);

            // The result is cached only after it renders. The configured expiry is multiplied by
            // 1000, so a setting of 300 is passed as 300000.
            CommonCache.where("search_operation_data_key_" + getPageCode())
                    .withVersion(1).withExpireTime((long) (SearchConfig.sOperationExpireTime.get().intValue() * 1000)).save(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Only logged: segments keep their current content, and nothing is cached, so the next
            // loadData requests again.
            Logger2.error("BaseHotFragment", "loadData and onError errorCode: " + errorCode + " errorMsg: " + errorMsg);
        }

    };

    private void renderData(OperationResponse.OperationResultData result) {
        if (result == null) {
            Logger2.error("BaseHotFragment", "result is null");
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            AppSearchPageData.Card card = cards.get(i);
            // Each card gets its own try, so a segment that throws is logged and the cards after
            // it still render.
            try {
                switch (card.getCode()) {
                    case "hotsearch":
                        // Items are set only when both the segment and its list exist; a missing
                        // list leaves that segment's current content unchanged.
                        if (hotSearchSegment != null && result.getSearch() != null) hotSearchSegment.setItems(result.getSearch());
                        break;
                    case "hotstock":
                        if (hotStockSegment != null && result.getStock() != null) hotStockSegment.setItems(result.getStock());
                        break;
                    case "hotfund":
                        if (hotFundSegment != null && result.getFund() != null) hotFundSegment.setItems(result.getFund());
                        break;
                    case "todayhot":
                        if (hotSpotsSegment != null && result.getSpots() != null) hotSpotsSegment.setItems(result.getSpots());
                        break;
                    case "recommend":
                        if (hotUserSegment != null && result.getUser() != null) hotUserSegment.setItems(result.getUser());
                        break;
                    default:
                        break;
                }
            } catch (Throwable th) {
                Logger2.error("BaseHotFragment", "segment " + card + " has error", th);
            }
        }
    }

    /**
     * This and the two listeners below forward a tapped keyword in the same way.
     */
    private OnHistoryClickListener historyListener = new OnHistoryClickListener() {
        @Override
        public void onHistoryClick(String keyword) {
            // The container is looked up on every tap; a host that is not a ContentBaseActivity,
            // or that has no registered container, drops the tap.
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData(((ContentBaseActivity) getActivity())).get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onKeywordChanged(keyword);
                }
            }
        }
    };

    private HotSearchSegment.KeywordClickListener hotSearchListener = new HotSearchSegment.KeywordClickListener() {
        @Override
        public void onKeywordClick(String keyword) {
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData(((ContentBaseActivity) getActivity())).get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onKeywordChanged(keyword);
                }
            }
        }
    };

    private HotSpotsSegment.OnWordClickListener hotSpotsListener = new HotSpotsSegment.OnWordClickListener() {
        @Override
        public void onWordClick(String keyword) {
            if (getActivity() instanceof ContentBaseActivity) {
                SearchContainer container = ContentRegistry.getData(((ContentBaseActivity) getActivity())).get(SearchHandler.$ISearchContainer);
                if (container != null) {
                    container.onKeywordChanged(keyword);
                }
            }
        }
    };

    /**
     * Empty hook that subclasses may override.
     */
    public void onKeywordChanged(String keyword) {

    }

    /**
     * 获取当前页面的code
     */
    protected abstract String getPageCode();

    /**
     * 获取某个模块最多可见的Card数量
     */
    protected abstract int getCardLimit();


    /**
     * find the cards of the page from page list
     */
    private List<AppSearchPageData.Card> findCards(String pageCode) {
        // A blank page code or a missing page list returns null, which buildSegments treats the
        // same as a page with no cards.
        if (StringUtil.isBlank(pageCode)) {
            return null;
        }
        List<AppSearchPageData> pages = SearchConfig.sSearchPageList.get();
        if (pages == null) {
            return null;
        }
        for (AppSearchPageData page : pages) {
            if (page == null) {
                continue;
            }
            // Codes match case-insensitively and the first matching page wins; a null card list
            // from that page is returned as it is.
            if (pageCode.equalsIgnoreCase(page.getCode())) return page.getCards();
        }
        return null;
    }

    /**
     * Empty by default; a subclass overrides it to send its own exposure event.
     */
    public void trackExposure() {
    }
}
