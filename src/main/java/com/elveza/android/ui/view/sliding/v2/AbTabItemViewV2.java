/*
 * Builds one tab of a sliding title bar as a vertical, centred LinearLayout that inflates
 * item_abslide_tabview into itself and keeps its label, red-dot image and selected-line views.
 * Owners call init to give the tab its position and label, then style it through the setters,
 * which all act on the label except the background one. The getters expose the red dot and line so
 * owners can show or hide them.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;

/**
 * 滑动标题单个界面
 */
public class AbTabItemViewV2 extends LinearLayout{
    private Context context;
    private TextView textView;
    private ImageView imgUnRead;
    private View newsLine;

    private int index;

    public AbTabItemViewV2(Context context) {
        this(context, null);
    }

    public AbTabItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view, so the
        // returned view is this tab and the lookups below search its own children.
        View view = inflater.inflate(R.layout.item_abslide_tabview, this);

        this.textView = (TextView) view.findViewById(R.id.tv_text);
        this.imgUnRead = (ImageView) view.findViewById(R.id.iv_red_dot);
        this.newsLine = view.findViewById(R.id.v_selected_line);
    }

    /**
     * Until init runs, the index stays at its default of 0, so getIndex cannot tell an
     * uninitialised tab from the first tab.
     */
    public void init(int index, String text) {
        this.index = index;
        this.textView.setText(text);
    }

    public int getIndex() {
        return index;
    }

    public ImageView getImgUnRead() {
        return imgUnRead;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getNewsLine(){
        return newsLine;
    }

    /**
     * 设置Tab文字大小
     * @param size
     */
    public void setTabTextSize(int size) {
        // TextView.setTextSize with a bare number uses scaled pixels (sp), so 16 here means 16sp.
        this.textView.setTextSize(size);
    }

    /**
     * 设置Tab文字颜色
     * @param color
     */
    public void setTabTextColor(int color) {
        // Takes a packed ARGB colour value, not a colour resource id.
        this.textView.setTextColor(color);
    }

    /**
     * 设置Tab周围图片
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so each non-null
        // drawable is sized to its intrinsic size; a 24x24 icon gets bounds (0, 0, 24, 24). A null
        // argument leaves that side empty.
        if (null != left)
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        if (null != top)
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        if (null != right)
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        if (null != bottom)
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());

        this.textView.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * 设置Tab背景
     * @param resid
     */
    public void setTabBackgroundResource(int resid) {
        // Sets the background of the whole tab item, not just the label.
        this.setBackgroundResource(resid);
    }
}
