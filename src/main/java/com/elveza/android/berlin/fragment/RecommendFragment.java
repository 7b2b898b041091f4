/*
 * Shows a pull-to-refresh recommendation feed of mixed card types and acts as the view that
 * HomeFlowPresenter drives through the FlowListView callbacks. The presenter pushes results back
 * through onRefreshData, onLoadMoreData, onFillData, onNoMoreData and onLoadFailed, and each of
 * these edits the items list before notifying the adapter. Until real data arrives, the list holds
 * five references to one placeholder item. After a non-initial refresh, a divider item is placed
 * above the item that led the feed before that refresh. Polling starts in onCustomResumed and
 * stops in onPause, and pending delayed tasks are cleared in onDestroy.
 */
package com.elveza.android.berlin.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.RecommendSettingActivity;
import com.elveza.android.berlin.flow.mvp.FlowListView;
import com.elveza.android.berlin.flow.mvp.presenter.HomeFlowPresenter;
import com.elveza.android.berlin.ui.DislikePopup;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.adapter.TagAdapter;
import com.elveza.android.berlin.ui.home.bean.HomeEmptyItem;
import com.elveza.android.berlin.ui.home.bean.HomeRefreshItem;
import com.elveza.android.berlin.ui.home.decoration.DividerDecoration;
import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;
import com.elveza.android.berlin.ui.home.multitype.MultiTypeAdapter;
import com.elveza.android.berlin.ui.home.privider.AskDongMiProvider;
import com.elveza.android.berlin.ui.home.privider.ButtonItemProvider;
import com.elveza.android.berlin.ui.home.privider.CFHItemProvider;
import com.elveza.android.berlin.ui.home.privider.ContestCardProvider;
import com.elveza.android.berlin.ui.home.privider.EmptyItemProvider;
import com.elveza.android.berlin.ui.home.privider.GongGaoItemProvider;
import com.elveza.android.berlin.ui.home.privider.GubaItemProvider;
import com.elveza.android.berlin.ui.home.privider.HotTopicCardProvider;
import com.elveza.android.berlin.ui.home.privider.MarketPerformanceProvider;
import com.elveza.android.berlin.ui.home.privider.MoneyFlowProvider;
import com.elveza.android.berlin.ui.home.privider.NewsAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.NewsItemProvider;
import com.elveza.android.berlin.ui.home.privider.PortraitItemProvider;
import com.elveza.android.berlin.ui.home.privider.QaItemProvider;
import com.elveza.android.berlin.ui.home.privider.RefreshItemProvider;
import com.elveza.android.berlin.ui.home.privider.SingleImageAdItemProvider;
import com.elveza.android.berlin.ui.home.privider.SmartStockProvider;
import com.elveza.android.berlin.ui.home.privider.TodayChanceCardProvider;
import com.elveza.android.berlin.ui.home.privider.YanBaoItemProvider;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.home.ChildFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.PtrStatusHelper;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.sdk.home.data.HomeDataManager;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.ContestCardListItem;
import com.elveza.sdk.home.bean.FundFlowCardListItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.HotTopicCardListItem;
import com.elveza.sdk.home.bean.MarketPerformanceCardItem;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.PortraitStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.RecommendTag;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.SmartStockItem;
import com.elveza.sdk.home.bean.TodayChanceCardListItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class RecommendFragment extends DsyFragment implements FlowListView<BaseFlowItem>,
        ItemActionListener<BaseFlowItem>, ChildFragment {
    private static final String TAG = "RecommendFragment";
    /**
     * 初始化展示的默认条数
     */
    private static final int INITIAL_PLACEHOLDER_COUNT = 5;

    /**
     * Runs the delayed work: scheduled refreshes and hiding the message tip. onDestroy clears
     * every pending callback.
     */
    private Handler handler = new Handler();

    /**
     * 展示的数据集
     */
    private List<BaseFlowItem> items = new ArrayList<>();

    /**
     * 刷新位置的提示占位
     */
    private final HomeRefreshItem refreshItem = new HomeRefreshItem();
    /**
     * 初始化默认的占位元素类型
     */
    private final HomeEmptyItem emptyItem = new HomeEmptyItem();
    /**
     * item providers
     */
    private Map<Class<? extends BaseFlowItem>, ItemViewProvider> providers = new HashMap<>();

    private View rootView;
    private PtrRecyclerView ptrRecyclerView;
    private PtrRecyclerAdapter ptrAdapter;
    /**
     * The first non-fixed item from before the latest non-initial refresh. insertRefreshItem puts
     * the divider directly above it.
     */
    private BaseFlowItem anchorItem;
    /**
     * The first non-fixed item after the most recent refresh. It is null until data has been
     * refreshed once, and initViews uses that to decide whether a first page must be loaded.
     */
    private BaseFlowItem firstNormalItem;
    /**
     * scheduleRefresh sets this to true, and the refresh listener clears it. While it is true, the
     * listener skips the manual-refresh analytics event.
     */
    private boolean autoRefreshing;
    private DividerDecoration divider;
    private TextView messageTip;
    private DislikePopup dislikePopup;

    private HomeFlowPresenter presenter;

    /**
     * 管理 RecycleView 下拉、加载等状态展示
     */
    private PtrStatusHelper ptrStatusHelper;

    /**
     * The code given to refreshWithCode. The next onRefresh passes it to the presenter once and
     * then clears it to null.
     */
    private String pendingRefreshTag;
    /**
     * 上次更新时间
     */
    private long lastRefreshTime;

    /**
     * The presenter is created and attached here, before any view exists, because initViews may
     * call loadFirstPage on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new HomeFlowPresenter();
        presenter.attachView(this);

        refreshItem.setInfoCode("HomeRefreshItem");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_recommend, container, false);
        initViews();
        return rootView;
    }

    /**
     * The data-change listener is installed again on every resume. Any HomeDataObserver change
     * then triggers a full adapter refresh, but only once the adapter exists.
     */
    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        ptrStatusHelper.onResume();

        presenter.startPolling();

        // 监听数据变化
        HomeDataObserver.setListener(new HomeDataObserver.DataChangedListener() {
            @Override
            public void onDataChanged() {
                if (ptrAdapter != null) {
                    ptrAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Matches onCustomResumed: polling stops here, and an open dislike popup is closed so it does
     * not outlive the visible page.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dislikePopup != null) {
            dislikePopup.dismiss();
        }
        presenter.stopPolling();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable, such as a scheduled refresh
     * or a tip hide, so none of them touch views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Re-applies the skin colours to the same widgets that initRecyclerView and initViews first
     * coloured.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // 顶部下拉头部的颜色适配
        ptrRecyclerView.setRefreshHeaderBackground(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));

        if (divider != null) {
            divider.updateColor();
        }

        int defaultColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3);
        CardTextUtils.setRoundBackground(messageTip, defaultColor, defaultColor,
                0, DensityUtil.dp2px(30.0F));
    }

    /**
     * The status helper must exist before initRecyclerView, which attaches the recycler to it. The
     * first page is requested only when no refresh has set firstNormalItem, so a recreated view
     * reuses the items it already has.
     */
    private void initViews() {
        ptrStatusHelper = new PtrStatusHelper(this);

        initRecyclerView();
        messageTip = (TextView) rootView.findViewById(R.id.message_tip);
        int defaultColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_3);
        CardTextUtils.setRoundBackground(messageTip, defaultColor, defaultColor,
                0, DensityUtil.dp2px(30.0F));

        if (this.firstNormalItem == null) {
            this.presenter.loadFirstPage();
        }
    }

    /**
     * Once the delay has passed, the list scrolls to the top and a refresh is forced. The flag is
     * raised first so the refresh listener can tell this programmatic refresh apart from a user
     * pull.
     */
    private void scheduleRefresh(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefreshing = true;
                ptrRecyclerView.scrollToPosition(0);
                ptrRecyclerView.forceToRefresh();
            }
        }, delay);
    }

    /**
     * Placeholders are added only when the list is empty, so items kept from an earlier view
     * survive. Providers must be registered before the adapter is built, because the adapter
     * copies every map entry.
     */
    private void initRecyclerView() {
        ptrRecyclerView = (PtrRecyclerView) rootView.findViewById(R.id.ptr_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptrRecyclerView.setLayoutManager(linearLayoutManager);

        // 初始化默认占位元素
        if (CollectionUtil.isEmpty(this.items)) {
            for (int i = 0; i < INITIAL_PLACEHOLDER_COUNT; i++) {
                this.items.add(this.emptyItem);
            }
        }

        // 注册 provider
        registerProviders();

        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(this.items);
        for (Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider> entry
                : providers.entrySet()) {
            multiTypeAdapter.register(entry.getKey(), entry.getValue());
        }
        ptrAdapter = new PtrRecyclerAdapter(multiTypeAdapter);
        ptrAdapter.setMode(0);

        //add the divider line
        divider = new DividerDecoration(getContext(), 1);
        ptrRecyclerView.addItemDecoration(divider);
        divider.setSkipCount(this.ptrAdapter.getHeaderCount() + 1);

        ptrRecyclerView.setAdapter(ptrAdapter);

        ptrRecyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logs the page index of a manual pull. The index is items.size() divided by the
                // page size using integer division, so 25 items with a page size of 10 log page 2.
                if (!autoRefreshing) {
                    AnalyticsLogger.logEvent("page", 5, "refresh",
                            items.size() / presenter.getPageSize());
                }
                autoRefreshing = false;
                // The pending tag is consumed here, then nulled so a later plain pull does not
                // reuse it.
                presenter.refresh(pendingRefreshTag);
                ptrStatusHelper.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
                pendingRefreshTag = null;
            }
        });
        ptrRecyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the same integer page-index calculation as the refresh listener, taken
                // before more data is requested.
                AnalyticsLogger.logEvent("page", 4, "pagedown",
                        items.size() / presenter.getPageSize());
                presenter.loadMore();
                EMLogEvent.w(getContext(), "homepage.list.pagedown");
            }
        });

        // The class name keys the stored last-update time shown in the pull header.
        ptrRecyclerView.setLastUpdateTimeKey(getClass().getName());
        ptrRecyclerView.setRefreshHeaderBackground(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));

        ptrStatusHelper.attach(null, ptrRecyclerView);
    }

    /**
     * Keys are exact classes. filterUnsupported compares item.getClass() against these keys, so an
     * item whose runtime class is not listed here, including a subclass of a listed class, is
     * dropped before display.
     */
    private void registerProviders() {
        this.providers.put(FundFlowCardListItem.class, new MoneyFlowProvider(this));
        this.providers.put(MarketPerformanceCardItem.class, new MarketPerformanceProvider(this));
        this.providers.put(ButtonStyleItem.class, new ButtonItemProvider());
        this.providers.put(HomeEmptyItem.class, new EmptyItemProvider());
        this.providers.put(GongGaoItem.class, new GongGaoItemProvider(this));
        this.providers.put(NewsAdStyleItem.class, new NewsAdItemProvider(this));
        this.providers.put(NewsStyleItem.class, new NewsItemProvider(this));
        this.providers.put(HomeRefreshItem.class, new RefreshItemProvider());
        this.providers.put(SingleImageAdStyleItem.class, new SingleImageAdItemProvider());
        this.providers.put(YanBaoStyleItem.class, new YanBaoItemProvider(this));
        this.providers.put(CFHStyleItem.class, new CFHItemProvider(this));

        this.providers.put(QaItem.class, new QaItemProvider(this));
        this.providers.put(GubaItem.class, new GubaItemProvider(this));
        this.providers.put(TodayChanceCardListItem.class, new TodayChanceCardProvider());
        this.providers.put(HotTopicCardListItem.class, new HotTopicCardProvider());
        this.providers.put(ContestCardListItem.class, new ContestCardProvider());
        this.providers.put(PortraitStyleItem.class, new PortraitItemProvider(this));
        this.providers.put(AskDongMiItem.class, new AskDongMiProvider(this));
        this.providers.put(SmartStockItem.class, new SmartStockProvider());
    }

    /**
     * Edits the given list in place and keeps the order of supported items. For example, a list of
     * a NewsStyleItem followed by an item of an unregistered class becomes just the NewsStyleItem.
     * An empty list is left untouched.
     */
    private void filterUnsupported(List<BaseFlowItem> items) {
        if (!CollectionUtil.isEmpty(items)) {
            List<BaseFlowItem> supportItems = new ArrayList<>();
            for (BaseFlowItem item : items) {
                if (this.providers.containsKey(item.getClass())) {
                    supportItems.add(item);
                    continue;
                }
                Logger.info(TAG, "remove not support type " + item.getInfoType());
            }
            items.clear();
            items.addAll(supportItems);
        }
    }

    /**
     * 对重复数据去重
     */
    private int removeDuplicates() {
        // The LinkedHashSet keeps the first occurrence of each item, using the items' equals and
        // hashCode, and keeps their order. Items the presenter reports as filtered are left out
        // completely. For example, A, B, A, C with C filtered becomes A, B. Callers clear
        // placeholders first, because otherwise the five identical placeholders would collapse
        // into one.
        Set<BaseFlowItem> set = new LinkedHashSet<>();
        for (int i = 0; i < items.size(); i++) {
            BaseFlowItem item = items.get(i);

            if (presenter.isFiltered(item)) {
                continue;
            }

            if (!set.add(item)) {
                LogUtil.debug(TAG, "Already contains item : " + item.getInfoCode()
                        + " type : " + item.getInfoType()
                        + " item pos ; " +i
                        + " isFixData : "+item.isFixItem());
            }
        }
        this.items.clear();
        this.items.addAll(set);
        return this.items.size();
    }

    /**
     * 清除占位元素
     */
    private void clearPlaceholders() {
        // Clears the whole list, not only the placeholders. This relies on the list holding either
        // only placeholders or none at all.
        if (this.items.contains(this.emptyItem)) {
            this.items.clear();
        }
    }

    private boolean isEmptyOrPlaceholder() {
        return CollectionUtil.isEmpty(this.items) || this.items.contains(this.emptyItem);
    }

    /**
     * 插入刷新分割线
     */
    private void insertRefreshItem() {
        // Acts only when the anchor is no longer the first non-fixed item, which means the refresh
        // added non-fixed content in front of it. Any earlier divider is removed first so at most
        // one is present. An index of 0 is rejected, so a divider never heads the list. For
        // example, N1, N2, A, B with anchor A becomes N1, N2, divider, A, B.
        if (anchorItem != null && !anchorItem.equals(this.firstNormalItem)) {
            if (this.items.contains(this.refreshItem)) {
                this.items.remove(this.refreshItem);
            }
            int anchorMuteItemIndex = this.items.indexOf(anchorItem);
            if (anchorMuteItemIndex > 0 && anchorMuteItemIndex < this.items.size()
                    && this.anchorItem.getInfoType() == this.items.get(anchorMuteItemIndex).getInfoType()) {
                this.items.add(anchorMuteItemIndex, this.refreshItem);
            }
        }
    }

    private void hideMessageTip() {
        // Over 300 ms, alpha goes from 1 to 0 and the vertical offset goes from 25dp back to 0. At
        // fraction 0.5 the alpha is 0.5 and the offset is 12.5dp. The tip is set to GONE at the
        // end, which lets showMessage accept the next message.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int TRANSLATION_Y = DensityUtil.dp2px(25.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                messageTip.setAlpha(1 - value);
                messageTip.setTranslationY(TRANSLATION_Y - value * TRANSLATION_Y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                messageTip.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The tip is made visible before animating. Over 200 ms with deceleration, alpha goes from 0
     * to 1 and the tip slides down from 0 to 25dp. It stays there until hideMessageTip runs.
     */
    private void showMessageTip(String msg) {
        this.messageTip.setText(msg);
        this.messageTip.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int TRANSLATION_Y = DensityUtil.dp2px(25.0F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                messageTip.setAlpha(value);
                messageTip.setTranslationY(value * TRANSLATION_Y);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * A message is shown only while the tip is GONE. Messages that arrive while a tip is showing,
     * or during the 300 ms fade-out, are dropped. Each shown tip starts hiding 1000 ms after it
     * appears.
     */
    @Override
    public void showMessage(String msg) {
        if (this.messageTip.getVisibility() == View.GONE) {
            showMessageTip(msg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMessageTip();
                }
            }, 1000);
        }
    }

    /**
     * The two standard reasons are added to the item's own tag list, and each contains check stops
     * them being added twice on repeated clicks. ALREADY_SEE_TAG is inserted at index 0 last, so
     * the list starts with ALREADY_SEE_TAG, then NOT_GOOD_TAG, then the item's own tags. One popup
     * instance is created lazily and reused.
     */
    @Override
    public void onDislikeClick(View anchor, final BaseFlowItem item) {
        if (dislikePopup == null) {
            dislikePopup = new DislikePopup(getActivity());
        }
        List<RecommendTag> tags = item.getRecommendTags();
        if (!tags.contains(RecommendTag.NOT_GOOD_TAG)) {
            tags.add(0, RecommendTag.NOT_GOOD_TAG);
        }
        if (!tags.contains(RecommendTag.ALREADY_SEE_TAG)) {
            tags.add(0, RecommendTag.ALREADY_SEE_TAG);
        }
        TagAdapter.TagClickListener listener = new TagAdapter.TagClickListener() {
            @Override
            public void onTagClick(View v, RecommendTag recommendTag) {
                // The analytics widget id depends on the chosen tag. The two standard reasons each
                // get their own id, and any other tag falls back to the generic tag id.
                String widgetId = "zx.list.delete.tag";
                if (RecommendTag.ALREADY_SEE_TAG.equals(recommendTag)) {
                    widgetId = "zx.list.delete.read";
                } else if (RecommendTag.NOT_GOOD_TAG.equals(recommendTag)) {
                    widgetId = "zx.list.delete.awful";
                }

                CardPositions.logClick(v, widgetId, item.getInfoType(), item.getInfoCode(),
                        items.indexOf(item), "Reason", recommendTag.getTagName(),
                        "tagtype", recommendTag.isSelected() ? "on" : "off");
            }
        };

        // On confirm, the dislike is reported for the current user and the item is removed if it
        // is still listed. The notified adapter position is the list index offset by the header
        // count plus one. The confirmation tip is shown directly, bypassing the visibility check
        // in showMessage. If the item is gone, the index stays -1 and is still logged.
        dislikePopup.show(anchor, tags, listener, new DislikePopup.DislikeConfirmListener() {
            @Override
            public void onConfirm() {
                HomeDataManager.getInstance().dislike(AccountManager.currentUser.getUID(), item);
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.remove(index);
                    ptrAdapter.notifyItemRemoved(index + 1 + ptrAdapter.getHeaderCount());
                    showMessageTip("将会减少此类资讯的推荐");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideMessageTip();
                        }
                    }, 1000);
                }

                // Joins the names of the selected tags with commas. For example, selected tags a
                // and c give "a,c", and no selection gives an empty string.
                String tags = "";
                for (RecommendTag tag : item.getRecommendTags()) {
                    if (tag.isSelected()) {
                        tags = TextUtils.isEmpty(tags) ? tag.getTagName() : tags + "," + tag.getTagName();
                    }
                }
                CardPositions.logClick(null, "zx.list.delete.confirm", item.getInfoType(), item.getInfoCode(),
                        index, "Reason", tags);
                EMLogEvent.wRecEvent(getView(), "homepage.list.delete", item.getInfoCode(),
                        item.getLogEventStr(index));
            }
        });
    }

    @Override
    public void onSettingChanged() {
        ptrRecyclerView.forceToRefresh();

        //显示设置变更提示
        Toast.makeText(getContext(), "已按设置内容重新为您推荐", Toast.LENGTH_SHORT).show();
    }

    /**
     * With remove set, the divider is dropped and a tip is shown. Otherwise the load-more footer
     * shows the no-more-data text. Both paths end in the LOADED status.
     */
    @Override
    public void onNoMoreData(boolean remove) {
        if (remove) {
            if (items.contains(refreshItem)) {
                items.remove(refreshItem);
                ptrAdapter.notifyDataSetChanged();
            }
            showMessage("没有更多资讯了，休息一会吧");
        } else {
            this.ptrRecyclerView.setLoadFailed("没有更多资讯了，休息一会吧");
        }
        ptrStatusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    /**
     * The tip text depends on connectivity. A failed first page shows only the tip. A failed later
     * page also puts retry text in the footer, with wording that depends on connectivity. Both
     * paths end in the FAILED status.
     */
    @Override
    public void onLoadFailed(boolean firstPage) {
        boolean connected = NetworkUtil.isNetworkAvailable();
        String toastMsg = "数据加载失败";
        if (!connected) {
            toastMsg = "网络丢失了,请检查网络设置";
        }

        if (firstPage) {
            showMessage(toastMsg);
        } else {
            String errorMsg;
            if (connected) {
                errorMsg = "获取失败,点击重新加载";
            } else {
                errorMsg = "网络丢失了,请点击重试";
            }
            this.ptrRecyclerView.setLoadFailed(errorMsg);
            showMessage(toastMsg);
        }
        ptrStatusHelper.setStatus(IHomeParentFragment.Status.FAILED);
    }

    /**
     * Order matters here. The anchor is captured from the old firstNormalItem before it is
     * recomputed, and a first load clears both the list and the anchor so no divider appears. New
     * data is prepended so that deduplication keeps the new copies. For example, old F, A, B with
     * new data C, A becomes C, A, F, A, B, and then C, A, F, B, before arrangeItems runs.
     */
    @Override
    public void onRefreshData(@NonNull List<BaseFlowItem> data, boolean first) {
        lastRefreshTime = System.currentTimeMillis();
        filterUnsupported(data);

        clearPlaceholders();

        // 设置锚点为上次拉最新前的第一条不固定流位置
        // 如果是第一次拉刷数据则清空当前集合,并清除锚点
        if (first) {
            this.items.clear();

            this.anchorItem = null;
        } else {
            this.anchorItem = this.firstNormalItem;
        }

        this.items.addAll(0, data);

        removeDuplicates();

        // 把现在第一条不固定流数据置为下一次的刷新锚点
        presenter.arrangeItems(this.items, 0);
        // The first non-fixed item after arrangement becomes the anchor for the next refresh. If
        // every item is fixed, the previous value is kept.
        for (BaseFlowItem item : this.items) {
            if (!item.isFixItem()) {
                this.firstNormalItem = item;
                break;
            }
        }

        // The count is data.size() after filtering but before deduplication, so it can include
        // items that were already shown.
        showMessage(String.format("更新%s篇文章", data.size()));

        insertRefreshItem();

        removeDuplicates();

        this.ptrAdapter.notifyDataSetChanged();

        // 停止上滑加载更多
        ptrStatusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    /**
     * Scrolling stops before the list is changed. start is read after placeholders are cleared, so
     * it equals the number of real items that were already present.
     */
    @Override
    public void onLoadMoreData(List<BaseFlowItem> data) {
        // 追加数据前停止 recycler 滚动
        this.ptrRecyclerView.stopScroll();

        filterUnsupported(data);
        clearPlaceholders();

        int start = this.items.size();
        this.items.addAll(data);

        // Deduplication keeps first occurrences, so the existing items keep their positions and
        // start still marks where the new items begin, unless isFiltered removes earlier items.
        removeDuplicates();
        presenter.arrangeItems(this.items, start);

        removeDuplicates();
        this.ptrAdapter.notifyDataSetChanged();

        // 停止上滑加载更多
        ptrStatusHelper.setStatus(presenter.getLoadStatus());
    }

    /**
     * Data is added only while the list is empty or holds placeholders, or when fillAtUnlimit is
     * set. If filtering leaves nothing, the placeholders stay and the adapter is simply notified.
     */
    @Override
    public void onFillData(List<BaseFlowItem> data, boolean fillAtUnlimit) {
        if (this.isEmptyOrPlaceholder() || fillAtUnlimit) {
            filterUnsupported(data);
            if (!CollectionUtil.isEmpty(data)) {
                clearPlaceholders();

                int start = this.items.size();
                this.items.addAll(data);
                presenter.arrangeItems(this.items, start);

                removeDuplicates();
            }
            this.ptrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh is enabled without the line, and the code is stored for the refresh listener
     * to pass to the presenter. Scrolling to the top happens before forcing the refresh.
     */
    @Override
    public void refreshWithCode(String code) {
        setChildPtrStatus(true, false);
        pendingRefreshTag = code;
        ptrRecyclerView.scrollToPosition(0);
        ptrRecyclerView.forceToRefresh();
    }

    /**
     * Delays the refresh by 100 ms through scheduleRefresh, which marks it as automatic for
     * analytics.
     */
    @Override
    public void requestRefresh() {
        scheduleRefresh(100);
    }

    /**
     * The positive button opens RecommendSettingActivity and the negative button only closes the
     * dialog.
     */
    @Override
    public void showPortraitSettingDialog() {
        DialogUtil2.showDialog(getActivity(), "推荐新闻不满意？", ResourceUtil.getString(R.string.portrait_set_tips), "我想看", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getContext(), RecommendSettingActivity.class);

                        startActivity(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Placeholders replace the current items before the first page is requested again.
     */
    @Override
    public void reload() {
        showPlaceholders();
        presenter.loadFirstPage();
    }

    @Override
    public void refreshComplete() {
        ptrRecyclerView.refreshComplete();
    }

    /**
     * Adds five references to the same placeholder object. The adapter must already exist, so this
     * needs the view to have been created.
     */
    @Override
    public void showPlaceholders() {
        // 清空后填充占位元素
        items.clear();
        for (int i = 0; i < INITIAL_PLACEHOLDER_COUNT; i++) {
            items.add(emptyItem);
        }
        ptrAdapter.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh is enabled without the line, the list scrolls to the top, and then a refresh
     * is forced.
     */
    @Override
    public void forceRefresh() {
        ptrStatusHelper.setPtrStatus(this.ptrRecyclerView, true, false);
        ptrRecyclerView.scrollToPosition(0);
        ptrRecyclerView.forceToRefresh();
    }

    /**
     * A tap triggers a visible pull refresh, which goes through the listener and is logged because
     * autoRefreshing is false. Otherwise the presenter refreshes silently without showing the
     * header.
     */
    @Override
    public void onChildRefresh(boolean fromTap) {
        ptrRecyclerView.scrollToPosition(0);
        autoRefreshing = false;

        if (fromTap) {
            ptrRecyclerView.forceToRefresh();
        } else {
            presenter.refreshSilently();
        }
    }

    @Override
    public void setChildPtrStatus(boolean enable, boolean showLine) {
        this.ptrStatusHelper.setPtrStatus(this.ptrRecyclerView, enable, showLine);
    }

    /**
     * Re-arranges and deduplicates the whole list from index 0. It is skipped while placeholders
     * are shown, since deduplication would collapse them into one.
     */
    @Override
    public void onPermissionChanged() {
        if (!this.items.contains(this.emptyItem)) {
            this.presenter.arrangeItems(this.items, 0);
            removeDuplicates();
            this.ptrAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isChildPtrReset() {
        return true;
    }

    /**
     * Updated only by onRefreshData, not by load-more or fill. It returns 0 until the first
     * refresh arrives.
     */
    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }
}
