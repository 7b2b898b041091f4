/*
 * Shows the limit-up sprint stock list for one date in a table with a header that scrolls sideways
 * with the rows, followed by a footer that opens the full list. newInstance puts the date in the
 * arguments, and onActivityCreated reads it before initViews builds the presenter and puts the
 * date on the DigSprintList as its keyword. The presenter stays null until initViews succeeds, so
 * public calls test it first. Loads happen on resume and on refresh, while setDate only switches
 * the keyword and clears the rows. Each request outcome then decides whether the footer is
 * visible.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.SimpleListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpSprintAdapter;
import com.elveza.android.stockpick.list.DigSprintList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.DigSprint;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class LimitUpSprintFragment extends ContentBaseFragment implements ListHostCallbacks, LimitUpSubjectActivity.DateRefreshable {
    /**
     * Null whenever initViews returned early for lack of a view.
     */
    private SimpleListPresenter<DigSprintList, LimitUpSprintAdapter> presenter;
    /**
     * The initial date from the arguments (null when absent); after creation the model's keyword
     * holds the live date.
     */
    private String date;
    /**
     * Header row whose x scroll follows the table's horizontal offset.
     */
    private View scrollContainer;
    /**
     * The footer that links to the full list, shown only when a full page of rows is loaded.
     */
    private FrameLayout moreLayout;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * Stores the date under the "date" key, which is the key onActivityCreated reads.
     */
    public static Fragment newInstance(String date) {
        Fragment fragment = new LimitUpSprintFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_limit_up_subject, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date", null);
        }
        // Needs getView(), which is available only once onCreateView has returned.
        initViews();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    public void setDate(String date) {
        if (presenter != null) {
            presenter.getListRequestModel().setKeyword(date);
            presenter.getListRequestModel().clearData();
            presenter.getInnerAdapter().notifyDataSetChanged();
        }
        if (moreLayout != null) {
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    private void initViews() {
        if (getView() == null) {
            return;
        }
        presenter = new SimpleListPresenter<DigSprintList, LimitUpSprintAdapter>(this);
        presenter.initialize(getView());
        // The keyword goes on the model obtained after initialize, which is where requests read
        // it.
        presenter.getListRequestModel().setKeyword(date);
        ViewStub vsHeader = (ViewStub) getView().findViewById(R.id.vs_header);
        // Picks this screen's header for the ViewStub in the shared layout; inflating consumes the
        // stub.
        vsHeader.setLayoutResource(R.layout.stkpick_layout_limit_up_sprint_header);
        View header = vsHeader.inflate();
        scrollContainer = header.findViewById(R.id.ll_scrollable_container);
        moreLayout = (FrameLayout) getView().findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the live keyword, so a date changed through setDate is carried over.
                StockPickNavigator.openLimitUpSprint(v.getContext(), presenter.getListRequestModel().getKeyword());
            }
        });
    }

    public DigSprintList createRequestModel(ModelCallback modelCallback) {
        DigSprintList model = new DigSprintList(false, modelCallback);
        // A page of 8 rows, which is also the footer threshold.
        model.setPageSize(8);
        getReqModelManager().register(model);
        return model;
    }

    public LimitUpSprintAdapter createAdapter() {
        LimitUpSprintAdapter adapter = new LimitUpSprintAdapter();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Fills the near-stock list from all rows, each keyed by market plus security
                // code. It marks the tapped index as current and opens that row's stock. For
                // example, a tap on position 0 of 8 rows opens the first row, and the other 7 are
                // reachable as neighbours.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<DigSprint> dataList = adapter.getDataList();
                int stockSize = dataList.size();
                for (int index = 0; index < stockSize; index++) {
                    DigSprint stock = dataList.get(index);
                    nearStockManager.add(stock.getMarket() + stock.getSecurityCode(), stock.getName());
                }
                nearStockManager.setCurrentPosition(position);
                DigSprint stock = dataList.get(position);
                Stock clickedStock = new Stock(stock.getMarket() + stock.getSecurityCode(), stock.getName());
                StockPickNavigator.openStockPageWithNearList(view.getContext(), nearStockManager, clickedStock);
            }
        });
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerColorRes(R.color.em_skin_color_10_1);
        // The divider is skipped above the first row and drawn under the last one.
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(true);
        decoration.setPadding(ScreenUtils.dpToPx(10.0f), 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The activity's scrollView does the vertical scrolling; this list does not take part in
        // nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override
            public void onOffsetChanged(int offset) {
                // Mirrors the rows' horizontal offset onto the header, keeping y at 0.
                scrollContainer.scrollTo(offset, 0);
            }
        });
        helper.setParent((ViewGroup) getActivity().findViewById(R.id.scrollView));
        helper.setRecyclerView(recyclerView);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean fromCache) {
        // The footer is recomputed from the rows now held, on success and on error alike.
        updateMoreVisibility();
    }

    @Override
    public void onListRequestNoData() {
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMessage, boolean fromCache) {
        updateMoreVisibility();
    }

    private void updateMoreVisibility() {
        DigSprintList list = presenter.getListRequestModel();
        // A list of 3 rows against a page size of 8 hides the footer, while 8 or more rows show
        // it.
        if (list.getDataList().size() < list.getPageSize()) {
            hideMore();
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    public String onGetNoDateHint() {
        return "暂无相关个股";
    }
}
