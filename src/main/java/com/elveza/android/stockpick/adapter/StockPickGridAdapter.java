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
 * Pick menu whose entries are grid cells: the icon above its title.
 */
public class StockPickGridAdapter extends StockPickAdapter {

    @Override
    protected View createChildView(Context context) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ScreenUtils.dpToPx(10.0F);
        cell.setPadding(0, padding, 0, padding);
        int size = ScreenUtils.dpToPx(30.0F);
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setGravity(Gravity.CENTER);
        cell.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    protected void bindChildView(View view, StockPickChild child) {
        LinearLayout cell = (LinearLayout) view;
        ImageUtil.loadImage(child.getImageUrl(), (ImageView) cell.getChildAt(0));
        TextView title = (TextView) cell.getChildAt(1);
        title.setText(child.getTitle());
        title.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
    }
}
