/*
 * Shows a paged list of replies in one of three modes: a user's own replies, replies to the
 * current user, or replies mentioning the current user. The mode comes from the arguments set by
 * the static factories. onAttach reads the type and uid, and initView builds a UserReplyListModel
 * whose ModelCallback switches between the loading view, the list, footer hints and a full-list
 * error item. Pull-to-refresh, load-more and the parent's onRefresh all call into the model. A
 * local "DELETE_REPLY" broadcast removes a reply from the model's list and lowers its count, and
 * every result pushes the count to the parent fragment through receiveCount.
 */
package com.elveza.android.gubainfo.pages.userreplylist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.fragment.UserHomeGubaFragment;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;

import java.util.List;

public class UserReplyFragment extends BaseFragment implements RefreshChild {

    /**
     * Owns the item list that the list adapter is bound to, so removing or adding items here shows
     * up after the wrapper adapter is notified.
     */
    private UserReplyListModel model;

    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;
    private EMPtrLayout emPtrLayout;

    /**
     * Filled from the arguments in onAttach; mUid is only set by newUserReplyFragment, so it stays
     * null for the two message-box modes.
     */
    private String mType;
    private String mUid;

    /**
     * Kept across onCreateView calls, so the view tree, model and adapters are built once per
     * fragment instance.
     */
    private View rootView;
    private LoadingView loadingView;

    /**
     * Set only through onSetRefreshParent; every callback checks it for null because the fragment
     * can run without a parent.
     */
    private RefreshParent refreshParent;

    /**
     * 获取用户自己的回复 fragment
     *
     * @param uid 该用户的id
     */
    public static UserReplyFragment newUserReplyFragment(String uid) {
        UserReplyFragment fragment = new UserReplyFragment();
        Bundle args = new Bundle();
        args.putString(UserReplyConst.ARG_TYPE, UserReplyConst.TYPE_USER_REPLY);
        // uid为空时使用当前登录用户的id
        args.putString(UserReplyConst.ARG_UID, TextUtils.isEmpty(uid) ? AccountManager.currentUser.getUID() : uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取回复用户的回复fragment
     */
    public static UserReplyFragment newReplyMeFragment() {
        UserReplyFragment fragment = new UserReplyFragment();
        Bundle args = new Bundle();
        args.putString(UserReplyConst.ARG_TYPE, UserReplyConst.TYPE_REPLY_ME);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取提到当前用户的回复fragment，即@我的
     */
    public static UserReplyFragment newAtMeReplyFragment() {
        UserReplyFragment fragment = new UserReplyFragment();
        Bundle args = new Bundle();
        args.putString(UserReplyConst.ARG_TYPE, UserReplyConst.TYPE_AT_ME_REPLY);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here, before onCreateView, because initView needs mType and mUid to build the
        // model.
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getString(UserReplyConst.ARG_TYPE);
            mUid = args.getString(UserReplyConst.ARG_UID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire everything only on the first call; later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gb_frag_user_reply, container, false);
            initView();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for re-adding.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy; a broadcast can arrive before initView,
        // which is why the receiver checks model and wrapperAdapter for null.
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReply, new IntentFilter("DELETE_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReply);
    }

    private void initView() {
        // The model is built from the arguments and registered with the fragment's request
        // manager. initRecyclerView must run before setAdapter because it is what assigns
        // recyclerView.
        model = new UserReplyListModel(mType, mUid, true, callback);
        getReqModelManager().register(model);
        initRecyclerView();
        LocalListAdapter adapter = new LocalListAdapter();
        adapter.setData(model.getDataList());

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });

        // In the user's-own-replies mode, avatar and name clicks are turned off through this
        // context-map key, and pull-to-refresh is disabled below.
        adapter.getContextMap().put(UserReplyItemAdapter.$canUserClick, !UserReplyConst.TYPE_USER_REPLY.equals(mType));
        recyclerView.setAdapter(wrapperAdapter);
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_frame_layout);
        emPtrLayout.setRefreshEnabled(!UserReplyConst.TYPE_USER_REPLY.equals(mType));
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
    }

    private void initRecyclerView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On first start this issues the request, switches to the loading view and scrolls to the
        // top, then asks the model for its cached data.
        sendRequest();
        autoRefresh();
        model.loadCache();
    }

