/*
 * Shows a short, date-filtered list of DigDNA stocks inside a host activity, using a
 * SimpleListPresenter that calls back into this fragment for its adapter, its request model and
 * its request results. onActivityCreated reads the date argument and then runs setupViews, which
 * builds the presenter, sets the date as the request keyword and inflates the header. Loading
 * happens in onCustomResumed and refresh. The "more" footer is shown only when a full page came
 * back, and it opens the complete list for the current keyword. Vertical table scrolling is left
 * to the activity's scroll view, while horizontal offsets are mirrored onto the header row.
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
import com.elveza.android.stockpick.adapter.QualityGeneAdapter;
import com.elveza.android.stockpick.list.DigDnaList;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.bean.DigDNA;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class QualityGeneFragment extends ContentBaseFragment implements ListHostCallbacks, LimitUpSubjectActivity.DateRefreshable {
    /**
     * Stays null until setupViews runs with a view, which is why every entry point checks it
     * first.
     */
    private SimpleListPresenter<DigDnaList, QualityGeneAdapter> listPresenter;
    /**
     * Only the starting keyword; setDate changes the keyword on the request model and leaves this
     * field alone.
     */
    private String date;
    /**
     * Header row that is moved sideways to match the table's horizontal scroll offset.
     */
    private View scrollableContainer;
    private FrameLayout moreContainer;

    /**
     * Presenter callback; the presenter gets this fragment as its ListHostCallbacks host.
     */
    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    /**
     * The date is stored under "date", the key onActivityCreated reads back.
     */
    public static Fragment newInstance(String date) {
        Fragment fragment = new QualityGeneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        fragment.setArguments(bundle);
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

        Bundle args = getArguments();
        // With no arguments, date stays null and so does the initial keyword.
        if (args != null) {
            date = args.getString("date", null);
        }
        // Has to run here because setupViews needs getView(), which exists only after
        // onCreateView.
        setupViews();
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        if (listPresenter != null) {
            listPresenter.loadData();
        }
    }

    /**
     * Sets the new keyword, drops the loaded rows and redraws the now-empty adapter, then hides
     * "more"; it starts no load itself, so fresh data comes from refresh() or the next resume.
     */
    @Override
    public void setDate(String date) {
        if(listPresenter != null) {
            listPresenter.getListRequestModel().setKeyword(date);
            listPresenter.getListRequestModel().clearData();
            listPresenter.getInnerAdapter().notifyDataSetChanged();
        }
        if(moreContainer != null) {
            moreContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        if(listPresenter != null) {
            listPresenter.loadData();
        }
    }

    private void setupViews() {
        if (getView() == null) {
            return;
        }

        listPresenter = new SimpleListPresenter<>(this);
        listPresenter.initialize(getView());
        // The keyword is applied after initialize, once the presenter has its request model.
        listPresenter.getListRequestModel().setKeyword(date);

        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.vs_header);
        // The stub is swapped for the quality-gene header, and the header's scrollable row is kept
        // for the scroll callback.
        viewStub.setLayoutResource(R.layout.stkpick_layout_quality_gene_header);
        View headerView = viewStub.inflate();
        scrollableContainer = headerView.findViewById(R.id.ll_scrollable_container);

        moreContainer = (FrameLayout) getView().findViewById(R.id.fl_more);
        moreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read at click time, so after setDate the full list opens for the
                // new date.
                StockPickNavigator.openQualityGene(v.getContext(), listPresenter.getListRequestModel().getKeyword());
            }
        });
    }

    public DigDnaList createModel(ModelCallback callback) {
        DigDnaList model = new DigDnaList(false, callback);
        // Caps each page at 8 rows; updateEmptyState compares against this same page size.
        model.setPageSize(8);
        getReqModelManager().register(model);
        return model;
    }

    public QualityGeneAdapter createAdapter() {
        final QualityGeneAdapter adapter = new QualityGeneAdapter();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //构建股票列表
                NearStockManager manager = NearStockManager.newInstance();
                List<DigDNA> digList = adapter.getDataList();
                for (int i = 0, size = digList.size(); i < size; i++) {
                    DigDNA dig = digList.get(i);
                    manager.add(dig.getMarket() + dig.getSecurityCode(), dig.getName());
                }
                manager.setCurrentPosition(position);
                //构建当前股票
                DigDNA digDNA = digList.get(position);
                Stock stock = new Stock(digDNA.getMarket() + digDNA.getSecurityCode(), digDNA.getName());

                StockPickNavigator.openStockPageWithNearList(view.getContext(), manager, stock);
            }
        });
        return adapter;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Draws no divider above the first row and one below the last, with the padding argument
        // given as 10 dp converted to pixels.
        ListDividerDecoration decor = new ListDividerDecoration(RecyclerView.VERTICAL);
        decor.setDividerColorRes(R.color.em_skin_color_10_1);
        decor.setDrawFirstTop(false);
        decor.setDrawLast(true);
        decor.setPadding(ScreenUtils.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, vertical scrolling is handled by the activity's enclosing
        // scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        // The helper reports a total horizontal offset, and the header row is scrolled to that
        // same x so the columns stay lined up.
        TableScrollHelper helper = new TableScrollHelper(new TableScrollHelper.ScrollCallback() {
            @Override
            public void onOffsetChanged(int totalDistance) {
                scrollableContainer.scrollTo(totalDistance, 0);
            }
        });
        // Relies on the host activity's layout having a view with id scrollView.
        helper.setParent((ViewGroup) getActivity().findViewById(R.id.scrollView));
        helper.setRecyclerView(recyclerView);
    }

    @Override
    public void onListRequestSuccess(boolean refresh, boolean fromCache, boolean needNextRequest) {
        // Success and error both re-check whether a full page is present, so the footer matches
        // whatever data is currently loaded.
        updateEmptyState();
    }

    @Override
    public void onListRequestNoData() {
        // An empty result always hides "more".
        hideMore();
    }

    @Override
    public void onListRequestError(int errorCode, String errorMessage, boolean isRefresh) {
        updateEmptyState();
    }

    private void updateEmptyState() {
        // "More" appears only when at least one full page is loaded; with 5 rows against a page
        // size of 8 it is hidden, and with 8 rows it is shown.
        if (listPresenter.getListRequestModel().getDataList().size() < listPresenter.getListRequestModel().getPageSize()) {
            hideMore();
        }else{
            moreContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String onGetNoDateHint() {
        return "暂无相关个股";
    }

    private void hideMore(){
        moreContainer.setVisibility(View.GONE);
    }
}
