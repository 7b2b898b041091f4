/*
 * Supplies intro pages, one per background resource id in the given list, in list order. The view
 * for the last page also shows an enter control that carries the listener set through
 * setEnterClickListener.
 */
package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.live.ui.tabIndicator.viewpager.RecyclingPagerAdapter;

import java.util.List;

public class IntroduceAdapter extends RecyclingPagerAdapter {

    private List<Integer> backgroundResIds;
    private Context context;
    private View.OnClickListener enterClickListener;

    public IntroduceAdapter(Context context, List<Integer> backgroundResIds) {
        this.context = context;
        this.backgroundResIds = backgroundResIds;
    }

    /**
     * getView reads this when it builds the last page, so it must be set before that page is
     * created.
     */
    public void setEnterClickListener(View.OnClickListener enterClickListener) {
        this.enterClickListener = enterClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A new view is inflated on every call and convertView is ignored, so pages are never
        // recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.item_introduce, null);
        view.setBackgroundResource(backgroundResIds.get(position));
        // With three ids, only position 2 shows the enter control. If no listener was set, the
        // control shows but clicks do nothing.
        if (position == getCount() - 1) {
            View enterView = view.findViewById(R.id.introduce_enter);
            enterView.setVisibility(View.VISIBLE);
            enterView.setOnClickListener(enterClickListener);
        }
        return view;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages, so no enter control ever appears.
        return backgroundResIds.size();
    }
}
