/*
 * Ties the fragment's lifetime to the default EventBus: it registers in onCreate and unregisters
 * in onDestroy, and it gets posted GubaEvent objects through onEvent, which subclasses override.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;

import com.elveza.service.guba.event.GubaEvent;

import de.greenrobot.event.EventBus;

public abstract class HttpListenerFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEvent(GubaEvent event) {

	}
}
