/*
 * Declares operations that callers ask one handler to perform around posts, replies, follows,
 * likes, shielding, searches and share dialogs. Callers pass an Activity or Context along with ids
 * and codes as strings. They get back nothing, an Intent or Fragment to use themselves, text as a
 * CharSequence, or loosely typed maps. Some results come through helper types from this package:
 * ShieldCallback for shield state, QueryFragmentHolder, PostListWrapper and PostFailedHelper2.
 */
package com.elveza.d.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.module.collect.CollectListener;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchPanel;
import com.elveza.cloudsync.SyncListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface GubaActionHandler {
	
	public void gubaShareDialog(View view, Object viewData,Activity act);

	/**
	 * The image loader and type are typed as Object, so the implementation must cast them, and a
	 * wrong type shows up only at run time.
	 */
	public void gubaShareDialog(View view, Object viewData, Activity act,Object imageLoader, Object type);
	
	public void setGubaIsFollow(String userId, boolean isFollow);
	
	public void startUserHomeActivity(Activity act,String userId, int type);
	
	/**
	 * Unlike the Activity overload, this takes any Context plus an extra int flag.
	 */
	public void startUserHomeActivity(Context context,String userId, int type, int flag);

	public boolean getFollowState(String userId);

	public void draft(Context act);

	public void publishPost(Context act);

	public void publishCFH(Context act);

	public void noPost(Context act);

	public Class getQAReplyActivity();

	/**
	 * Returns an Intent instead of opening the dialog, so the caller decides how to start it; the
	 * overload below omits replyFlag.
	 */
	public Intent getStartReplyDialogIntent(String replyUid, String postId, int replyFlag, String callerEvent, boolean isCFH);

	public Intent getStartReplyDialogIntent(String replyUid, String postId, String callerEvent, boolean isCFH);

	public void startGuBaActivity(Context context, String gubaCode);

	public void startSimuPostActivity(Context context, String gubaCode, boolean needRefresh);

	public void startUserHomeCFHH5Activity(Activity act, String uid, int atrMzjfUserType);

	/**
	 * The outcome arrives through ShieldCallback.updateShieldStatus rather than a return value,
	 * and cancelShield reports the same way.
	 */
	public void shield(Activity act, String targetId, ShieldCallback callback);

	public void cancelShield(Activity act, String targetId, ShieldCallback callback);

	public boolean isBlacklistContain(String cfhUid);

	/**
	 * These text helpers take raw text and return a CharSequence for display; the meaning of the
	 * int flag is set by the implementation.
	 */
	public CharSequence handPostText(CharSequence cs, String tid, int flag);

	public CharSequence handMultiChildReplyMore(String atreply, String tipContent, int paddingTopSize, boolean isUseNormal);

	public CharSequence getMultiChildReplyTextFormat(String text);

	public CharSequence handDynamicEmoji(CharSequence cs, int flag);

	/**
	 * Its keys and values are defined by the implementation.
	 */
	public Map<String, String> getFaceConfig();

	public void startRecognizeStockActivity(String gubaCode);

	public String getUserState();

	public CollectListener getTrackStateInfoCollector();

	/**
	 * Vote ids are long, unlike the string ids used elsewhere here.
	 */
	public void startVoteDetail(Context context, long voteid);

	/**弹出红包对话框**/
	public void startRedPacketDialog(Activity act, String redPacketId, String typeId, String redPacketTitle, String stockcode);
	/**红包详情界面**/
	public void startRedPacketDetailstartRedPacketDialog(Activity act, String redPacketId, String typeId, String redPacketTitle, String stockcode);

	public void setLikeInfo(String likeKey, boolean isLike, String gubaCode);

	public void startAppealDialog(Activity activity, int isAskDM, String postId);

	public void startH5AskDM(Activity activity, int isAskDM, String postId);

	public Fragment getHotBlogListFragment();

	public void openLoginDialog(Context context, String reason);

	public Fragment getQAHomeFragment();

	public String generateReplyUidTag(String uid, String nickName);

	public String generateReplyImgTag(String url);

	public void reportPostShare(String gubaCode, String postId, int trackNum);

	/**
	 * The result is an untyped map, so callers must know its keys and cast its values; getLikeInfo
	 * below has the same shape.
	 */
	public HashMap<String, Object> getFollowInfo(String[] ids);

	public void showStockPostPopWindow(Activity act, String stockCode, String pic, String stockName, String postList);

	public void openGuBaPostPopWindow(Activity act, String code, String name, String text, List<String> items);

	/**
	 * Gives callers the helper that records, clears and checks post-failure times.
	 */
	public PostFailedHelper2 getPostFailedHelper();
	
	public HashMap<String, Object> getLikeInfo(String likeKey);
	
	public long getLikeUpdateTime(String likeKey);

	public Intent getEmH5PostTieZiIntent(String url, String title, String stockCode, String tieZiContent);

	public void initFace();

    public void initBigFaceListener();

	/**
	 * 打开问股页面
	 * @param context 上下文
	 */
	public void startWenDaAddQuestionActivity(Activity context,
											  int type,
											  String code,
											  String name,
											  String title,
											  double price,
											  int authortype,
											  String from);

	/**
	 * 比赛提问页面
	 */
	public void startSimuQAPostQuestionActivity(Activity context,
												int type,
												String code,
												String name,
												String title,
												double price,
												int authortype,
												String from);

	/** 显示分享弹窗（提供一个不需要传入imageloader的接口） **/
	public boolean gubaShareDialog(String shareStr, Context context);

	/**
	 * Takes any Serializable and returns a tid string; which concrete classes it accepts is up to
	 * the implementation.
	 */
	public String getPostArticleTid(Serializable cf);

	public CharSequence handQAEmoji(CharSequence cs);

	/**
	 * 问股搜索框
	 */
	public SearchCallback getAuthorSearch(@NonNull SearchBar searchBar);

	public String getShowText(String userNickName, String userIncRealName);

	/**
	 * Returns a holder that pairs the created fragment with its search() entry point, driven from
	 * the caller's own EditText.
	 */
	public QueryFragmentHolder newStockQueryFragment(EditText searchBar, int isFixColor, boolean isClearColor,
			String callback, boolean isShowText, boolean isXTEnable,
			int listLength);

	/**
	 * Search entries come in two shapes: a SearchCallback bound to a SearchBar, or a SearchPanel
	 * bound to a SearchContainer. Neither argument may be null.
	 */
	public SearchPanel getNewStockSearch(@NonNull SearchContainer container);

	public SearchCallback getStockSearch(@NonNull SearchBar searchBar);

	public SearchPanel getFinanceSearch(@NonNull SearchContainer container);

	public SearchCallback getStockFriendSearch(@NonNull SearchBar searchBar);

	public void startSimuReplyDialog(Context context, int i, String tid, String uid, String nickTag);
	
	public long getLatestPostTime();
	
	/**获取发帖时间**/
	public long getLatestPostDouGuTime();
	/**获取帖子列表包装**/
	public PostListWrapper newPostListWrapper4GubaFragment();

	/**
	 * Returns SyncListener instances for the caller to register with cloud sync.
	 */
	public ArrayList<SyncListener> getCloudSyncListeners();

	public String getFacePath(String faceName);

	public void startLikeEffect(Activity act, TextView textView, @DrawableRes
	int normalDrawableId, @DrawableRes int likedDrawableId, boolean isLike, int likeCount);

	}
