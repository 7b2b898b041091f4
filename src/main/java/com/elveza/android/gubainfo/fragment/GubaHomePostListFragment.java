/*
 * Shows a paged feed of posts in a RecyclerView and handles load results, PK votes, hiding a post
 * and deleting a post. The list model owns the data list, and the inner adapter is handed that
 * list. A PtlWrapperAdapter wraps the inner adapter for load-more and footer text, and it is the
 * adapter the RecyclerView ends up with. Each handler below edits model.getDataList() and then
 * notifies the wrapper. Loading starts in onActivityCreated and on onRefresh. Every branch of the
 * model callback reports back to the RefreshParent set through onSetRefreshParent. Item actions
 * reach the fragment through listeners that initView puts into the adapter's context map, so
 * initView must run before any of them fire.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.GubaHomePostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.model.GubaHomePostListModel;
import com.elveza.android.gubainfo.model.GubaPKModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.PKVoteResp;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述： APP首页自选股吧-列表
 */
public class GubaHomePostListFragment extends BaseFragment implements RefreshChild {

    /**
     * Key under which the host Activity goes into the adapter's context map, next to
     * GubaListener.$Activity.
     */
    public static final DataKey<Activity> $Activity = DataKey.of("$Activity");

    /**
     * Key for this class's own RealNameAuthListener, registered in initView next to the
     * GubaListener one.
     */
    public static final DataKey<RealNameAuthListener> $RealNameAuthListener = DataKey.of("$RealNameAuthListener");

    private RecyclerView recyclerView;

    private GubaHomePostListAdapter adapter;

    private PtlWrapperAdapter wrapperAdapter;

    private GubaHomePostListModel model;

    private View rootView;

    private RefreshParent refreshParent;

    /**
     * Row and post id of the last PK vote sent, written by the vote listener. mPKVoteCallback
     * checks both, so a reply is applied only if that row still holds that post. Only one pair is
     * kept, so a second vote sent before the first reply overwrites it.
     */
    private int mPKPosition;

    private String mPKPostId;

