/*
 * Shows a user's posts in a pull-to-refresh RecyclerView fed by UserPostListModel, whose data list
 * is the same list FollowGubaPostListAdapter renders; PtlWrapperAdapter wraps that adapter to add
 * load-more footers and hints. initView builds the models, the adapters and the context-map
 * listeners that list slices call back into. onActivityCreated then starts an auto refresh and
 * loads the cache, and ModelCallback results end the refresh, set footers or error rows and pass
 * the post count to the parent fragment. Bull/bear votes come back as EventBus events matched by
 * request id, PK votes through GubaPKModel's callback, and delete or hide actions edit the shared
 * list by position. On the signed-in user's own profile, a local broadcast puts newly published
 * posts at the top.
 */
package com.elveza.android.gubainfo.pages.userpostlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.FollowGubaPostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.UserHomeGubaFragment;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.model.GubaPKModel;
import com.elveza.android.gubainfo.network.bean.GubaVoteResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteExt;
import com.elveza.service.guba.bean.PKVoteResp;
import com.elveza.service.guba.bean.VoteOption;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements RefreshChild so that an enclosing RefreshParent can start a reload through onRefresh
 * and is told through onRefreshCompleted when each load ends.
 */
public class UserPostListFragment extends BaseFragment implements RefreshChild {
    /**
     * Bundle key for the profile owner's id; a missing or empty value is treated as the signed-in
     * user (see isMe).
     */
    public static final String ARG_UID = "uid";

    /**
     * Inflated once and kept for the life of the fragment instance, so a later onCreateView reuses
     * the same list and its data.
     */
    private View rootView;

    private RecyclerView recyclerView;

    private PtlWrapperAdapter wrapperAdapter;

    private EMPtrLayout emPtrLayout;

    private FollowGubaPostListAdapter adapter;
    private UserPostListModel model;
    private RefreshParent refreshParent;
    private String mUid;
    /**
     * Row position and source post id of the pending PK vote, saved in pkVote and checked again in
     * mPKVoteCallback so that a reply only updates the row it was sent for.
     */
    private int mPKPosition;
    private String mPKPostId;
    /**
     * Request id of the latest bull/bear vote; onKanPanEvent ignores events with any other id, and
     * a newer vote click overwrites it.
     */
    private int reqVoteId;
    /**
     * Chooses whether a vote result is stored on the reposted source article (setSource_extend) or
     * on the post itself (setGbExtend).
     */
    private boolean mIsSourceBullBear;

