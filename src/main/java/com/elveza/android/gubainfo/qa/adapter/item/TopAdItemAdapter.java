/*
 * Binds the top carousel of image ads. On each bind it resizes the carousel so its height is a
 * fixed fraction of the screen's shorter side, then hands it the ad list.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.DeviceUtils;

public class TopAdItemAdapter extends ItemViewAdapter<TopAdData> {


    @Override
    public void bindData(ItemViewHolder itemHolder, TopAdData data, int position) {
        CarouseAdView view = (CarouseAdView) itemHolder.getView(R.id.carouse_ad_view);
        float imageRatio = 0.27f;
        initCarouseAdView(view, imageRatio);
        view.setVisibility(View.VISIBLE);
        view.setData(data.getAdList());
    }

    private static void initCarouseAdView(CarouseAdView carouseAdView, float imageRatio) {
        carouseAdView.setPointResNormal(R.drawable.point_normal_ad);
        carouseAdView.setPointResSelected(R.drawable.point_selected_ad);
        ViewGroup.LayoutParams params = carouseAdView.getLayoutParams();
        // Without layout params, the height stays as the layout defines it.
        if (params != null) {
            Context context = carouseAdView.getContext();
            // Using the shorter screen side keeps the height the same in portrait and landscape.
            // For example, on a 1080x1920 screen, 0.27 × 1080 = 291.6, which is truncated to 291
            // pixels.
            int minWidth = Math.min(DeviceUtils.measureScreenWidth(context), DeviceUtils.measureScreenHeight(context));
            params.height = (int) (imageRatio * minWidth);
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_top_ad;
    }

}