    /**
     * Handles a PK vote reply. A forbidden user is handled by GubaUtils.isForbiddenUser and
     * nothing else happens. For a successful reply the vote result is stored on the matching item
     * and that row is redrawn.
     */
    private RequestCallback<PKVoteResp> mPKVoteCallback = new RequestCallback<PKVoteResp>() {

        @Override
        public void onSuccess(PKVoteResp data) {
            if (data == null || mActivity == null) {
                return;
            }

            int errorCode = data.getError_code();

            // A blank server message is replaced by the forbidden_tip string before it is passed
            // to the forbidden-user check.
            String errMsg = StringUtil.isBlank(data.getMe()) ? mActivity.getString(R.string.forbidden_tip) : data.getMe();

            if (GubaUtils.isForbiddenUser(mActivity, errorCode, errMsg)) {
                return;
            }

            // PK 帖子的条目类型
            if (data.getRc() == 1 && adapter != null && wrapperAdapter != null &&
                    adapter.getItemViewType(mPKPosition) == GubaHomePostListAdapter.TYPE_POST_LIST_PK) {

                List<Object> dataList = model.getDataList();

                // The list may have shrunk since the vote was sent, for example through a hide or
                // a delete, so the stored position is checked against the current size.
                if (CollectionUtils.isEmpty(dataList) || mPKPosition >= dataList.size()) {
                    return;
                }

                Object itemObject = dataList.get(mPKPosition);

                if (itemObject instanceof PostArticleVo) {
                    PostArticleVo vo = (PostArticleVo) itemObject;
                    PostArticle sourceData = vo.getSourceData();
                    // The post id is compared so that a refreshed list holding a different post at
                    // this row never gets the vote result.
                    if (sourceData != null && TextUtils.equals(sourceData.getPost_id(), mPKPostId)) {
                        GbPK pk = data.getVote_result();
                        if (pk != null) {
                            vo.setExtendObject(pk);
                            dataList.set(mPKPosition, vo);
                            // The wrapper is notified, not the inner adapter, because the wrapper
                            // is what the RecyclerView is attached to.
                            wrapperAdapter.notifyItemChanged(mPKPosition);
                        }
                    }
                }

            } else {
                // Reached when rc is not 1, when either adapter is null, or when the row is no
                // longer a PK item. The server message is shown unchanged.
                EMToast.show(data.getMe());
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            EMToast.show(errorMsg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so initView runs once per
        // instance even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_guba_home_post_list, container, false);
            initView();
        }

        // A View can have only one parent, so a cached root is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        // The model is created first because the adapter is given its data list a few lines below.
        // The fragment's callback drives the footer and the refresh state.
        model = onCreateListModel(true, callback);
        final GubaPKModel gubaPKModel = new GubaPKModel(mPKVoteCallback);
        // Each DeletePostModel is also added to this request model manager, and the delete
        // callbacks remove it again.
        getReqModelManager().add(gubaPKModel);
        getReqModelManager().add(model);

        initRecyclerView();

        adapter = new GubaHomePostListAdapter();
        adapter.setData(model.getDataList());
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);
        adapter.getContextMap().put($Activity, mActivity);
        // This listener and the GubaListener one have the same body. If the user is logged out, it
        // opens the login dialog and returns false. Otherwise it returns true only when
        // BindPhoneHelper.startRealNameFlow returns false.
        adapter.getContextMap().put($RealNameAuthListener, new RealNameAuthListener() {
            @Override
            public boolean onClicked() {
                if (!isLogin()) {
                    openLoginDialog();
                    return false;
                } else {
                    return !BindPhoneHelper.startRealNameFlow(mActivity,
                            GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent);
                }
            }
        });
        // The inner adapter is attached first and then replaced by the wrapper.
        recyclerView.setAdapter(adapter);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page, stops any fling and jumps to the last position the
                // layout manager reports. With 21 items it scrolls to position 20.
                sendMoreRequest();
                recyclerView.stopScroll();// 停止RecyclerView滑动
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1); // 滑动到最后一个
            }
        });
        recyclerView.setAdapter(wrapperAdapter);

        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View view, PostArticleVo item, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, item, position, false, false);
                return true;
            }
        });
        adapter.getContextMap().put(GubaListener.$RealNameAuthListener, new GubaListener.RealNameAuthListener() {
            @Override
            public boolean onClicked() {
                if (!isLogin()) {
                    openLoginDialog();
                    return false;
                } else {
                    return !BindPhoneHelper.startRealNameFlow(mActivity,
                            GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent);
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$PKVoteListener, new GubaListener.PKVoteListener() {
            @Override
            public void pkVote(int position, long pkId, String option, String postId) {
                // Remembers the row and the post for the reply check in mPKVoteCallback, then
                // sends the vote with the PK id and the chosen option.
                mPKPosition = position;
                mPKPostId = postId;
                gubaPKModel.setParams(pkId, option);
                gubaPKModel.request();
            }
        });

        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int position, PostArticleVo postArticleVo) {
                List<Object> dataList = model.getDataList();
                // Drops stale positions, such as position 5 in a list of 5.
                if (position >= dataList.size() || position < 0) {
                    return;
                }
                dataList.remove(position);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");
                // Adds the hidden post to the block list stored by GubaUtils. The holder object
                // and its inner list are created when absent, and the whole list is saved back.
                BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                if (blackPostArticleVoList == null) {
                    blackPostArticleVoList = new BlackPostArticleVoList();
                }
                List<PostArticleVo> blackList = blackPostArticleVoList.getBlackPostList();
                if (blackList == null) {
                    blackList = new ArrayList<>();
                }
                blackList.add(postArticleVo);
                blackPostArticleVoList.setBlackPostList(blackList);
                GubaUtils.saveBlackPostList(blackPostArticleVoList);

                // Removing row p shifts every later row up by one, so the rows after it are
                // rebound. For example, removing row 3 of 10 leaves 9 rows, and 6 rows are rebound
                // starting at 3.
                wrapperAdapter.notifyItemRemoved(position);
                // 通知刷新position后的数据，防止position错位
                if (position < dataList.size()) {
                    wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                }
            }
        });

        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object o, final int position) {
                // Only a String payload starts a delete, and that string is used as the post id.
                if (o instanceof String) {
                    // A new model is made for each delete. It is registered before the request and
                    // removed again in both outcomes.
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData data) {
                            List<Object> dataList = model.getDataList();
                            // The position was captured when the row was clicked, so it is checked
                            // against the list as it is now.
                            if (position < dataList.size() && position >= 0) {
                                dataList.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");

                                wrapperAdapter.notifyItemRemoved(position);
                                // 通知刷新position后的数据，防止position错位
                                if (position < dataList.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                                }
                            }
                            getReqModelManager().remove(deletePostModel);
                        }

                        @Override
                        public void onError(int i, String s) {
                            ToastUtil.showInCenter(mActivity, s);
                            getReqModelManager().remove(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) o);
                    getReqModelManager().add(deletePostModel);
                    deletePostModel.request();
                }
            }
        });
    }

    /**
     * Overridable factory for the list model. initView calls it with caching on and the fragment's
     * callback.
     */
    protected GubaHomePostListModel onCreateListModel(boolean enableCache, ModelCallback callback) {
        return new GubaHomePostListModel(enableCache, callback);
    }

    private void initRecyclerView() {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration dividerDecoration = new ListDividerDecoration();
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_6);
        // Draws 10dp dividers in skin colour 6, with none above the first item or after the last.
        dividerDecoration.setDividerSize(DensityUtil2.dp2px(10.0f));
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(false);
        this.recyclerView.addItemDecoration(dividerDecoration);
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void sendMoreRequest() {
        this.model.requestMore();
    }

    private void sendRequest() {
        this.model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sends the network request and then loads the cached page through the same model.
        sendRequest();
        this.model.loadCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定手机号后点击回调
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);
    }

    /**
     * Reacts to list model results. Each branch ends by telling refreshParent, if one is set, that
     * the refresh is done: true for success and for no data, false for an error.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onSuccess(boolean isLoadMore, boolean hasMore, boolean isLoading) {
            // Loading is turned back on here because showErrorView turns it off. With more pages
            // the list is redrawn. Otherwise the footer shows the last page's message, or "到底了"
            // when that message is blank.
            wrapperAdapter.setLoading(true);
            if (hasMore) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList data = model.getLastData();
                String message = "";
                if (data != null) {
                    message = data.getMe();
                }
                if (StringUtil.isBlank(message)) {
                    message = "到底了";
                }

                wrapperAdapter.showFooterMessage(message);
            }
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(GubaHomePostListFragment.this, true);
            }
        }

        @Override
        public void onNoData(String message) {
            // A blank message falls back to the no_more_dynamic string, and the list is replaced
            // by an error item of type 0.
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString(R.string.no_more_dynamic);
            }
            showErrorView(0, message);
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(GubaHomePostListFragment.this, true);
            }
        }

        @Override
        public void onError(int type, String message, boolean isLoadMore) {
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString(R.string.con_tip_load_more_failed);
            }

            // A load-more error with an empty model replaces the list with an error item of type
            // 1. Otherwise the items stay, and the footer shows the message as a hint.
            if (isLoadMore && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }

            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(GubaHomePostListFragment.this, false);
            }
        }
    };

    /**
     * Clears the shared list and leaves a single GbError item for the adapter to show. Wrapper
     * loading is turned off until the next success.
     */
    private void showErrorView(int type, String message) {
        model.getDataList().clear();
        GbError gbError = new GbError(type, message);
        model.getDataList().add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
    }

    @Override
    public void onRefresh() {
        sendRequest();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    /**
     * 获取需要截屏的 view 列表, 用于分享
     */
    public List<View> getScreenShotShareViews() {
        // Returns null when there is no list or no items. Returns null too when item 0 has no view
        // holder, which happens when it is not laid out.
        if (recyclerView == null || adapter == null || adapter.getItemCount() <= 0) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            View view = viewHolder.itemView;

            // Measures the first row at exactly the list's width with an unbounded height, then
            // lays it out at the origin so it can be drawn off-screen at its full size.
            view.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            view.layout(0, 0, viewWidth, viewHeight);
            return Arrays.asList(view);
        }
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Passed to BindPhoneHelper by both real-name listeners and by onActivityResult. Its body is
     * empty, so no extra step runs after the bind-phone flow.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {

        @Override
        public void dealSelfEvent() {
        }
    };

    /**
     * Callback for real-name checks: true lets the click go on, and false stops it.
     */
    public interface RealNameAuthListener {
        boolean onClicked();
    }
}
