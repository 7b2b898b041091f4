/*
 * Supplies EventBus with precomputed subscriber metadata, so registering one of the listed classes
 * does not have to scan its methods by reflection. A static initializer fills one map, keyed by
 * subscriber class, with a SimpleSubscriberInfo per class. Each entry names every handler method,
 * the event type it takes and, where given, its thread mode. getSubscriberInfo only reads that map
 * afterwards. The index takes effect once it is added to the EventBus builder; a class with no
 * entry yields null here, and EventBus then finds that class's handlers by reflection.
 */
package com.elveza.android.content.eventbus;

import com.elveza.account.result.AccountEvent;
import com.elveza.android.msg.sdk.bean.MsgCenterTrackStateEvent;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.event.FlagHolder;
import com.elveza.event.StateHolder;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.ad.MarketAdEvent;
import com.elveza.service.gmxx.event.ArticleResultEvent;
import com.elveza.service.guba.errors.GubaNetworkBase;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.live.event.LiveEvent;
import com.elveza.service.news.event.NewsEventPoster;
import com.elveza.service.pay.qa.event.RewardEvent;
import com.elveza.stock.selfstock.model.TaskResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index mapping subscriber classes to their event handler methods. */
public class GubaEventIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact subscriber Class; filled once while the class initializes and only read
     * afterwards, through getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO;

    static {
        SUBSCRIBER_INFO = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to go on to the superclass's entry after this one, so
        // handlers declared higher up are found too. With no ThreadMode given, as here, the
        // handler uses the default POSTING mode and runs on whichever thread posted the event.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.simu.post.ReplyPoster.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        // MAIN delivers on the Android main thread, calling the handler at once when the post
        // already happens there, so the handler may update views.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.slice.PostFailedTipSSView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FlagHolder.class, ThreadMode.MAIN), }));

        // Each name must match a method of that class taking exactly the listed event type; when
        // it does not, EventBus throws an EventBusException as soon as an instance registers, so
        // renaming a handler means updating its string here.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.NewsDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MarketAdEvent.class, ThreadMode.MAIN), }));

        // A posted GubaNetworkTask reaches every currently registered subscriber listed with that
        // type, not just one, since EventBus dispatches by event class.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaReportManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.FollowEachSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaPostManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaReplyCommonManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.NewsTopicActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NewsEventPoster.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.SinaFriendActivityNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.vellebex.android.socialsdk.otto.SocialOttoEvent.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.EastMoneyStockFriendFragment.class, true,
            new SubscriberMethodInfo[] {new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        // Handler names differ between classes, such as onGubaEvent or onKanPanEvent; only the
        // string recorded here decides which method EventBus calls.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.GubaDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.list.fragment.GubaPostListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onKanPanEvent", GubaNetworkTask.class), }));

        // BACKGROUND calls the handler on the posting thread when that is not the main thread, and
        // otherwise hands it to EventBus's single background thread, where events are handled one
        // after another; the handler must not touch views directly.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.StockHomeFriendListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", GubaNetworkTask.class, ThreadMode.BACKGROUND), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ArticleResultEvent.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaFavUserManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.ui.RedPacketDialogActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRedPacketEvent", GubaNetworkTask.class), }));

        // The thread comes from the ThreadMode argument, not the method name; onEventMainThread
        // runs on the main thread only because MAIN is passed.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.UserTitleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", TaskResult.class, ThreadMode.MAIN), }));

        // Both handlers of one class are registered together, each receiving only its own event
        // type.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHandlePayQAEvent", RewardEvent.class), new SubscriberMethodInfo("onHandleQAEvent", GubaNetworkBase.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.replylist.PostListWrapperFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StateHolder.class), }));

        // EventBus looks up every class from a registering object's class up through its
        // superclasses, so this entry also supplies the handler when an instance of a subclass
        // registers.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.base.GbHotStockBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.replylist.multilevel.slice.MultiReplyFollowSSView.class, true,
            new SubscriberMethodInfo[] {new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.base.HttpListenerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        // AccountEvent is also taken by GuideModifyNicknameActivity below, and both deliver it on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.GubaInfoProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.MedalDataManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.list.adapter.slice.PostFollowSSView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleCategoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ArticleResultEvent.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaUserBlackManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        // One entry can mix modes: onGubaEvent runs on the posting thread, while onHomeModuleEvent
        // runs on the main thread and takes the same MarketAdEvent that two other classes here
        // receive.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.base.ParentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), new SubscriberMethodInfo("onHomeModuleEvent", MarketAdEvent.class,
                ThreadMode.MAIN), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StateHolder.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.StockQueryFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.fragment.LiveChannelsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", LiveEvent.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaNewReplyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.model.PostDeleteHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.GubaFriendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.GuideModifyNicknameActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.WenDaReplyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkBase.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaPostBlogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaReferManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.segment.GbMarketSentimentSegment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.impl.GubaStateInfoCollector.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MsgCenterTrackStateEvent.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.slice.GubaContentFollowSSView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.simu.activity.SimuQAPostQuestionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHandlePayQAEvent", RewardEvent.class), new SubscriberMethodInfo("onHandleQAEvent", GubaNetworkBase.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.simu.post.ArticlePoster.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.AskDmManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        // ResultPoster events go to this class and to GubaReplyManagerActivity below, both on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.BaseStateManger.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ResultPoster.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.cfh.segment.CFHFindBannerSegment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MarketAdEvent.class, ThreadMode.MAIN), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.pages.userpostlist.UserPostListFragment.class, true,
            new SubscriberMethodInfo[] {new SubscriberMethodInfo("onKanPanEvent", GubaNetworkTask.class), }));

        // Like StockHomeFriendListFragment above, this handler uses BACKGROUND mode and so never
        // runs on the main thread.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.fragment.PostBaseListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", GubaNetworkTask.class, ThreadMode.BACKGROUND), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.activity.GubaReplyManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ResultPoster.class), }));

        putIndex(new SimpleSubscriberInfo(com.elveza.android.gubainfo.manager.GubaFollowPersonManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaNetworkTask.class), }));

        // ArticleResultEvent is taken by three classes in this index, so one posted result reaches
        // all of them that are registered at that moment.
        putIndex(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleContentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ArticleResultEvent.class), }));

    }

    /**
     * Keys on getSubscriberClass; because HashMap.put replaces, a second entry for the same class
     * would discard the first one's methods rather than merge them.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INFO.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class while walking a registering object's hierarchy; a null
     * return for a class makes it find that class's handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup, so a subclass never matches its parent's key here; reaching the
        // parent's entry is left to EventBus's hierarchy walk.
        SubscriberInfo info = SUBSCRIBER_INFO.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