    /**
     * EventBus registration here is paired with unregistration in onDetach, so vote events arrive
     * only while the fragment is attached. mUid is read before isMe, so the post-success receiver
     * is registered only for the own profile, matching the same isMe check on detach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        final Bundle data = getArguments();
        if (data != null) {
            mUid = data.getString(ARG_UID);
        }
        if (isMe()) {
            IntentFilter intentFilter = new IntentFilter(
                    "com.eastmonet.android.gubainfo.success");
            LocalBroadcastUtil.registerReceiver(mActivity, receiver, intentFilter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView outlives view destruction, initView runs only once; on a later call the
        // cached view is first removed from its old parent, since an Android view can have only
        // one parent and adding it to the new container would otherwise throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.gb_frag_user_post_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        if (isMe()) {
            LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
        }
    }

    private void initView() {
        // The model needs mUid, which onAttach has already set. Its data list is handed to the
        // adapter as is, so every edit to that list below is followed by a notify call on
        // wrapperAdapter.
        model = new UserPostListModel(mUid, true, callback);
        final GubaPKModel gubaPKModel = new GubaPKModel(mPKVoteCallback);
        getReqModelManager().addModel(gubaPKModel);
        getReqModelManager().addModel(model);
        initEmLayout();
        initRecyclerView();

        adapter = new FollowGubaPostListAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After asking for the next page, the list scrolls to its last row (with 20 rows,
                // position 19) so the load-more row stays in view while the page loads.
                sendMoreRequest();

                recyclerView.stopScroll();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1);
            }
        });
        // The wrapper replaces the plain adapter on the view, so all row notifications in this
        // class go through wrapperAdapter.
        recyclerView.setAdapter(wrapperAdapter);

        // The context map is how list slices find flags and listeners; its keys are constants of
        // HeaderViewSlice and GubaListener.
        adapter.getContextMap().put(HeaderViewSlice.$userFragmentFlag, "true");
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener,
                new HeaderViewSlice.OnItemContentClickListener() {

                    @Override
                    public boolean onClickImageProfile(View view, PostArticleVo data, int position) {
                        // Delegates to the default profile-image handling with the flags given
                        // here and returns true, so the click counts as handled.
                        HeaderViewSlice.defaultImageProfileClick(
                                view, data, position, false, true);
                        return true;
                    }
                });
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);
        adapter.getContextMap().put(GubaListener.$KanPanListener, new GubaListener.KanPanListener() {
            @Override
            public void onBullBearClicked(long articleId, int vote, GbVoteExt ext, boolean isSourceVote) {
                // The request id is kept so the matching EventBus reply can be found; the source
                // flag is kept alongside for that same reply.
                reqVoteId = GubaApiImpl.getInstance().sendVote(articleId, vote, ext).requestId;
                mIsSourceBullBear = isSourceVote;
            }
        });
        adapter.getContextMap().put(GubaListener.$RealNameAuthListener, new GubaListener.RealNameAuthListener() {
            @Override
            public boolean onClicked() {
                // Returns false when the user must log in first. Otherwise it returns the inverse
                // of startRealNameFlow's result: isSuccess false gives true.
                if (!isLogin()) {
                    openLoginDialog();
                    return false;
                } else {
                    boolean isSuccess = BindPhoneHelper.startRealNameFlow(
                            mActivity, GubaConfig.isBindPhoneTipType.get(),
                            AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent);
                    return !isSuccess;
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$PKVoteListener, new GubaListener.PKVoteListener() {
            @Override
            public void pkVote(int position, long articleId, String voteOption, String sourcePostId) {
                // Position and post id are stored before the request, because the callback
                // receives only the response and must re-check both against the list.
                mPKPosition = position;
                mPKPostId = sourcePostId;
                gubaPKModel.setParams(articleId, voteOption);
                gubaPKModel.request();
            }
        });
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {

            @Override
            public void onCloseBlackPost(final int position, final PostArticleVo vo) {
                final List list = model.getDataList();
                // A position outside 0..size-1 is ignored, so list.remove cannot throw.
                if (position >= list.size() || position < 0) {
                    return;
                } else {
                    list.remove(position);
                    ToastUtil.showInCenter(mActivity, "屏蔽成功！");
                    // Appends the hidden post to the persisted hide list, creating the container
                    // and its inner list when none is stored yet, then saves it back.
                    BlackPostArticleVoList blackPostList = GubaUtils.getBlackPostList();
                    if (blackPostList == null) {
                        blackPostList = new BlackPostArticleVoList();
                    }
                    List<PostArticleVo> blackVoList = blackPostList.getBlackPostList();
                    if (blackVoList == null) {
                        blackVoList = new ArrayList<>();
                    }

                    blackVoList.add(vo);
                    blackPostList.setBlackPostList(blackVoList);
                    GubaUtils.saveBlackPostList(blackPostList);
                    // Rows after the removed one shift up by one, so they are rebound with their
                    // new positions; for example, removing position 2 from a list that now has 5
                    // rows rebinds positions 2 to 4 (count 3).
                    wrapperAdapter.notifyItemRemoved(position);
                    if (position < list.size()) {
                        wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                    }
                }
            }
        });

        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object postId, final int position) {
                // Only String ids start a delete. Each request gets its own DeletePostModel, which
                // is removed from the request manager on success, on an out-of-range position and
                // on error.
                if (postId instanceof String) {
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData pkVoteResp) {
                            final List list = model.getDataList();
                            // The position is checked when the delete succeeds, not when it was
                            // clicked, because the list may have changed size in between.
                            if (position >= list.size() || position < 0) {
                                getReqModelManager().removeModel(deletePostModel);
                                return;
                            } else {
                                list.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");
                                wrapperAdapter.notifyItemRemoved(position);
                                if (position < list.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                                }
                                getReqModelManager().removeModel(deletePostModel);
                            }
                        }

                        @Override
                        public void onError(int errorcode, String errormsg) {
                            // The server's error message is shown as is, and the list is left
                            // untouched.
                            ToastUtil.showInCenter(mActivity, errormsg);
                            getReqModelManager().removeModel(deletePostModel);
                        }

                    });
                    deletePostModel.setPostId((String) postId);
                    getReqModelManager().addModel(deletePostModel);
                    deletePostModel.request();
                }

            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Adds 10dp gaps in skin color 6 between rows, with none above the first row or below the
        // last.
        final ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDividerSize(DensityUtil.dp2px(10.0F));
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        emPtrLayout.setRefreshEnabled(false);
    }

    private void sendMoreRequest() {
        model.requestMore();
    }


    private void sendRequest() {
        model.request();
    }

    private boolean isMe() {
        // A missing or empty uid counts as the signed-in user's own profile; otherwise the uid is
        // compared with the account UID.
        return TextUtils.isEmpty(mUid) || mUid.equals(AccountManager.accountInfo.getUID());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView has created the model and views. autoRefresh posts the scroll to the
        // top and the refresh to the UI thread, and loadCache is called right after it, so cached
        // posts can show before the network result arrives.
        autoRefresh();
        model.loadCache();
    }


    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onKanPanEvent(GubaNetworkTask task) {
        // isPop is the task's success flag: a success that carries a vote result updates the row,
        // and any other outcome shows a message.
        int type = task.type;
        boolean isPop = task.success;
        switch (type) {
            // bull/bear vote result
            case 147:
                // Events with this type but a different request id are ignored.
                if (task.requestId == reqVoteId) {
                    final GbVoteExt voteExt = (GbVoteExt) task.ext;
                    final Object object = task.data;
                    GubaVoteResp voteResp = null;
                    if (object instanceof GubaVoteResp) {
                        voteResp = (GubaVoteResp) object;
                    }
                    if (voteResp == null) {
                        return;
                    }
                    int rc = voteResp.getErrorCode();
                    // A blank server message is replaced by the forbidden tip text; when
                    // isForbiddenUser returns true for rc and that message, handling stops here.
                    String me = StringUtil.isBlank(voteResp.getMe()) ? getString(R.string.forbidden_tip) : voteResp.getMe();
                    if (GubaUtils.isForbiddenUser(mActivity, rc, me)) {
                        break;
                    }
                    if (isPop && voteResp.getVoteResult() != null) {
                        VoteResult result = voteResp.getVoteResult();
                        // Copies each VoteResult field into a GbVote, then each option into a
                        // VoteOption; a null or empty option list produces an empty option list.
                        GbVote gbVote = new GbVote();
                        gbVote.setUserVoted(result.getUser_voted());
                        gbVote.setShowResult(result.getShow_result());
                        gbVote.setShowTitle(result.getShow_title());
                        gbVote.setVoteUsers(result.getVote_users());
                        gbVote.setVoteTopic(result.getVote_topic());
                        gbVote.setVoteTitle(result.getVote_title());
                        gbVote.setVoteContent(result.getVote_content());
                        gbVote.setVoteAuthority(result.getVote_authority());
                        gbVote.setVoteEndTime(result.getVote_endtime());
                        gbVote.setVoteCreateTime(result.getVote_createtime());
                        gbVote.setVoteType(result.getVote_type());
                        gbVote.setShowType(result.getShow_type());
                        gbVote.setPostId(result.getSource_post_id());
                        gbVote.setPostUid(result.getSource_post_uid());
                        gbVote.setExtendData(result.getExtend_data());
                        List<VoteOption> voteOptions = new ArrayList<>();
                        List<VoteResult.VoteOption> voteOptionsList = result.getVote_options();
                        if (voteOptionsList != null && voteOptionsList.size() > 0) {
                            for (int i = 0 ; i < voteOptionsList.size() ; i++) {
                                VoteResult.VoteOption voteOption = voteOptionsList.get(i);
                                VoteOption gbVoteOption = new VoteOption();
                                gbVoteOption.setOptionContent(voteOption.getOption_content());
                                gbVoteOption.setOptionId(voteOption.getOption_id());
                                gbVoteOption.setVote(voteOption.getIs_vote());
                                gbVoteOption.setVoteCount(voteOption.getVote_count());
                                gbVoteOption.setVotePercent(voteOption.getVote_percent());
                                voteOptions.add(gbVoteOption);
                            }
                        }
                        gbVote.setOptionList(voteOptions);
                        // The row position and the article were sent with the vote in GbVoteExt,
                        // so the updated article is translated again and put back at the position
                        // it had when the user voted.
                        int position = voteExt.getPosition();
                        PostArticle postArticle = voteExt.getPostArticle();
                        if (mIsSourceBullBear) {
                            postArticle.setSource_extend(gbVote);
                        } else {
                            postArticle.setGbExtend(gbVote);
                        }
                        PostArticleVo postArticleVo = new PostArticleTranslator().translate(postArticle);
                        model.getDataList().set(position, postArticleVo);
                        wrapperAdapter.notifyItemChanged(position, postArticle);
                    } else {
                        // Falls back to the built-in vote-failure string when the server sends no
                        // message.
                        String message = voteResp.getMe();
                        if (TextUtils.isEmpty(message)) {
                            message = getContext().getString(R.string.gb_home_market_vote_fail);
                        }
                        EMToast.show(message);
                    }
                }
                break;
        }
    }

    /**
     * Passed to startRealNameFlow; its dealSelfEvent does nothing.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent
            = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
        }
    };
    /**
     * Handles GubaPKModel replies; mPKPosition and mPKPostId from the last pkVote call identify
     * the target row.
     */
    private RequestCallback<PKVoteResp> mPKVoteCallback = new RequestCallback<PKVoteResp>() {
        @Override
        public void onSuccess(PKVoteResp pkVoteResp) {
            if (pkVoteResp == null) {
                return;
            }
            // rc 1 with the PK view type at the stored position is handled as a successful PK vote.
            // Any other rc shows the server message.
            if (pkVoteResp.getRc() == 1 && adapter != null && wrapperAdapter != null && adapter.getItemViewType(mPKPosition) == FollowGubaPostListAdapter.TYPE_POST_LIST_PK) {
                List list = model.getDataList();
                // Guards against the list having emptied or shrunk since the vote was sent.
                if (CollectionUtils.isEmpty(list) || mPKPosition >= list.size()) {
                    return;
                }
                Object object = list.get(mPKPosition);
                if (object instanceof PostArticleVo) {
                    PostArticleVo postArticleVo = (PostArticleVo) object;
                    PostArticle postArticle = postArticleVo.getSourceData();
                    GbPK gbPK = pkVoteResp.getVote_result();
                    // The row at that position must still hold the voted post id; if another post
                    // has moved into it, or no PK result came back, the reply is dropped.
                    if (postArticle == null || !TextUtils.equals(postArticle.getPost_id(), mPKPostId) || gbPK == null) {
                        return;
                    }
                    // The PK result replaces the row's extend object on the same object, and then
                    // only that row is rebound.
                    postArticleVo.setExtendObject(gbPK);
                    list.set(mPKPosition, postArticleVo);
                    wrapperAdapter.notifyItemChanged(mPKPosition);
                }
            } else {
                EMToast.show(pkVoteResp.getMe());
            }
        }

        @Override
        public void onError(int errorCode, String error) {
            EMToast.show(error);
        }
    };

