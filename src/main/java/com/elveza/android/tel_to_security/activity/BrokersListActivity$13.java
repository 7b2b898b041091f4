package com.elveza.android.tel_to_security.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a broker, in the full list or in the search results, opens its branches.
 */
class BrokersListActivity$13 implements AdapterView.OnItemClickListener {
	final BrokersListActivity activity;

	BrokersListActivity$13(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() == activity.searchAdapter) {
			activity.openBroker(activity.filteredList, position);
		} else {
			activity.openBroker(activity.brokerList, position);
		}
	}
}
