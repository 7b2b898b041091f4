/*
 * Exposes the guba feature module to the rest of the app through the GubaActionHandler interface.
 * Most methods delegate to static utilities or singleton managers. Each one builds and returns a
 * fragment or search object, builds and starts an Intent for a screen, turns raw post text into
 * styled spans, or reads and writes cached like, follow and blacklist states. The class keeps no
 * fields of its own, so all shared state lives in the managers and caches it calls. Like state is
 * read from StateCacheUtils under keys of the form "<type>#IS_LIKE_KEY" and written back through
 * LikeStateManager.
 */
package com.elveza.android.gubainfo.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.activity.RecognizeStockActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.fragment.GbBottomPostBarFragment;
import com.elveza.android.gubainfo.fragment.SelfGubaWhiteFragment;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.gubainfo.fragment.UserTitleFragment;
import com.elveza.android.gubainfo.fragment.VideoListFragment;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostAtUser;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.pages.HotBlogListFragment;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.search.FinanceQuerySearch;
import com.elveza.android.gubainfo.search.GubaAuthorSearch;
import com.elveza.android.gubainfo.search.GubaStockFriendSearch;
import com.elveza.android.gubainfo.search.NewStockQuerySearch;
import com.elveza.android.gubainfo.search.StockQuerySearch;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.StockPostPopWindow;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.PostFailedHelper;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchPanel;
import com.elveza.android.simu.activity.SimuQAPostQuestionActivity;
import com.elveza.android.simu.fragment.SimuPostActivity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.GubaConfig;
import com.elveza.cloudsync.SyncListener;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.PostFailedHelper2;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.d.navigation.QueryFragmentHolder;
import com.elveza.d.navigation.ShieldCallback;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 服务层统一入口
 */

public class GubaApiServiceImpl implements GubaActionHandler{

    @Override
    public Fragment getQAHomeFragment() {
        // A new fragment is made on each call, so the caller owns the instance and must attach it
        // to a FragmentManager itself.
        return new QAHomeFragment();
    }

    /**
     * 创建帖子列表容器
     */
    @Override
    public PostListWrapper newPostListWrapper4GubaFragment() {
        // Returns a fresh PostListWrapperFragment typed only as the navigation PostListWrapper
        // interface, so callers outside this module see just that interface.
        return new PostListWrapperFragment();
    }

    /**
     * Builds a stock query fragment that is configured entirely through its arguments Bundle. The
     * EditText it reads input from is passed separately through a setter.
     */
    @Override
    public QueryFragmentHolder newStockQueryFragment(EditText editText,
            int queryRange,
            boolean canHot, String cpgpdm, boolean showHistory, boolean canSelf,
            int selfStockFliter) {

        StockQueryFragment stockQueryFragment = new StockQueryFragment();

        Bundle bundle = new Bundle();
        // The return-way flag is fixed at 1 for every fragment made here. Only the other six flags
        // come from the caller.
        bundle.putInt("RETURN_WAY_FLAG", 1);
        bundle.putInt("QUERY_RANGE_FLAG", queryRange);
        bundle.putBoolean("DISPLAY_HOT_STOCK_FLAG", canHot);
        // cpgpdm is stored under the stock-code-with-market key. A null value is stored as null
        // and is left for the fragment to handle.
        bundle.putString("DISPLAY_CP_STOCK_CODE_WITH_MARKET", cpgpdm);
        bundle.putBoolean("DISPLAY_HISTORY_SEARCH_STOCK_FLAG", showHistory);
        bundle.putBoolean("DISPLAY_SELF_STOCK_FLAG", canSelf);
        bundle.putInt("SELF_STOCK_FILTER_FLAG", selfStockFliter);

        stockQueryFragment.setArguments(bundle);
        // The EditText goes in through a setter because a View cannot be put into a Bundle. The
        // reference is not restored if the system recreates the fragment from its arguments.
        stockQueryFragment.setEditText(editText);

        return stockQueryFragment;
    }

