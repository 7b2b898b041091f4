/*
 * Shows adjustment records for one portfolio, filtered by a chosen date range. onActivityCreated
 * sets up the list presenter and requests the range list. On success the first range is dropped,
 * the rest are turned into picker labels, and range 0 is selected. Selecting a range writes its
 * code into the item loader and requests the list. The noData flag records which of the two
 * requests a retry tap must repeat: the range request or the item request.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustDetailAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.AdjustDateRangeLoader;
import com.elveza.android.porfolio.request.AdjustItemLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.service.portfolio.bean.CPfAdjustDateRange;

import java.util.List;

/**
 * @desc 投资组合调仓详情
 */
public class CPfAdjustDetailFragment extends PfBaseFragment implements ListHostCallbacks {

    // data
    private String uid;
    /**
     * Loads the selectable date ranges. Its data list is read in both dataCallback and
     * selectRange.
     */
    private AdjustDateRangeLoader rangeModel;
    /**
     * Wraps the item loader and the adapter. Its loading view shows progress and error hints for
     * both requests.
     */
    private WrapperListPresenter<AdjustItemLoader, AdjustDetailAdapter> listModel;

    // ui
    private View dateRangeLayout;
    private TextView dateRangeText;

    // logic
    private int selectedIndex;
    /**
     * Parallel to dateRangeDescs and indexed like the range list. Holds the same text shrunk to
     * 0.6 size, for the picker dialog.
     */
    private CharSequence[] dateRangeItems;
    private String[] dateRangeDescs;
    /**
     * True when the range request failed or returned nothing, so reload must fetch the ranges
     * again. False when the ranges are present and only the item list must be refetched.
     */
    private boolean noData = false;
    private ModelCallback dataCallback = new ModelCallback() {
        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean fromCache) {
            List<CPfAdjustDateRange> rangeList = rangeModel.getDataList();
            // 先移除第1位
            rangeList.remove(0);
            // 如果list为空, 则直接无数据提示
            if (rangeList.size() == 0) {
                onNoData(null);
                return;
            }
            // 填充数据
            fillDateRanges(rangeList);
            // 设置点击事件
            dateRangeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the field on each click, so the dialog opens on whichever
                    // range is current at that moment.
                    showDatePicker(selectedIndex);
                }
            });
            // 模拟一次选择
            selectRange(0);
        }

        @Override
        public void onError(int errorCode, String msg, boolean fromCache) {
            // 请求失败
            noData = true;
            listModel.getLoadingView().hint(ResultPoster.getErrorMessage(errorCode, msg));
        }

        @Override
        public void onNoData(String msg) {
            // 请求没有数据时候
            noData = true;
            listModel.getLoadingView().hint("暂无数据");
        }
    };

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createModel(modelCallback);
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean fromCache) {
        // 此列表中只进行刷新处理
        if (isRefresh) {
            // The adapter's expanded state is cleared only on a refresh, so rows expanded under an
            // earlier range don't stay open under a new one.
            listModel.getInnerAdapter().clearExpanded();
        }
    }

    @Override
    public void onListRequestNoData() {
        // Both list outcomes reset noData, because a list result means the ranges loaded and a
        // retry only needs the item request.
        noData = false;
    }

    @Override
    public void onListRequestError(int errorCode, String msg, boolean fromCache) {
        noData = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.cpf_fragment_adjust_detail, container, false);
        dateRangeLayout = rootView.findViewById(R.id.rl_adjust_date_range);
        dateRangeText = (TextView) rootView.findViewById(R.id.tv_adjust_date_range);
        rootView.findViewById(R.id.tv_close_caution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close control hides the top caution banner for the life of this
                // view.
                rootView.findViewById(R.id.rl_top_caution).setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, uid stays null and is still passed to the range loader and the
            // adapter.
            uid = bundle.getString("uid");
        }

        // list
        listModel = new WrapperListPresenter<>(this);
        listModel.initialize(getView());
        listModel.getLoadingView().setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // A tap on the error or empty hint retries through reload, which picks the request
                // to repeat from noData.
                reload();
            }
        });

        // date
        rangeModel = new AdjustDateRangeLoader(dataCallback);
        rangeModel.setPortfolioCode(uid);
        getReqModelManager().register(rangeModel);
        rangeModel.request();

        // The loading state is shown while the range request is in flight.
        listModel.getLoadingView().load();
    }

    /**
     * 填充调整区间数据
     *
     * @param rangeList
     */
    private void fillDateRanges(List<CPfAdjustDateRange> rangeList) {
        // Dates must be exactly 8 characters. For example, "20170101" and "20170331" with sdbt "X"
        // give "2017-01-01至2017-03-31", a newline, then "X". Any other length leaves both entries
        // null for that index.
        int count = rangeList.size();
        dateRangeItems = new CharSequence[count];
        dateRangeDescs = new String[count];
        for (int i = 0; i < count; i++) {
            CPfAdjustDateRange range = rangeList.get(i);
            String startDate = range.getStartDate();
            String endDate = range.getEndDate();
            String sdbt = range.getSdbt();
            if (startDate.length() == 8 && endDate.length() == 8) {
                StringBuilder builder = new StringBuilder();
                builder.append(startDate.substring(0, 4));
                builder.append("-");
                builder.append(startDate.substring(4, 6));
                builder.append("-");
                builder.append(startDate.substring(6, 8));
                builder.append("至");
                builder.append(endDate.substring(0, 4));
                builder.append("-");
                builder.append(endDate.substring(4, 6));
                builder.append("-");
                builder.append(endDate.substring(6, 8));
                builder.append("\n");
                builder.append(sdbt);
                dateRangeDescs[i] = builder.toString();

                SpannableString spannableString = new SpannableString(builder.toString());
                // The span covers the whole string, so the full label is drawn at 60% of the
                // normal size.
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dateRangeItems[i] = spannableString;
            } else {
                dateRangeItems[i] = null;
                dateRangeDescs[i] = null;
            }
        }
    }

    private void showDatePicker(int selectedIndex) {
        PortfolioDialogs.showSingleChoiceDialog(getContext(), dateRangeItems, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The comparison uses the field, not the parameter. Choosing the current range
                // only closes the dialog and sends no request.
                if (which == CPfAdjustDetailFragment.this.selectedIndex) {
                    return;
                }
                listModel.getLoadingView().load();
                selectRange(which);
            }
        });
    }

    private void selectRange(final int index) {
        List<CPfAdjustDateRange> rangeList = rangeModel.getDataList();
        // Indexes outside the loader's list are ignored, leaving both the label and the list
        // unchanged.
        if (index < 0 || index >= rangeList.size()) {
            return;
        }
        this.selectedIndex = index;
        dateRangeText.setText(dateRangeDescs[index]);

        AdjustItemLoader model = listModel.getListRequestModel();
        // The range's zh value becomes the item loader's portfolio code. onViewDetail later reads
        // it back to open the day detail.
        model.setPortfolioCode(rangeList.get(index).getZh());
        model.request();
    }

    private void reload() {
        listModel.getLoadingView().load();
        // For example, after a range failure noData is true and the ranges are requested again,
        // and a success then reselects index 0. Otherwise only the item list for the current code
        // is requested.
        if (noData) {
            rangeModel.request();
        } else {
            listModel.getListRequestModel().request();
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration itemDecoration = new ListDividerDecoration(
                LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColorRes(R.color.em_skin_color_10);
        // Dividers go between rows and below the last row, but not above the first.
        itemDecoration.setDrawFirstTop(false);
        itemDecoration.setDrawLast(true);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * create adapter
     *
     * @return
     */
    public AdjustDetailAdapter createAdapter() {
        AdjustDetailAdapter adapter = new AdjustDetailAdapter();
        // The uid is copied into the adapter at creation, so onActivityCreated must have set it
        // first.
        adapter.setUid(uid);
        adapter.setListener(new AdjustDetailAdapter.OnAdjustActionListener() {
            @Override
            public void onExpandChanged() {
                listModel.notifyAdapter();
            }

            @Override
            public void onViewDetail(String fundName, String date) {
                AdjustItemLoader model = listModel.getListRequestModel();
                // The code passed on is the one set by the latest selectRange call, not uid.
                PfNavigator.openCPfAdjustDayDetail(getContext(), model.getPortfolioCode(),
                        fundName, date);
            }
        });
        return adapter;
    }

    /**
     * create model
     *
     * @param modelCallback
     * @return
     */
    public AdjustItemLoader createModel(ModelCallback modelCallback) {
        AdjustItemLoader adjustItemLoader = new AdjustItemLoader(modelCallback);
        // The item loader is only created and registered here. Its first request comes from
        // selectRange.
        getReqModelManager().register(adjustItemLoader);
        return adjustItemLoader;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
