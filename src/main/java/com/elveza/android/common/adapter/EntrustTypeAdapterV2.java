/*
 * Single-choice list (V2 style) of EntrustTypeDict entries labelled by getmLabel(); selection
 * matches by reference identity.
 */
package com.elveza.android.common.adapter;

import com.elveza.service.trade.common.EntrustTypeDict;

public class EntrustTypeAdapterV2 extends SingleChoiceAdapterV2<EntrustTypeDict> {

	@Override
	protected String getLabel(int position) {
		return getItem(position).getmLabel();
	}
}
