package com.elveza.android.gubainfo.adapter.common;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view holder with cached findViewById and small setters for the common child views.
 */
public class ViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View $(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView $tv(int id) {
        return (TextView) $(id);
    }

    public ImageView $iv(int id) {
        return (ImageView) $(id);
    }

    public void setTextView(int id, CharSequence text) {
        $tv(id).setText(text);
    }

    public void setImageViewBitmap(int id, Bitmap bitmap) {
        $iv(id).setImageBitmap(bitmap);
    }

    /**
     * Tags the view (a RelativeLayout in the row) with its options, so a click handler can tell
     * which row and which part was tapped.
     */
    public void setRelativeLayout(int id, Options options) {
        $(id).setTag(options);
    }
}