    /**
     * The search factories each wrap the given bar or container in a new search object. The
     * author, stock-friend and stock searches take a SearchBar and return a SearchCallback, while
     * the new-stock and finance searches take a SearchContainer and return a SearchPanel.
     */
    @Override
    public SearchCallback getAuthorSearch(@NonNull SearchBar searchBar) {
        return new GubaAuthorSearch(searchBar);
    }

    @Override
    public SearchCallback getStockFriendSearch(@NonNull SearchBar searchBar) {
        return new GubaStockFriendSearch(searchBar);
    }

    @Override
    public SearchCallback getStockSearch(@NonNull SearchBar searchBar) {
        return new StockQuerySearch(searchBar);
    }

    @Override
    public SearchPanel getNewStockSearch(@NonNull SearchContainer container) {
        return new NewStockQuerySearch(container);
    }

    @Override
    public SearchPanel getFinanceSearch(@NonNull SearchContainer container) {
        return new FinanceQuerySearch(container);
    }

    /**
     * Not part of the interface; it passes the view and icon string straight to
     * GubaUtils.setVIcon.
     */
    public void setVIcon(ImageView imageView, String v_icon) {
        GubaUtils.setVIcon(imageView, v_icon);
    }

    @Override
    public CharSequence handQAEmoji(CharSequence text) {
        // Q&A text and dynamic text use separate emoji handlers. The dynamic one also takes a size
        // for the emoji images.
        return SpannableUtil.handQAEmoji(text);
    }

    @Override
    public CharSequence handDynamicEmoji(CharSequence text, int size) {
        return SpannableUtil.handDynamicEmoji(text, size);
    }

    /**
     * 解析@用户的JSON数组，处理正文中的@用户
     */
    private CharSequence handAtUser(CharSequence text, String atUidName) {
        // Parses atUidName as a JSON array of objects with optional "uid" and "author" fields. For
        // example, [{"uid":"7","author":"ann"}] yields one PostAtUser with id 7 and nickname ann.
        // A missing field simply leaves that setter uncalled.
        List<PostAtUser> at_users = new ArrayList<PostAtUser>();
        try {
            JSONArray atUserArr = new JSONArray(atUidName);
            int size = atUserArr.length();
            for (int i = 0; i < size; i++) {
                // optJSONObject returns null for an element that is not an object, and then
                // object.has throws. The catch below ends the loop but keeps every user already
                // added.
                JSONObject object = atUserArr.optJSONObject(i);
                PostAtUser user = new PostAtUser();
                if (object.has("uid")) {
                    user.setUser_id(object.getString("uid"));
                }
                if (object.has("author")) {
                    user.setUser_nickname(object.getString("author"));
                }

                at_users.add(user);
            }
        } catch (Exception ex) { }

        // Parse failures are swallowed, so the handler always receives a list, possibly empty, and
        // the text is processed either way.
        CharSequence text_c = AtUserTextHandler.handAtUserWithOnlyName(text, at_users);

        return text_c;
    }

    @Override
    public CharSequence handPostText(CharSequence text, String atUidName, int size) {
        // Text passes through three stages in order: emoji images at the given size, then @user
        // names, then stock handling in handPostQAStock. Each stage takes the previous stage's
        // output.
        CharSequence text_emoji = this.handDynamicEmoji(text, size);
        // An empty atUidName is replaced by "{}". That is a JSON object, not an array, so new
        // JSONArray throws, the list stays empty, and the @user stage runs with no users.
        CharSequence text_final = SpannableUtil.handPostQAStock(
                TextUtils.isEmpty(atUidName) ?
                        handAtUser(text_emoji, "{}") : handAtUser(text_emoji, atUidName)
        );
        return text_final;
    }

