package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.emlive.home.view.activity.AboutUsActivity;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.home.view.fragment.H5Fragment;
import com.elveza.emlive.home.view.activity.HomeActivity;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.elveza.emlive.home.view.activity.LoginChooseActivity;
import com.elveza.emlive.home.view.activity.LoginPhoneActivity;
import com.elveza.emlive.home.view.activity.NearChannelsActivity;
import com.elveza.emlive.home.view.activity.RegisterActivity;
import com.elveza.emlive.home.view.activity.TopicActivity;
import com.elveza.emlive.home.view.activity.TopicChannelActivity;
import com.elveza.emlive.live.view.activity.LiveFinishActivity;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.privatemsg.view.activity.DirectMessageActivity;
import com.elveza.emlive.privatemsg.view.activity.DirectMsgPostActivity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.song.view.activity.SingSongActivity;
import com.elveza.emlive.user.view.activity.AccountSecurityActivity;
import com.elveza.emlive.user.view.activity.AddManagerActivity;
import com.elveza.emlive.user.view.activity.BindPhoneActivity;
import com.elveza.emlive.user.view.activity.BlackManagerActivity;
import com.elveza.emlive.user.view.activity.ConnectedStockActivity;
import com.elveza.emlive.user.view.activity.CountrySelectActivity;
import com.elveza.emlive.user.view.activity.ExchangeActivity;
import com.elveza.emlive.user.view.activity.HostHomeActivity;
import com.elveza.emlive.user.view.activity.ProfileActivity;
import com.elveza.emlive.user.view.activity.SearchActivity;
import com.elveza.emlive.user.view.activity.SetIntroActivity;
import com.elveza.emlive.user.view.activity.SetNicknameActivity;
import com.elveza.emlive.user.view.activity.UserRelationshipActivity;
import com.elveza.emlive.user.view.activity.WithdrawAmountActivity;
import com.elveza.emlive.user.view.activity.WithdrawBindAliAccountActivity;
import com.elveza.emlive.user.view.activity.WithdrawHistoryActivity;

import java.util.ArrayList;

/**
 * Opens the live module's screens with the extras each one reads.
 */
public final class Navigator {

    /** The request code the login and bind-phone screens check for the country picker. */
    private static final int REQUEST_COUNTRY = 14;

