/*
 * One tab page of the market-hot ranking. It loads the list for the PfRankType passed as
 * "pf_rank_data" and falls back to MARKET_HOT_TODAY when none is given. The root view is cached
 * and detached from its old parent when the view is recreated, so the pager reuses the same
 * layout. The loader is keyed by the type's code as a string, the adapter also receives the type,
 * and every custom resume requests the list again.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfRankAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.RankListLoader;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * <pre>
 * description: 市场热点排行榜fragment列表fragment 用于每个tab内部
 * </pre>
 */

public class PfMarketHotListFragment
        extends PfListBaseFragment<RankListLoader, PfRankAdapter> {

    /**
     * Inflated once and reused each time the pager recreates this page's view.
     */
    private View rootView;
    private PfRankType rankType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankType = bundle.getParcelable("pf_rank_data");
        }
        // A missing bundle or a missing type falls back to today's list, so rankType is never null
        // after onCreate.
        if (rankType == null) {
            rankType = PfRankType.MARKET_HOT_TODAY;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
            initViews(rootView);
        }
        // Detaches the cached view from its old container before returning it, since a view cannot
        // have two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Requests through the model directly on every custom resume, not through refresh().
        model.request();
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        // The numeric code is turned into the string key the loader takes.
        model = new RankListLoader(String.valueOf(rankType.getCode()), callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new PfRankAdapter(activity, rankType);
    }

}
