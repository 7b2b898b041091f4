/*
 * Shows the full rank list for the rank code given in the "pf_rank_code" argument, with a header
 * line above it. A RankListLoader keyed by that code feeds a PfRankAdapter through the base list
 * fragment, and the first load starts in onActivityCreated. After each load the header is filled
 * from the first item's label and rate; an empty list leaves the header as it was.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfRankAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.RankListLoader;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.VPfRankItem;

import java.util.List;

/**
 * <pre>
 * description: 市场热点排行榜完整列表fragment
 * </pre>
 */

public class PfMarketHotListAllFragment
        extends PfListBaseFragment<RankListLoader, PfRankAdapter> {

    /**
     * Required for loading; without it the host activity is finished.
     */
    private String rankCode;
    private TextView topTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankCode = bundle.getString("pf_rank_code");
        }
        // A missing bundle or an empty code closes the host, but the rest of onCreate still
        // completes normally.
        if (TextUtils.isEmpty(rankCode)) {
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Points the top stub of the shared list layout at the header layout and inflates it; the
        // header's root must be a TextView for the cast to work.
        ViewStub vs = ((ViewStub) view.findViewById(R.id.vs_top));
        vs.setLayoutResource(R.layout.pf_layout_market_hot_all_top);
        topTextView = (TextView) vs.inflate();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMore) {
        // The base handling runs first, then the header is read from the loader's current list.
        super.onDataLoaded(isRefresh, hasMore);
        List<VPfRankItem> dataList = model.getDataList();
        if (!dataList.isEmpty()) {
            // Only the first item feeds the header; for example, label A with rate r gives "市场热点-A
            // " followed by r shown as a percent.
            VPfRankItem item = dataList.get(0);
            PfTextHelper.setPercentText(topTextView, "市场热点-" + item.getLabelName() + " ",
                    item.getBlkRate());
        }
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        model = new RankListLoader(rankCode, callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new PfRankAdapter(activity);
    }
}
