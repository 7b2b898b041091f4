/*
 * Binds a DynamicCFH article to a row showing its image, title, order time and read count. Tapping
 * the row opens the guba module's "cfhDetail" page with the article code. The Context used to open
 * that page comes from the view holder's extras, so the owner of the holder must supply it under
 * UserHomeDynamicFragment.$DYNAMICCONTEXT.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.module.ModuleConstants;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.service.guba.bean.DynamicCFH;

public class UserHomeDynamicCFHItemAdapter extends ItemViewAdapter<DynamicCFH> {
	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_his_cfh;
	}

	@Override
	public void bindData(ItemViewHolder viewHolder, final DynamicCFH item, int position) {
		RelativeLayout rl_cfh = (RelativeLayout) viewHolder.getView(R.id.rl_cfh);
		ImageView img_cfh = (ImageView) viewHolder.getView(R.id.img_cfh);
		TextView tv_cfh = (TextView) viewHolder.getView(R.id.tv_cfh);
		TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
		TextView tv_count = (TextView) viewHolder.getView(R.id.tv_count);
		// The context is read from the holder extras rather than the view; the click listener
		// captures it, so it must be present when the row is bound.
		final Context mContext = viewHolder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);

		// The same default drawable is passed for both the placeholder and the failure image.
		ImageLoader.display(item.getListImage(), img_cfh, R.drawable.guba_ic_news_list_img_default, R.drawable.guba_ic_news_list_img_default);
		tv_cfh.setText(item.getTitle());
		// The time is formatted with DateUtil.DATE_FORMAT before the same-year check below trims
		// it.
		String orderTime = DateUtil.format(item.getOrderTime(), DateUtil.DATE_FORMAT);
		// When the formatted time starts with the current year prefix, substring(5) removes five
		// characters. This assumes a four-digit year plus one separator at the start. When the
		// formatted time is empty, tv_time is cleared.
		String currentYear = DateUtil.getYearPrefix();
		if (StringUtil.isNotEmpty(orderTime)) {
			if (orderTime.startsWith(currentYear)) {
				orderTime = orderTime.substring(5);
			}
			tv_time.setText(orderTime);
		} else {
			tv_time.setText("");
		}
		// Two spaces separate the count from the read label.
		tv_count.setText(item.getCount()+"  阅读");

		// The code is copied into a final local so that the anonymous listener can capture it.
		final String artCode = item.getArtCode();
		rl_cfh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("artcode", artCode);
				// The target page reads the article from the "artcode" key of this bundle.
				ModuleLoader.open(mContext, ModuleConstants.MODULE_GUBA, "cfhDetail", bundle);
			}
		});
	}

}
