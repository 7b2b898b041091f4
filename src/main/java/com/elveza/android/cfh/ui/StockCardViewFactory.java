/*
 * Builds one card view for a hot-stock ItemInfo as the createView of its MarqueeViewAdapter base:
 * it inflates the stock flipper card layout, loads the avatar by uid and sets the post text.
 */
package com.elveza.android.cfh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.square.bean.HotStockBean;

public class StockCardViewFactory extends MarqueeViewAdapter<LinearLayout, HotStockBean.HotStockDataList.ItemInfo> {

    private LayoutInflater inflater;
    private GubaActionHandler textHandler;
    private int textWidth;

    public StockCardViewFactory(Context context) {
        inflater = LayoutInflater.from(context);
        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        // Computed once here: screen width less 14 dp on each side, the width passed to
        // handPostText for every card.
        textWidth = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(14.0F) * 2;
    }

    @Override
    public LinearLayout createView(HotStockBean.HotStockDataList.ItemInfo info) {
        // A new card is inflated on every call; none is reused.
        LinearLayout cardView = (LinearLayout) inflater
                .inflate(R.layout.item_home_square_stock_flipper_card_view, null, false);

        UserAvatar.loadAvatar((RoundedImageView) cardView.findViewById(R.id.avator), 0,
                R.drawable.ic_head_default,
                info.uid, 0, 0, false);

        SpannableTextView tv = (SpannableTextView) cardView.findViewById(R.id.content);
        // Content goes through cleanText before being passed to handPostText with textWidth.
        String text = TextSpanUtils.cleanText(info.content);

        tv.setText(textHandler.handPostText(text, "", textWidth));
        return cardView;
    }


}
