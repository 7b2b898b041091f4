/*
 * Shows the replies under one content post and keeps the displayed comment count in step with
 * deletions and locally added replies. onAttach reads the post id, a numeric type and the initial
 * counts from the arguments, and onViewCreated displays those counts. getRequest pages through the
 * replies, either from all users or, in author-only mode, from one user id set through invoke.
 * Item clicks go to the guba API or open other screens. A delete saves its request id so that
 * onHandleGubaEvent can pick out the asynchronous result, remove the row, redraw the list and
 * decrement the count.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

/**
 * 内容详情页评论的Fragment
 */
@Deprecated
public class PostReplyList4GubaFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder>{

	private String mId;
	private int mType;

	/** 统计数量 */
	private String mCommentCount;
	private String mForwardCount;

	/** 只看楼主 */
	private boolean mIsLookAuthor;
	private String mUserId;

	/** 删除评论 */
	private int mReplyDeleteReqId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 获取Bundle
		Bundle bundle = getArguments();
		if(bundle != null){
			// A missing or non-numeric "posttype" makes parseInt throw NumberFormatException, and
			// the type then falls back to 0.
			mId = bundle.getString("postid");
			String type = bundle.getString("posttype");
			try {
				mType = Integer.parseInt(type);
			} catch (NumberFormatException e) {
				mType = 0;
			}

			// Missing keys leave the counts null, and those nulls are what onViewCreated passes to
			// setCountData.
			mCommentCount = bundle.getString("commen_tcount");
			mForwardCount = bundle.getString("forward_count");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The counts read in onAttach are applied here, after the superclass view setup has run.
		setCountData(mCommentCount, mForwardCount);
	}

	@Override
	protected String getKey(String key) {
		// The cache key combines type, key and post id, so type 5, key "draft" and id "123" give
		// "5draft123", which keeps entries for different posts and types apart.
		return mType + key + mId;
	}

	@Override
	protected AbsPostReplyListViewHolder createPostReplyListView(LayoutInflater inflater, ViewGroup parent) {
		return new AbsPostReplyListViewHolder(mActivity, inflater, parent) {
			@Override
			protected AbsPostReplyListAdapter createAdapter() {
				return new AbsPostReplyListAdapter() {
					@Override
					protected ItemCommentViewHolder createViewHolder(Context context, ViewGroup parent) {
						return new ItemCommentViewHolder(PostReplyList4GubaFragment.this.mActivity, context, parent);
					}

					@Override
					protected boolean getShowManager(String user) {
						// 管理员
						String myUserid =  ContentRegistry.getData((ContentBaseActivity) PostReplyList4GubaFragment.this.mActivity).get(NewsConstants.contentUserIdKey);
                        if (!TextUtils.isEmpty(myUserid) && !TextUtils.isEmpty(user) && myUserid.equals(user)) {
                            return true;
                        } else {
                            return false;
                        }
					}

					@Override
					protected String getGbFrom() {
						// This list reports no guba origin, and getIsFromGb below likewise returns
						// false.
						return "";
					}

					@Override
					protected boolean getIsFromGb() {
						return false;
					}
				};
			}
		};
	}

	@Override
	protected int getRequest(int currentPage, int maxResult) {
		// Author-only mode passes mUserId, which stays null until invoke delivers a stringEvent.
		if (mIsLookAuthor) {
			return GubaApiImpl.getInstance().getReplyListByAuthor(mId, mType, null, mSort, maxResult, currentPage, mUserId).requestId;
		} else {
			return GubaApiImpl.getInstance().getReplyList(mId, mType, mSort, maxResult, currentPage, false, null).requestId;
		}
	}

