/*
 * Shows a short list of limit-up stocks of one monitor type for one date. The type picks the
 * header layout and is sent with the request. The list loads eight rows per request through a
 * SimpleListPresenter. The "more" button is shown only when a full page comes back, and it opens
 * the full monitor screen for the current date and type. As a DateRefreshable, setDate swaps the
 * date and clears the rows, while refresh or resuming the fragment loads them again.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.SimpleListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.recyclerview.table.TableScrollHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stockpick.adapter.LimitUpMonitorAdapter;
import com.elveza.android.stockpick.list.LimitUpMonitorList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * Description : 涨停质量gene/涨停性质
 */
public class LimitUpMonitorFragment extends ContentBaseFragment implements ListHostCallbacks, LimitUpSubjectActivity.DateRefreshable {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    private static final String ARG_TYPE = "monitor_type";

    private static final String ARG_DATE = "date";


    /**
     * Initial date from the arguments, applied once in initViews. Later dates from setDate go
     * straight into the request model's category.
     */
    private String date;

    /**
     * Defaults to 1 when the argument is missing. Types 2 and 3 use the quality gene header, and
     * any other value uses the nature header.
     */
    private int monitorType;

    private FrameLayout moreLayout;

    private SimpleListPresenter<LimitUpMonitorList, LimitUpMonitorAdapter> listHelper;

    /**
     * Looked up only for type 1. For other types it stays null, and onCustomizeRecyclerView checks
     * for that before linking any scrolling.
     */
    private View scrollableContainer;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback listener) {
        return createRequestModel(listener);
    }

    public static LimitUpMonitorFragment newInstance(int type, String date) {

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_DATE, date);
        LimitUpMonitorFragment fragment = new LimitUpMonitorFragment();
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            monitorType = arguments.getInt(ARG_TYPE, 1);
            // Both values must be read before initViews, which uses monitorType to pick the header
            // and date to set the category.
            date = arguments.getString(ARG_DATE, null);
        }
        initViews();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            listHelper.loadData();
        }
    }

    @Override
    public void setDate(String date) {
        if (listHelper != null) {
            listHelper.getListRequestModel().setCategory(date);
            listHelper.getListRequestModel().clearData();
            listHelper.getInnerAdapter().notifyDataSetChanged();
        }
        if (moreLayout != null){
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if (listHelper != null) {
            listHelper.loadData();
        }
    }

    private void initViews() {

        // A fragment with no view has nothing to set up, so it returns early.
        if (getView() == null) return;
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.vs_header);
        // The stub's layout must be set before inflate is called. The header that is inflated
        // replaces the stub in the view tree.
        viewStub.setLayoutResource(getHeaderLayout(monitorType));
        View headerView = viewStub.inflate();
        if (monitorType == 1) {
            scrollableContainer = headerView.findViewById(R.id.ll_scrollable_container);
        }
        listHelper = new SimpleListPresenter<>(this);
        listHelper.initialize(getView());
        // The category carries the date. The range is set to null at both ends.
        listHelper.getListRequestModel().setCategory(date);
        listHelper.getListRequestModel().setRange(null, null);

        moreLayout = (FrameLayout) getView().findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the category from the request model, not the date field, so the screen it
                // opens uses the most recent setDate value.
                StockPickNavigator.openLimitUpMonitor(v.getContext(), listHelper.getListRequestModel().getCategory(), monitorType);
            }
        });
    }

    private static int getHeaderLayout(int monitorType) {
        switch (monitorType) {
            case 2:
            case 3:
                return R.layout.stkpick_layout_quality_gene_header;
            default:
                return R.layout.stkpick_layout_limit_up_nature_header;
        }
    }

    public LimitUpMonitorList createRequestModel(ModelCallback listener) {
        LimitUpMonitorList requestModel = new LimitUpMonitorList(false, listener);
        // The page size of 8 also sets when "more" appears in updateMoreVisibility.
        requestModel.setPageSize(8);
        requestModel.setType(monitorType);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public LimitUpMonitorAdapter createAdapter() {
        final LimitUpMonitorAdapter adapter = new LimitUpMonitorAdapter(monitorType);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each stock code is built as market followed by security code, both for the
                // near-stock list and for the tapped stock, so the stock page can step through
                // every loaded row.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<LimitUpMonitor> dataList = adapter.getDataList();
                for (int i = 0, size = dataList.size(); i < size; i++) {
                    LimitUpMonitor monitor = dataList.get(i);
                    nearStockManager.add(monitor.getMarket() + monitor.getSecurityCode(), monitor.getName());
                }
                nearStockManager.setCurrentPosition(position);
                LimitUpMonitor currentMonitor = dataList.get(position);
                Stock stock = new Stock(currentMonitor.getMarket() + currentMonitor.getSecurityCode(), currentMonitor.getName());
                StockPickNavigator.openStockPageWithNearList(view.getContext(), nearStockManager, stock);
            }
        });
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {

        ListDividerDecoration decoration = new ListDividerDecoration(1);
        decoration.setDividerColorRes(R.color.em_skin_color_10_1);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(true);
        // Dividers are inset by 10dp converted to pixels.
        decoration.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // Horizontal scroll linking applies only to type 1 and only if the header has the
        // scrollable container. The helper's parent is the host activity's scrollView view.
        if (monitorType == 1 && scrollableContainer != null) {
            TableScrollHelper tableScrollHelper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
                @Override
                public void onOffsetChanged(int offsetX) {
                    scrollableContainer.scrollTo(offsetX, 0);
                }
            });
            tableScrollHelper.setParent((ViewGroup) getActivity().findViewById(R.id.scrollView));
            tableScrollHelper.setRecyclerView(recyclerView);
        }
    }

    @Override
    public void onListRequestSuccess(boolean cacheResult, boolean loadMore, boolean noMore) {
        // Success and error both recheck "more", because the model can still hold rows after a
        // failed request.
        updateMoreVisibility();
    }

    @Override
    public void onListRequestNoData() {
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean loadMore) {
        updateMoreVisibility();
    }

    /**
     * "More" is shown only when the model holds at least a full page. For example, 5 rows is fewer
     * than 8, so it is hidden, while 8 rows shows it.
     */
    private void updateMoreVisibility() {
        if (listHelper.getListRequestModel().getDataList().size() < listHelper.getListRequestModel().getPageSize()) {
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
        // Hint shown for an empty list: "暂无相关个股" ("no related stocks yet").
        return "暂无相关个股";
    }
}
