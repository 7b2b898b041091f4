package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;

/**
 * Badge showing a message count. It starts at 15dp square until the first count is set.
 */
public class MessageIconView extends TextView {
    private Context context;

    public MessageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setBackgroundResource(R.drawable.message_icon);
        setWidth(DensityUtil.dpToPx(context, 15f));
        setHeight(DensityUtil.dpToPx(context, 15f));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        setTextColor(context.getResources().getColor(R.color.trade_white));
        setGravity(Gravity.CENTER);
    }

    public void setMessageCount(int count) {
        String str = String.valueOf(count);
        // Zero or a negative count hides the badge entirely.
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // Caps the text at three characters; for example, 150 shows "99+".
            if (count > 99) {
                str = "99+";
            }
            setVisibility(VISIBLE);
            setText(str);

            // Width grows with the number of characters: 14dp for one, 19dp for two, 22dp for
            // "99+". Height stays 14dp.
            if (str.length() == 1) {
                setWidth(DensityUtil.dpToPx(context, 14f));
                setHeight(DensityUtil.dpToPx(context, 14f));

            } else if (str.length() == 2) {
                setWidth(DensityUtil.dpToPx(context, 19f));
                setHeight(DensityUtil.dpToPx(context, 14f));

            } else {
                setWidth(DensityUtil.dpToPx(context, 22f));
                setHeight(DensityUtil.dpToPx(context, 14f));
            }
        }
    }
}
