/*
 * Configures the inherited reply-list fragment for a portfolio post. onAttach reads the post id,
 * the post type and the display values from the arguments. The list adapter shows manager controls
 * only on the reply whose uid matches the content user id, and getRequest picks one of two
 * GubaApiImpl page requests by look-author mode. Like, cancel-like, dialog, reply and delete
 * clicks are handled here, and a delete keeps its request id so onHandleGubaEvent can match the
 * result, drop the row and lower the count. Look-author mode and the user id arrive through
 * invoke, and count changes and fake replies are posted as StateHolder events on EventBus.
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
import com.elveza.event.StateHolder;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

@Deprecated
public class PostReplyList4PortfolioFragment extends AbsPostReplyListFragment<AbsPostReplyListViewHolder> {
    private String mId;
    /**
     * Stays 0 when "posttype" is missing or not a number, because onAttach only prints the parse
     * failure.
     */
    private int mType = 0;
    /**
     * Chooses between the two request kinds in getRequest, leaves out allCount in postCountEvent
     * and limits fake data in canAddFakeData.
     */
    private boolean mIsLookAuthor;
    private String mUserId;
    /**
     * Holds the request id of the latest delete, so onHandleGubaEvent handles only that delete's
     * result.
     */
    private int mReplyDeleteReqId;
    public static final String TAG_NET_VALUE = "net_value";
    public static final String TAG_RECENT_PROFIT = "recent_profit";
    public static final String TAG_IS_FROM_RPF_DETAIL = "TAG_IS_FROM_RPF_DETAIL";
    public static final String BUNDLE_IS_REAL = "is_real";

    private boolean mIsReal;

    private String netValue;
    private String profitRate;
    private int mPfType;
    private int sort;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This value only reaches onViewAllClick; the list requests use the inherited mSort.
            sort = bundle.getInt("sort", 0);
            // "--" is shown when the caller leaves out these values.
            profitRate = bundle.getString(TAG_RECENT_PROFIT, "--");
            netValue = bundle.getString(TAG_NET_VALUE, "--");
            isFromRPfDetail = bundle.getBoolean(TAG_IS_FROM_RPF_DETAIL, false);
            //从组合详情页打开
            if (isFromRPfDetail) {
                // Sets the inherited PAGECOUNT to 3 only in this case; otherwise the inherited
                // value stays.
                PAGECOUNT = 3;
            }
            mId = bundle.getString("postid");
            String type = bundle.getString("posttype");
            // Integer.parseInt(null) also throws NumberFormatException, so a missing type leaves
            // mType at 0 as well.
            try {
                mType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mIsReal = bundle.getBoolean(BUNDLE_IS_REAL);
            mPfType = bundle.getInt("bundle_pf_type");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPostReplyListViewHolder.setNoPadding();
    }

    @Override
    protected String getKey(String keyPrefix) {
        // Builds the key as type, prefix, then id; for example type 1, prefix "reply_" and id
        // "123" give "1reply_123".
        return mType + keyPrefix + mId;
    }

    @Override
    protected AbsPostReplyListViewHolder createPostReplyListView(LayoutInflater inflater, ViewGroup parent) {
        return new AbsPostReplyListViewHolder(mActivity, inflater, parent) {

            @Override
            protected AbsPostReplyListAdapter createAdapter() {
                return new AbsPostReplyListAdapter() {

                    @Override
                    protected ItemCommentViewHolder createViewHolder(Context context, ViewGroup parent) {
                        return new ItemCommentViewHolder(mActivity, context, parent);
                    }

                    @Override
                    protected boolean canShowManager() {
                        return true;
                    }

                    @Override
                    protected boolean getShowManager(String uid) {
                        // The cast needs the host activity to be a ContentBaseActivity; any other
                        // host throws ClassCastException.
                        ContentBaseActivity baseActivity = (ContentBaseActivity) mActivity;
                        String userId = ContentRegistry.getData(baseActivity).get(NewsConstants.contentUserIdKey);
                        // Both ids must be non-empty and equal, so a reply with an empty uid never
                        // gets manager controls.
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(uid) && userId.equals(uid)) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected boolean getIsFromGb() {
                        return false;
                    }

                    @Override
                    protected String getGbFrom() {
                        return "";
                    }
                };
            }
        };
    }


    @Override
    protected int getRequest(int dataCount, int page) {
        // Look-author mode asks for replies by page, filtered with mUserId; otherwise the
        // type-flags request runs.
        if (mIsLookAuthor) {
            return GubaApiImpl.getInstance().requestByPage(mId, mType, null, mSort, page, dataCount, mUserId).requestId;
        } else {
            return GubaApiImpl.getInstance().requestByTypeFlags(mId, mType, mSort, page, dataCount, true, mUserId).requestId;
        }
    }


    @Override
    protected boolean onItemViewClicked(ItemCommentViewHolder.ViewClickType clickType, View view, int type, boolean isFake) {
        switch (clickType) {
            case LIKE: {
                // Each click reads its ids from tags that the item view holder put on the clicked
                // view.
                String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
                GubaApiImpl.getInstance().requestLikeReply(replyId, mId, mType);
                return true;
            }
            case CANCEL_LIKE: {
                String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
                GubaApiImpl.getInstance().requestCancelLike(replyId, mId, mType);
                return true;
            }
            case TXT_LOOK_TALK: {
                String dialogId = (String) view.getTag(R.id.guba_comment_list_reply_dialogid);
                StartActivityUtils.startCommentOfComment(mActivity, dialogId, true);
                return true;
            }
            case COMMENT: {
                String replyId = (String) view.getTag(R.id.guba_comment_list_replyid);
                DraftsData draftsData = (DraftsData) view.getTag(R.id.guba_comment_list_drafdata);
                String replyUserName = (String) view.getTag(R.id.guba_comment_list_reply_username);
                // The result comes back with request code 100; the fake flag is passed only when
                // the portfolio is not real.
                startActivityForResult(StartActivityUtils.getStartReplyDialogIntent(mActivity, mId, mType, replyId, replyUserName, draftsData, !mIsReal && isFake), 100);
                return true;
            }
            case DELETE: {
                String postId = (String) view.getTag(R.id.guba_comment_list_postid);
                String replyid = (String) view.getTag(R.id.guba_comment_list_replyid);
                // The unboxing cast throws if the position tag is missing; the position is sent
                // with the request and comes back as the task's ext.
                int listPos = (int) view.getTag(R.id.guba_comment_list_reply_position);
                mReplyDeleteReqId = GubaApiImpl.getInstance().requestByStringWithId(postId, replyid, listPos).requestId;
                return true;
            }
        }
        // Click types not handled above go to the base class.
        return super.onItemViewClicked(clickType, view, type, isFake);
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask gubaNetworkTask) {
        // The base class sees every task first; this method then acts only on the stored delete
        // request.
        super.onHandleGubaEvent(gubaNetworkTask);
        if (mReplyDeleteReqId == gubaNetworkTask.requestId) {
            if (gubaNetworkTask.success) {
                String result = (String) gubaNetworkTask.data;
                int listPos = (int) gubaNetworkTask.ext;
                PostReplyDelete postReplyDelete = JsonUtil2.fromJson(result, PostReplyDelete.class);
                String toastMsg = postReplyDelete.getMe();
                // An rc of 1 means the delete was accepted: the row at the sent position is
                // removed, the list is redrawn and the count goes down by one.
                if (postReplyDelete.getRc() == 1) {
                    if (TextUtils.isEmpty(toastMsg)) {
                        toastMsg = "";
                    }
                    if (mList != null && mList.size() > 0) {
                        mList.remove(listPos);
                    }
                    handerReplyList();
                    // decCount lowers the stored total, and its formatted result updates the count
                    // shown.
                    setCommentCount(StringUtils3.formatCountString(mPostReplyList.decCount()));

                } else {
                    if (TextUtils.isEmpty(toastMsg)) {
                        toastMsg = "";
                    }
                }
                ToastUtil.showInCenter(getContext(), toastMsg);
            } else {
                String toastMsg = gubaNetworkTask.msg;
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "网络出问题了";
                }
                ToastUtil.showInCenter(getContext(), toastMsg);
            }
        }
    }

    @Override
    public <I, O> O invoke(TypedKey<I, O> key, I input) {
        // A boolean event sets look-author mode and refreshes, but a string event only stores the
        // user id, so the id must come first to be used in that refresh.
        if (key == DataKeys.booleanEvent) {
            final boolean isLookAuthor = DataKeys.booleanEvent.castInput(input);
            setLookAuthor(isLookAuthor);
        } else if (key == DataKeys.stringEvent) {
            String userId = DataKeys.stringEvent.castInput(input);
            setUserId(userId);
            return null;
        } else {
            return super.invoke(key, input);
        }
        return null;
    }

    @Override
    protected void postCountEvent(int allCount) {
        // If mPostReplyList is null, or its count is not numeric, 0 and "0" are posted; a failed
        // parse also skips reading the manager count.
        int sAllCount = 0;
        String managerCount = "0";
        if (mPostReplyList != null) {
            try {
                sAllCount = Integer.parseInt(mPostReplyList.getCount());
                managerCount = mPostReplyList.getManagerCount();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        if (!mIsLookAuthor) {
            bundle.putInt("allCount", sAllCount);
        }
        bundle.putString("managerCount", managerCount);
        // The "type" extra carries the allCount argument, not a type code.
        bundle.putInt("type", allCount);
        bundle.putString("", mId);
        // Code 1 marks a count update; postOnFakeAdd uses code 4.
        StateHolder stateHolder = new StateHolder(1);
        stateHolder.setExtras(bundle);
        org.greenrobot.eventbus.EventBus.getDefault().post(stateHolder);
    }

    //我刚发表了评论
    @Override
    protected void postOnFakeAdd() {
        StateHolder stateHolder = new StateHolder(4);
        Bundle bundle = new Bundle();
        bundle.putString("", mId);
        bundle.putBoolean("is_manager", mIsLookAuthor);
        stateHolder.setExtras(bundle);
        org.greenrobot.eventbus.EventBus.getDefault().post(stateHolder);
    }

    @Override
    protected boolean canAddFakeData() {
        //如果是管理对话，必须用户本人才能添加假数据
        if (mIsLookAuthor) {
            // In look-author mode only the logged-in account whose UID equals mUserId may add fake
            // data; a null mUserId blocks it.
            if (mUserId == null || (!mUserId.equals(AccountManager.accountInfo.getUID()))) {
                return false;
            }
        }
        return super.canAddFakeData();
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setLookAuthor(boolean isLookAuthor) {
        mIsLookAuthor = isLookAuthor;
        // Refreshes after setting the flag, so getRequest already uses the new mode.
        refresh();
    }

    @Override
    protected void onViewAllClick() {
        // Opens the all-reply detail screen with the user id, the post id and the profit, net
        // value, sort and portfolio type from the arguments.
        StartActivityUtils.startAllReplyDetailActivity(this, mUserId, mId, true , profitRate,
                netValue, sort, mPfType);
    }

}
