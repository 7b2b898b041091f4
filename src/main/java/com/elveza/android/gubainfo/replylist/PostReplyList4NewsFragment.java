/*
 * Shows the replies under a news item and reports counts to the hosting activity as Bundles
 * through BundleResultListener. The type codes are 1 for list counts, 4 for a locally added reply
 * and 6 for the share count. onAttach reads the post id, type, share count, padding flag and
 * initial author-only flag, then forces sort 1. Paging, item clicks, delete handling and
 * author-only mode follow the same request-id pattern: an id is saved when a request is sent and
 * matched in onHandleGubaEvent. The article brief-info result, matched by mCountRequestId, updates
 * the share label. A PostArticle and guba origin data can be pushed in and reach the item holders
 * and adapter.
 */
package com.elveza.android.gubainfo.replylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.news.base.BundleResultListener;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils3;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.bean.ArticleBriefInfo;
import com.elveza.service.guba.bean.ArticleBriefInfoRe;

/**
 * 新闻评论回复列表Fragment
 */
@Deprecated
public class PostReplyList4NewsFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {

	/**
	 * This key, like the one below, is read from the arguments in onAttach; when it is absent,
	 * padding defaults to off (no-padding true).
	 */
	public static final String BUNDLE_NO_PADDING = "no_padding";
	public static final String BUNDLE_SHARE_COUNT = "sharecountfornews";

	private static final int TYPE_CFH = 20;

	private String mId;
	private int mType;
	private String mShareCount;

	/** 只看楼主 */
	private boolean mIsLookAuthor;
	private String mUserId;

	/** 删除评论 */
	private int mReplyDeleteReqId;

	/**
	 * Set by sendCountRequest and compared in onHandleGubaEvent to recognise the brief-info
	 * response.
	 */
	private int mCountRequestId;

	private boolean mIsNoPadding;
	private PostArticle mPostArticle;

	/**
	 * Only the most recently created item holder is kept, so setPostArticle updates that one
	 * directly while later holders get mPostArticle when they are created.
	 */
	private ItemCommentViewHolder mViewHolder;
	private String gbFrom;
	private boolean isFromGb;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 获取Bundle
		Bundle bundle = getArguments();
		if (bundle != null) {
			mId = bundle.getString("postid");
			String type = bundle.getString("posttype");
			try {
				mType = Integer.parseInt(type);
			} catch (NumberFormatException e) {
				// When parsing fails, mType keeps its previous value, which is 0 for a new
				// fragment.
				e.printStackTrace();
			}
			mShareCount = bundle.getString(BUNDLE_SHARE_COUNT);
			mIsNoPadding = bundle.getBoolean(BUNDLE_NO_PADDING, true);
			mIsLookAuthor = bundle.getBoolean("isLookAuthor");
		}

