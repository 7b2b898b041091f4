/*
 * Shows one tab of topics and switches its data source by tab position: position 0 is the
 * recommend tab built from a banner plus a paged recommend list, the last position shows the
 * user's collected topics, and every other position shows a normal list for a column id. update
 * stores the position, size and id, shows the loading view and fires the matching model's request,
 * and load-more from the wrapper adapter goes to the same model. Each model callback checks the
 * stored position before touching views, so replies for a tab no longer shown are dropped. update
 * and the callbacks rely on the views and models built in onViewCreated.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.cfh.ui.WrapContentLinearLayoutManager;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.activity.TopicActivity;
import com.elveza.android.gubainfo.adapter.TopicListAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.model.MyCollectTopicListModel;
import com.elveza.android.gubainfo.model.TopicNormalListModel;
import com.elveza.android.gubainfo.model.TopicRecommendBannerModel;
import com.elveza.android.gubainfo.model.TopicRecommendListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.guba.bean.TopicRecommendBanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TopicFragment extends BaseFragment {

    /**
     * Stored in the adapter's context map; the fragment's implementation forwards the call to the
     * host TopicActivity.
     */
    public interface NoAddTopicListener {

        void noAddTopic();
    }
    public interface SelectTopicListener {

        void selectTopic(String stockCode, String stockName);
    }

    /**
     * Keys into the adapter's context map, through which the fragment hands the adapter its two
     * callbacks and the stock code and name.
     */
    public static final DataKey<NoAddTopicListener> $NoAddTopicListener = DataKey.of("$NoAddTopicListener");
    public static final DataKey<SelectTopicListener> $SelectTopicListener = DataKey.of("SelectTopicListener");
    public static final DataKey<String> $StockCode = DataKey.of("StockCode");
    public static final DataKey<String> $StockName = DataKey.of("StockName");

    /**
     * Bundle argument keys written by newInstance and read back by getIntentData.
     */
    private static final String STOCK_CODE = "stock_code";
    private static final String STOCK_NAME = "stock_name";

    private LoadingView mLoadingView;
    private TopicListAdapter mTopicListAdapter;
    private RecyclerView mTopicRv;

    private PtlWrapperAdapter mPtlWrapperAdapter;
    private TopicRecommendListModel mTopicRecommendListModel;
    private TopicRecommendBannerModel mTopicRecommendBannerModel;
    private TopicNormalListModel mTopicNormalListModel;
    private MyCollectTopicListModel mMyCollectTopicListModel;

    /**
     * Set only by update; mSize - 1 is taken as the collect tab and mId is the column id sent to
     * the normal list model.
     */
    private int mPosition;
    private int mSize;
    private int mId;

    private String mStockCode;
    private String mStockName;

    /**
     * Recommend tab rows: the banner object at index 0 followed by recommend list items; cleared
     * each time update switches to position 0.
     */
    private List<Object> mRecommendList = new ArrayList<>();

    /**
     * Banner errors are ignored, so the recommend list callback alone decides whether the tab
     * shows an error hint.
     */
    private RequestCallback<TopicRecommendBanner> mBannerCallback = new RequestCallback<TopicRecommendBanner>() {
        @Override
        public void onSuccess(TopicRecommendBanner topicRecommendBanner) {
            if (mPosition != 0) {
                return;
            }
            // The banner is always inserted at index 0, so arrival order does not matter: a
            // 10-item recommend page followed by the banner gives 11 rows with the banner first.
            mergeList(topicRecommendBanner.getBanner(), true);
            mLoadingView.hide();
            if (mTopicRv.getVisibility() == View.GONE) {
                mTopicRv.setVisibility(View.VISIBLE);
            }
            // Redraws through the wrapper so the inserted banner row is shown.
            mPtlWrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int i, String s) {

        }
    };

    private ModelCallback mTopicRecommendCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            if (mPosition != 0) {
                return;
            }
            mLoadingView.hide();
            if (mTopicRv.getVisibility() == View.GONE) {
                mTopicRv.setVisibility(View.VISIBLE);
            }
            // Appends the model's data list to mRecommendList rather than replacing it, keeping
            // the banner row in place.
            mergeList(mTopicRecommendListModel.getDataList(),false);
            mPtlWrapperAdapter.setLoading(b1);
        }

        @Override
        public void onError(int i, String s, boolean b) {
            if (mPosition != 0) {
                return;
            }
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
            // A blank error text falls back to a fixed retry hint; tapping the hint re-runs update
            // with the stored position, id and size.
            String msg = StringUtil.isBlank(s) ? "网络出错了,点击重试" : s;
            mLoadingView.hint(msg);
        }

        @Override
        public void onNoData(String s) {
            if (mPosition != 0) {
                return;
            }
            // No-data is ignored once rows exist, for example when the banner or an earlier page
            // has already arrived, so an empty reply does not hide content already shown.
            if (!CollectionUtils.isEmpty(mRecommendList)) {
                return;
            }
            String msg = StringUtil.isBlank(s) ? "暂无数据" : s;
            mLoadingView.hint(msg);
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
        }
    };

    private ModelCallback mTopicNormalCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // Replies are ignored while the recommend tab or the collect tab is current.
            if (mPosition == 0 || mPosition == mSize - 1) {
                return;
            }
            mLoadingView.hide();
            if (mTopicRv.getVisibility() == View.GONE) {
                mTopicRv.setVisibility(View.VISIBLE);
            }
            // Unlike the recommend tab, the adapter's data is replaced with the model's list, not
            // merged.
            mTopicListAdapter.setData(mTopicNormalListModel.getDataList());
            mPtlWrapperAdapter.setLoading(b1);
        }

        @Override
        public void onError(int i, String s, boolean b) {
            if (mPosition == 0 || mPosition == mSize - 1) {
                return;
            }
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
            String msg = StringUtil.isBlank(s) ? "网络出错了,点击重试" : s;
            mLoadingView.hint(msg);
        }

        @Override
        public void onNoData(String s) {
            if (mPosition == 0 || mPosition == mSize - 1) {
                return;
            }
            String msg = StringUtil.isBlank(s) ? "暂无数据" : s;
            mLoadingView.hint(msg);
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
        }

    };

    private ModelCallback mCollectListCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean b, boolean b1, boolean b2) {
            // Only the last tab uses the collect list; any other current tab drops this reply.
            if (mPosition != mSize - 1) {
                return;
            }
            mLoadingView.hide();
            if (mTopicRv.getVisibility() == View.GONE) {
                mTopicRv.setVisibility(View.VISIBLE);
            }
            mTopicListAdapter.setData(mMyCollectTopicListModel.getDataList());
            mPtlWrapperAdapter.setLoading(b1);
        }

        @Override
        public void onError(int i, String s, boolean b) {
            if (mPosition != mSize - 1) {
                return;
            }
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
            String msg = StringUtil.isBlank(s) ? "网络出错了,点击重试" : s;
            mLoadingView.hint(msg);
        }

        @Override
        public void onNoData(String s) {
            if (mPosition != mSize - 1) {
                return;
            }
            // A blank text falls back to a "no follows yet" hint instead of the generic no-data
            // text.
            String msg = StringUtil.isBlank(s) ? "暂无关注" : s;
            mLoadingView.hint(msg);
            if (mTopicRv.getVisibility() == View.VISIBLE) {
                mTopicRv.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Passes the stock code and name through fragment arguments, which getIntentData reads back in
     * onViewCreated.
     */
    public static TopicFragment newInstance(String stockCode, String stockName) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString(STOCK_CODE, stockCode);
        args.putString(STOCK_NAME, stockName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initView because initView copies the stock code and name into
        // the adapter's context map; models are built last and nothing is requested until update
        // is called.
        getIntentData();
        initView(view);
        initRequest();
    }


    private void initRequest() {
        mTopicRecommendListModel = new TopicRecommendListModel(true, mTopicRecommendCallback);
        mTopicRecommendBannerModel = new TopicRecommendBannerModel(mBannerCallback);
        mTopicNormalListModel = new TopicNormalListModel(true, mTopicNormalCallback);
        // Every model is registered with the base fragment's request manager; none of them is
        // requested here.
        mMyCollectTopicListModel = new MyCollectTopicListModel(20, true, mCollectListCallback);
        getReqModelManager().addModel(mMyCollectTopicListModel);
        getReqModelManager().addModel(mTopicRecommendListModel);
        getReqModelManager().addModel(mTopicRecommendBannerModel);
        getReqModelManager().addModel(mTopicNormalListModel);
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStockCode = bundle.getString(STOCK_CODE);
            mStockName = bundle.getString(STOCK_NAME);
        }
    }

    private void initView(View view) {
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.load();
        // The retry reloads the tab that is current when the hint is tapped.
        mLoadingView.setOnHintClickListener(() -> update(mPosition, mId, mSize));
        mTopicRv = view.findViewById(R.id.recyclerView_topic);
        mTopicRv.setLayoutManager(new WrapContentLinearLayoutManager(getBaseActivity()));
        mTopicListAdapter = new TopicListAdapter();
        // The host is cast to TopicActivity; the null check skips the call when the fragment is no
        // longer attached.
        mTopicListAdapter.getContextMap().put($NoAddTopicListener, () -> {
            if (getActivity() != null) {
                ((TopicActivity) getActivity()).noAddTopic();
            }
        });
        mTopicListAdapter.getContextMap().put($SelectTopicListener, (stockCode, stockName) -> {
            if (getActivity() != null) {
                ((TopicActivity) getActivity()).selectTopic(stockCode, stockName);
            }
        });
        // Values are copied into the map once, when the view is created.
        mTopicListAdapter.getContextMap().put($StockCode, mStockCode);
        mTopicListAdapter.getContextMap().put($StockName, mStockName);
        mPtlWrapperAdapter = new PtlWrapperAdapter(mTopicListAdapter);
        mPtlWrapperAdapter.setOnLoadMoreListener(this::requestMore);
        mTopicRv.setAdapter(mPtlWrapperAdapter);
    }

    /**
     * Uses the same branch order as update, so load-more always goes to the model that filled the
     * current tab.
     */
    private void requestMore() {
        if (mPosition == 0) {
            mTopicRecommendListModel.requestMore();
        } else if (mPosition == mSize - 1) {
            mMyCollectTopicListModel.requestMore();
        } else {
            mTopicNormalListModel.requestMore();

        }
    }


    /**
     * Switches the fragment to another tab and starts its first request; results arrive later
     * through the callbacks.
     */
    public void update(int position, int id, int size) {
        //页面第几页
        mPosition = position;
        //总共是几页
        mSize = size;
        //选中栏目Id
        mId = id;
        // Scrolls to the top and hides the list so the previous tab's rows are not shown while the
        // new one loads.
        mTopicRv.scrollToPosition(0);
        if (mTopicRv.getVisibility() == View.VISIBLE) {
            mTopicRv.setVisibility(View.GONE);
        }
        mLoadingView.load();
        // Position 0 is checked before size - 1, so with a size of 1 the only tab is the recommend
        // tab.
        if (position == 0) {
            //推荐栏目由banner接口和推荐列表接口拼装
            mRecommendList.clear();
            // Notifies the wrapper after the shared list is emptied, before the new replies
            // arrive.
            mPtlWrapperAdapter.notifyDataSetChanged();
            mTopicRecommendListModel.request();
            mTopicRecommendBannerModel.request();
        } else if (position == size - 1) {
            mMyCollectTopicListModel.request();
        } else {
            // The column id must be set before request so the normal list loads that column.
            mTopicNormalListModel.setParams(id);
            mTopicNormalListModel.request();
        }
    }

    /**
     * A banner is inserted as a single row at the front; any other value must be a Collection,
     * whose items are appended.
     */
    private void mergeList(Object o, boolean isBanner) {
        if (isBanner) {
            mRecommendList.add(0, o);
        } else {
            mRecommendList.addAll((Collection<?>) o);
        }
        Logger2.debug(TAG, "list size:"+mRecommendList.size());
        // The adapter is given mRecommendList itself, so later merges change the same list the
        // adapter holds.
        mTopicListAdapter.setData(mRecommendList);
    }
}
