/*
 * Implements the router's navigation entry points for the forum module by building explicit
 * Intents for its screens and starting them through the RouterContext each method receives. Most
 * methods copy their arguments into Intent extras under string keys that the target screen must
 * read back under the same names. A few hand the whole job to StartActivityUtils. The class has no
 * fields. The only outside state it reads is AccountManager, for the login state and the current
 * UID, and QAConfig, for the URL prefixes used by the Q&A detail route.
 */
package com.elveza.android.gubainfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.AllMultiReplyActivity;
import com.elveza.android.gubainfo.activity.AttachmentActivity;
import com.elveza.android.gubainfo.activity.BatchImportStockActivity;
import com.elveza.android.gubainfo.activity.DiscoverActivity;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.ExploreActivity;
import com.elveza.android.gubainfo.activity.GubaConfigActivity;
import com.elveza.android.gubainfo.activity.GubaFollowingAndFollowerListActivity;
import com.elveza.android.gubainfo.activity.GubaHomeActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaMyFollowingActivity;
import com.elveza.android.gubainfo.activity.HideSettingActivity;
import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.activity.MedalDetailDialogActivity;
import com.elveza.android.gubainfo.activity.MyCollectActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.activity.MyRedPacketActivity;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.activity.RecommendFriendsListActivity;
import com.elveza.android.gubainfo.activity.ReportSearchActivity;
import com.elveza.android.gubainfo.activity.SelectPhotoActivity;
import com.elveza.android.gubainfo.activity.StockHomeActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.activity.UserMedalListActivity;
import com.elveza.android.gubainfo.activity.ViewHistoryActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.dougu.DouGuActivity;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.ui.GubaHomePostDialogActivity;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.android.util.JsonUtil2;
import com.elveza.config.QAConfig;
import com.elveza.stock.util.StockCodeConverter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

/**
 * Each override replaces a hook of the base router, so callers reach these screens through the
 * base type. Renaming an extra key here breaks only the receiving screen, which then gets
 * Android's default for a missing extra, not the caller.
 */
public class GubaRouter extends com.elveza.android.router.GubaRouter {