	@Override
	protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType typeView, View view, int position, boolean isEmoji) {
		switch (typeView){
			case LIKE:{
				// The reply id comes from a tag on the clicked view, and a missing tag yields
				// null.
				String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
				GubaApiImpl.getInstance().likeReply(replyId, mId, mType);
				return true;
			}

			case CANCEL_LIKE:{
				String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
				GubaApiImpl.getInstance().cancelLikeReply(replyId, mId, mType);
				return true;
			}

			case TXT_LOOK_TALK:{
				String dialogId = (String) view.getTag(R.id.guba_comment_list_reply_dialogid);
				StartActivityUtils.startCommentOfComment(mActivity, dialogId, true);
				return true;
			}

			case COMMENT:{
				String replyUid = (String) view.getTag(R.id.guba_comment_list_replyid);
				DraftsData draftsData = (DraftsData) view.getTag(R.id.guba_comment_list_drafdata);
				String userName = (String) view.getTag(R.id.guba_comment_list_reply_username);
				// The reply dialog is opened with the draft and emoji flag taken from the view,
				// and its result comes back under request code 100.
				startActivityForResult(StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, replyUid, userName, draftsData, isEmoji), 100);
				return true;
			}

			case DELETE:{
				String postId = (String) view.getTag(R.id.guba_comment_list_postid);
				String replyUid = (String) view.getTag(R.id.guba_comment_list_replyid);
				// The row position travels with the delete request and returns as task.ext, which
				// onHandleGubaEvent uses as the index to remove.
				int position1 = (Integer) view.getTag(R.id.guba_comment_list_reply_position);
				mReplyDeleteReqId = GubaApiImpl.getInstance().deleteReply(postId, replyUid, position1).requestId;
				return true;
			}
		}
		return super.onItemViewClicked(typeView, view, position, isEmoji);
	}

	@Override
	public void onHandleGubaEvent(GubaNetworkTask task) {
		// The superclass handles list responses first. Only one delete is tracked at a time, so a
		// newer delete replaces the request id and an older in-flight result no longer matches.
		super.onHandleGubaEvent(task);
		// 删除回复
		if(mReplyDeleteReqId == task.requestId){
			if(task.success){
				String json = (String) task.data;
				int pos = (Integer) task.ext;
				PostReplyDelete replyDelete = JsonUtil2.fromJson(json, PostReplyDelete.class);
				String me = replyDelete.getMe();
				// A server rc of 1 means the delete succeeded. An empty server message is replaced
				// by a default text in either branch.
				if (replyDelete.getRc() == 1) {
					if (TextUtils.isEmpty(me)) {
						me = "删除成功";
					}
					// Only an empty list is guarded against, and pos is the index that was sent
					// with the request.
					if (mList != null && mList.size() > 0) {
						mList.remove(pos);
					}
					// The list is redrawn first, then the count is decremented, formatted and
					// shown.
					handerReplyList();
					String countStr = StringUtils3.formatCountString(mPostReplyList.decCount());
					setCommentCount(countStr);
				}else{
					if (TextUtils.isEmpty(me)) {
						me = "删除失败";
					}
				}
				ToastUtil.showInCenter(getContext(), me);
			}else{
				String msg = task.msg;
				if(TextUtils.isEmpty(msg)){
					msg = "网络出问题了";
				}
				ToastUtil.showInCenter(getContext(), msg);
			}
		}
	}

	@Override
	public <I, O> O invoke(TypedKey<I, O> key, I value) {
		// Keys are compared by identity. A booleanEvent switches author-only mode and a
		// stringEvent sets the author id, both returning null, while any other key goes to the
		// superclass.
		if (key == DataKeys.booleanEvent) {
			setLookAuthor(DataKeys.booleanEvent.castInput(value));
		} else if (key == DataKeys.stringEvent) {
			setUserId(DataKeys.stringEvent.castInput(value));
		} else {
			return super.invoke(key, value);
		}
		return null;
	}

	@Override
	protected void postOnFakeAdd() {
		// A locally added reply raises the stored count by one and displays the new value.
		setCommentCount(mPostReplyList.incCount());
	}

	@Override
	protected boolean canAddFakeData() {
		// In author-only mode a local reply is allowed only when the author being viewed is the
		// signed-in account, because the added reply belongs to that account.
		if (mIsLookAuthor && (mUserId == null || !mUserId.equals(AccountManager.currentAccount.getUID()))) {
            return false;
        }

        return super.canAddFakeData();
	}

	private void setUserId(String userId) {
		mUserId = userId;
	}

	private void setLookAuthor(boolean isLookAuthor) {
		mIsLookAuthor = isLookAuthor;
		// Only this setter calls refresh, so the user id should be set before author-only mode is
		// switched on.
		refresh();
	}
}
