/*
 * Reuses NormalItemAdapter's binding for a PostArticleVo row and then applies
 * PostItemBindHelper.setNormalIsTop to the same holder and position.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.adapter.item.NormalItemAdapter;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;

public class UserHomeDynamicHotPostItemAdapter extends NormalItemAdapter {

	@Override
	public void bindData(ItemViewHolder viewHolder, PostArticleVo item, int position) {
		super.bindData(viewHolder, item, position);
		PostItemBindHelper.setNormalIsTop(viewHolder, item, position);
	}

}
