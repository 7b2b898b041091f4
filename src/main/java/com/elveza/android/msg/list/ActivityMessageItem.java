/*
 * Binds a service message reply into the item_msg_b row: title, abstract and a relative push time,
 * with the row dimmed when the item's getThirdMsgID() value is already marked read. A click sends
 * a tracking event tagged with the activity config's module key, opens the item's link, and then
 * marks it read, so the next bind shows the row dimmed.
 */
package com.elveza.android.msg.list;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.msg.list.item.MsgItemTypeB;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.sdk.home.bean.old.ServiceMessageReply;

public class ActivityMessageItem extends MsgItemTypeB {
// 查找相应的配置项
	private MsgCenterItemConfig config = MsgCenterItemHelper.findItemConfig("activity");

	@Override
	public void onFillItemView(CachedViewHolder viewHolder, Object dataItem, int position) {
		ServiceMessageReply.Item activityItem = (ServiceMessageReply.Item) dataItem;
		fillActivityItem(viewHolder, activityItem, position);
	}

	public void fillActivityItem(CachedViewHolder viewHolder , final ServiceMessageReply.Item item , int position) {
		//从CachedViewHolder中依次查找各项组件
		TextView tv_title = (TextView) viewHolder.findViewCached(R.id.tv_title);
		TextView tv_content = (TextView) viewHolder.findViewCached(R.id.tv_content);
		TextView tv_time = (TextView) viewHolder.findViewCached(R.id.tv_time);

		tv_title.setText(item.getTitle());
		tv_content.setText(item.getAbstract());

		tv_time.setText(TimeFormatter.formatRelative(item.getPushDateTime()));

		boolean read = NewsReadStatus.isNewsRead(item.getThirdMsgID());
		// Both branches set alpha because row views are reused; without the else, a recycled row
		// could stay at 0.5 for an unread item.
		if (read){
			viewHolder.getItemView().setAlpha(0.5f);
		}else {
			viewHolder.getItemView().setAlpha(1f);
		}

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Tracking.newEvent("wdxx-flym.ym.dtxx",v).attr("LocModuleKey",config.getBurriedPoint()).send();
				ActivityLauncher.openUrl(v.getContext(),item.getLink());

				NewsReadStatus.markNewsRead(item.getThirdMsgID());

			}
		});
	}
}
