/*
 * Lets the user pick a topic for a stock forum, showing a hot-topic list from one request model
 * and, while the search box holds non-blank text, search results from a second model, both in one
 * RecyclerView. That RecyclerView ends up bound to a footer-wrapping adapter. Each text change
 * either sends a search request with the current text or, when blank, requests the hot list again.
 * The two model callbacks share the error layout, title text and list, switching their visibility.
 * Tapping any item sends a tracking event, returns the topic name and id to the caller through
 * setResult under two pairs of extra keys, and finishes.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.GbTopicSearchAdapter;
import com.elveza.android.gubainfo.model.TopicHotSearchListModel;
import com.elveza.android.gubainfo.model.TopicSearchResultListModel;
import com.elveza.android.gubainfo.qa.ui.QALinearLayoutItemDecoration;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.TopicItem;

import java.util.ArrayList;
import java.util.List;

public class GbTopicSearchActivity extends HttpListenerActivity {
    /**
     * Backing list for the hot topics only; search results are handed to the adapter straight from
     * their model's list, so this list survives a search and can be shown again.
     */
    private List<Object> mList = new ArrayList<Object>();
    private TopicHotSearchListModel reqModel;
    private TopicSearchResultListModel mSearchResultListModel;
    private RecyclerView recyclerView;
    private GbTopicSearchAdapter topicSearchAdapter;
    private TextView btnCancel;
    private EditText editText;
    private ImageView imgDelete;
    private ErrorLayout errorLayout;
    private int MAX_PAGE_SIZE = 100;
    private TextView mTitleText;
    private PtlWrapperAdapter wrapperAdapter;

    // 股吧代码
    private String mStockId;
    // 股吧名称
    private String mStockName;

    /**
     * Callback of the search model; on no data or error it hides the list and title and shows the
     * error layout, using a default text when the message is blank.
     */
    private ModelCallback mSearchResultCallback = new ModelCallback() {

        @Override
        public void onNoData(String msg) {
            errorLayout.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            msg = StringUtil.isBlank(msg) ? "未搜到相关数据" : msg;
            errorLayout.showNoData(msg, "");
        }

        @Override
        public void onSuccess(boolean isCached, boolean isLoadFromLocal, boolean isRefresh) {

            errorLayout.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText("搜索结果");
            recyclerView.setVisibility(View.VISIBLE);
            // Replacing the adapter data with the search model's list leaves mList untouched for
            // when the query is cleared.
            topicSearchAdapter.setData((List) mSearchResultListModel.getDataList());
            // Data read from local storage keeps the footer in loading state; otherwise the footer
            // shows the end-of-list message.
            if (isLoadFromLocal) {
                wrapperAdapter.setLoading(true);
            } else {
                wrapperAdapter.showFooterMessage("到底啦");
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isLoadMore) {
            errorLayout.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorMsg = StringUtil.isBlank(errorMsg) ? "网络错误" : errorMsg;
            errorLayout.showNoData(errorMsg, "");
        }
    };

    /**
     * Handed to the adapter through its context map so each row can report a tap back to this
     * activity.
     */
    public interface topicClick {
        void onTopicItemClicked(View view, TopicItem item, int position);
    }

    /**
     * Keys into the adapter's context map; the stock code and name stored under them may be null
     * when the intent lacks those extras.
     */
    public static final DataKey<String> $StockCode = DataKey.of("StockCode");
    public static final DataKey<String> $StockName = DataKey.of("StockName");
    public static final DataKey<topicClick> $topicClick = DataKey.of("$topicClick");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_topic_search);

        getIntentData();
        initView();
        // Both models are registered with the activity's request model manager; their callbacks
        // touch views, so initView has to have run first.
        reqModel = new TopicHotSearchListModel(true, topicSearchIReqModelCallback);
        mSearchResultListModel = new TopicSearchResultListModel(true, mSearchResultCallback);
        getReqModelManager().add(reqModel);
        getReqModelManager().add(mSearchResultListModel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        QALinearLayoutItemDecoration decoration = new QALinearLayoutItemDecoration(OrientationHelper.VERTICAL);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setDrawFirstDivider(false);
        decoration.setDrawLastDivider(false);
        recyclerView.addItemDecoration(decoration);
        topicSearchAdapter = new GbTopicSearchAdapter();
        topicSearchAdapter.setData(mList);
        topicSearchAdapter.getContextMap().put($StockCode, mStockId);
        topicSearchAdapter.getContextMap().put($StockName, mStockName);
        // Both the "Selected…" and "intent_…" keys carry the same name and id, so callers reading
        // either pair get the chosen topic.
        topicSearchAdapter.getContextMap().put($topicClick, new topicClick() {
            @Override
            public void onTopicItemClicked(View view, TopicItem topicItem, int position) {
                String topicName = topicItem.getName();
                String htId = topicItem.getHtid();
                Tracking.newEvent("tjht.dght", view).addParam("infoCode", htId).send();
                Intent t = new Intent();
                t.putExtra("SelectedTopicName", topicName);
                t.putExtra("SelectedTopicId", htId);
                t.putExtra("intent_topic_name", topicName);
                t.putExtra("intent_topic_id", htId);

                setResult(RESULT_OK, t);
                finish();
            }
        });
        recyclerView.setAdapter(topicSearchAdapter);

        // Wraps the topic adapter to add a footer for loading, hints and load-more; setting it on
        // the RecyclerView replaces the plain adapter set just above.
        wrapperAdapter = new PtlWrapperAdapter(topicSearchAdapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more always pages the hot-topic model, whichever list is on screen: an
                // empty list fetches the first page, otherwise the next one.
                if (reqModel.getDataList().size() == 0) {
                    reqModel.request();
                } else {
                    reqModel.requestMore();
                }
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // Starts with the hot-topic list, since the search box is empty on entry.
        sendRequest();
    }

    /**
     * Missing extras leave the stock code and name null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mStockId = intent.getStringExtra("intent_guba_code");
        mStockName = intent.getStringExtra("intent_guba_name");
    }

    private void sendRequest() {
        reqModel.request();
    }

    private void initView() {
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        imgDelete = (ImageView) findViewById(R.id.img_delete);
        editText = (EditText) findViewById(R.id.editText);
        editText.addTextChangedListener(textWatcher);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        errorLayout = (ErrorLayout) findViewById(R.id.error_layput);
        mTitleText = (TextView) findViewById(R.id.text_title);
        setListener();
    }

    /**
     * Callback of the hot-topic model.
     */
    ModelCallback topicSearchIReqModelCallback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
            msg = StringUtil.isBlank(msg) ? "暂无数据" : msg;
            errorLayout.showNoData(msg, "");
            wrapperAdapter.setLoading(false);
        }

        @Override
        public void onSuccess(boolean isCached, boolean isLoadFromLocal, boolean isRefresh) {
            // If the user has typed while this request was running, its result is dropped so it
            // cannot overwrite the search results on screen.
            if (StringUtil.isNotBlank(editText.getText().toString())) {
                return;
            }

            recyclerView.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText("热门话题");
            errorLayout.setVisibility(View.GONE);
            mergeList();
            if (isLoadFromLocal) {
                wrapperAdapter.setLoading(true);
            } else {
                wrapperAdapter.showFooterMessage("到底啦");
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, boolean isLoadMore) {
            recyclerView.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
            // A failed load-more swaps the list for the error layout, with a default load-more
            // failure text when the message is empty.
            if (isLoadMore) {
                wrapperAdapter.setLoading(false);
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                errorMsg = TextUtils.isEmpty(errorMsg) ? StringResUtil.getString(R.string.con_tip_load_more_failed)
                        : errorMsg;
                errorLayout.showNoData(errorMsg, "");
            } else {
                // Any other failure keeps the list and puts the error message in the footer
                // instead.
                wrapperAdapter.showFooterHint(errorMsg);
                // Redraws the list with the footer hint.
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    private void setListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the watcher's blank branch, which hides this button
                // and rebinds the wrapper adapter.
                editText.setText("");
                sendRequest();
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as blank and shows hot topics; each edit with real text
            // sends the full current text, so typing "ab" requests "a" and then "ab".
            if (StringUtil.isNotBlank(s.toString())) {
                imgDelete.setVisibility(View.VISIBLE);
                mSearchResultListModel.setParams(s.toString());
                mSearchResultListModel.request();
            } else {
                imgDelete.setVisibility(View.GONE);
                // Rebinding the wrapper adapter resets the RecyclerView before the hot list is
                // fetched again.
                recyclerView.setAdapter(wrapperAdapter);
                sendRequest();
            }
        }
    };

    /**
     * Refills mList from the hot-topic model and gives it back to the adapter, switching the
     * display away from any search results; a null or empty model list leaves it empty.
     */
    private void mergeList() {
        mList.clear();
        if (reqModel.getDataList() != null && reqModel.getDataList().size() > 0) {
            mList.addAll(reqModel.getDataList());
        }
        topicSearchAdapter.setData(mList);
    }
}
