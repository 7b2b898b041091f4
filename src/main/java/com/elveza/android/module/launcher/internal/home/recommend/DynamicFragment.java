/*
 * Runs a home-feed list. A presenter pushes lists of BaseFlowItem through the
 * RecommendContract.View callbacks, and the fragment filters, deduplicates and decorates them into
 * flowItems. A MultiTypeAdapter, wrapped in a PtrRecyclerAdapter, draws each item with the
 * provider registered for its exact class. Guba posts that come from a local broadcast or from
 * showReplies are hidden behind GubaFoldItem entries, backed by fakeFoldItems and foldedItems, and
 * a tap on an entry expands it. A configurable tip can fill the wrapper's header slot, and when
 * scrolling settles, quote jobs fetch prices for securities in the rows near the screen and patch
 * them into the items.
 */
package com.elveza.android.module.launcher.internal.home.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.module.launcher.internal.home.GubaFoldListener;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import android.support.v7.widget.DefaultItemAnimator;
import com.elveza.android.module.launcher.internal.home.recommend.bean.FooterItem;
import com.elveza.android.module.launcher.internal.home.recommend.bean.LoadingItem;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.contract.RecommendContract;
import com.elveza.android.module.launcher.internal.home.recommend.mvp.presenter.RecommendSubscriberA;
import com.elveza.android.module.launcher.internal.home.recommend.card.AskDongMiProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.BannerAdHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.ButtonItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.CfhUserItem;
import com.elveza.android.module.launcher.internal.home.recommend.card.EmptyCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.FlowFundAdProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.FlowItemDelegate;
import com.elveza.android.module.launcher.internal.home.recommend.card.FollowProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GongGaoViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaFoldProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaRedPacketHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaSelfPostItem;
import com.elveza.android.module.launcher.internal.home.recommend.card.GubaTopicDelegate;
import com.elveza.android.module.launcher.internal.home.recommend.card.HighAttentionEndProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.HighAttentionHeaderProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.HotSearchCardProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.ImageAd2003BannerProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.InviteQaProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.LoginCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.News7x24Provider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsAdStyleProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsStyleViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.QACardProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.QaCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.RefreshHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.StockFriendFollowHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.TodayHotspotHolder;
import com.elveza.android.module.launcher.internal.home.recommend.card.VirtualViewHolder;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.ItemViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.MultiTypeAdapter;
import com.elveza.android.module.launcher.internal.home.ui.DynamicPostFailedTipSSView;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.account.AccountManager;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.home.bean.DynamicTopTip;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.ButtonStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.DouGuStyleItem;
import com.elveza.sdk.home.bean.DynamicLoginItem;
import com.elveza.sdk.home.bean.FlowFundAdItem;
import com.elveza.sdk.home.bean.FollowItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaFoldItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.GubaOriginalPost;
import com.elveza.sdk.home.bean.GubaRedPacketItem;
import com.elveza.sdk.home.bean.GubaTopicItem;
import com.elveza.sdk.home.bean.HighAttentionEndItem;
import com.elveza.sdk.home.bean.HighAttentionItem;
import com.elveza.sdk.home.bean.HotSearchItem;
import com.elveza.sdk.home.bean.ImageAd2003StyleItem;
import com.elveza.sdk.home.bean.InviteQaItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.QACardItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.StockFriendFollowItem;
import com.elveza.sdk.home.bean.TodayHotspotItem;
import com.elveza.sdk.home.bean.VirtualViewItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 动向Fragment
 */
public class DynamicFragment extends ContentBaseFragment implements ChildPtrHost, GubaFoldListener, RecommendContract.View<BaseFlowItem> {
    private static final String TAG = "DynamicFragment";

    /**
     * Runs the delayed hide of the message tip; onDestroy removes every callback still queued on
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Job for codes without a market separator. It is replaced on each refreshVisibleQuotes pass
     * and cancelled as soon as scrolling starts.
     */
    private Job quoteJob;
    /**
     * Job for codes with a market separator, created through the second loader and cancelled under
     * the same conditions as quoteJob.
     */
    private Job secondQuoteJob;
    /**
     * Set when a tip that is not the login type is clicked. The next updateTopTip turns it into an
     * end-of-today suppression only if that call closes the tip, and every call clears it.
     */
    private boolean topTipPending;
    private View rootView;
    private PtrStatusController statusHelper;
    private PtrRecyclerView recyclerView;
    private PtrRecyclerAdapter wrapperAdapter;
    private ListDividerDecoration itemDecoration;
    private TextView messageTip;
    /**
     * Backing list handed to the MultiTypeAdapter; each mutation in this class is followed by a
     * notify call on wrapperAdapter.
     */
    private List<BaseFlowItem> flowItems = new ArrayList<>();
    private RecommendContract.Presenter presenter;
    private DynamicPostFailedTipSSView postFailedTipView;
    /**
     * Marker row placed just before the item the previous load began with. A single final instance
     * lets contains and remove find it by identity.
     */
    private final FooterItem refreshItem = new FooterItem();
    /**
     * One instance repeated as the placeholder rows; contains(loadingItem) is how the code tests
     * for the placeholder state.
     */
    private final LoadingItem loadingItem = new LoadingItem();
    /**
     * Info code of the first non-fixed item from the latest applied load. It is persisted in
     * onPause so insertRefreshItem can later mark where that earlier feed began.
     */
    private String lastItemCode;
    /**
     * Keyed by exact item class. The adapter registration and removeUnsupportedItems both read it,
     * so an item whose class has no entry is dropped, even if it is a subclass of a registered
     * class.
     */
    private Map<Class<? extends BaseFlowItem>, ItemViewProvider> viewProviders = new HashMap<>();
    /**
     * Posts held behind a fake fold item, the kind placed at the top of the feed; restoreFakeFold
     * and onFoldItemSelected pour them back into flowItems.
     */
    private List<BaseFlowItem> fakeFoldItems = new ArrayList<BaseFlowItem>();
    /**
     * Posts held behind a normal fold item; showReplies puts the replies whose check state is "0"
     * here.
     */
    private List<BaseFlowItem> foldedItems = new ArrayList<>();
    private long lastRefreshTime;
    /**
     * Set by onChildRefresh for an automatic refresh, so the refresh listener skips its log for
     * that one refresh.
     */
    private boolean suppressRefreshLog;
    /**
     * When true, the next showMessageTip shows defaultNewsTip in place of its argument.
     */
    private boolean showDefaultTip = false;

    private final String defaultNewsTip = " 已为您更新要闻 ";
    /**
     * Tip config last picked by showTopTip for the login state at that time; updateTopTip and the
     * tip's click handlers read it.
     */
    private DynamicTopTip topTip;
    /**
     * True while the tip header is attached to the wrapper adapter.
     */
    boolean showingTopTip;
    private int selfStockCount;
    /**
     * Latest list from showItems. It waits here until applyPendingData copies it into flowItems.
     */
    private List<BaseFlowItem> pendingItems;
    /**
     * Set through setRefreshing. While true, new items and replies are applied as soon as they
     * arrive.
     */
    private boolean pendingRefresh;
    /**
     * Raised by showItems and showReplies. The follow and stock-friend callbacks read it as their
     * pending or scrollable state and clear it.
     */
    private boolean hasPendingData;

    /**
     * Gives FollowProvider read and clear access to the shared hasPendingData flag.
     */
    private FollowProvider.Callback followCallback = new FollowProvider.Callback() {
        @Override
        public boolean hasPendingData() {
            return hasPendingData;
        }

        @Override
        public void clearPendingData() {
            hasPendingData = false;
        }
    };