    @Override
    public void startGubaDefault(RouterContext context) {
        Intent activityIntent;
        // The landing screen depends on the login state at call time. A logged-in user gets the
        // discussion screen with their own UID, and a guest gets the discover screen, which
        // receives no uid extra at all.
        if (AccountManager.isLogin()) {
            activityIntent = new Intent(context, MyDiscussActivity.class);
            activityIntent.putExtra("uid", AccountManager.accountInfo.getUID());
        } else {
            activityIntent = new Intent(context, DiscoverActivity.class);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, so routes keep it whatever kind of context the router is handed.
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    @Override
    public void startGubaMainHome(RouterContext context) {
        Intent mIntent = new Intent(context, GubaHomeActivity.class);
        mIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

	@Override
	public void startMyDiscuss(RouterContext context) {
		// Unlike the logged-in branch of startGubaDefault, this opens the same screen without a
		// uid extra.
		Intent activityIntent = new Intent(context, MyDiscussActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startMyCollect(RouterContext context) {
		Intent activityIntent = new Intent(context, MyCollectActivity.class);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startExplore(RouterContext context) {
		Intent activityIntent = new Intent(context, ExploreActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startMasterOpinion(RouterContext context, int type) {
		Intent activityIntent = new Intent(context, MasterOpinionActivity.class);
		// The caller's type is passed through unchanged under the key index, with no range check
		// here.
		activityIntent.putExtra("index", type);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startRecommendFriends(RouterContext context) {
		Intent activityIntent = new Intent(context, RecommendFriendsListActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startFollowing(RouterContext context, String uid) {
		// This sends the same ActivityType and type extras (both 1) as startMyGubaFriend. The
		// difference is that the uid comes from the caller, so another user's list can be shown.
		Intent activityIntent = new Intent(context, GubaFollowingAndFollowerListActivity.class);
		activityIntent.putExtra("ActivityType", 1);
		activityIntent.putExtra("type", 1);
		activityIntent.putExtra("uid", uid);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startMyFollowing(RouterContext context, int type, String uid) {
		Intent activityIntent = new Intent();
		activityIntent.putExtra("uid", uid);
		// Only type 1 switches to the dedicated following screen, and it gets no type extra. Any
		// other value, for example 2, opens the shared list screen with type=2 stored.
		if (type == 1) {
			activityIntent.setClass(context, GubaMyFollowingActivity.class);
		} else {
			activityIntent.setClass(context, GubaFollowingAndFollowerListActivity.class);
			activityIntent.putExtra("type", type);
		}
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startProjPostActivity(RouterContext context, int type, boolean isFromHome, boolean showPostStockDraftLayout) {
		Intent activityIntent = new Intent(context, GubaInfoProjPostActivity.class);
		// The post-only flag is always true on this route. The content type and the two booleans
		// come from the arguments.
		activityIntent.putExtra("intent_post_only", true);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
		activityIntent.putExtra("intent_content_type", type);
		activityIntent.putExtra("is_from_home", isFromHome);
		activityIntent.putExtra("intent_show_post_stock_draft_layout", showPostStockDraftLayout);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startPostDialog(RouterContext context) {
		Intent activityIntent = new Intent(context, GubaHomePostDialogActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startPostQA(RouterContext context) {
		Intent activityIntent = new Intent(context, WenDaAddQuestionActivity.class);
		// QuestionType is stored as the String "0", not an int, so the receiving screen must read
		// it as a String.
		activityIntent.putExtra("QuestionType", "0");
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startGubaContent(RouterContext context, String postid, String type, boolean openInputBox, String from) {
		Intent activityIntent = new Intent(context, GubaDetailActivity.class);
		// The keys differ from the parameter names: openInputBox travels as isComment and from
		// travels as postFrom.
		activityIntent.putExtra("postId", postid);
		activityIntent.putExtra("postType", type);
		activityIntent.putExtra("isComment", openInputBox);
		activityIntent.putExtra("postFrom", from);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startUserHome(RouterContext context, String uid, int anchorId, int type) {
		Intent activityIntent = new Intent(context, UserHomePageActivity.class);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("uid", uid);
        activityIntent.putExtra("anchor", anchorId);
        activityIntent.putExtra("usertype", type);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startBatchImportStock(RouterContext context) {
		Intent activityIntent = new Intent(context, BatchImportStockActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}

	@Override
	public void startRefer(RouterContext context, String postId, String postType, String end, String title, String clickTitle, String content, PostArticle article) {
        // The whole job is delegated, and the article object and the text arguments are passed on
        // in the same order they arrive.
        StartActivityUtils.startRefer(context, postId, postType, end, title, clickTitle, content, article);
	}
	
	@Override
	public void startReportSearch(RouterContext context) {
		Intent activityIntent = new Intent();
		activityIntent.setClass(context, ReportSearchActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activityIntent);
	}
	
	@Override
	public void startMyGubaFriend(RouterContext context) {
		Intent activityIntent = new Intent();
		activityIntent.setClass(context, GubaFollowingAndFollowerListActivity.class);
		// These two extras together with the account UID make this the logged-in user's own list.
		// startMyGubaFans below differs by using ActivityType 0 and omitting type.
		activityIntent.putExtra("ActivityType", 1);
		activityIntent.putExtra("type", 1);
		// No login check is made here, unlike in startGubaDefault, so the UID is whatever
		// AccountManager.accountInfo holds when this runs.
		activityIntent.putExtra("uid", AccountManager.accountInfo.getUID());
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startMyGubaFans(RouterContext context) {
		Intent activityIntent = new Intent();
        activityIntent.setClass(context, GubaFollowingAndFollowerListActivity.class);
        // The fans route sets ActivityType to 0 and leaves out the type extra that the friend
        // route sets to 1.
        activityIntent.putExtra("ActivityType", 0);
        activityIntent.putExtra("uid", AccountManager.accountInfo.getUID());
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startPrivacySetting(RouterContext context) {
		Intent activityIntent = new Intent();
		activityIntent.setClass(context, HideSettingActivity.class);
		activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activityIntent);
	}
	
	@Override
	public void startStockHomeActivity(RouterContext context, String stockCode, String stockName) {
		Intent activityIntent = new Intent();
        activityIntent.setClass(context, StockHomeActivity.class);
        // The stock code and name travel under the stockbar_ keys, exactly as given and without
        // conversion, unlike startGubaStockPage.
        activityIntent.putExtra("stockbar_code", stockCode);
        activityIntent.putExtra("stockbar_name", stockName);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
	}
	
	@Override
	public void startHisSelfStock(RouterContext context, String uid) {
		StartActivityUtils.startSelfStockBar(context, uid);
	}
	
	@Override
	public void startDraft(RouterContext context) {
		Intent i = new Intent(context, DraftBoxActivity.class);
		i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}
	
	@Override
	public void startUserProfile(RouterContext context, String uid) {
		Intent i = new Intent(context, GubaInfoProfileActivity.class);
        i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("uid", uid);
        context.startActivity(i);
	}
	
	@Override
	public void startMyRedPacket(RouterContext context, int type) {
		Intent i = new Intent(context, MyRedPacketActivity.class);
        i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        // The caller's type is stored under the key which.
        i.putExtra("which", type);
        context.startActivity(i);
	}
	
	@Override
	public void selectPhoto(RouterContext context, int maxcount, ArrayList<String> selectedPahtList, String[] selectConditionArray, boolean onArriveMaxGoBackOpt, String captureFileName) {
        Intent i = new Intent(context, SelectPhotoActivity.class);
        i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        // The options are gathered in a Bundle and then merged into the Intent's extras in one
        // call.
        Bundle params = new Bundle();
        params.putInt("MAX_SELECT_COUNT", maxcount);
        // A null list or condition array is left out of the Bundle entirely, so the target sees
        // the key as absent rather than mapped to null. captureFileName, by contrast, is stored
        // even when null.
        if (selectedPahtList != null) {
            params.putStringArrayList("SELECTED_PHOTO_PATH_LIST_KEY", selectedPahtList);
        }
        if (selectConditionArray != null) {
            params.putStringArray("SELECT_CONDITION_ARRAY_KEY", selectConditionArray);
        }
        params.putBoolean("GO_BACK_ARRIVE_MAX_KEY", onArriveMaxGoBackOpt);
        params.putString("IMAGE_CAPTURE_FILE_KEY", captureFileName);
        // putExtras copies the Bundle's entries into the Intent, so later changes to params would
        // not reach the Intent.
        i.putExtras(params);
        context.startActivity(i);
	}
	
	@Override
	public void startGubaConfig(RouterContext context) {
		Intent i = new Intent(context, GubaConfigActivity.class);
		i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}

    @Override
    public void startGubaReportSearcher(RouterContext context, int index) {
        // This opens the same screen as startReportSearch and differs only by the index extra.
        Intent activityIntent = new Intent(context, ReportSearchActivity.class);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("index", index);
        context.startActivity(activityIntent);
    }
    @Override
    public void startGubaFollowingOrFollowerListPage(RouterContext context, String uid, int type) {
        Intent activityIntent = new Intent(context, GubaFollowingAndFollowerListActivity.class);
        activityIntent.putExtra("type", type);
        activityIntent.putExtra("uid", uid);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    @Override
    public void startGubaInfoProfilePage(RouterContext context, String uid) {
        // This builds the same Intent as startUserProfile: the same target screen, flag and uid
        // extra.
        Intent activityIntent = new Intent(context, GubaInfoProfileActivity.class);
        activityIntent.putExtra("uid", uid);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    @Override
    public void startGubaReplyDialog(RouterContext context, String postId, String articleName, String articleCode, String articleTag, boolean isQuestion) {
        // Fall back to the article name when no tag is given
        if (TextUtils.isEmpty(articleTag)) {
            // TextUtils.isEmpty is true for both null and "", so with name "Foo" either value of
            // articleTag sends "Foo" on.
            articleTag = articleName;
        }
        // The arguments are positional: code, post id, the chosen tag, null, isQuestion, true, 0,
        // 0. Keep this order if the signature of startReplyDialog changes.
        StartActivityUtils.startReplyDialog(context, articleCode, postId, articleTag, null, isQuestion, true,  0, 0);
    }

    @Override
    public void startGubaStockHome(RouterContext context, String stockIdentification) {
        StartActivityUtils.startStockHome(context, stockIdentification);
    }
    /**
     * codelist is a JSON array of strings. For example, ["a","b"] becomes a two-item list. The
     * code argument is converted to a local stock code; stockIdentification is the stock name
     * shown on the stock page.
     */
    @Override
    public void startGubaStockPage(RouterContext context, String localStockCode, String stockIdentification, String codelist) {
        // The TypeToken subclass keeps the element type String at runtime, which a plain List
        // class literal would lose to erasure.
        List<String> codeList = JsonUtil2.fromJson(codelist, new TypeToken<ArrayList<String>>(){}.getType());
        // Only the code is converted here; stockIdentification and the parsed list are passed on
        // as they are.
        StartActivityUtils.openStockActivityWithCodeList(context, StockCodeConverter.toLocalStockCode(localStockCode), stockIdentification, codeList);
    }
    @Override
    public void startInviteAnswerDetailPage(RouterContext context, String answerId) {
        StartActivityUtils.startInviteAnswerDetail(context, answerId);
    }
    @Override
    public void startQADetailPage(RouterContext context, String questionId, String answerId, int answerType) {
        // An answerId that is null or "" opens the question detail page only. Any non-empty
        // answerId builds two URLs and opens the answer detail instead.
        if (TextUtils.isEmpty(answerId)){
            StartActivityUtils.startQAQuestionDetailUrl(context, questionId, answerType);
        }else{
            // For answerType 1 the URL is the private prefix plus the question id, with no
            // answerType parameter. For answerType 2 and question id q9 it becomes the public
            // prefix plus "q9&answerType=2".
            String requestUrl = answerType== 1 ? QAConfig.getQaPrivateQuestionDetailUrl() + questionId:
                    QAConfig.getQaQuestionDetailUrl() + questionId + "&answerType=" + answerType;
            // The answer URL is the answer prefix plus the answer id, then "&qid=" and the
            // question id. For example, a5 and q9 give the prefix followed by "a5&qid=q9".
            StartActivityUtils.startQAAnswerDetail(context, answerType, requestUrl, QAConfig.getQaAnswerDetailUrl() + answerId + "&qid="+questionId);
        }
    }
    @Override
    public void startQAReplyPage(RouterContext context, String questionId, String title, int answerType) {
        // Only questionId, title (stored as summary) and answerType come from the caller;
        // isFromWeb, stockCodeStr and isToDiscuss are fixed. Unlike most routes here, no NEW_TASK
        // flag is added, so the context given must be able to start an activity without it.
        Intent qaIntent = new Intent(context, QAReplyActivity.class);
        qaIntent.putExtra("isFromWeb", false);
        qaIntent.putExtra("answerType", answerType);
        qaIntent.putExtra("summary", title);
        qaIntent.putExtra("questionId", questionId);
        qaIntent.putExtra("stockCodeStr", "");
        qaIntent.putExtra("isToDiscuss", false);
        context.startActivity(qaIntent);
    }

    @Override
    public void startUserMedalList(RouterContext context, String uid) {
        Intent medalIntent = new Intent(context, UserMedalListActivity.class);
        medalIntent.putExtra("uid", uid);
        medalIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(medalIntent);
    }

    @Override
    public void startMedalDetail(RouterContext context, int type, String miIds) {
        Intent medalIntent = new Intent(context, MedalDetailDialogActivity.class);
        medalIntent.putExtra("type", type);
        // miIds is a JSON array of numbers parsed into a primitive array. For example, "[3,7]"
        // becomes long[]{3, 7} and is stored as a long-array extra.
        medalIntent.putExtra("mi_ids", JsonUtil2.fromJson(miIds, long[].class));
        medalIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(medalIntent);
    }

    @Override
    public void startArticlePost(RouterContext context){
        StartActivityUtils.startPostArticle(context);
    }

    @Override
    public void startAttachment(RouterContext context, String mUrl, String mimeType, PostArticle article, String infoCode){
        Intent activityIntent = new Intent(context, AttachmentActivity.class);
        activityIntent.putExtra("arg_download_url", mUrl);
        activityIntent.putExtra("arg_mime_type", mimeType);
        // The article object goes into the Intent through one of Intent's putExtra overloads, so
        // PostArticle must stay a type an Intent can hold.
        activityIntent.putExtra("arg_share_data", article);
        activityIntent.putExtra("arg_infocode", infoCode);
        activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
    
    @Override
    public void startViewHistory(RouterContext context){
    	Intent activityIntent = new Intent(context, ViewHistoryActivity.class);
    	activityIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    @Override
    public void startPfReply(RouterContext context, String uid, String combineid, String recentdday, boolean mUseNewLayout, String mRecentProfit, String mNetValue, int mSort) {
        // Several keys differ from the parameter names: combineid goes under bundle_combieid,
        // recentdday under bundle_pf_type, and mSort under sort. As with the Q&A reply route, no
        // NEW_TASK flag is set.
        Intent i = new Intent(context, AllMultiReplyActivity.class);
        i.putExtra("uid", uid);
        i.putExtra("sort", mSort);
        i.putExtra("bundle_combieid", combineid);
        i.putExtra("use_new_layout", mUseNewLayout);
        i.putExtra("recent_profit", mRecentProfit);
        i.putExtra("net_value", mNetValue);
        i.putExtra("bundle_pf_type", recentdday);
        context.startActivity(i);
    }

    @Override
    public void startPostDouGu(RouterContext context) {
        Intent i = new Intent(context, DouGuActivity.class);
        i.addFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
