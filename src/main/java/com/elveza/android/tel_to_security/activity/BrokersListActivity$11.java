package com.elveza.android.tel_to_security.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The search loop, on its own thread until the screen finishes or is destroyed: every 300 ms, when
 * the search text was edited ($12 sets textEdited) and the lists are not being loaded, the brokers
 * whose name holds the text become filteredList and the handler shows them (message 2).
 */
class BrokersListActivity$11 implements Runnable {
	final BrokersListActivity activity;

	BrokersListActivity$11(BrokersListActivity paramBrokersListActivity) {
		activity = paramBrokersListActivity;
	}

	@Override
	public void run() {
		while (!activity.isFinishing() && !activity.isDestroyed()) {
			if (activity.textEdited && activity.ready) {
				activity.textEdited = false;
				String keyword = activity.searchInput.getText().toString().trim();
				List<Map<String, String>> result = new ArrayList<Map<String, String>>();
				if (keyword.length() > 0) {
					for (Map<String, String> broker : new ArrayList<Map<String, String>>(activity.brokerList)) {
						String name = broker.get("name");
						if (name != null && name.contains(keyword)) {
							result.add(broker);
						}
					}
				}
				activity.filteredList = result;
				activity.handler.sendEmptyMessage(2);
			}
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
