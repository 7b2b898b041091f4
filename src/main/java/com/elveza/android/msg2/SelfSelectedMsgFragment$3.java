/*
 * Item-click listener for the fragment's message list. A click on an entry with a record id marks
 * it clicked in the cacher and on the item, then redraws the adapter and requests that record's
 * detail. It then opens either the stock screen or a content screen keyed by the item's source.
 */
package com.elveza.android.msg2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.LandMineInfo;

class SelfSelectedMsgFragment$3 implements AdapterView.OnItemClickListener {
	final SelfSelectedMsgFragment fragment;

	SelfSelectedMsgFragment$3(SelfSelectedMsgFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are shifted by one against items: position 1 maps to index 0, and
		// position 0 or anything past items.size() is ignored.
		if (position > 0 && position <= this.fragment.items.size()) {
			position = position - 1;
			// Date header rows built by parseResponse carry no record id, so this check makes
			// clicks on them do nothing.
			if (!TextUtils.isEmpty(((LandMineInfo) this.fragment.items.get(position)).getRecordId())) {
				if (this.fragment.cacher != null)
					this.fragment.cacher.markClicked(MyApp.userId, position);
				((LandMineInfo) this.fragment.items.get(position)).setClicked(true);
				this.fragment.adapter.notifyDataSetChanged();
				this.fragment.requestDetail(((LandMineInfo) this.fragment.items.get(position)).getRecordId());
				this.fragment.setGoBack();
				// The url field carries a flag. "1" opens StockActivity with a Stock built from
				// the author, which holds the market-prefixed code, and stockName. Any other value
				// logs an event and opens the content screen instead.
				if ("1".equals(((LandMineInfo) this.fragment.items.get(position)).getUrl())) {
					NearStockManager.clear();
					Intent intent = new Intent();
					intent.setClass(this.fragment.mActivity, StockActivity.class);
					intent.putExtra("stock", new Stock(((LandMineInfo) this.fragment.items.get(position)).getAuthor(), ((LandMineInfo) this.fragment.items.get(position)).stockName));
					this.fragment.startActivity(intent);
					return;
				}
				EventLogger.logEvent("page.xiaoxizhongxin", "xiaoxi.list.zxxx", ((LandMineInfo) this.fragment.items.get(position)).getSource(), 2, EventLogger.MODE_DEFAULT);
				Intent intent2 = new Intent();
				intent2.setClassName(this.fragment.mActivity, "com.elveza.android.gubainfo.activity.GubaContentActivity");
				intent2.putExtra("mainpostid", ((LandMineInfo) this.fragment.items.get(position)).getSource());
				this.fragment.startActivity(intent2);
			}
		}
	}
}