		// Sort 1 is set after the arguments are read and overrides any value the superclass set
		// earlier.
		mSort = 1;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mIsNoPadding) {
			// This handles the list container, while item padding is applied to each holder in
			// createViewHolder.
			mPostReplyListViewHolder.setNoPadding();
		}


	}

	private void sendCountRequest() {
		mCountRequestId = GubaApiImpl.getInstance().getArticleBriefInfo(mId, mType).requestId;
	}

	@Override
	protected String getKey(String key) {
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
						// Each newly created holder replaces mViewHolder and receives the current
						// padding and article.
						mViewHolder = new ItemCommentViewHolder(PostReplyList4NewsFragment.this.mActivity, context, parent);
						if (mIsNoPadding) {
							mViewHolder.setNoPadding();
						}
						mViewHolder.setPostArticle(mPostArticle);
						return mViewHolder;
					}

					@Override
					protected boolean getShowManager(String userId) {
						// 管理员
						String myUserid = ContentRegistry.getData((ContentBaseActivity) PostReplyList4NewsFragment.this.mActivity).get(NewsConstants.contentUserIdKey);
						// True only when the current user id and userId are both non-empty and
						// equal. The cast requires a ContentBaseActivity host.
						if (!TextUtils.isEmpty(myUserid) && !TextUtils.isEmpty(userId) && myUserid.equals(userId)) {
							return true;
						} else {
							return false;
						}
					}

					@Override
					protected boolean getIsFromGb() {
						return isFromGb;
					}

					@Override
					protected String getGbFrom() {
						return gbFrom;
					}

					// This list returns false for canShowManager, whatever getShowManager reports.
					@Override
					protected boolean canShowManager() {
						return false;
					}
				};
			}
		};
	}

	@Override
	protected int getRequest(int currentPage, int maxResult) {
		if (mIsLookAuthor) {
			// mUserId is null until setUserId or a stringEvent supplies it.
			return GubaApiImpl.getInstance().getReplyListByAuthor(mId, mType, null, mSort, maxResult, currentPage, mUserId).requestId;
		} else {
			return GubaApiImpl.getInstance().getReplyList(mId, mType, mSort, maxResult, currentPage, false, null).requestId;
		}
	}

	@Override
	protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType typeView, View view, int position, boolean isEmoji) {
		switch (typeView) {
			case LIKE: {
				String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
				GubaApiImpl.getInstance().requestLikeReply(replyId, mId, mType);
				return true;
			}

			case CANCEL_LIKE: {
				String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
				GubaApiImpl.getInstance().requestUnlikeReply(replyId, mId, mType);
				return true;
			}

			case TXT_LOOK_TALK: {
				String dialogId = (String) view.getTag(R.id.guba_comment_list_reply_dialogid);
				StartActivityUtils.startCommentOfComment(mActivity, dialogId, true);
				return true;
			}

			case COMMENT: {
				String replyUid = (String) view.getTag(R.id.guba_comment_list_replyid);
				DraftsData draftsData = (DraftsData) view.getTag(R.id.guba_comment_list_drafdata);
				String userName = (String) view.getTag(R.id.guba_comment_list_reply_username);
				// For type 35 the reply dialog is always opened with emoji turned off.
				if (mType == 35) {
					isEmoji = false;
				}
				startActivityForResult(StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, replyUid, userName, draftsData, isEmoji), 100);
				return true;
			}

			case DELETE: {
				String postId = (String) view.getTag(R.id.guba_comment_list_postid);
				String replyUid = (String) view.getTag(R.id.guba_comment_list_replyid);
				int position1 = (Integer) view.getTag(R.id.guba_comment_list_reply_position);
				// The row position is sent with the request and returns as task.ext when the
				// delete finishes.
				mReplyDeleteReqId = GubaApiImpl.getInstance().deleteReply(postId, replyUid, position1).requestId;
				return true;
			}
		}
		return super.onItemViewClicked(typeView, view, position, isEmoji);
	}

	@Override
	protected void postCountEvent(int sort) {
		// 通知Activity
		int allCount = 0;
		// If getCount is not numeric, parseInt throws before managerCount is assigned, so "abc"
		// sends allCount 0 and managerCount "0". The raw string is still formatted for display.
		String managerCount = "0";
		if (mPostReplyList != null) {
			try {
				allCount = Integer.parseInt(mPostReplyList.getCount());
				managerCount = mPostReplyList.getManagerCount();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String countStr = StringUtils3.formatCountString(mPostReplyList.getCount());
			setCommentCount(countStr);
		}
		Bundle data = new Bundle();
		data.putInt("allCount", allCount);
		data.putString("managerCount", managerCount);
		data.putInt("type", sort);
		data.putString("id", mId);
		// Type code 1 carries both counts, the sort and the post id to the activity.
		notifyActivity(data, 1);
	}

	@Override
	protected void postOnFakeAdd() {
		Bundle data = new Bundle();
		data.putString("id", mId);
		// The activity is told about the local add with code 4 before the count is incremented.
		notifyActivity(data, 4);
		String countStr = StringUtils3.formatCountString(mPostReplyList.incCount());
		setCommentCount(countStr);
	}

	@Override
	public boolean addFakeData(Intent data) {
        return super.addFakeData(data);
	}

	@Override
	public void onHandleGubaEvent(GubaNetworkTask task) {
		super.onHandleGubaEvent(task);
        // Only the first entry of getRe is used. A null first entry returns from the whole method,
        // which also skips the delete check below.
        if (mCountRequestId == task.requestId) {
            if (task.success) {
                Object o = task.data;
                if (o instanceof ArticleBriefInfo) {
                    ArticleBriefInfo obj = (ArticleBriefInfo) o;
                    if (obj.getRe() != null && obj.getRe().size() > 0) {
                        ArticleBriefInfoRe re = obj.getRe().get(0);
                        if (re == null) {
                            return;
                        }

                        // 统计转发量
                        setForwardCount("分享 " + StringUtils3.formatCount(re.getPostForwardCount()));

                        Bundle data = new Bundle();
                        data.putInt("shareCount", re.getPostForwardCount());
                        data.putString("id", mId);
                        // Type code 6 sends the raw forward count and the post id to the activity.
                        notifyActivity(data, 6);
                    }
                }
            }
        }

		// 删除回复
		if (mReplyDeleteReqId == task.requestId) {
			if (task.success) {
				String json = (String) task.data;
				int pos = (Integer) task.ext;
				PostReplyDelete replyDelete = JsonUtil2.fromJson(json, PostReplyDelete.class);
				String me = replyDelete.getMe();
				if (replyDelete.getRc() == 1) {
					if (TextUtils.isEmpty(me)) {
						me = "删除成功";
					}
					if (mList != null && mList.size() > 0) {
						mList.remove(pos);
					}
					handerReplyList();
					String countStr = StringUtils3.formatCountString(mPostReplyList.decCount());
					setCommentCount(countStr);
				} else {
					if (TextUtils.isEmpty(me)) {
						me = "删除失败";
					}
				}
				ToastUtil.showInCenter(getContext(), me);
			} else {
				String msg = task.msg;
				if (TextUtils.isEmpty(msg)) {
					msg = "网络出问题了";
				}
				ToastUtil.showInCenter(getContext(), msg);
			}
		}
	}

	private void notifyActivity(Bundle data, int type) {
		// Results are dropped without notice when the host is not a BundleResultListener or the
		// fragment has no activity.
		FragmentActivity activity = getActivity();
		if (activity instanceof BundleResultListener) {
			((BundleResultListener) activity).onBundleResult(data, type);
		}
	}

	@Override
	public <I, O> O invoke(TypedKey<I, O> key, I value) {
		// A booleanEvent sets author-only mode and a stringEvent sets the author id, with any
		// other key passed to the superclass.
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
	protected boolean canAddFakeData() {
		// In author-only mode a local reply is added only when the viewed author is the signed-in
		// account.
		if (mIsLookAuthor && (mUserId == null || !mUserId.equals(AccountManager.currentAccount.getUID()))) {
			return false;
		}

		return super.canAddFakeData();
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void setLookAuthor(boolean isLookAuthor) {
		mIsLookAuthor = isLookAuthor;
		// Changing the mode refreshes the list, while setUserId does not, so the id should be set
		// first.
		refresh();
	}

	public void setPostArticle(PostArticle postArticle){
		mPostArticle = postArticle;
        // mViewHolder is null until the first item holder is created, and in that case the stored
        // article is applied at creation instead.
        if (mViewHolder != null) {
            mViewHolder.setPostArticle(postArticle);
        }
    }

	public void setGubaInfo(boolean isFromGb,String gbFrom){
		// The adapter's getIsFromGb and getGbFrom read these fields at the time of each call, so
		// values set later take effect on the next read.
		this.isFromGb = isFromGb;
		this.gbFrom = gbFrom;
	}
}
