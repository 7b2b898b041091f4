/*
 * Implements refresh by posting bus event code 755 with a null payload.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.module.launcher.internal.home.BusEvent;
import com.elveza.launcher.spi.Refreshable;

public class HomeRefreshImpl implements Refreshable {

	@Override
	public void refresh() {
		BusEvent.post(755, null);
	}
}
