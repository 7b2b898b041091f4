/*
 * Lists a portfolio's adjustment records. onActivityCreated reads the user id and fund account,
 * then builds a ListController with this fragment as its host, starts the first request and shows
 * the loading view. The host methods supply an AdjustListAdapter and a registered
 * PfAdjustListLoader, both built from those ids. Tapping a row's detail opens the day-detail
 * screen for that stock and date.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.list.ListController;
import com.elveza.android.lib.content.list.ListHostCallbacks;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustListAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.request.PfAdjustListLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

public class RPfAdjustDetailFragment extends PfBaseFragment implements ListHostCallbacks {

    private String userId;
    private String fundAccount;
    private ListController<PfAdjustListLoader, AdjustListAdapter> listController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.rpf_fragment_adjust_detail, container, false);
		// Hiding the caution banner lasts only for this view; onCreateView inflates a new layout
		// each time, so the banner comes back. A tracking event is sent on each close.
		root.findViewById(R.id.tv_close_caution).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracking.newEvent("spzh.qbtc.gbts", v).send();
				root.findViewById(R.id.rl_top_caution).setVisibility(View.GONE);
			}
		});
		return root;
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// userId and fundAccount are set before the controller is built, because createAdapter and
		// createListRequestModel read them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getString("uid");
			fundAccount = bundle.getString("zjzh");
		}

		// The first page is requested right after initialize, and the loading view is started at
		// the same point so it covers that first request.
		listController = new ListController<>(this);
		listController.initialize(getView());
		listController.getListRequestModel().request();
		listController.getLoadingView().load();
	}

	@Override
	public DataListAdapter onCreateAdapter() {
		return createAdapter();
	}

	@Override
	public ListRequest onCreateAndRegisterModel(ModelCallback requestListener) {
		return createListRequestModel(requestListener);
	}

	@Override
	public void onCustomizeRecyclerView(RecyclerView recyclerView) {
		// One-unit dividers in em_skin_color_10, with none above the first row and one after the
		// last.
		ListDividerDecoration decoration = new ListDividerDecoration(1);
		decoration.setDividerColorRes(R.color.em_skin_color_10);
		decoration.setDrawFirstTop(false);
		decoration.setDrawLast(true);
		recyclerView.addItemDecoration(decoration);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	public AdjustListAdapter createAdapter() {
		AdjustListAdapter adapter = new AdjustListAdapter();
		adapter.setUid(userId);
		adapter.setListener(new AdjustListAdapter.DetailClickListener() {
			@Override
			public void onDetailClick(String fullCode, String date) {
				// The fragment's userId and fundAccount are passed with the tapped row's fullCode
				// and date, so the day-detail screen loads the same account.
				PfNavigator.openRPfAdjustDayDetail(getContext(), userId, fundAccount, fullCode, date);
			}
		});
		return adapter;
	}

	public PfAdjustListLoader createListRequestModel(ModelCallback requestListener) {
		PfAdjustListLoader listLoader = new PfAdjustListLoader(requestListener);
		listLoader.setParams(userId, fundAccount);
		getReqModelManager().register(listLoader);
		return listLoader;
	}

	@Override
	public void onListRequestSuccess(boolean refresh, boolean noMoreData, boolean cached) {
		// Expanded positions are cleared only on a refresh, because old indexes would open the
		// wrong rows of a new list; when a page is added, rows already loaded keep their
		// expansion.
		if (refresh) {
			listController.getInnerAdapter().clearExpandedPositions();
		}
	}

	@Override
	public void onListRequestError(int errorCode, String message, boolean refresh) {

	}

	@Override
	public void onListRequestNoData() {

	}

	@Nullable
	@Override
	public String onGetNoDateHint() {
		// No hint text is supplied for the empty list.
		return null;
	}
}
