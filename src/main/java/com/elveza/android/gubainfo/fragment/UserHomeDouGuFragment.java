/*
 * Shows a user's dougu records as a paged list, with a header of summary figures (count, profit,
 * win rate) above it. onAttach reads the uid. onCreateView inflates the layout once, and initView
 * then builds the list, the header, both models, the adapter and douguHQReqHelper.
 * onActivityCreated registers both models with the request manager, and the first onCustomResumed
 * sends the initial requests. From then on the model callbacks drive the loading view, header
 * visibility and load-more state. The header model fills in the figures through setHeaderView.
 * onRefresh(int) changes the settled/unsettled filter and reloads.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.UserHomeDouGuAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.fragment.util.DouguHQReqHelper;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.GubaUserHomeDouGuModel;
import com.elveza.android.gubainfo.model.GubaUserHomeDouguCombatGainModel;
import com.elveza.android.gubainfo.network.bean.DouGuCombatGain;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;

import java.util.List;

/***
 * 豆谷跟踪
 */
public class UserHomeDouGuFragment extends BaseFragment implements RefreshChild {
    private View root;
    private RefreshParent refreshParent;
    private LoadingView mLoadingView;
    private EMRecyclerView mRecyclerView;
    /**
     * Fetches the header summary; only its callback calls setHeaderView.
     */
    private GubaUserHomeDouguCombatGainModel combatGainModel;
    /**
     * Added to the list as a header; list callbacks toggle its visibility, and setHeaderView fills
     * its text views.
     */
    private View headerView;
    private String mUid;
    /**
     * Its data list is the one handed to the adapter in initView, and showErrorView rewrites it in
     * place.
     */
    private GubaUserHomeDouGuModel model;
    private UserHomeDouGuAdapter adapter;

    /**
     * Current filter, one of TYPE_ALL, TYPE_CLOSED or TYPE_UNCLOSE; it starts at 0, is passed to
     * the model when built and is compared in onRefresh(int).
     */
    private int type;
    /**
     * Set in onActivityCreated so that only the first onCustomResumed sends the initial requests;
     * later resumes only restart douguHQReqHelper.
     */
    private boolean isFirstResume = false;

    /**
     * Passed with the reply dialog intent to startActivityForResult.
     */
    private int REQ_POST_REPLY_CODE = 1001; // 回复帖子 requestCode
    /**
     * Started on every resume, after each successful refresh and whenever scrolling stops;
     * cancelled on pause and while the list moves.
     */
    private DouguHQReqHelper douguHQReqHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before onCreateView, so initModel can pass mUid to both models; without a "uid"
            // argument it stays null.
            mUid = arguments.getString("uid");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept for the fragment's lifetime, so initView builds the models, adapter and
        // helper only once per instance.
        if (root == null) {
            root = inflater.inflate(R.layout.gb_user_home_douge_fragment, container, false);
            initView();
        }

