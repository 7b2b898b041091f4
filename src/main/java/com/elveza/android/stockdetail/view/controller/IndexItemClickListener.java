/*
 * Handles a pick in the indicator-selection dialog: it logs the choice, updates the hint text and
 * switches the drawn indicator. When the chosen indicator needs money-flow data, the stock has it
 * and mCycleType is 7, it sizes and sends a money-index request. The sizing matches
 * KLineTouchListener's ACTION_UP branch, so change both together.
 */
package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

import com.elveza.android.global.GlobalState;

class IndexItemClickListener implements DialogInterface.OnClickListener
{
	final KLineFragment owner;
	
	IndexItemClickListener(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.logZBEvent(which);// 统计指标切换，供分析使用
		owner.mIndexHint.setText(KLineFragment.mIndexItems[which]);
		owner.selectIndex(which);
		if (owner.checkSendMoneyIndex(which) && owner.checkHasMoneyIndex(owner.stock.getStockNum())) {
			if(owner.mCycleType == 7){
				int cycleLength = KLineController.computeCycleLength(owner.mCycleType);
				int klineIndex = 0;
				int makeup = -1;
				// klineIndex ends at the first slot of KDataSize that holds 0, or at
				// KDataSize.length if no slot does.
				for(klineIndex = 0; klineIndex < owner.KDataSize.length; klineIndex ++) {
					if(owner.KDataSize[klineIndex]==0) {
						break;
					}
				}
				// The slot index picks the candle width used to size the request: slots 0–1 give
				// 4, 2–3 give 8, 4–5 give 12 and 6–7 give 16. For example, KDataSize {5, 3, 0, …}
				// stops at 2, so makeup is 8. Index 8 or more leaves makeup at -1.
				switch(klineIndex) {
				case 0:
				case 1:
					makeup = 4;
					break;
				case 2:
				case 3:
					makeup = 8;
					break;
				case 4:
				case 5:
					makeup = 12;
					break;
				case 6:
				case 7:
					makeup = 16;
					break;
				}
				int size = KLineFragment.mKlineWidth;
				if(makeup == -1) {
					size = KLineFragment.mKlineWidth;
				} else {
					size = makeup;
				}
				// The count from computeRequestCount is increased by one before sendMoneyIndex
				// uses requestSize.
				owner.requestSize = GlobalState.computeRequestCount(0, KLineController.computeTime(owner.mCycleType, GlobalState.getCurrentTime()), cycleLength, owner.getSize(size))+1;
				owner.sendMoneyIndex();
			}
		}
	}
}
