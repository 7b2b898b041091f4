package com.elveza.android.stockpick.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

/**
 * Pick menu whose entries are rows: the icon left of its title.
 */
public class StockPickListAdapter extends StockPickAdapter {

    @Override
    protected View createChildView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dpToPx(12.0F);
        row.setPadding(padding, padding, padding, padding);
        int size = ScreenUtils.dpToPx(24.0F);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setPadding(padding, 0, 0, 0);
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    @Override
    protected void bindChildView(View view, StockPickChild child) {
        LinearLayout row = (LinearLayout) view;
        ImageUtil.loadImage(child.getImageUrl(), (ImageView) row.getChildAt(0));
        TextView title = (TextView) row.getChildAt(1);
        title.setText(child.getTitle());
        title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
    }
}