    /**
     * Receives the results of model loads. Every callback reports to refreshParent when one is
     * set; onNoData and onSuccess also pass the post count on.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String empty) {
            emPtrLayout.refreshComplete();
            receiveCount();

            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserPostListFragment.this, true);
            }
            // A blank message falls back to a built-in default text, and the list is then replaced
            // by a single state-0 error row.
            empty = StringUtil.isBlank(empty) ? "暂时没有数据" : empty;
            showErrorView(0, empty);
        }

        @Override
        public void onSuccess(boolean isCache, boolean isRefresh, boolean isNoMore) {
            if (!isNoMore) {
                emPtrLayout.refreshComplete();
            }
            receiveCount();
            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserPostListFragment.this, true);
            }
            // Turns load-more back on after showErrorView has turned it off. A refresh rebinds all
            // rows, while a load-more result shows a footer message taken from the last page's me
            // field, or a default text when that is blank.
            wrapperAdapter.setLoading(true);
            if (isRefresh) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList data = model.getLastData();
                String msg = "";
                if (data != null) {
                    msg = data.getMe();
                }
                msg = StringUtil.isBlank(msg) ? "没有更多内容了" : msg;
                wrapperAdapter.showFooterMessage(msg);
            }

        }

        @Override
        public void onError(int errorCode, String message, boolean clearData) {
            // refreshComplete(false) ends the refresh as failed, and refreshParent is told the
            // load did not succeed.
            emPtrLayout.refreshComplete(false);

            if (refreshParent != null) {
                refreshParent.onRefreshCompleted(UserPostListFragment.this, false);
            }

            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString(R.string.con_tip_load_more_failed);
            }
            // A state-1 error row replaces the list only when clearData is set and the model holds
            // no posts; otherwise the existing posts stay and the failure appears as a footer
            // hint.
            if (clearData && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }

        }
    };


    /**
     * Clears the shared list and puts in one GbError row with the given state and text (0 for no
     * data, 1 for a load error). Load-more is then turned off, so the error row cannot trigger a
     * page request.
     */
    private void showErrorView(int state, String empty) {
        model.getDataList().clear();
        final GbError gbError = new GbError(state, empty);

        model.getDataList().add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    @Override
    public void onRefresh() {
        model.request();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    /**
     * Registered only for the own profile; reacts to the article sent in the ARTICLE extra after a
     * post is published.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (article != null && model != null) {
                PostList data = model.getLastData();
                if (data != null) { // 发贴成功后，发帖数加1，并通知父fragment更新视图
                    int count = 0;
                    try {
                        // A non-numeric or null count is treated as 0, so the stored count becomes
                        // "1"; "12" becomes "13". receiveCount then passes the new count to the
                        // parent.
                        count = Integer.parseInt(data.getCount());
                    } catch (Exception e) {
                    }
                    data.setCount(String.valueOf(count + 1));
                    receiveCount();
                }
                UserPostArticleTranslator articleTranslator = new UserPostArticleTranslator();
                PostArticleVo vo = articleTranslator.translate(article);
                // A list holding only the error row is replaced by the new post, and a list of
                // posts gets it inserted at index 0; an empty list is left unchanged.
                if (model.getDataList().size() > 0) {
                    if (model.getDataList().size() == 1
                            && model.getDataList().get(0) instanceof GbError) {
                        model.getDataList().clear();
                        model.getDataList().add(vo);
                        wrapperAdapter.notifyDataSetChanged();
                    } else {
                        model.getDataList().add(0, vo);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Passes the last page's post count to the ReceiverCount stored in the parent
     * ContentBaseFragment's registry data. Nothing happens for any other parent type, or when the
     * map or the receiver is missing; a count that is not a number is reported as 0.
     */
    private void receiveCount() {
        final Fragment fragment = getParentFragment();
        if (fragment instanceof ContentBaseFragment) {
            final ContentBaseFragment contentBaseFragment = (ContentBaseFragment) fragment;
            final TypedDataMap argsMap = ContentRegistry.getData(contentBaseFragment);
            if (argsMap == null) {
                return;
            }

            final UserHomeGubaFragment.ReceiverCount receiverCount = argsMap.get(UserHomeGubaFragment.$receiverCount);
            if (receiverCount != null) {
                int count = 0;
                try {
                    count = Integer.parseInt(model.getLastData().getCount());
                } catch (NumberFormatException e) {
                }
                receiverCount.onReceiverCount(count);
            }
        }
    }
}
