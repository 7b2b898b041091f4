/*
 * Binds a Label into a category header row, showing its title and tinting the more icon with a
 * colour taken from the holder's context map under a QAHomeFragment key.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * @describe: 分类
 */
public class LabelAdapter extends ItemViewAdapter<Label> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_label;
    }

    @Override
    public void bindData(ItemViewHolder holder, Label data, int position) {
        // The tint is read again on each bind, so the icon follows whatever colour the map holds
        // at that time.
        int moreColor = holder.getContextMap().get(QAHomeFragment.$LABELMORECOLOR);

        //初始化View
        TextView titleView = (TextView) holder.getView(R.id.text_qa_title);
        ImageView moreImageView = (ImageView) holder.getView(R.id.img_qa_more);

        //设置色值
        moreImageView.setColorFilter(moreColor);

        titleView.setText(data.getTitle());
    }
}