    /**
     * Posted to the UI thread; it hides the list behind the loading view until a callback calls
     * hideLoadingView.
     */
    private void autoRefresh() {//初始化加载的时候自动触发
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                loadingView.load();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * 更新消息数
     */
    private void receiveCount() {
        // Works only when the parent is a ContentBaseFragment with a registered data map that
        // holds a ReceiverCount callback. The count string is parsed and sent to that callback:
        // "12" gives 12, while a non-numeric or null count gives 0, because Integer.parseInt
        // throws NumberFormatException for both.
        Fragment fParent = getParentFragment();
        if (fParent instanceof ContentBaseFragment) {
            TypedDataMap contextMap = ContentRegistry.getData((ContentBaseFragment) fParent);
            if (contextMap == null) return;
            UserHomeGubaFragment.ReceiverCount callBackCount = contextMap.get(UserHomeGubaFragment.$receiverCount);
            if (callBackCount != null) {
                int count = 0;
                try {
                    count = Integer.parseInt(model.getLastData().getCount());
                } catch (NumberFormatException e) {
                    //just ignore NumberFormatException
                }
                callBackCount.onReceiverCount(count);
            }
        }


    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces every item with one GbError, which LocalListAdapter renders through
     * GbErrorItemAdapter. The "what" value is 0 from onNoData and 1 from onError. Load-more is
     * switched off.
     */
    private void showErrorView(int what, String msg) {
        model.getDataList().clear();

        GbError gbError = new GbError(what, msg);
        model.getDataList().add(gbError);

        wrapperAdapter.setLoading(false);
    }

    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String message) {//无数据
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserReplyFragment.this, true);
            }
            emPtrLayout.refreshComplete(true);
            receiveCount();
            hideLoadingView();
            String errorMsg = StringUtil.isBlank(message) ? "暂时没有数据" : message;
            showErrorView(0, errorMsg);
        }

        @Override
        public void onSuccess(boolean requestMore, boolean equal, boolean fromCache) {//成功
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserReplyFragment.this, true);
            }
            if (requestMore) { //刷新需要stop，加载更多不需要
                emPtrLayout.refreshComplete(true);
            }

            receiveCount();

            if (requestMore && model.getDataList() != null && model.getDataList().size() == 0) {//刷新，没有数据，则不需要后续流程
                return;
            }
            hideLoadingView();
            wrapperAdapter.setLoading(true);
            if (equal) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                String message = "";
                ReplyList replyList = model.getLastData();
                if (replyList != null) {
                    message = replyList.getMe();
                }
                String hintMessage = StringUtil.isBlank(message) ? "没有更多内容了" : message;
                wrapperAdapter.showFooterMessage(hintMessage);
            }
        }

        @Override
        public void onError(int responseCode, String message, boolean requestMore) { //失败
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserReplyFragment.this, false);
            }

            if (requestMore) {
                emPtrLayout.refreshComplete(false);
            }

            hideLoadingView();
            String errorMsg = StringUtil.isBlank(message) ? "网络出错了,点击重试" : message;
            if (requestMore && model.isEmpty()) {
                showErrorView(1, errorMsg);
            } else {
                wrapperAdapter.showFooterHint(errorMsg);
            }
        }
    };

    //删除一条回复
    private BroadcastReceiver deleteReply = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            // Ignored if there are no extras or the view has not been built yet.
            if (extra == null || model == null || wrapperAdapter == null) {
                return;
            }
            String postId = extra.getString("postId");//帖子ID
            String replayId = extra.getString("replyId");//回复 ID
            // Both the post id and the reply id must be present to identify the reply.
            if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replayId)) return;

            List<Object> dataList = model.getDataList();
            if (dataList == null || dataList.size() == 0) return;
            // Scans the list for the first ReplyArticle whose source post id and reply id both
            // match. The break means only one item is removed, so the index shift after remove
            // never skips an item.
            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i);
                if (obj instanceof ReplyArticle) {
                    ReplyArticle post = (ReplyArticle) obj;
                    if (postId.equals(post.getSource_post_id())
                            && replayId.equals(post.getReply_id())) {
                        dataList.remove(i);
                        // Keeps the stored total in step with the removal, for example "5" becomes
                        // "4", so receiveCount below reports the lower number.
                        int count = EMNumberUtils.parseInteger(model.getLastData().getCount());
                        model.getLastData().setCount(count - 1 + "");
                        break;
                    }
                }
            }

            // Runs even when nothing matched, so the adapter is refreshed and the count re-sent on
            // every valid broadcast.
            wrapperAdapter.notifyDataSetChanged();
            receiveCount();
        }
    };

    @Override
    public void onRefresh() {
        sendRequest();
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        refreshParent = parent;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }


    /**
     * Picks the row type by the item's class: a ReplyArticle becomes a reply row, a GbError
     * becomes an error row, and any other object becomes an empty row.
     */
    public static class LocalListAdapter extends MultiRecyclerViewAdapter<Object> {
        public static final int TYPE_EMPTY = 0;
        public static final int TYPE_ERROR = 1;
        public static final int TYPE_REPLY_LIST = 2;

        @Override
        public int getViewType(Object item, int position) {
            if (item instanceof ReplyArticle) {
                return TYPE_REPLY_LIST;
            } else if (item instanceof GbError) {
                return TYPE_ERROR;
            }
            return TYPE_EMPTY;
        }

        @Override
        public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
            switch (viewType) {
                case TYPE_ERROR: {
                    return new GbErrorItemAdapter();
                }
                case TYPE_REPLY_LIST: {
                    return new UserReplyItemAdapter();
                }
                case TYPE_EMPTY:
                default: {
                    return new EmptyItemAdapter<>();
                }
            }
        }
    }

}