    private Navigator() {
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void start(Context context, Class<?> screen) {
        start(context, new Intent(context, screen));
    }

    /** The push settings: the switches and the followed anchors whose lives are pushed. */
    public static void openPushSetting(Context context) {
        start(context, com.elveza.emlive.user.view.activity.SendSettingActivity.class);
    }

    public static void openAboutUs(Context context) {
        start(context, AboutUsActivity.class);
    }

    public static void openAccountSecurity(Context context) {
        start(context, AccountSecurityActivity.class);
    }

    public static void openBlackList(Context context) {
        start(context, BlackManagerActivity.class);
    }

    public static void openSetIntro(Context context) {
        start(context, SetIntroActivity.class);
    }

    public static void openSetNickname(Context context) {
        start(context, SetNicknameActivity.class);
    }

    public static void openBindPhone(Context context) {
        start(context, BindPhoneActivity.class);
    }

    public static void startBindPhone(Context context) {
        openBindPhone(context);
    }

    /**
     * The picked country comes back under "extra_country".
     */
    public static void openCountrySelect(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountrySelectActivity.class), REQUEST_COUNTRY);
    }

    public static void openExchange(Context context) {
        start(context, ExchangeActivity.class);
    }

    public static void openWithdraw(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WithdrawAmountActivity.class), requestCode);
    }

    public static void openWithdrawRecord(Context context) {
        start(context, WithdrawHistoryActivity.class);
    }

    public static void openBindAlipay(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WithdrawBindAliAccountActivity.class), requestCode);
    }

    public static void navigateToWithdrawAccount(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WithdrawBindAliAccountActivity.class), requestCode);
    }

    public static void navigateToModifyWithdrawAccount(Context context) {
        start(context, new Intent(context, WithdrawBindAliAccountActivity.class).putExtra("isModify", true));
    }

    /**
     * The logged-in user's own profile.
     */
    public static void openProfile(Context context) {
        start(context, ProfileActivity.class);
    }

    /**
     * Another user's home page.
     */
    public static void openProfile(Context context, String userId) {
        start(context, new Intent(context, HostHomeActivity.class).putExtra("userId", userId));
    }

    /**
     * @param relationshipType "fans" or "follow"
     */
    public static void openUserList(Context context, String relationshipType, String userId) {
        start(context, new Intent(context, UserRelationshipActivity.class)
                .putExtra("relationshipType", relationshipType)
                .putExtra("userId", userId));
    }

    public static void openAddManager(Context context, ArrayList<String> managerIds) {
        start(context, new Intent(context, AddManagerActivity.class).putStringArrayListExtra("manager_ids", managerIds));
    }

    public static void openSearch(Context context) {
        start(context, SearchActivity.class);
    }

    /**
     * The search screen opened from a search box: user or stock search, for a live or not, with
     * the reveal from the box's bounds; the screen returns its box's bounds (request code 0) so
     * the box here can move back.
     */
    public static void openSearch(Context context, boolean searchUser, boolean forLive, android.view.View searchView) {
        Intent intent = new Intent(context, SearchActivity.class)
                .putExtra("search_type", searchUser)
                .putExtra("search_for_live", forLive)
                .putExtra("search_with_reveal_anim", true);
        if (searchView != null) {
            android.graphics.Rect rect = new android.graphics.Rect();
            searchView.getGlobalVisibleRect(rect);
            intent.setSourceBounds(rect);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            start(context, intent);
        }
    }

    public static void openTopicSearch(Context context, boolean searchUser, boolean forLive, android.view.View searchView) {
        openSearch(context, searchUser, forLive, searchView);
    }

    public static void openNearChannels(Context context) {
        start(context, NearChannelsActivity.class);
    }

    /**
     * One stock's channel list: the topic channel screen in its stock form.
     */
    public static void openStock(Context context, String stockCode, boolean isStock) {
        start(context, new Intent(context, TopicChannelActivity.class)
                .putExtra("stock_code", stockCode)
                .putExtra("is_stock", isStock));
    }

    public static void openStockDetail(Context context, String stockCode, boolean isStock) {
        openStock(context, stockCode, isStock);
    }

    /**
     * The stocks picked so far (SelectedStockManager), with the search to add more.
     */
    public static void openSelectedStocks(Context context) {
        start(context, ConnectedStockActivity.class);
    }

    /**
     * A social record's detail page with its comments: the record id and type, whether it opens
     * in the detail layout, and the record itself.
     */
    public static void openSocialDetail(Context context, String socialId, int socialType, boolean inDetailType,
                                        RecordEntity record) {
        start(context, socialDetailIntent(context, socialId, socialType, inDetailType, record));
    }

    /** The same, from the small video player: playback goes on from seekValue. */
    public static void openSocialDetail(Context context, String socialId, int socialType, boolean inDetailType,
                                        RecordEntity record, int seekValue) {
        start(context, socialDetailIntent(context, socialId, socialType, inDetailType, record)
                .putExtra("seek_value", seekValue)
                .putExtra("is_from_small_video_play", true));
    }

    private static Intent socialDetailIntent(Context context, String socialId, int socialType, boolean inDetailType,
                                             RecordEntity record) {
        return new Intent(context, com.elveza.emlive.svod.SocialDetailActivity.class)
                .putExtra("social_id", socialId)
                .putExtra("social_type", socialType)
                .putExtra("in_detail_type", inDetailType)
                .putExtra("channel", record);
    }

    /**
     * The small video full screen: isNotScroll keeps it on this video, dataType (-1: none) names
     * the list it may scroll through; the screen hands back the id and the progress under
     * requestCode.
     */
    public static void startVideoDetail(Activity activity, RecordEntity record, boolean isNotScroll, int dataType,
                                        boolean isShowAction, int seekValue, int requestCode) {
        com.elveza.emlive.svod.SmallVideoPlayActivity.currentEntity = record;
        activity.startActivityForResult(new Intent(activity, com.elveza.emlive.svod.SmallVideoPlayActivity.class)
                .putExtra(com.elveza.emlive.svod.SmallVideoPlayActivity.EXTRA_DATA_TYPE, dataType)
                .putExtra(com.elveza.emlive.svod.SmallVideoPlayFragment.EXTRA_IS_NOT_SCROLL, isNotScroll)
                .putExtra(com.elveza.emlive.svod.SmallVideoPlayFragment.EXTRA_IS_SHOW_ACTION, isShowAction)
                .putExtra("seek_value", seekValue), requestCode);
    }

    /** The short videos under one label (a topic word of the videos). */
    public static void openLabel(Context context, int labelId, String labelName, String labelImgUrl) {
        start(context, new Intent(context, com.elveza.emlive.svod.LabelSpecActivity.class)
                .putExtra("label_id", labelId)
                .putExtra("label_name", labelName)
                .putExtra("label_img_url", labelImgUrl));
    }

    /** The picture full screen (the app's image viewer, one picture). */
    public static void openImagePreview(Context context, String imageUrl) {
        start(context, new Intent(context, com.elveza.android.news.activity.NewsImageViewerActivity.class)
                .putExtra("imageUrls", new String[]{imageUrl}));
    }

    public static void openSelectedStockVideo(Context context) {
        openSelectedStocks(context);
    }

    /**
     * The first sign-in of a new account: confirming its nickname and gender, then on to where the
     * sign-in was headed (segue).
     */
    public static void openInitInfo(Activity activity, String nickname, int gender, String apiContext,
                                    String registerTime, com.elveza.emlive.common.navigation.model.PageSegue segue) {
        start(activity, new Intent(activity, com.elveza.emlive.home.view.activity.AuthActivity.class)
                .putExtra("displayName", nickname)
                .putExtra("gender", gender)
                .putExtra("apiContext", apiContext)
                .putExtra("registerTime", registerTime)
                .putExtra("segue", segue));
    }

    public static void openInitProfile(Activity activity, String nickname, int gender, String apiContext,
                                       String registerTime, com.elveza.emlive.common.navigation.model.PageSegue segue) {
        openInitInfo(activity, nickname, gender, apiContext, registerTime, segue);
    }

    public static void openLogin(Context context) {
        start(context, LoginActivity.class);
    }

    /**
     * Sign-in with the main app's account and password; LoginChooseActivity releases its click
     * lock when the result (request code 8) comes back.
     */
    public static void openDongcaiLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 8);
    }

    public static void openPhoneLogin(Context context) {
        start(context, LoginPhoneActivity.class);
    }

    public static void openRegister(Activity activity, String phoneNumber, String apiContext) {
        start(activity, new Intent(activity, RegisterActivity.class)
                .putExtra("phoneNum", phoneNumber)
                .putExtra("apiContext", apiContext));
    }

    /**
     * The live home screen, on top of a cleared task.
     */
    public static void openMain(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void openHome(Context context) {
        openMain(context);
    }

    public static void navigateToMain(Context context) {
        openMain(context);
    }

    public static void startMain(Context context) {
        openMain(context);
    }

    public static void openSongList(Context context) {
        start(context, SingSongActivity.class);
    }

    /**
     * The publisher's summary after a live ends.
     */
    public static void openLive(Context context, Channel channel) {
        start(context, new Intent(context, LiveActivity.class).putExtra("channelId", channel.getId())
                .putExtra("channel", channel));
    }

    /**
     * The million show's live room: its place and channel, the revive cards held, the player's
     * invite code, where it was opened from and how the room is laid out.
     */
    public static void openLive(Context context, int placeId, int channelId, int reviveCardCount, String inviteCode,
                                int source, com.elveza.emlive.million.model.MillionUiOption uiOption) {
        start(context, new Intent(context, com.elveza.emlive.million.view.activity.MillionLiveActivity.class)
                .putExtra("placeId", placeId)
                .putExtra("channelId", channelId)
                .putExtra("ph_count", reviveCardCount)
                .putExtra("invite_code", inviteCode)
                .putExtra("source", source)
                .putExtra("million_ui_option", uiOption));
    }

    /** The million show's ranking, with the player's invite code. */
    public static void openInvite(Context context, String inviteCode) {
        start(context, new Intent(context, com.elveza.emlive.million.view.activity.RankActivity.class)
                .putExtra("invite_code", inviteCode));
    }

    /**
     * The anchor's release screen (LiveReleaseFragment in LiveActivity): the title, the place
     * ("longitude;latitude", empty when none is cached) and the topic put into the title.
     */
    public static void openWithLocation(Context context, String location, String topicName) {
        start(context, new Intent(context, LiveActivity.class)
                .putExtra("is_release", true)
                .putExtra("channelLocation", location)
                .putExtra("type_topic_name", topicName));
    }

    /**
     * The topic list picking a topic for the anchor's live (TopicActivity hands the chosen topic's
     * name back as "type_topic_name"); verified anchors pick from the stock topics.
     */
    public static void openTopicSelectForResult(Activity activity, boolean forPublish, boolean moneyTopic, int requestCode) {
        activity.startActivityForResult(new Intent(activity, com.elveza.emlive.home.view.activity.TopicActivity.class)
                .putExtra("type_for_publish", forPublish)
                .putExtra("topic_money", moneyTopic), requestCode);
    }

    public static void openLiveRelease(Context context, String location) {
        openWithLocation(context, location, null);
    }

    public static void openLiveEnd(Context context, Channel channel) {
        openLiveFinish(context, channel);
    }

    public static void openLiveChannel(Context context, int channelId, RecordEntity record, String from) {
        start(context, new Intent(context, LiveActivity.class).putExtra("channelId", channelId)
                .putExtra("channel", record).putExtra("source", from));
    }

    /** A live room by its channel id (the channel may be unknown yet: null), and where it was opened from. */
    public static void openLive(Context context, int channelId, Channel channel, String from) {
        start(context, new Intent(context, LiveActivity.class).putExtra("channelId", channelId)
                .putExtra("channel", channel).putExtra("source", from));
    }

    public static void openRecord(Context context, RecordEntity record) {
        start(context, new Intent(context, VodPlayerActivity.class).putExtra("extra_record_item", record));
    }

    public static void openRecordChannel(Context context, RecordEntity record, String from) {
        start(context, new Intent(context, VodPlayerActivity.class).putExtra("extra_record_item", record)
                .putExtra("source", from));
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openDirectMessage(Context context, DMUser user, int messageType, boolean isFollow) {
        start(context, new Intent(context, DirectMsgPostActivity.class).putExtra("user", user)
                .putExtra("uid", user == null ? null : user.getUid()).putExtra("messagetype", messageType)
                .putExtra("isFollow", isFollow));
    }

    public static void openMessages(Context context) {
        start(context, DirectMessageActivity.class);
    }

    /** The home lists' left menu: the private messages. */
    public static void toMessageCenter(Context context) {
        openMessages(context);
    }

    /** The home lists' right menu: the search. */
    public static void toRightMenuPage(Context context) {
        openSearch(context);
    }

    public static void openRightMenu(Context context) {
        openSearch(context);
    }

    /** The people and lives nearby. */
    public static void toNearPersons(Context context) {
        start(context, com.elveza.emlive.home.view.activity.NearActivity.class);
    }

    /** The recharge page of the live server. */
    public static void openRecharge(Context context) {
        openUrl(context, HomeRouter.rechargePage());
    }

    public static void toRecharge(Context context) {
        openRecharge(context);
    }

    public static void openRechargeForResult(android.support.v4.app.Fragment fragment, int requestCode) {
        fragment.startActivityForResult(webIntent(fragment.getContext(), HomeRouter.rechargePage(), null), requestCode);
    }

    /**
     * Opens a link of the live module: a user link (emlive://user?name=...) searches the user by that
     * name; any other link opens as a web page.
     */
    public static void navigate(Context context, String link, boolean finishCurrent, boolean inApp) {
        if (link == null) {
            return;
        }
        android.net.Uri uri = android.net.Uri.parse(link);
        if ("emlive".equals(uri.getScheme()) && "user".equals(uri.getHost())) {
            start(context, new Intent(context, SearchActivity.class).putExtra("keyword", uri.getQueryParameter("name")));
        } else {
            openUrl(context, link);
        }
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void navigate(Context context, String link) {
        navigate(context, link, false, true);
    }

    public static void openLiveFinish(Context context, Channel channel) {
        start(context, new Intent(context, LiveFinishActivity.class).putExtra("channel", channel));
    }

    /**
     * The in-app web page; the page's own title shows in the bar.
     */
    private static Intent webIntent(Context context, String url, String page) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        if (page != null) {
            intent.putExtra(H5Fragment.pageKey, page);
        }
        return intent;
    }

    public static void openWebPage(Context context, String url) {
        start(context, webIntent(context, url, null));
    }

    public static void openWebPage(Context context, String url, String title) {
        start(context, webIntent(context, url, null));
    }

    /**
     * @param page the page name the web page's script bridge reports under
     */
    public static void openWebPage(Context context, String url, String title, String page) {
        start(context, webIntent(context, url, page));
    }

    public static void startWebPage(Context context, String url, String title) {
        openWebPage(context, url, title);
    }

    /** The page to get the full app from. */
    public static void openDownload(Context context) {
        openUrl(context, com.elveza.emlive.AppConfig.getDownloadUrl());
    }

    public static void openUrl(Context context, String url) {
        start(context, webIntent(context, url, null));
    }

    public static void openUrl(Context context, String url, String page) {
        start(context, webIntent(context, url, page));
    }

    public static void openWebPageForResult(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(webIntent(activity, url, null), requestCode);
    }

    public static void openWebForResult(Activity activity, String url, int requestCode) {
        openWebPageForResult(activity, url, requestCode);
    }

    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        openWebPageForResult(activity, url, requestCode);
    }

    /**
     * True when a user is logged in; otherwise opens the login choice and returns false.
     */
    public static boolean checkLogin(Context context) {
        Account account = AccountManager.getAccount();
        if (account != null && account.isLogin()) {
            return true;
        }
        start(context, LoginChooseActivity.class);
        return false;
    }

    /**
     * One topic's channel list.
     */
    public static void toTopicDetail(Context context, int topicType, TopicEntity topic) {
        start(context, new Intent(context, TopicChannelActivity.class)
                .putExtra("topic_type", topicType)
                .putExtra("topic_id", topic.getId())
                .putExtra("topic_name", topic.getName())
                .putExtra("topic_introduce", topic.getIntroduce())
                .putExtra("topic_url", topic.getImageUrl()));
    }

    public static void openTopicDetail(Context context, int topicType, TopicEntity topic) {
        toTopicDetail(context, topicType, topic);
    }

    public static void toTopicList(Context context) {
        start(context, TopicActivity.class);
    }

    /**
     * Starts the app again from its launcher screen in a fresh task, so settings read at start
     * (such as the server environment) take effect.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            intent = new Intent(activity, HomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