        return root;
    }

    /**
     * Reloads the header figures and the first page, keeping the current filter.
     */
    @Override
    public void onRefresh() {
        if (combatGainModel != null) {
            combatGainModel.request();
        }

        if (model != null) {
            model.refresh();
        }
    }

    /**
     * Switches the filter; asking for the current one does nothing, so onRefresh(1) twice sends
     * requests only the first time.
     */
    public void onRefresh(int type) {
        if (type == this.type) {
            return;
        }

        this.type = type;
        if (combatGainModel != null) {
            combatGainModel.request();
        }

        if (model != null) {
            // The loading view covers the old list while the filtered page loads.
            mLoadingView.load();
            // The type must be set before refresh so that the new first page uses the new filter.
            model.setType(type);
            model.refresh();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        this.refreshParent = refreshParent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The models were built in onCreateView, which runs before this, so both references are
        // set here.
        getReqModelManager().add(model);
        getReqModelManager().add(combatGainModel);

        isFirstResume = true;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (isFirstResume) {
            isFirstResume = false;
            getRequest();
        }
        // Runs on every resume, including the first, after the initial requests have been sent.
        douguHQReqHelper.startRequestJob();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        douguHQReqHelper.cancelRequest();
    }

    /**
     * 请求数据
     */
    private void getRequest() {
        if (combatGainModel != null) {
            combatGainModel.request();
        }

        if (model != null) {
            model.refresh();
        }
    }

    /**
     * 加载更多
     */
    private void getRequestMore() {
        if (model != null) {
            model.requestMore();
        }
    }

    /***
     * model
     */
    private void initModel() {
        // Callbacks use headerView, mLoadingView and mRecyclerView, which initView assigns before
        // calling initModel.
        model = new GubaUserHomeDouGuModel(getReqModelManager(), true, new ModelCallback() {
            @Override
            public void onNoData(String msg) {
                // An empty result hides the header only under filter 0; with a filter set the
                // header stays.
                if (model != null && model.getType() == 0) {
                    headerView.setVisibility(View.GONE);
                }

                // With a previous response, the list is replaced by a single GbError row carrying
                // that response's getMe() text.
                if (model != null && model.getLastData() != null) {
                    mLoadingView.hide();
                    showErrorView(model.getLastData().getMe());
                }
                mRecyclerView.notifyLoadMoreEnabled(false);
            }

            @Override
            public void onSuccess(boolean isRefresh, boolean hasNext, boolean fromCache) {
                mLoadingView.hide();
                // A successful refresh shows the header again, undoing a hide from onNoData.
                if (isRefresh) {
                    headerView.setVisibility(View.VISIBLE);
                }
                mRecyclerView.notifyLoadMoreEnabled(hasNext);

                // Restarted only after a refresh because the first page's items are new.
                if (isRefresh) {
                    //开启HQ拉取
                    douguHQReqHelper.startRequestJob();
                }
            }

            @Override
            public void onError(int code, String msg, boolean isRefresh) {
                // A failed refresh on an empty list shows the network-error hint, and clicking it
                // reloads. A failed refresh on a non-empty list keeps the list and re-enables
                // load-more. A failed load-more shows an error in the footer.
                if (isRefresh) {
                    if (model.isEmpty()) {
                        mLoadingView.hint(R.drawable.ic_network_error, StringResUtil.getString3(R.string.con_tip_network_error));
                    } else {
                        mRecyclerView.notifyLoadMoreEnabled(true);
                    }
                } else {
                    mRecyclerView.showLoadMoreError(StringResUtil.getString3(R.string.con_tip_load_more_failed));
                }
            }
        }, mUid, type);

        combatGainModel = new GubaUserHomeDouguCombatGainModel(mUid, new RequestCallback<DouGuCombatGain>() {
            @Override
            public void onSuccess(DouGuCombatGain douGuCombatGain) {
                // A missing response or missing re is shown as placeholders, just like a request
                // error.
                if (douGuCombatGain == null || douGuCombatGain.getRe() == null) {
                    // 隐藏
                    setHeaderView(0, 0, 0, true);
                    return;
                } else {
                    DouGuCombatGain.DouGuCombatGainBean re = douGuCombatGain.getRe();
                    // 显示
                    setHeaderView(re.getDougu_count(), re.getProfit(), re.getWin_rate(), false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // 隐藏
                setHeaderView(0, 0, 0, true);
            }
        });
    }

    /**
     * 战果上栏
     *
     * @param count
     * @param profit
     * @param win_rate
     * @param needHide
     */
    private void setHeaderView(int count, double profit, double win_rate, boolean needHide) {
        // Does nothing until initView has inflated the header.
        if (headerView != null) {
            TextView txt_combat_gain_count_value = headerView.findViewById(R.id.txt_combat_gain_count_value);
            TextView txt_combat_gain_income_value = headerView.findViewById(R.id.txt_combat_gain_income_value);
            TextView txt_combat_gain_win_rate_value = headerView.findViewById(R.id.txt_combat_gain_win_rate_value);

            // Placeholders used when the figures are unknown.
            if (needHide) {
                txt_combat_gain_count_value.setText("--");
                txt_combat_gain_income_value.setText("--.--%");
                txt_combat_gain_win_rate_value.setText("--.--%");
            } else {
                txt_combat_gain_count_value.setText(count + "");

                // The profit colour follows its sign: positive em_skin_color_19_4, negative 19_1
                // and zero 15_1.
                if (profit > 0) {
                    txt_combat_gain_income_value.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19_4));
                } else if (profit < 0) {
                    txt_combat_gain_income_value.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19_1));
                } else {
                    txt_combat_gain_income_value.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
                }
                // Profit and win rate arrive as fractions, so they are scaled by 100: profit
                // 0.1234 shows "12.34%" and win_rate 0.5 shows "50.00%".
                txt_combat_gain_income_value.setText(String.format("%.2f%%", profit * 100));
                txt_combat_gain_win_rate_value.setText(String.format("%.2f%%", (win_rate * 100)));
            }
        }
    }

    /**
     * 显示没有豆谷记录
     *
     * @param text
     */
    private void showErrorView(String text) {
        // Clearing first leaves the GbError as the list's only row.
        model.getDataList().clear();
        GbError error = new GbError(0, text);
        model.getDataList().add(error);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Order matters: the header must exist before initModel, and the model before
        // adapter.setData and the DouguHQReqHelper constructor, both of which take it.
        mLoadingView = root.findViewById(R.id.v_loading);
        mRecyclerView = root.findViewById(R.id.rv_dougu);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getRequestMore();
            }
        });
        // Lets the list call onLoadMore on its own, which goes to getRequestMore.
        mRecyclerView.setAutoGetMoreEnabled(true);
        //滚动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                super.onScrollStateChanged(recyclerView, newState);
                // Idle starts the helper; dragging or settling cancels it, so it fetches only
                // while the list is still.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启HQ拉取
                    douguHQReqHelper.startRequestJob();
                } else {
                    //取消HQ拉取数据
                    douguHQReqHelper.cancelRequest();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Inflated without a parent, so layout params are set explicitly before it is added as a
        // header.
        headerView = getLayoutInflater().inflate(R.layout.guba_dougu_combat_gain_header_item, null);
        headerView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addHeaderView(headerView);

        initModel();

        adapter = new UserHomeDouGuAdapter();
        adapter.getContextMap().put(GubaListener.$Activity, getBaseActivity());
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(PostArticle post, DraftsData draftsData) {
                // With a null post the id is empty and reposting is off. Otherwise reposting is
                // allowed only if repost_state is not 1 and post_type is not "35".
                String postId = (post != null) ? post.getPost_id() : "";
                boolean allowRepost = (post != null) && (1 != post.getRepost_state());
                if (post != null) {
                    if (TextUtils.equals(String.valueOf(35), post.getPost_type())) { // 类型 35 的帖子不允许转发
                        allowRepost = false;
                    }
                }
                String postType = "";
                boolean isUserPostDetails = true;
                int dgbuy = 0;
                int ishyscert = 1;
                // postType, isUserPostDetails, dgbuy and ishyscert are fixed for every reply from
                // this list.
                Intent intent = StartActivityUtils.getStartPostReplyDialogIntent(getBaseActivity(), postId, postType, PostArticleUtils.getNameFormat(post), draftsData, allowRepost, isUserPostDetails, dgbuy, ishyscert);
                startActivityForResult(intent, REQ_POST_REPLY_CODE);
            }
        });
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() { // 点击头像
            @Override
            public void onClickImageHead(View view, PostArticleVo vo, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, vo, position, false, true);
            }
        });
        // 仅本人主页显示豆谷目标
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$needDisplayDouGuGoal, UserHomeHelper.isMe(mUid));
        // The bill board flag is set for every user, unlike the goal flag above.
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$needDisplayDouGuBillBroad, true);
        adapter.setData(model.getDataList());
        mRecyclerView.setAdapter(adapter);

        // The hint is shown by onError on an empty list; clicking it reloads both the header and
        // the list.
        mLoadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                mLoadingView.load();
                getRequest();
            }
        });
        // Stays visible until the first list callback hides it or shows a hint.
        mLoadingView.load();

        douguHQReqHelper = new DouguHQReqHelper(this,
                mRecyclerView, model, "dougu", new DouguHQReqHelper.UpdateRange() {
            @Override
            public int getStartPosition(int currentPosition) {
                // Starts one item before the current position, clamped at 0: 5 gives 4, and 0
                // gives 0.
                int start = currentPosition - 1;
                return start < 0 ? 0 : start;
            }

            @Override
            public int getEndPosition(List<Object> visibleObjects, int currentPosition) {
                // Ends at 10 when currentPosition is -1 or 0, otherwise one before it, capped at
                // the last index of visibleObjects. With 4 visible objects, position 0 gives
                // min(10, 3) = 3 and position 3 gives 2.
                int end = 10;
                if (currentPosition != -1 && currentPosition != 0) {
                    end = currentPosition - 1;
                }
                return end > visibleObjects.size() - 1 ? visibleObjects.size() - 1 : end;
            }
        });

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    //0：全部 1：已结算 2：未结算
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CLOSED = 1;
    public static final int TYPE_UNCLOSE = 2;
}
