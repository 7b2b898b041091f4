/*
 * Pager adapter that builds one full-size FrameLayout page per position. When a record list is
 * given, each page holds that record's cover; otherwise the adapter yields a fixed count of empty
 * pages. Each page's view id is set to its position, and destroyItem uses that id to find the page
 * to remove.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.SmallVideoUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;

public class VerticalPageAdapter extends PagerAdapter {
    private int count;
    private ResizeOptions resizeOptions;

    private ArrayList<RecordEntity> records = null;

    public VerticalPageAdapter (int count, ResizeOptions options) {
        this.count = count;
        resizeOptions = options;
    }

    public VerticalPageAdapter (ArrayList<RecordEntity> records, ResizeOptions options) {
        this.records = records;
        resizeOptions = options;
    }

    @Override
    public int getCount() {
        // A list, when present, decides the count. The count constructor is used only when no list
        // is given.
        return records != null ? records.size() : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(container, position);
        // Setting the id to the position is what lets destroyItem find this page later.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the first child whose id equals the position; the object argument is not
        // consulted.
        for (int i=0; i<container.getChildCount(); i++) {
            if (container.getChildAt(i).getId() == position) {
                container.removeView(container.getChildAt(i));
                break;
            }
        }
    }

    private ViewGroup createPage(ViewGroup container, int position) {
        FrameLayout pageView = new FrameLayout(container.getContext());
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (records != null) {
            RecordEntity entity = records.get(position);
            // A null entry yields an empty page without a cover.
            if (entity != null) pageView.addView(createItemView(container.getContext(), entity, R.drawable.img_video_bg_360_640));
        }
        return pageView;
    }

    private View createItemView(Context context, RecordEntity record, int imgResId) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover is loaded using the resize options supplied to the constructor.
        SmallVideoUtil.loadCover(imageView, record, resizeOptions);
        return imageView;
    }
}