    /**
     * Maps the stock-friend holder's scrollable state onto the same hasPendingData flag;
     * scrollToTop only clears the flag and moves nothing.
     */
    private StockFriendFollowHolder.StateCallback stockFriendCallback = new StockFriendFollowHolder.StateCallback() {
        @Override
        public boolean isScrollable() {
            return hasPendingData;
        }

        @Override
        public void scrollToTop() {
            hasPendingData = false;
        }
    };

    /**
     * Removes a whole high-attention block from the feed when its header tip is clicked.
     */
    private HighAttentionHeaderProvider.AttentionTipListener highAttentionCallback = new HighAttentionHeaderProvider.AttentionTipListener() {
        @Override
        public void onAttentionTipClick(HighAttentionItem tipItem) {
            if (tipItem == null || tipItem.getRows() == null || CollectionUtils.isEmpty(tipItem.getRows())) {
                return;
            }
            // indexOf looks for this exact header, so nothing happens once the header has left
            // flowItems.
            int index = flowItems.indexOf(tipItem);
            // Matches the block expandHighAttentionRows builds: the header, each row, and the end
            // item when there are two or more rows. For example, one row gives 2 entries and three
            // rows give 5.
            int deleteNum = tipItem.getRows().size() + (tipItem.getRows().size() > 1 ? 2 : 1);
            if (index > -1 && deleteNum > 0) {
                //注意fixedPosition
                int fixedPosition = index;
                // Each pass removes at the same index, because each removal shifts the next entry
                // of the block into that slot. The bound is fixed from the start index, so exactly
                // deleteNum entries are removed.
                for (int i = index; i < fixedPosition + deleteNum; i++) {
                    flowItems.remove(index);
                }
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    private CfhUserItem.OnFollowChangedListener cfhCallback = new CfhUserItem.OnFollowChangedListener() {
        @Override
        public void onFollowChanged(CFHStyleItem item) {
            int pos = -1;
            // A null item, or one that is no longer in flowItems, leaves pos at -1, and no
            // notification is sent.
            if (flowItems != null && item != null) {
                pos = flowItems.indexOf(item);
            }
            if (recyclerView != null && recyclerView.getAdapter() != null && pos != -1) {
                // pos is the feed index, shifted past the refresh header and the header view in
                // the wrapper; "follow" lets the holder update just the follow state.
                wrapperAdapter.notifyItemChanged(pos + 1 + wrapperAdapter.getHeaderCount(), "follow");
            }
        }
    };

    /**
     * Check made before a red packet opens. A logged-out user is routed to the login page and
     * refused. Otherwise the result is the negation of what BindPhoneHelper.startRealNameFlow
     * returns.
     */
    private GubaRedPacketHolder.RedPacketChecker redPacketCallback = new GubaRedPacketHolder.RedPacketChecker() {
        @Override
        public boolean canOpen() {
            if (!BaseActivity.isLogin()) {
                Router.newBuilder("account", "login").navigate(getActivity());
                return false;
            }
            return !BindPhoneHelper.startRealNameFlow(
                    getActivity(), GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(),
                    selfEventListener);

        }
    };

    private BindPhoneHelper.SelfEventListener selfEventListener = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogEventUtil.traceBegin("dynamic_fragment_on_create");
        super.onCreate(savedInstanceState);
        // The presenter lives from onCreate to onDestroy, so it outlives any single view that
        // onCreateView returns.
        this.presenter = new RecommendSubscriberA();
        presenter.attach(this);
        refreshItem.setInfoCode("HomeRefreshItem");
        // Restores the code saved in onPause, so the refresh marker can still be placed after the
        // fragment is recreated.
        lastItemCode = PrefsHelper.getString("dynamic_last_item_code", "");
        IntentFilter intentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        // Listens for the published-post broadcast until onDestroy unregisters this same receiver.
        LocalBroadcastUtil.registerReceiver(getContext(), articleReceiver, intentFilter);
        LogEventUtil.traceEnd("dynamic_fragment_on_create");
    }

    /**
     * Puts a newly published post at the top of the feed and folds the Guba posts that were
     * already leading it into one fake fold.
     */
    BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article == null) {
                return;
            }
            final GubaItem gubaItem = toGubaItem(article);
            // The post is converted before this check, but nothing changes while the feed is empty
            // or the adapter has not been built.
            if (CollectionUtils.isEmpty(flowItems) || wrapperAdapter == null) {
                return;
            }
            recyclerView.scrollToPosition(0);
            // Expands any earlier fake fold first, so its posts are folded again together with the
            // posts now at the top.
            restoreFakeFold();
            // The temporary copy at index 0 makes the leading Guba posts start at index 1, which
            // foldGubaItems treats as the fake-fold case. For example, three posts followed by a
            // news item become one fake fold of count 3 at index 1.
            flowItems.add(0, gubaItem);
            foldGubaItems(1);
            // Removing the temporary copy moves the new fold item up to index 0.
            flowItems.remove(0);
            wrapperAdapter.notifyDataSetChanged();

            // The post is added again in a later UI-thread message, after the full rebind, and
            // reported with notifyItemInserted so the 500 ms add animation plays. Its adapter
            // position adds 1 and the header count to list index 0, as in the follow-change
            // callback.
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    int position = wrapperAdapter.getHeaderCount() + 1;
                    flowItems.add(0, gubaItem);
                    wrapperAdapter.notifyItemInserted(position);
                }
            });
        }
    };

    public DynamicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogEventUtil.traceBegin("dynamic_fragment_on_create_view");
        // The view is inflated and set up once per fragment instance. Later calls reuse it and
        // first detach it from its old parent, because a view can only have one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_fragment_dynamic, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        LogEventUtil.traceEnd("dynamic_fragment_on_create_view");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCounter.register(this);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // A refresh is requested only while no real content is shown, that is, while the list is
        // empty or still holds the placeholder block.
        if (flowItems.size() == 0 || flowItems.contains(loadingItem)) {
            presenter.refresh();
        }
        statusHelper.resume();
        presenter.checkAccountChanged();
        // Reloads the highlight data and rebinds every row when it arrives, provided the adapter
        // exists by then.
        StockHighlightHelper.loadHighlights(new StockHighlightHelper.LoadCallback() {
            @Override
            public void onHighlightsLoaded() {
                if (wrapperAdapter != null) {
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        });
        updateTopTip();
        refreshVisibleQuotes();
    }

    private void updateTopTip() {
        // While a tip is showing, checks whether the current login state and self-stock count
        // still fit it; otherwise it tries to show one.
        if (topTip != null && showingTopTip) {
            SelfStockManager manager = SelfStockManager.getInstance();
            // reachedMin holds while the self-stock count is at or below the tip's threshold. With
            // a threshold of 3, counts 0 to 3 keep the tip and 4 closes it.
            boolean reachedMin = manager.getStockCount(true) <= topTip.getSelfstockmin();
            boolean needClose = false;
            // Tips not meant for logged-in users close on login or once the count passes the
            // threshold. If the user had clicked the tip, it is also suppressed until the end of
            // today.
            if (!topTip.showWhenLogin() && (AccountManager.isLoggedIn() || !reachedMin)) {
                if (topTipPending) {
                    PrefsHelper.putLong("dynamic_tip_close_until", DateUtils.endOfToday());
                }
                needClose = true;
            } else if (topTip.showWhenLogin() && (!AccountManager.isLoggedIn() || !reachedMin)) {
                needClose = true;
            }
            if (needClose) {
                closeTopTip();
            }
        } else {
            showTopTip();
        }
        // Cleared on every call, so a click only affects the first resume that follows it.
        topTipPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.saveState();
        // Only a non-empty code is written. After clearData sets it to null, the code stored
        // earlier stays in preferences.
        if (!TextUtils.isEmpty(lastItemCode)) {
            PrefsHelper.putString("dynamic_last_item_code", lastItemCode);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
        // Drops the pending hide of the message tip so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastUtil.unregisterReceiver(getContext(), articleReceiver);

        // Mirrors setupRecyclerView: providers that are FlowItemDelegate were added to the
        // activity's custom views there, and they are removed here under the same activity checks.
        if (viewProviders != null && viewProviders.size() > 0 && getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof BaseActivity) {
            Iterator it = viewProviders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                ItemViewProvider entry = (ItemViewProvider) pairs.getValue();
                if (entry instanceof FlowItemDelegate) {
                    ((BaseActivity) getActivity()).removeCustomView((FlowItemDelegate) entry);
                }
            }
        }

    }

    @Override
    public void reSkin(SkinTheme skin) {
        super.reSkin(skin);
        // Reapplies the skin colours that setup sets by hand: the refresh header background, the
        // divider colour and the rounded message-tip background.
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));

        if (itemDecoration != null) {
            itemDecoration.setColorRes(R.color.em_skin_color_10);
        }

        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
        RecommendViewBinder.setRoundedBackground(messageTip, color, color, 0, 30);
    }

    private void initView() {
        // The status controller must exist before setupRecyclerView binds it to the list.
        statusHelper = new PtrStatusController(this);
        setupRecyclerView();

        messageTip = (TextView) rootView.findViewById(R.id.message_tip);
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_23_2);
        RecommendViewBinder.setRoundedBackground(messageTip, color, color, 0, 30);
    }

    private boolean showTopTip() {
        // Picks the tip configured for the current login state. The method returns true only when
        // the header was shown.
        topTip = HomePageConfigManager.getInstance().getDynamicTopTip(AccountManager.isLoggedIn());
        if (topTip == null || CollectionUtils.isEmpty(topTip.getTextlist())) {
            return false;
        }
        selfStockCount = SelfStockManager.getInstance().getStockCount(true);
        // The tip needs a self-stock count at or below the threshold and a current time past the
        // stored close-until value. When nothing is stored, the default of 0 lets it show.
        if (selfStockCount <= topTip.getSelfstockmin() && System.currentTimeMillis() >= PrefsHelper.getLong("dynamic_tip_close_until", 0L)) {
            List<DynamicTopTip.Item> items = topTip.getTextlist();
            final DynamicTopTip.Item tipItem;
            // In random mode each entry is equally likely; with four entries, nextInt(4) gives an
            // index from 0 to 3. Otherwise the first entry is used.
            if (topTip.isDisplayRandom()) {
                Random random = new Random();
                int index = random.nextInt(items.size());
                tipItem = items.get(index);
            } else {
                tipItem = items.get(0);
            }

            if (tipItem == null || tipItem.getTitle() == null) {
                return false;
            }

            // Reuses the header view when one is already set. Otherwise it inflates and installs a
            // new one and recomputes the divider start from the new header count.
            View topTipView = wrapperAdapter.getHeaderView();
            if (topTipView != null) {
                wrapperAdapter.showHeaderView();
            } else {
                topTipView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_dynamic_top_tip, recyclerView, false);
                wrapperAdapter.setHeaderView(topTipView);
                itemDecoration.setStartPosition(wrapperAdapter.getHeaderCount() + 1);
            }
            showingTopTip = true;
            TextView titleText = (TextView) topTipView.findViewById(R.id.top_tip);
            // Only a match after the first character is styled: the two characters of 登录 get bold
            // and underline spans. A title that starts with them stays plain, because pos is then
            // 0.
            int pos = tipItem.getTitle().indexOf("登录");
            if (pos > 0) {
                SpannableString spannableString = new SpannableString(tipItem.getTitle());
                StyleSpan span2 = new StyleSpan(android.graphics.Typeface.BOLD);
                spannableString.setSpan(span2, pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan = new UnderlineSpan();
                spannableString.setSpan(underlineSpan, pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(spannableString);
            } else {
                titleText.setText(tipItem.getTitle());
            }
            // A click opens the tip's URL. A login-type tip closes at once and is suppressed until
            // the end of today. Other tips only set topTipPending, and updateTopTip on the next
            // resume decides whether to close and suppress them.
            topTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUrl(v.getContext(), tipItem.getJumpurl());
                    if (topTip.showWhenLogin()) {
                        closeTopTip();
                        PrefsHelper.putLong("dynamic_tip_close_until", DateUtils.endOfToday());
                        Tracking.newEvent("homepage.column.dbzx.tj", v).send();
                    } else {
                        topTipPending = true;
                        Tracking.newEvent("homepage.column.dbdl.dl", v).send();
                    }
                }
            });
            // Closing by hand suppresses the tip for getCloseMillions milliseconds from now, and
            // the tracking event sent depends on the tip type.
            topTipView.findViewById(R.id.top_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTopTip();
                    if (topTip != null) {
                        PrefsHelper.putLong("dynamic_tip_close_until", System.currentTimeMillis() + topTip.getCloseMillions());
                        if (topTip.showWhenLogin()) {
                            Tracking.newEvent("homepage.column.dbzx.gb", v).send();
                        } else {
                            Tracking.newEvent("homepage.column.dbdl.gb", v).send();
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    private void closeTopTip() {
        // Any exception from removeHeaderView is printed and swallowed, and showingTopTip then
        // stays true.
        try {
            wrapperAdapter.removeHeaderView();
            showingTopTip = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView() {
        recyclerView = (PtrRecyclerView) rootView.findViewById(R.id.ptr_recycler);
        // LinearLayoutManagerWrapper is required, because the quote code only computes visible
        // ranges when the layout manager is of that type.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // New rows, such as a post inserted from the broadcast, animate in over 500 ms.
        itemAnimator.setAddDuration(500);
        recyclerView.setItemAnimator(itemAnimator);

        // Fills the list with 15 placeholder rows so the first frame shows empty cards; clearData
        // restores the same block.
        if (CollectionUtils.isEmpty(flowItems)) {
            final int initialSize = 15;
            for (int i = 0; i < initialSize; i++) {
                flowItems.add(loadingItem);
            }
        }
        // Providers must be registered before the adapter is built. registerViewProviders also
        // reads recyclerView, which is assigned above.
        registerViewProviders();
        MultiTypeAdapter adapter = new MultiTypeAdapter(flowItems);
        adapter.setTag(DynamicFragment.class.getSimpleName());
        Iterator it = viewProviders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            adapter.register((Class<?>) pairs.getKey(), (ItemViewProvider) pairs.getValue());
            // FlowItemDelegate providers are also added to the activity's custom views, but only
            // while the activity is a live BaseActivity.
            if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof BaseActivity) {
                ItemViewProvider entry = (ItemViewProvider) pairs.getValue();
                if (entry instanceof FlowItemDelegate) {
                    ((BaseActivity) getActivity()).addCustomView((FlowItemDelegate) entry);
                }
            }
        }
        wrapperAdapter = new PtrRecyclerAdapter(adapter);
        // With no extra header at first, the divider starts at position 1, skipping the first
        // adapter row.
        wrapperAdapter.setHeaderCount(0);
        itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setMargin(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(12));
        itemDecoration.setColorRes(R.color.em_skin_color_10);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.setStartPosition(wrapperAdapter.getHeaderCount() + 1);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!suppressRefreshLog) {
                    // The logged page depth is the item count divided by 10 in integer division,
                    // so 37 items log 3.
                    LogEventSender.report("page", 5, "refresh", flowItems.size() / 10);
                }
                // The suppression set by onChildRefresh covers exactly one refresh.
                suppressRefreshLog = false;
                presenter.refresh();
                statusHelper.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            }
        });
        recyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogEventSender.report("page", 4, "pagedown", presenter.getPageIndex());
                presenter.loadMore();
            }
        });
        recyclerView.setLastUpdateTimeKey(getClass().getName());
        recyclerView.setRefreshHeaderBackground(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        // Quotes are fetched only when scrolling settles. Any movement cancels both jobs, so no
        // request is left running for rows that are moving away.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleQuotes();
                } else {
                    cancelQuoteJob();
                    cancelSecondQuoteJob();
                }
            }
        });
        statusHelper.bind(null, recyclerView);
        postFailedTipView = (DynamicPostFailedTipSSView) rootView.findViewById(R.id.ssv_tip);
        // The post-failed tip view is added as a segment; updatePostFailedTip shows or hides it.
        getSegmentManager().addSegment(postFailedTipView);
    }

    private void registerViewProviders() {
        // Each entry maps one exact item class to the provider the adapter uses for it. A class
        // missing here makes removeUnsupportedItems drop its items.
        viewProviders.put(ButtonStyleItem.class, new ButtonItemProvider());
        viewProviders.put(LoadingItem.class, new EmptyCard());
        viewProviders.put(GongGaoItem.class, new GongGaoViewProvider(null));
        viewProviders.put(NewsAdStyleItem.class, new NewsAdStyleProvider());
        viewProviders.put(NewsStyleItem.class, new NewsStyleViewProvider(null));
        viewProviders.put(FooterItem.class, new RefreshHolder());
        viewProviders.put(SingleImageAdStyleItem.class, new BannerAdHolder());
        viewProviders.put(ImageAd2003StyleItem.class, new ImageAd2003BannerProvider());
        viewProviders.put(YanBaoStyleItem.class, new NewsItemProvider(null));
        viewProviders.put(CFHStyleItem.class, new CfhUserItem(this, cfhCallback, null));
        viewProviders.put(QaItem.class, new QaCard(null));
        viewProviders.put(GubaItem.class, new GubaSelfPostItem(getActivity()));
        viewProviders.put(AskDongMiItem.class, new AskDongMiProvider(null));
        viewProviders.put(DynamicLoginItem.class, new LoginCard());
        viewProviders.put(InviteQaItem.class, new InviteQaProvider());
        // The three fund-ad layouts share one provider class and differ only by the string
        // argument.
        viewProviders.put(FlowFundAdItem.SingleCard.class, new FlowFundAdProvider(String.valueOf(3901)));
        viewProviders.put(FlowFundAdItem.VerticalList.class, new FlowFundAdProvider(String.valueOf(3902)));
        viewProviders.put(FlowFundAdItem.HorizontalList.class, new FlowFundAdProvider(String.valueOf(3903)));
        viewProviders.put(StockFriendFollowItem.class, new StockFriendFollowHolder(stockFriendCallback));
        viewProviders.put(GubaFoldItem.class, new GubaFoldProvider(this));
        viewProviders.put(GubaRedPacketItem.class, new GubaRedPacketHolder(getActivity(), this, redPacketCallback));
        viewProviders.put(GubaTopicItem.class, new GubaTopicDelegate());
        viewProviders.put(FollowItem.class, new FollowProvider(getActivity(), this, followCallback));
        viewProviders.put(HotSearchItem.class, new HotSearchCardProvider());
        viewProviders.put(QACardItem.class, new QACardProvider());
        viewProviders.put(News7x24Item.class, new News7x24Provider(null));
        viewProviders.put(TodayHotspotItem.class, new TodayHotspotHolder());
        viewProviders.put(HighAttentionItem.class, new HighAttentionHeaderProvider(getActivity(), highAttentionCallback, "high_attention_close_time"));
        viewProviders.put(HighAttentionEndItem.class, new HighAttentionEndProvider());
        // VirtualViewHolder receives the list view, so this method must run after recyclerView is
        // assigned.
        viewProviders.put(VirtualViewItem.class, new VirtualViewHolder(recyclerView));
        viewProviders.put(DouGuStyleItem.class, new NewsCard(null));
    }

    private void removeUnsupportedItems(List<BaseFlowItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Filters in place: the caller's own list is cleared and refilled with the items whose
        // exact class has a provider, in their original order.
        List<BaseFlowItem> retainItems = new ArrayList<>();
        for (BaseFlowItem item : items) {
            Class<? extends BaseFlowItem> key = item.getClass();
            if (viewProviders.containsKey(key)) {
                retainItems.add(item);
            } else {
                LogHelper.debug(TAG, "remove not support type " + item.getInfoType());
            }
        }
        items.clear();
        items.addAll(retainItems);
    }

    private int removeDuplicateItems() {
        // LinkedHashSet keeps insertion order and rejects an element equal to one already added.
        // The first copy of an item keeps its place, and later copies are only logged.
        Set<BaseFlowItem> cache = new LinkedHashSet<>();
        BaseFlowItem item;
        for (int i = 0; i < flowItems.size(); i++) {
            item = flowItems.get(i);
            // filtered items are never added to the set and therefore dropped
            if (!presenter.isItemVisible(item) && !cache.add(item)) {
                Logger3.info(TAG, "Already contains item : " + item.getInfoCode() + " type : " + item.getInfoType()
                        + " item pos ; " + i + " isFixData : " + item.isFixItem());
            }
        }
        // The list is rebuilt from the set and its new size returned; the callers here ignore the
        // count.
        flowItems.clear();
        flowItems.addAll(cache);
        return flowItems.size();
    }

    private void removeDuplicatedFolded() {
        boolean hasinFlowItems;
        List<BaseFlowItem> noDuplicate = new ArrayList<>();
        // Compares every folded post with every feed item by info code and removes the folded
        // posts already in the feed, so expanding the fold never shows one twice. For example,
        // folded codes A and B with B already in the feed leave only A.
        for (int i = 0; i < foldedItems.size(); i++) {
            BaseFlowItem foldeditem = foldedItems.get(i);
            hasinFlowItems = false;
            for (int j = 0; j < flowItems.size(); j++) {
                BaseFlowItem flowitem = flowItems.get(j);
                if (foldeditem.getInfoCode().equals(flowitem.getInfoCode())) {
                    hasinFlowItems = true;
                }
            }
            if (hasinFlowItems) {
                noDuplicate.add(foldeditem);
            }
        }
        if (CollectionUtils.isEmpty(noDuplicate)) {
            return;
        }
        foldedItems.removeAll(noDuplicate);
    }

    private void clearLoadingItems() {
        // Placeholders are only ever added as a full block to an empty list, so finding one means
        // the whole list is placeholders.
        if (flowItems.contains(loadingItem)) {
            flowItems.clear();
        }
    }

    private boolean isEmptyOrLoading() {
        return CollectionUtils.isEmpty(flowItems) || flowItems.contains(loadingItem);
    }

    private void insertRefreshItem() {
        // lastItemCode is null after clearData, so no marker is placed until a load sets it
        // again.
        if (lastItemCode == null) {
            return;
        }
        // Removes any earlier marker so that at most one exists.
        if (flowItems.contains(refreshItem)) {
            flowItems.remove(refreshItem);
        }

        int insertPosition = -1;

        // contentIndex counts the non-fixed items before the match; fixed items are skipped
        // entirely.
        int contentIndex = 0;
        for (int i = 0; i < flowItems.size(); i++) {
            BaseFlowItem item = flowItems.get(i);
            if (item.isFixItem()) {
                //过滤置顶
                continue;
            }

            if (lastItemCode.equals(item.getInfoCode())) {
                // The marker is placed only when at least 7 non-fixed items come before the match.
                // For example, fixed items at 0 and 1 and a match that is the eighth non-fixed
                // item, at index 9, put the marker at 9 and push the match to 10. A match that is
                // the third non-fixed item adds no marker.
                if (contentIndex >= 7) {
                    insertPosition = i;
                }
                break;
            } else {
                contentIndex++;
            }
        }

        // When no item matches, insertPosition stays -1 and nothing is added.
        if (insertPosition > 0) {
            flowItems.add(insertPosition, refreshItem);
        }
    }

    private void hideMessageTip() {
        final int OFFSET = ScreenUtils.dpToPx(50);
        // Over 300 ms the tip fades from opaque to clear while sliding from 50 dp back to 0. It
        // becomes GONE only when the animation ends.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                messageTip.setAlpha(1 - value);
                messageTip.setTranslationY(OFFSET - value * OFFSET);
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

    private void showMessageTip(String msg) {
        // showDefaultTip replaces the message once with defaultNewsTip and then turns itself off.
        if (showDefaultTip) {
            msg = defaultNewsTip;
            showDefaultTip = false;
        }
        messageTip.setText(msg);
        messageTip.setVisibility(View.VISIBLE);

        final int OFFSET = ScreenUtils.dpToPx(50);
        // Fades in and slides down 50 dp over 300 ms, slowing as it ends; hideMessageTip reverses
        // both.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                messageTip.setAlpha(value);
                messageTip.setTranslationY(value * OFFSET);
            }
        });
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void showMessage(String msg) {
        // A message is shown only while the tip is GONE, so one that arrives while the tip is
        // visible or fading out is dropped. The hide starts 1000 ms after the show, and its 300 ms
        // fade ends about 1.3 s after the show began.
        if (messageTip.getVisibility() == View.GONE) {
            showMessageTip(msg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideMessageTip();
                }
            }, 1000);
        }
    }


    @Override
    public void showNoMore(boolean noMore) {
        // With noMore set, the refresh marker is removed and the text appears as a floating
        // message. Otherwise the same text goes to the list footer through setLoadFailed. Both
        // paths end in LOADED.
        if (noMore) {
            if (flowItems.contains(refreshItem)) {
                flowItems.remove(refreshItem);
                wrapperAdapter.notifyDataSetChanged();
            }
            String msg = "没有更多消息,等会再刷新吧";
            showMessage(msg);
        } else {
            recyclerView.setLoadFailed("没有更多消息,等会再刷新吧");
        }
        statusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    @Override
    public void showError(boolean hasCache) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable();
        String msg = isNetworkAvailable ? "数据加载失败" : "网络丢失了,请检查网络设置";
        // With no cached content, the footer gets the retry wording while the floating message
        // keeps the short wording; with a cache, only the message appears. Both wordings depend on
        // NetworkUtil's connectivity check.
        if (!hasCache) {
            msg = isNetworkAvailable ? "获取失败,点击重新加载" : "网络丢失了,请点击重试";
            recyclerView.setLoadFailed(msg);
            msg = isNetworkAvailable ? "数据加载失败" : "网络丢失了,请检查网络设置";
        }
        showMessage(msg);
        statusHelper.setStatus(IHomeParentFragment.Status.FAILED);
    }

    @Override
    public void showItems(@NonNull List<BaseFlowItem> list, String errorMessage) {
        synchronized (this) {
            lastRefreshTime = System.currentTimeMillis();
            // The list is stored, not applied. It reaches flowItems only through applyPendingData,
            // here when pendingRefresh is already set, or from showReplies later.
            pendingItems = list;
            hasPendingData = true;
            // errorMessage goes straight to showMessage, which shows it only if the tip is hidden
            // at that moment.
            showMessage(errorMessage);
            if (pendingRefresh) {
                applyPendingData();
            }
            // The quote request uses whatever flowItems holds at this point.
            refreshVisibleQuotes();
        }
    }

    @Override
    public void showReplies(@NonNull List<PostArticle> list) {
        // Both fold stores are rebuilt from scratch on each call, so posts held from an earlier
        // load are discarded.
        fakeFoldItems.clear();
        foldedItems.clear();
        hasPendingData = true;
        if (!CollectionUtils.isEmpty(list)) {
            synchronized (this) {
                try {
                    for (PostArticle article : list) {
                        GubaItem gubaItem = toGubaItem(article);
                        if (gubaItem != null) {
                            // Posts with check state "0" go behind the normal fold at index 2;
                            // every other post goes behind the fake fold at the top.
                            if ("0".equals(gubaItem.getCheckState())) {
                                foldedItems.add(gubaItem);
                            } else {
                                fakeFoldItems.add(gubaItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failing conversion ends the loop, and the posts sorted before it are kept.
                    e.printStackTrace();
                }
            }
        }
        // applyPendingData then reads pendingItems, which it expects showItems to have filled.
        if (pendingRefresh) {
            applyPendingData();
        }
    }

    @Override
    public void setRefreshing(boolean isPendingRefresh) {
        pendingRefresh = isPendingRefresh;
    }

    private void applyPendingData() {
        // The order matters. The feed is replaced, fixed items applied, the marker placed and
        // duplicates dropped. Only after that are fold blocks and high-attention rows added, so
        // those additions never go through deduplication.
        updatePostFailedTip();
        removeUnsupportedItems(pendingItems);
        clearLoadingItems();
        flowItems.clear();
        flowItems.addAll(pendingItems);
        presenter.applyFixItems(flowItems, 0);
        insertRefreshItem();
        removeDuplicateItems();
        removeDuplicatedFolded();
        // Folded posts go in before fake ones because inserting at 0 afterwards shifts them down.
        // For example, three folded and two fake posts give the fake post at 0, its fold of count
        // 1 at 1, the first two feed items at 2 and 3, the folded post at 4 and its fold of count
        // 2 at 5.
        insertItemsAt(foldedItems, 2);
        insertItemsAt(fakeFoldItems, 0);
        expandHighAttentionRows(flowItems);
        wrapperAdapter.notifyDataSetChanged();

        // The first non-fixed item becomes the new lastItemCode, which onPause persists and the
        // next load's insertRefreshItem looks for.
        for (BaseFlowItem cardItem : flowItems) {
            if (!cardItem.isFixItem()) {
                lastItemCode = cardItem.getInfoCode();
                break;
            }
        }
        statusHelper.setStatus(IHomeParentFragment.Status.LOADED);
    }

    private void expandHighAttentionRows(List<BaseFlowItem> flowItems) {
        if (CollectionUtils.isEmpty(flowItems)) {
            return;
        }

        // Builds a new list in which each high-attention header is followed by its rows' target
        // items, plus an end item when it has two or more rows. For example, header H with rows x
        // and y becomes H, x, y and an end item coded "Hend"; a blank header code gives "end". The
        // passed list is replaced only if some header was expanded.
        List<BaseFlowItem> flowList = new ArrayList<>();
        int size = flowItems.size();
        boolean isExpandHighAttention = false;
        for (int i = 0; i < size; i++) {
            BaseFlowItem item = flowItems.get(i);

            if (item instanceof HighAttentionItem) {
                HighAttentionItem highItem = (HighAttentionItem) item;
                List<HighAttentionItem.RowsBean> rows = highItem.getRows();
                if (CollectionUtils.isEmpty(rows)) {
                    // An empty header is kept as it is, and the other headers are still expanded.
                    flowList.add(item);
                    continue;
                }

                flowList.add(item);

                int size2 = rows.size();
                for (int j = 0; j < size2; j++) {
                    HighAttentionItem.RowsBean row = rows.get(j);
                    flowList.add(row.targetItem);
                }
                if (size2 >= 2) {
                    HighAttentionEndItem endItem = new HighAttentionEndItem();
                    String infoCode = "end";
                    if (StringUtil.isNotBlank(item.getInfoCode())) {
                        infoCode = item.getInfoCode() + "end";
                    }
                    endItem.setInfoCode(infoCode);
                    flowList.add(endItem);
                }
                isExpandHighAttention = true;
            } else {
                flowList.add(item);
            }
        }
        if (isExpandHighAttention && flowList.size() > 0) {
            flowItems.clear();
            flowItems.addAll(flowList);
        }
    }

    @Override
    public void appendItems(@NonNull List<BaseFlowItem> list) {
        // Stops any fling before the list changes under it.
        recyclerView.stopScroll();
        removeUnsupportedItems(list);
        clearLoadingItems();
        // prevSize is read after placeholders are cleared, so appending onto placeholders counts
        // from 0.
        int prevSize = flowItems.size();
        flowItems.addAll(list);
        // Deduplicates both before and after applyFixItems, so fixed items added from prevSize
        // onward are also checked against the merged list.
        removeDuplicateItems();
        presenter.applyFixItems(flowItems, prevSize);
        removeDuplicateItems();
        wrapperAdapter.notifyDataSetChanged();
        // Reports the presenter's current page index as the loaded page.
        statusHelper.setLoadedPage(presenter.getPageIndex());
    }

    @Override
    public void showEmpty(boolean complete) {
        // Reapplies fixed items over the whole existing list; the status becomes LOADED only when
        // complete is true.
        presenter.applyFixItems(flowItems, 0);
        removeDuplicateItems();
        wrapperAdapter.notifyDataSetChanged();
        if (complete) {
            statusHelper.setStatus(IHomeParentFragment.Status.LOADED);
        }
    }

    @Override
    public void showCachedItems(List<BaseFlowItem> list) {
        // The cache only fills an empty or placeholder list and never overwrites real content.
        if (!isEmptyOrLoading()) {
            return;
        }
        removeUnsupportedItems(list);
        // Items of type 9000 are skipped from the cache. If nothing survives, the placeholders
        // stay.
        removeCachedSkipItems(list);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        clearLoadingItems();
        int prevSize = flowItems.size();
        flowItems.addAll(list);
        presenter.applyFixItems(flowItems, prevSize);
        removeDuplicateItems();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Filters in place like removeUnsupportedItems, keeping order and dropping only items whose
     * info type is 9000.
     */
    private void removeCachedSkipItems(List<BaseFlowItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        List<BaseFlowItem> retainItems = new ArrayList<>();
        for (BaseFlowItem item : items) {
            int type = item.getInfoType();
            if (type == 9000) {
                LogHelper.debug(TAG, "skip type from cache" + type);
                continue;
            }
            retainItems.add(item);
            LogHelper.debug(TAG, "add support type " + type);
        }
        items.clear();
        items.addAll(retainItems);
    }

    @Override
    public void reset() {
        // Returns to placeholders, jumps to the top and requests fresh data.
        clearData();
        recyclerView.scrollToPosition(0);
        presenter.refresh();
    }

    @Override
    public void hideLoading() {
        recyclerView.refreshComplete();
    }

    @Override
    public void clearData() {
        // Returns to the 15-row placeholder state, which makes onCustomResumed, showCachedItems
        // and onPermissionChanged treat the list as having no content.
        flowItems.clear();
        final int initialSize = 15;
        for (int i = 0; i < initialSize; i++) {
            flowItems.add(loadingItem);
        }
        wrapperAdapter.notifyDataSetChanged();
        lastItemCode = null;
    }

    @Override
    public void onCacheLoaded() {
        // After cached data loads, jumps to the top and starts a forced refresh through the list
        // view.
        statusHelper.setPtrStatus(recyclerView, true, false);
        recyclerView.scrollToPosition(0);
        recyclerView.forceToRefresh(true);
    }

    @Override
    public void onChildRefresh(boolean autoRefresh) {
        // An automatic refresh goes through forceToRefresh and suppresses the refresh log once. A
        // manual one calls the presenter directly and clears the suppression.
        recyclerView.scrollToPosition(0);
        suppressRefreshLog = autoRefresh;
        if (autoRefresh) {
            recyclerView.forceToRefresh(true);
        } else {
            presenter.refresh();
        }
    }

    @Override
    public void setChildPtrStatus(boolean autoRefresh, boolean isChildPtrReset) {
        statusHelper.setPtrStatus(recyclerView, autoRefresh, isChildPtrReset);
    }

    @Override
    public boolean isChildPtrReset() {
        // Always reports true.
        return true;
    }

    @Override
    public void setCacheEmpty(boolean isVisible) {
    }

    @Override
    public void onPermissionChanged() {
        // Recomputes fixed items and duplicates unless only placeholders are shown.
        if (!flowItems.contains(loadingItem)) {
            presenter.applyFixItems(flowItems, 0);
            removeDuplicateItems();
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }


    /**
     * Starts five rows above the first visible row, with a floor of 0. For example, 12 gives 7, 3
     * gives 0, and -1 (no visible row) gives 0.
     */
    private int clampStartIndex(int firstVisible) {
        int start = firstVisible - 5;
        if (start < 0) {
            start = 0;
        }
        return start;
    }

    private GubaItem toGubaItem(PostArticle article) {
        if (article == null) {
            return null;
        }
        // Returns null only for a null article. An exception while copying is logged, and the
        // partly filled item is still returned.
        GubaItem item = new GubaItem();
        try {
            // The info code is "POST" followed by the post id.
            item.setInfoCode("POST" + article.getPost_id());
            // Count fields are parsed with NumberFormatter.parseIntSafe.
            item.setLikeCount(NumberFormatter.parseIntSafe(article.getPost_like_count()));
            item.setSource(article.getPost_from());
            item.setReadCount(NumberFormatter.parseIntSafe(article.getPost_click_count()));
            item.setUid(article.getUserId());
            item.setShareCount(NumberFormatter.parseIntSafe(article.getPost_forward_count()));
            item.setInfoType(2502);
            item.setExtend(article.getGbExtend());
            if (article.getPost_guba() != null) {
                item.setGubaId(article.getPost_guba().getStockbar_code());
                item.setGubaName(article.getPost_guba().getStockbar_name());
                item.setCodeWithMarket(article.getPost_guba().getStockbar_market());
                item.setStockBarExternalCode(article.getPost_guba().getStockbar_external_code());
            }
            item.setContentSummary(article.getPost_content());
            item.setPostTopic(article.getPost_title());
            long createTime = 0;
            // An unparsable time is logged, and the update time stays 0.
            try {
                createTime = RecommendViewBinder.parseTimeMillis(article.getPost_last_time());
            } catch (Exception e) {
                LogHelper.debug(TAG, "getPost_last_time error:" + e);
            }
            item.setUpdateTime(createTime);
            item.setPostId(article.getPost_id());
            String orgId = article.getSource_post_id();
            item.setOrgTid(orgId);
            item.setCommentCount(NumberFormatter.parseIntSafe(article.getPost_comment_count()));
            if (article.getPost_user() != null) {
                item.setAuthor(article.getPost_user().getUserNickname());
                // The organisation type is copied only when the biz flag is "2".
                if ("2".equals(article.getPost_user().getUserBizFlag())) {
                    item.setOrganizationType(article.getPost_user().getUserBizFlag());
                }
            }
            item.setImgList(article.getPost_pic_url());
            item.setCheckState(article.getPost_checkState());
            item.setContentType(article.getContent_type());
            // A source post id that is blank or "0" means there is no original post. Otherwise an
            // original post is attached, and the image list is replaced by the source post's
            // images.
            if (StringUtil.isNotBlank(orgId) && !orgId.equals("0")) {
                GubaOriginalPost post = new GubaOriginalPost();
                if (article.getSource_post_guba() != null) {
                    post.setGubaId(article.getSource_post_guba().getStockbar_code());
                    post.setGubaName(article.getSource_post_guba().getStockbar_name());
                    post.setCodeWithMarket(article.getSource_post_guba().getStockbar_market());
                }

                post.setInfoType(String.valueOf(2502));
                post.setUid(article.getSource_post_user_id());
                post.setContentSummary(article.getSource_post_content());
                post.setAuthor(article.getSource_post_user_nickname());
                post.setPostTopic(article.getSource_post_title());
                post.setPostId(article.getSource_post_id());
                // The original's comment count comes from the reposting article's own field, and
                // its organisation type is copied without the "2" check.
                post.setCommentCount(NumberFormatter.parseIntSafe(article.getPost_comment_count()));
                if (article.getPost_user() != null) {
                    post.setOrganizationType(article.getPost_user().getUserBizFlag());
                }
                item.setImgList(article.getSource_post_pic_url());
                item.setOriginalPost(post);
            }
        } catch (Exception e) {
            LogHelper.debug(TAG, "post bean translator  Error:  " + e);
        }
        return item;
    }

    private void foldGubaItems(int position) {
        List<BaseFlowItem> deleteItem = new ArrayList<BaseFlowItem>();
        // Does nothing unless the item at position is a GubaItem.
        if (CollectionUtils.isEmpty(flowItems) || flowItems.size() <= position || !(flowItems.get(position) instanceof GubaItem)) {
            return;
        }
        int endPosition = 0;
        // Collects the run of consecutive GubaItems starting at position; endPosition ends as the
        // index of the run's last item.
        for (int i = position; i < flowItems.size(); i++) {
            if (flowItems.get(i) instanceof GubaItem) {
                deleteItem.add(flowItems.get(i));
                endPosition = i;
            } else {
                break;
            }
        }
        if (endPosition < 1) {
            return;
        }
        // removeAll removes every element equal to one in the run.
        flowItems.removeAll(deleteItem);
        GubaFoldItem foldItem = new GubaFoldItem();
        // The count is the run's last index. When position is 1 this equals the run length; for
        // example, indices 1 to 3 give 3.
        foldItem.setFoldCount(endPosition);
        // A run starting at index 1 becomes a fake fold stored in fakeFoldItems; a run starting
        // anywhere else becomes a normal fold stored in foldedItems.
        if (position - 1 == 0) {
            foldItem.setFake(true);
            fakeFoldItems.addAll(deleteItem);
        } else {
            foldItem.setFake(false);
            foldedItems.addAll(deleteItem);
        }
        flowItems.add(position, foldItem);
    }

    private void insertItemsAt(List<BaseFlowItem> deleteItem, int position) {
        // Takes the first stored item into the feed at position, capped at the list size, and
        // removes it from the store. The rest stay stored behind one fold item right after it,
        // whose count is how many remain. For example, four stored posts at position 2 leave three
        // stored and a fold of count 3 at index 3. An empty feed or store changes nothing.
        if (deleteItem.size() > 0 && flowItems.size() > 0) {
            position = Math.min(position, flowItems.size());
            flowItems.add(position, deleteItem.get(0));
            deleteItem.remove(0);
            if (deleteItem.size() > 0) {
                GubaFoldItem foldItem1 = new GubaFoldItem();
                foldItem1.setFoldCount(deleteItem.size());
                // Only a block at index 0 is marked fake.
                if (position == 0) {
                    foldItem1.setFake(true);
                } else {
                    foldItem1.setFake(false);
                }
                flowItems.add(position + 1, foldItem1);
            }
        }
    }

    // 展开假折叠
    private void restoreFakeFold() {
        if (flowItems.size() > 0) {
            int foldPosition = -1;
            // The scan starts at index 1, so a fold item at index 0 is not found; if several fake
            // folds exist, the last one wins.
            for (int i = 1; i < flowItems.size(); i++) {
                BaseFlowItem item = flowItems.get(i);
                if (item instanceof GubaFoldItem) {
                    if (((GubaFoldItem) item).isFake()) {
                        foldPosition = i;
                    }
                }
            }
            if (foldPosition != -1) {
                // The fake fold item is replaced in place by all the stored fake posts, and the
                // store is emptied.
                flowItems.remove(foldPosition);
                flowItems.addAll(foldPosition, fakeFoldItems);
                fakeFoldItems.clear();
            }
        }
    }

    @Override
    public void onFoldItemSelected(GubaFoldItem gubaFoldItem) {
        if (CollectionUtils.isEmpty(flowItems) || wrapperAdapter == null || !flowItems.contains(gubaFoldItem)) {
            return;
        }
        // Expands the tapped fold in place with every post of its kind and empties that store; a
        // fold item no longer in the list is ignored.
        int position = flowItems.indexOf(gubaFoldItem);
        flowItems.remove(position);
        if (gubaFoldItem.isFake()) {
            flowItems.addAll(position, fakeFoldItems);
            fakeFoldItems.clear();
        } else {
            flowItems.addAll(position, foldedItems);
            foldedItems.clear();
        }
        wrapperAdapter.notifyDataSetChanged();
    }


    public void refreshVisibleQuotes() {
        if (recyclerView == null || CollectionUtils.isEmpty(flowItems)) {
            return;
        }
        // Cancels both jobs before computing the new window, so each kind has at most one request
        // from this fragment running.
        cancelQuoteJob();
        cancelSecondQuoteJob();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManagerWrapper) {
            LinearLayoutManagerWrapper llm = (LinearLayoutManagerWrapper) lm;
            //获取当前第一个展示条目的位置 和 最后一个展示条目的位置
            int firstVisibleItem = llm.findFirstVisibleItemPosition();
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            //从前面预加载5个item
            int start = clampStartIndex(firstVisibleItem);
            //从后面预加载5个item
            int end = clampEndIndex(flowItems, lastVisibleItem);
            List<String> stockCodes = new ArrayList<>();
            List<String> indexCodes = new ArrayList<>();
            // Scans rows in the range [start, end); end is exclusive.
            for (int posIndex = start; posIndex < end; posIndex++) {
                BaseFlowItem item = flowItems.get(posIndex);
                String secuCode = "";
                // Items of type 2204 are cast to News7x24Item and contribute every security in
                // their list. Other items contribute their own code, and items without a code are
                // skipped.
                if (item.getInfoType() == 2204) {//新闻
                    List<News7x24Item.SecurityListBean> securityList = ((News7x24Item) item).getSecurityList();
                    if (!CollectionUtils.isEmpty(securityList)) {
                        for (int i = 0; i < securityList.size(); i++) {
                            News7x24Item.SecurityListBean bean = securityList.get(i);
                            if (bean == null || StringUtil.isBlank(bean.getSecurityCode())) {
                                continue;
                            }
                            //指数和股票需要分别请求接口
                            secuCode = buildMarketCode(bean.getMarket(), bean.getSecurityCode());
                            classifyStockCode(stockCodes, indexCodes, secuCode);
                        }
                    }
                    continue;
                } else {
                    if (!StringUtil.isBlank(item.getSecurityCode())) {
                        secuCode = buildMarketCode(item.getMarket(), item.getSecurityCode());
                    } else {
                        continue;
                    }
                }
                classifyStockCode(stockCodes, indexCodes, secuCode);
            }

            // Each request method creates its job, and start() is called right after it here.
            if (indexCodes.size() > 0) {
                requestSecondQuotes(indexCodes);
                secondQuoteJob.start();
            }

            if (stockCodes.size() > 0) {
                requestQuotes(stockCodes);
                quoteJob.start();
            }
        }
    }

    /**
     * Codes containing a market separator go to indexCodes and all others to stockCodes. Blank
     * codes and repeats are dropped, so each code is requested once per pass.
     */
    private void classifyStockCode(List<String> stockCodes, List<String> indexCodes, String secuCode) {
        if (StringUtil.isBlank(secuCode)) {
            return;
        }
        if (StockMarketUtil.hasSeparator(secuCode)) {
            if (!indexCodes.contains(secuCode)) {
                indexCodes.add(secuCode);
            }
        } else {
            if (!stockCodes.contains(secuCode)) {
                stockCodes.add(secuCode);
            }
        }
    }

    private String buildMarketCode(int market, String securityCode) {
        return StockMarketUtil.buildCodeWithMarket(market, securityCode);
    }

    /**
     * Ends five rows below the last visible row, capped at the list size; with no visible row (-1)
     * it uses 15. For example, last 20 in a 22-item list gives 22, and last 8 in a 40-item list
     * gives 13.
     */
    private int clampEndIndex(List<BaseFlowItem> list, int lastVisibleItem) {
        int end = lastVisibleItem == -1 ? 15 : lastVisibleItem + 5;
        return end > list.size() ? list.size() : end;
    }


    /**
     * Does nothing before the first job has been created.
     */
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

    /**
     * Creates the job without starting it; refreshVisibleQuotes starts it. Both loaders report
     * their results to applyQuotes.
     */
    private void requestQuotes(List<String> stockCodes) {
        if (CollectionUtils.isEmpty(stockCodes)) {
            return;
        }
        quoteJob = RecommendQuoteLoader.queryFragmentQuotes5068(this, stockCodes, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quotes) {
                applyQuotes(quotes);
            }
        });
    }

    private void requestSecondQuotes(List<String> secondStockCodes) {
        if (CollectionUtils.isEmpty(secondStockCodes)) {
            return;
        }
        secondQuoteJob = RecommendQuoteLoader.queryFragmentQuotes5502(this, secondStockCodes, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quotes) {
                applyQuotes(quotes);
            }
        });
    }

    private void applyQuotes(Map<String, News7x24HQData> quotesMap) {
        if (recyclerView == null || wrapperAdapter == null || CollectionUtils.isEmpty(flowItems)) {
            return;
        }
        // The window is recomputed when results arrive, so it follows the list as it is then, not
        // as it was when the request was made.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManagerWrapper) {
            LinearLayoutManagerWrapper llm = (LinearLayoutManagerWrapper) lm;
            //获取当前第一个展示条目的位置 和 最后一个展示条目的位置
            int firstVisibleItem = llm.findFirstVisibleItemPosition();
            int lastVisibleItem = llm.findLastVisibleItemPosition();
            //从前面预加载5个item
            int start = clampStartIndex(firstVisibleItem);
            //从后面预加载5个item
            int end = clampEndIndex(flowItems, lastVisibleItem);
            for (int posIndex = start; posIndex < end; posIndex++) {
                BaseFlowItem item = flowItems.get(posIndex);
                if (item == null) {
                    continue;
                }
                applyQuoteAt(quotesMap, posIndex);
            }
            // One partial-update notification with the payload "dynamic" covers every row in the
            // window, whether or not a quote matched.
            notifyRangeChanged(start, end);
        }
    }

    /**
     * Builds the codes the same way refreshVisibleQuotes does, so they match the map keys: every
     * security of a type 2204 item, or the item's own code.
     */
    private void applyQuoteAt(Map<String, News7x24HQData> quotesMap, int posIndex) {
        BaseFlowItem item = flowItems.get(posIndex);
        if (item.getInfoType() == 2204) {
            List<News7x24Item.SecurityListBean> securityList = ((News7x24Item) item).getSecurityList();
            if (CollectionUtils.isEmpty(securityList)) {
                return;
            }
            String secuCode;
            for (News7x24Item.SecurityListBean bean : securityList) {
                if (StringUtil.isBlank(bean.getSecurityCode())) {
                    continue;
                }
                secuCode = buildMarketCode(bean.getMarket(), bean.getSecurityCode());
                if (StringUtil.isBlank(secuCode)) {
                    continue;
                }
                applyQuoteToSecurity(quotesMap, bean, secuCode);
            }
        } else {
            if (StringUtil.isBlank(item.getSecurityCode())) {
                return;
            }
            String secuCode = buildMarketCode(item.getMarket(), item.getSecurityCode());
            if (StringUtil.isBlank(secuCode)) {
                return;
            }
            applyQuoteToItem(quotesMap, item, secuCode);
        }
    }

    /**
     * A blank name keeps the current one, while change and last price are always overwritten; a
     * code missing from the map is only logged.
     */
    private void applyQuoteToItem(Map<String, News7x24HQData> quotesMap, BaseFlowItem item, String secuCode) {
        News7x24HQData data = quotesMap.get(secuCode);
        if (data != null) {
            String name = data.getName();
            if (StringUtil.isNotBlank(name)) {
                item.setSecurityName(name);
            }
            item.setParentChg(data.getParentChg());
            item.setLastPrice(data.getLastPrice());
        } else {
            LogHelper.error("HomeHQREQUtil", "marketWithCode = " + secuCode + " onResponse data is null");
        }
    }

    /**
     * Same rule as applyQuoteToItem, applied to one security of a 7x24 item.
     */
    private void applyQuoteToSecurity(Map<String, News7x24HQData> quotesMap, News7x24Item.SecurityListBean bean, String secuCode) {
        News7x24HQData data = quotesMap.get(secuCode);
        if (data != null) {
            String name = data.getName();
            if (StringUtil.isNotBlank(name)) {
                bean.setSecurityName(name);
            }
            bean.setParentChg(data.getParentChg());
            bean.setLastPrice(data.getLastPrice());
        } else {
            LogHelper.error("HomeHQREQUtil", "marketWithCode = " + secuCode + " onResponse data is null");
        }
    }

    /**
     * Runs through runOnUiThread and rechecks the views and list, which may be gone or empty by
     * the time it runs.
     */
    private void notifyRangeChanged(final int start, final int end) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || wrapperAdapter == null || CollectionUtils.isEmpty(flowItems)) {
                    return;
                }
                // The count is end minus start, so a window from 7 to 22 notifies 15 rows.
                wrapperAdapter.notifyItemRangeChanged(start, end - start, "dynamic");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Image sizes are recomputed before the full rebind, so rows lay out with the new sizes.
        RecommendViewBinder.refreshImageSizes();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }


    private void updatePostFailedTip() {
        // Called at the start of every applyPendingData, so the tip tracks the failed-post state
        // on each applied load.
        boolean hasFailedMsg = ModuleRouter.getService(GubaActionHandler.class).getPostFailedHelper().hasFailedMsg();
        if (hasFailedMsg) {
            postFailedTipView.setVisibility(View.VISIBLE);
        } else {
            postFailedTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracking is wrapped in a Throwable catch, so a failure there is logged and never breaks
        // view creation.
        try {
            Tracking.trackFragmentName(this, "tab.homepage.trend");
        } catch (Throwable throwable) {
            Logger3.error("DynamicFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