    /**
     * Both Q&A tag builders pass their arguments unchanged to QASpannableUtil. Width and text size
     * are used there to fit the tag next to the question text.
     */
    public SpannableStringBuilder getQuestionTagNewText(Context context, String str,
            int maxWidth, int textSize, String questionStatus) {

        return QASpannableUtil.getQuestionTagNewText(context, str, maxWidth, textSize, questionStatus);
    }

    public SpannableStringBuilder getRecommendTagText(String mMsg, String mText) {
        return QASpannableUtil.getRecommendTagText(mMsg, mText);
    }

    @Override
    public void showStockPostPopWindow(Activity context, String stockCode,
            String ctPostId, String ctPostCode, String stockBarName) {
        // This overload passes a stock bar name. The overload of openGuBaPostPopWindow further
        // down passes a list of group labels to the same popup instead.
        StockPostPopWindow.show(context, stockCode, ctPostId, ctPostCode, stockBarName);
    }

    public Fragment getSelfGubaFragment() {
        return new SelfGubaWhiteFragment();
    }

    public Fragment getBottomFastPostFragment() {
        return new GbBottomPostBarFragment();
    }

    public Fragment getVideoListFragment() {
        return new VideoListFragment();
    }

    @Override
    public void startUserHomeActivity(Activity context, String userId, int anchor) {
        // This Activity variant sets no "usertype" extra, so UserHomePageActivity falls back on
        // whatever default it reads for that key.
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("anchor", anchor);
        context.startActivity(intent);
    }

