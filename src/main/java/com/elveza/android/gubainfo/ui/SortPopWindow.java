/*
 * A popup with two sort choices, by reply and by post, each with a skin-tinted marker. The caller
 * sets click listeners and calls show with the current choice, which selects that row and shows
 * only its marker. The content is measured before showing so the popup opens 5dp below the anchor,
 * or directly above it when the space below is too small.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class SortPopWindow extends PopupWindow {

    private Context mContext;
    private View mView;
    private LinearLayout mLlEntireLayout;
    private LinearLayout llReply, llPost; //以回复 以发贴
    private TextView txtReply, txtReplyTip;
    private TextView txtPost, txtPostTip;
    private View mBarrierLine;

    public TextView getTxtPost ( ) {
        return txtPost;
    }
    public TextView getTxtReply ( ) {
        return txtReply;
    }

    /**
     * Exposes inner views so callers can restyle them; the popup itself does not change them after
     * setup.
     */
    public LinearLayout getEntireLayout(){
        return mLlEntireLayout;
    }

    public View getmBarrierLine() {
        return mBarrierLine;
    }

    public SortPopWindow(Context context){
        super(context);
        mContext = context;
        // Inflated without a parent, so layout params are set explicitly before becoming the
        // content view.
        mView = View.inflate(mContext, R.layout.ui_gubainfo_sort_popupwindow, null);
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

        //以回复
        llReply = (LinearLayout) mView.findViewById(R.id.llReply);
        mBarrierLine = mView.findViewById(R.id.view_barrier_line);
        txtReply = (TextView) mView.findViewById(R.id.txtReply);
        txtReplyTip = (TextView) mView.findViewById(R.id.txtReplyTip);
        // Both markers load the same drawable resource and get the same skin color tint.
        Drawable taskIcon = ContextCompat.getDrawable(mContext, R.drawable.gubainfo_sort_select);
        DrawableCompat.setTint(taskIcon, SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        txtReplyTip.setBackgroundDrawable(taskIcon);

        //以发贴
        llPost = (LinearLayout) mView.findViewById(R.id.llPost);
        txtPost = (TextView) mView.findViewById(R.id.txtPost);
        txtPostTip = (TextView) mView.findViewById(R.id.txtPostTip);
        Drawable followPostIcon = ContextCompat.getDrawable(mContext,R.drawable.gubainfo_sort_select);
        DrawableCompat.setTint(followPostIcon, SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
        txtPostTip.setBackgroundDrawable(followPostIcon);
    }

    /**
     * isByPost picks which row is selected and which marker is visible; the other marker is
     * INVISIBLE, so row widths stay the same either way.
     */
    public void show(View v, boolean isByPost) {
        if (isByPost) {
            llReply.setSelected(false);
            llPost.setSelected(true);
            txtPostTip.setVisibility(View.VISIBLE);
            txtReplyTip.setVisibility(View.INVISIBLE);
        } else {
            llReply.setSelected(true);
            llPost.setSelected(false);
            txtPostTip.setVisibility(View.INVISIBLE);
            txtReplyTip.setVisibility(View.VISIBLE);
        }

        // UNSPECIFIED specs give the content's natural size, needed before the first show when the
        // popup has no size yet.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Screen Y of the anchor's bottom plus the 5dp gap below it.
        int bottom = location[1] + v.getHeight() + ScreenUtils.dpToPx(5f);
        int screenHeight = ScreenUtils.getScreenHeight();
        // Example: screen 1920, bottom 1700 and popup 300 leave 220, so it opens above; anchor
        // height 100 gives yoff -400, putting the popup's bottom at the anchor's top.
        if ((screenHeight - bottom) < mView.getMeasuredHeight()) {
            this.showAsDropDown(v, 0, -(v.getHeight() + mView.getMeasuredHeight()));
        } else {
            this.showAsDropDown(v, 0, ScreenUtils.dpToPx(5f));
        }
    }

    /**
     * Listeners attach to the whole row layouts, not just their text views.
     */
    public void setPostOnClickListener(View.OnClickListener listener) {
        llPost.setOnClickListener(listener);
    }

    public void setReplyOnClickListener(View.OnClickListener listener) {
        llReply.setOnClickListener(listener);
    }
}
