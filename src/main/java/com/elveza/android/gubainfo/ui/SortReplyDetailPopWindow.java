/*
 * A popup with three reply sort options, intelligent, by time and early, each row being a
 * clickable layout. show selects the row matching the sort type code, measures the content and
 * shifts the popup horizontally from the anchor's position before dropping it directly below.
 * Callers handle choices through the three listener setters.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

public class SortReplyDetailPopWindow extends PopupWindow {

    private Context mContext;
    private View mView;
    private LinearLayout mLlEntireLayout;
    /**
     * Rows whose selected state marks the current sort; the text views are looked up but not
     * changed here.
     */
    private LinearLayout llIntellient, llTime; //智能排序 时间排序
    private TextView tvIntelligent;
    private TextView tvTime;

    private LinearLayout llEarly;
    private TextView tvEarly;

    public SortReplyDetailPopWindow(Context context){
        super(context);
        mContext = context;
        // Inflated without a parent, so layout params are set explicitly before becoming the
        // content view.
        mView = View.inflate(mContext, R.layout.ui_sort_reply_detail_pop_window, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init(){
        initView();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);//宽高也可以写具体的值，单位是pixel，像素 PX =  DP * density
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());//这两行让它点击外面可以消失
        setOutsideTouchable(true);
        // Being focusable lets the popup take key input, so the back key dismisses it.
        setFocusable(true);
        setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);//设置动画
    }

    private void initView() {
        mLlEntireLayout = (LinearLayout) mView.findViewById(R.id.llEntireLayout);

        //智能排序
        llIntellient = (LinearLayout) mView.findViewById(R.id.llIntelligent);
        tvIntelligent = (TextView) mView.findViewById(R.id.tvIntelligent);

        //时间排序
        llTime = (LinearLayout) mView.findViewById(R.id.llTime);
        tvTime = (TextView) mView.findViewById(R.id.tvTime);
        // Third option, selected by sort type 3.
        llEarly = (LinearLayout) mView.findViewById(R.id.ll_early_sort);
        tvEarly = (TextView) mView.findViewById(R.id.txt_early_sort);
    }

    /**
     * Codes 0, 1 and 3 select one row each; any other value, such as 2, leaves the previous
     * selection unchanged.
     */
    public void show(View v, int sortType) {
        if (sortType == 0) {
            llIntellient.setSelected(true);
            llTime.setSelected(false);
            llEarly.setSelected(false);
        } else if (sortType == 1) {
            llIntellient.setSelected(false);
            llTime.setSelected(true);
            llEarly.setSelected(false);
        } else if (sortType == 3) {
            llIntellient.setSelected(false);
            llTime.setSelected(false);
            llEarly.setSelected(true);
        }

        // Equivalent to the anchor width minus half of (layout width + 93dp). For example, an
        // anchor of 300 and a layout of 360 at density 3 (279) give 300 - 360 + 40 = -20. The
        // content is measured first so the layout width is known even before the first show.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The whole content view is measured, which also measures mLlEntireLayout, whose width
        // feeds the x offset below.
        mView.measure(unspecified, unspecified);
        showAsDropDown(v,
                v.getWidth() - mLlEntireLayout.getMeasuredWidth() +
                (mLlEntireLayout.getMeasuredWidth() - ScreenUtils.dpToPx(93f)) / 2,
                0);
    }

    /**
     * Listeners attach to whole row layouts, so a tap anywhere on a row triggers them.
     */
    public void setIntelligentOnClickListener(View.OnClickListener listener) {
        llIntellient.setOnClickListener(listener);
    }

    public void setTimeOnClickListener(View.OnClickListener listener) {
        llTime.setOnClickListener(listener);
    }

    public void setEarlyOnClickListener(View.OnClickListener listener) {
        llEarly.setOnClickListener(listener);
    }
}