    @Override
    public void startUserHomeActivity(Context context, String userId, int anchor, int userType) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("anchor", anchor);
        intent.putExtra("usertype", userType);
        // FLAG_ACTIVITY_NEW_TASK is needed because this overload accepts any Context. Android
        // refuses startActivity from a non-Activity context without that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startUserHomeCFHH5Activity(Activity context, String userId, int anchor) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("anchor", anchor);
        // Same as the Activity variant, but the user type is fixed at 2 instead of being left
        // unset.
        intent.putExtra("usertype", 2);
        context.startActivity(intent);
    }

    @Override
    public void startAppealDialog(Activity context, int requestCode,
            String gsh) {
        // The request code is handed on, so the appeal result returns to this activity's
        // onActivityResult.
        StartActivityUtils.startAppealDialog(context, requestCode, gsh);

    }

    @Override
    public void startVoteDetail(Context context, long voteId) {
        StartActivityUtils.startVoteDetail(context, voteId);
    }

    @Override
    public void startRedPacketDetailstartRedPacketDialog(Activity context, String gshNoType, String gubaCode,
            String tzName, String postText) {
        // Delegates to the same StartActivityUtils.startRedPacketDialog call as
        // startRedPacketDialog further down, with identical arguments.
        StartActivityUtils.startRedPacketDialog(context, gshNoType, gubaCode, tzName, postText);
    }
    public void startRedPacketDetail(Context context,String redInfo,String fromWhere,String url,boolean isH5){
        // isH5 and url are handed on unchanged; the choice between a web page and a native detail
        // is made inside StartActivityUtils.
        StartActivityUtils.startRedPacketDetail(context, redInfo, fromWhere, url, isH5);
    }

    @Override
    public void reportPostShare(String turl, String tid, int position) {
        GubaUtils.reportPostShare(turl, tid, position);
    }

    @Override
    public void startGuBaActivity(Context context, String url) {
        StartActivityUtils.startStockHome(context, url);
    }

    public void getStartReplyDialogIntent(Context context, String gubaCode,
            String gubaName, String articleId,
            boolean isFromWeb, int replyAuthorId, int cuid) {
        // Despite its name, this method returns nothing and starts the reply dialog directly. The
        // last argument to startReplyDialog is passed as null.
        StartActivityUtils.startReplyDialog(context, gubaCode, gubaName, articleId,
                isFromWeb, replyAuthorId, cuid, null);
    }
    public  void startSelfStockBar(Context context, String code){
        StartActivityUtils.startSelfStockBar(context, code);
    }

    public void startInviteAnswerDetail(Context context, String inviteId) {
        StartActivityUtils.startInviteAnswerDetail(context, inviteId);
    }

    public void openStockActivity(Context context, String stockCode, String url, String stocks) {
        // The anonymous TypeToken subclass captures the generic type ArrayList<DynamicSelfStock>,
        // so the JSON parser can build typed elements. The cast to List is unchecked, so the
        // result must be used only as that element type.
        Type type = new TypeToken<ArrayList<DynamicSelfStock>>() {}.getType();
        List<DynamicSelfStock> list = (List<DynamicSelfStock>) JsonUtil2.fromJson(stocks, type);
        StartActivityUtils.openStockActivity(context, stockCode, stockCode, list);

    }

    public void startQAWebUrl(Context context, String url) {
        StartActivityUtils.startQAWebUrl(context, url);
    }

    public void startQAAnswerDetail(Context context,int answerType,String topic,String questionId) {
        StartActivityUtils.startQAAnswerDetail(context, answerType, topic, questionId);
    }

    /**
     * 屏蔽用户
     */
    @Override
    public void shield(Activity activity, String userId, ShieldCallback callback) {
        GubaUtils.shield(activity, userId, callback);
    }

    @Override
    public void cancelShield(Activity activity, String userId, ShieldCallback callback) {
        GubaUtils.cancelShield(activity, userId, callback);
    }

    @Override
    public void publishPost(Context context) {
        // The tracking event is sent before the editor opens, so it is recorded even if the
        // activity fails to start.
        Tracking.newEvent("", (View) null).send();
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        // "intent_post_only" set to true is the only difference from postBlog, which sets
        // "intent_blog_only" on the same activity and sends no tracking event.
        intent.putExtra("intent_post_only", true);
        context.startActivity(intent);
    }

    public void postBlog(Context context){

        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_blog_only", true);
        context.startActivity(intent);

    }

    @Override
    public void publishCFH(Context context) {
        StartActivityUtils.startPostArticle(context);
    }

    @Override
    public void draft(Context context) {
        Tracking.newEvent("", (View) null).send();
        context.startActivity(new Intent(context, DraftBoxActivity.class));
    }

    @Override
    public void noPost(Context context) {
        Tracking.newEvent("", (View) null).send();
        // The URL is read from GubaConfig on each call, so a config change takes effect the next
        // time this is triggered.
        String url = GubaConfig.postGoneUrl.get();
        Router.newBuilder("", "").with("url", url).with("leftBtn",
                "").navigate(context);
    }

    @Override
    public void openLoginDialog(Context context, String from) {
        // The context must be a BaseActivity. Otherwise the cast throws, the exception is only
        // printed, and no login dialog appears.
        try {
            ((BaseActivity) context).openLoginDialog(new UserTitleFragment.MyLoginCallBack(context, from));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getShareTitle_WX_PYQ(String tie, String stockName, String stockCode, String gubaName, String userName, int size) {
        // Only forwards to GubaUtils. The size argument is passed on untouched for the title built
        // there.
        return GubaUtils.getShareTitle_WX_PYQ(tie, stockName, stockCode,gubaName, userName, size);
    }

    public void startQAQuestionDetailUrl(Context context, String url,int from) {
        StartActivityUtils.startQAQuestionDetailUrl(context, url,from);
    }

    @Override
    public void startRedPacketDialog(Activity context, String gshNoType, String gubaCode,String tzName, String postText) {
        // Same call as startRedPacketDetailstartRedPacketDialog above.
        StartActivityUtils.startRedPacketDialog(context, gshNoType, gubaCode, tzName, postText);
    }

    @Override
    public void openGuBaPostPopWindow(Activity context, String stockCode,
            String ctPostId, String ctPostCode, List<String> groupLableList){
        StockPostPopWindow.show(context, stockCode, ctPostId, ctPostCode, groupLableList);
    }

    @Override
    public void gubaShareDialog(View v, Object post,Activity activity){
        // Posts that are not a PostArticle are ignored without any feedback. Share mode 2 is
        // passed for every PostArticle.
        if (post instanceof PostArticle) {
            GubaUtils.shareDialog(v, (PostArticle)post, activity, 2);
        }
    }

    @Override
    public void gubaShareDialog(View v, Object post,Activity activity, Object shareType,Object scene){
        // Both the post and the scene must have the expected types. If either check fails, nothing
        // is shown. shareType is passed on as an untyped Object.
        if (post instanceof PostArticle && scene instanceof SocialShareScene) {
            GubaUtils.shareDialog(v, (PostArticle)post, activity, 2,shareType,(SocialShareScene)scene);
        }
    }

    @Override
    public String getFacePath(String key) {
        // Face lookups read FaceDataManager, which initFace and initBigFaceListener set up further
        // down.
        return FaceDataManager.getFacePath(key);
    }

    @Override
    public Map<String, String> getFaceConfig() {
        return FaceDataManager.getFaceConfig();
    }

    @Override
    public boolean gubaShareDialog(String message, Context activity) {
        // Parses a PostArticle from the JSON message. The context is cast to Activity, so a
        // non-Activity context throws ClassCastException here. Share mode 0 is used, with no
        // anchor view.
        PostArticle post = JsonUtil2.parseObject(message, PostArticle.class);
        if(post!=null){
            GubaUtils.shareDialog(null, post, (Activity) activity, 0);
            return true;
        }else {
            // A message that parses to null is reported to the caller as false, and no dialog
            // opens.
            return false;
        }

    }

    @Override
    public Fragment getHotBlogListFragment(){
        return new HotBlogListFragment();
    }

    public void startQAReplyActivity(Context context,String topic,String result,String answerId){
        // The extras are keyed differently from the parameter names: topic is stored under
        // "answerType" and answerId under "questionId". Discussion mode and web origin are both
        // set to false.
        Intent intent = new Intent(context, QAReplyActivity.class);
        intent.putExtra("isFromWeb", false);
        intent.putExtra("answerType", topic);
        intent.putExtra("summary", result);
        intent.putExtra("questionId", answerId);
        intent.putExtra("stockCodeStr","");
        intent.putExtra("isToDiscuss", false);
        context.startActivity(intent);
    }

    @Override
    public long getLatestPostTime() {
        // The three time getters read the latest post, latest dougu post and latest reply times
        // kept by GubaUtils.
        return GubaUtils.getLatestPostTime();
    }

    @Override
    public long getLatestPostDouGuTime() {
        return GubaUtils.getLatestPostDouGuTime();
    }

    public long getLatestReplyTime(){
        return GubaUtils.getLastReplyTime();
    }

    @Override
    public String generateReplyImgTag(String replyNum) {
        // Reply tags for images and for @uid mentions are both built as plain strings by
        // MultiReplyUtil.
        return MultiReplyUtil.generateReplyImgTag(replyNum);
    }

    @Override
    public String generateReplyUidTag(String userId, String nickName) {
        return MultiReplyUtil.generateReplyUidTag(userId, nickName);
    }

    @Override
    public String getShowText(String uid, String nickName) {
        return GbShowTextUtil.getShowText(uid, nickName);
    }

    @Override
    public CharSequence handMultiChildReplyMore(String totalReplyNum, String minReplyNum,
                                                   int minReplyTextSize,boolean isCanShowImg) {
        // The arguments are passed unchanged. isCanShowImg decides in SpannableUtil whether an
        // image span is added to the "more replies" text.
        return SpannableUtil.handMultiChildReplyMore(totalReplyNum, minReplyNum,
                minReplyTextSize, isCanShowImg);
    }

    @Override
    public CharSequence getMultiChildReplyTextFormat(String replyText) {
        return MultiReplyUtil.getMultiChildReplyTextFormat(replyText);
    }

    @Override
    public PostFailedHelper2 getPostFailedHelper() {
        // A new stateless adapter is made per call. Every method forwards to the static
        // PostFailedHelper, so all instances share the same stored failure time.
        return new PostFailedHelper2() {
            @Override
            public void savePostFailedTime() {
                PostFailedHelper.savePostFailedTime();
            }

            @Override
            public boolean hasFailedMsg() {
                return PostFailedHelper.hasFailedMsg();
            }

            @Override
            public void clearPostFailedTime() {
                PostFailedHelper.clearPostFailedTime();
            }
        };
    }

    @Override
    public void startLikeEffect(Activity activity, TextView likeView, @DrawableRes int likeImageRes, @DrawableRes int likeOnDrawableId, boolean triggerFork, int fromPageId) {
        // likeImageRes and likeOnDrawableId must be drawable resource ids, as the @DrawableRes
        // annotations require.
        GbLikeUtils.startLikeEffect(activity, likeView, likeImageRes, likeOnDrawableId, triggerFork, fromPageId);
    }

    @Override
    public void startSimuReplyDialog(Context context, int themeType, String stockName, String stockBarCode, String postId) {
        // The trailing argument to startSimuReplyDialog is null here, as it is in
        // getStartReplyDialogIntent above.
        StartActivityUtils.startSimuReplyDialog(context, themeType, stockName, stockBarCode, postId, null);
    }

    @Override
    public void startSimuPostActivity(Context context,String mainCode,boolean isShowFaceLayout){
        // Opens the simu post screen with the main code and face-layout flag. "intent_post_only"
        // is set as in publishPost.
        Intent intent = new Intent(context, SimuPostActivity.class);
        intent.putExtra("intent_main_code", mainCode);
        intent.putExtra("intent_is_show_face", isShowFaceLayout);
        intent.putExtra("intent_post_only", true);
        context.startActivity(intent);
    }

    @Override
    public void startWenDaAddQuestionActivity(Activity activity, int repuestCode,
            String questionType, String answererName, String answererId,
            double questionMoney, int openStatus,
            String answererIntroduction){

        // The result comes back to the calling activity's onActivityResult under repuestCode.
        // "IsFromWeb" is always true for this entry point.
        Intent intent = new Intent();
        intent.setClass(activity, WenDaAddQuestionActivity.class);

        intent.putExtra("QuestionType",
                questionType);
        intent.putExtra("AnswererName",
                answererName);
        intent.putExtra("AnswererId", answererId);
        intent.putExtra("QuestionMoney",
                questionMoney);
        intent.putExtra("OpenStatus", openStatus);
        intent.putExtra("AnswererIntroduction",
                answererIntroduction);
        intent.putExtra("IsFromWeb", true);
        activity.startActivityForResult(intent, repuestCode);

    }

    @Override
    public void startSimuQAPostQuestionActivity(Activity activity, int repuestCode,
            String questionType, String answererName, String answererId,
            double questionMoney, int openStatus,
            String answererIntroduction){

        // Uses the same extras as startWenDaAddQuestionActivity, but targets the simu question
        // screen.
        Intent intent = new Intent();
        intent.setClass(activity, SimuQAPostQuestionActivity.class);
        intent.putExtra("QuestionType",
                questionType);
        intent.putExtra("AnswererName",
                answererName);
        intent.putExtra("AnswererId",
                answererId);
        intent.putExtra("QuestionMoney",
                questionMoney);
        intent.putExtra("OpenStatus", openStatus);
        intent.putExtra("AnswererIntroduction",
                answererIntroduction);
        intent.putExtra("IsFromWeb", true);
        activity.startActivityForResult(intent, repuestCode);


    }

    @Override
    public Class getQAReplyActivity(){
        // Returns the raw Class so callers can build their own Intent for QAReplyActivity.
        return QAReplyActivity.class;
    }

    @Override
    public Intent getStartReplyDialogIntent(String atUserString, String gubaCode, String gubaName, boolean isFromMyStockLibrary) {
        // The draft carries the @user string as its at-text, so the dialog opens with it. The
        // Intent is built on the application context and is returned without being started.
        // isFromMyStockLibrary is passed inverted.
        DraftsData draftData = new DraftsData();
        draftData.setAtText(atUserString);
        return StartActivityUtils.getStartPostReplyDialogIntent(
                AppContextHolder.getContext(), gubaCode, gubaName,
                atUserString, draftData, !isFromMyStockLibrary, true,
                0, 0);
    }

    @Override
    public Intent getStartReplyDialogIntent(String articleId, String gubaCode, int posttype, String gubaName, boolean isFromMyStockLibrary) {
        // Here the articleId, not an @user string, is stored as the draft's at-text.
        // isFromMyStockLibrary is again passed inverted.
        DraftsData draftData = new DraftsData();
        draftData.setAtText(articleId);
        return StartActivityUtils.getStartReplyDialogIntent(
                AppContextHolder.getContext(), gubaCode, posttype, gubaName,
                articleId,
                draftData, !isFromMyStockLibrary);
    }

    @Override
    public Intent getEmH5PostTieZiIntent(String gubaCode, String gubaName, String topicId, String topicName) {
        // The Intent opens the post editor preset to a guba code, name and topic. It is only
        // returned, so starting it is left to the caller.
        Intent intent = new Intent(AppContextHolder.getContext(), GubaInfoProjPostActivity.class);
        intent.putExtra("intent_guba_code", gubaCode);
        intent.putExtra("intent_guba_name", gubaName);
        intent.putExtra("intent_topic_id", topicId);
        intent.putExtra("intent_topic_name", topicName);
        intent.putExtra("intent_post_only", true);
        return intent;
    }

    @Override
    public String getPostArticleTid(Serializable object) {
        // The Serializable must be a PostArticle. Any other type throws ClassCastException.
        PostArticle postArticle = (PostArticle) object;
        return postArticle.getPost_id();
    }

    @Override
    public void startRecognizeStockActivity(String stocks) {
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is required for startActivity
        // to succeed.
        Intent intent = new Intent(AppContextHolder.getContext(), RecognizeStockActivity.class);
        intent.putExtra("intent_title", "");
        intent.putExtra("intent_import_stocks", stocks);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public void startH5AskDM(Activity activity, int requestCode, String stockCode) {
        Intent intent = new Intent();
        intent.putExtra("", true);
        intent.putExtra("AskDM-StockCode", stockCode);
        // The result returns to the calling activity under requestCode. The stock code travels
        // under the "AskDM-StockCode" key.
        intent.setClass(activity, ReplyDialogActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getUserState() {
        // Reads the current user state string from the GubaUserStateManager singleton.
        return GubaUserStateManager.getInstance().getUserState();
    }

    @Override
    public ArrayList<SyncListener> getCloudSyncListeners() {
        // The returned list is new on each call and holds exactly one listener, the shared
        // GubaCloudSyncListener instance.
        ArrayList<SyncListener> addList = new ArrayList<>();
        addList.add(GubaCloudSyncListener.getInstance());
        return addList;
    }

    @Override
    public CollectListener getTrackStateInfoCollector() {
        // The same collector object is returned on every call.
        return GubaStateInfoCollector.INSTANCE;
    }

    @Override
    public HashMap<String, Object> getLikeInfo(String id) {
        // One id can map to several like types. Every matching type's cache is merged into a
        // single map.
        int[] likeTypes = LikePostIdType.getType(id);

        List<StateCacheUtils.StateCacheBean> likeList = new LinkedList<>();
        for (int item : likeTypes){
            // For example, types {1, 3} read the caches under "1#IS_LIKE_KEY" and "3#IS_LIKE_KEY".
            // A null result for a type adds nothing.
            List<StateCacheUtils.StateCacheBean> tempList = StateCacheUtils.getAllData(item + "#IS_LIKE_KEY");
            if (tempList != null) {
                likeList.addAll(tempList);
            }
        }
        HashMap<String, Object> likeInfo = new HashMap<>();
        for (StateCacheUtils.StateCacheBean bean : likeList) {
            // When the same id appears under several types, the later type in likeTypes overwrites
            // the earlier entry, so each id appears once.
            likeInfo.put(bean.getId(), LikeStateManager.getInstance().getBooleanState(bean));
        }
        return likeInfo;
    }

    @Override
    public void setLikeInfo(String key, boolean isLike, String type) {
        //注:setLikeInfo的类型传入的值一定是一个确定值
        int setTypes[] = LikePostIdType.getType(type);
        // Writes need exactly one type. An id matching zero or several types is dropped without a
        // write.
        if (setTypes.length != 1) {
            return;
        }

        //获取原值,如果传入和原值相同,则不做处理
        String state = StateCacheUtils.getState(setTypes[0] + "#IS_LIKE_KEY", key);
        if (!TextUtils.isEmpty(state)) {
            // A stored "1" matches a like request and a stored "2" matches an unlike request. Any
            // other non-empty value, or no value, falls through to the update.
            if (isLike && "1".equals(state)) {
                return;
            } else if (!isLike && "2".equals(state)) {
                return;
            }
        }

        // The write goes through LikeStateManager rather than the cache directly, so the manager's
        // stored state and the cache stay together.
        LikeStateManager.getInstance().updateAllDataByHybridModule(key, isLike, setTypes[0]);
    }

    @Override
    public long getLikeUpdateTime(String type) {
        // A single type returns that type's own update time. Zero or several types fall back to
        // the cache-wide update time.
        int updateType[] = LikePostIdType.getType(type);
        if (updateType.length == 1) {
            return StateCacheUtils.getUpdateTime(updateType[0] + "#IS_LIKE_KEY");
        } else {
            return StateCacheUtils.getUpdateTime();
        }
    }

    public boolean isGubaFollow(String postUserId) {
        // The builder is given null in its first slot and only the user id. The lookup is the same
        // as in getFollowState.
        return FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, postUserId));
    }

    @Override
    public boolean isBlacklistContain(String userId) {
        return BlackStateManager.getInstance().getStateByKey(new BlackStateManager.BlackBuilder(null, userId));
    }

    @Override
    public void setGubaIsFollow(String postUserId, boolean isFollow) {
        // Following a user removes them from the blacklist. That removal is written before the
        // follow state is written.
        if (isFollow) {
            //关注操作会取消拉黑
            BlackStateManager.getInstance().updateAllDataByHybridModule(postUserId, false);
        }

        FollowStateManager.getInstance().updateAllDataByHybridModule(postUserId, isFollow);
    }

    @Override
    public boolean getFollowState(String postUserId) {
        return FollowStateManager.getInstance().getStateByKey(new FollowStateManager.FollowBuilder(null, postUserId));
    }

    @Override
    public void initFace() {
        // FaceDataManager must be initialised before getFacePath and getFaceConfig are used.
        FaceDataManager.init();
    }

    @Override
    public void initBigFaceListener() {
        FaceDataManager.setBigFaceUpdateListener();
    }

    @Override
    public HashMap<String, Object> getFollowInfo(String[] userArray) {
        HashMap<String, Object> re = new HashMap<>();

        // userArray must not be null, since .length is read directly. Empty or null ids are
        // skipped, and duplicate ids collapse into one entry.
        if (userArray.length > 0) {
            for (String id : userArray) {
                if (!TextUtils.isEmpty(id)) {
                    // This uses getStateByUid, not the builder lookup that isGubaFollow uses.
                    re.put(id, FollowStateManager.getInstance().getStateByUid(id));
                }
            }
        }

        return re;
    }

    public long getFollowUpdateTime() {
        // Follow state is cached under the plain key "IS_FOLLOW_KEY", with no type prefix, unlike
        // the like keys.
        return StateCacheUtils.getUpdateTime("IS_FOLLOW_KEY");
    }

}
