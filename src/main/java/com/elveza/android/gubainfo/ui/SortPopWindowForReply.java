/*
 * A popup with two sort choices, by reply and by post, using ImageView markers recolored by a skin
 * color filter. show marks the current choice selected and shows only its marker, then always
 * drops the popup 12dp below the anchor, without measuring or checking the space left on screen.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class SortPopWindowForReply extends PopupWindow {

    private Context mContext;
    private View mView;
    private LinearLayout mLlEntireLayout;
    private LinearLayout llReply, llPost; //以回复 以发贴
    private TextView txtReply;
    /**
     * Despite the tip name, both markers here are ImageViews recolored with a color filter rather
     * than tinted drawables.
     */
    private ImageView txtReplyTip;
    private TextView txtPost;
    private ImageView txtPostTip;
    private View mBarrierLine;

    public TextView getTxtPost ( ) {
        return txtPost;
    }
    public TextView getTxtReply ( ) {
        return txtReply;
    }

    public LinearLayout getEntireLayout(){
        return mLlEntireLayout;
    }

    public View getmBarrierLine() {
        return mBarrierLine;
    }

    public SortPopWindowForReply(Context context){
        super(context);
        mContext = context;
        // Inflated without a parent, so layout params are set explicitly before becoming the
        // content view.
        mView = View.inflate(mContext, R.layout.ui_sort_popupwindow_fore_reply, null);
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
        txtReplyTip = (ImageView) mView.findViewById(R.id.txtReplyTip);
        // The color comes from SkinManager once at construction; a later skin change does not
        // recolor an existing popup.
        txtReplyTip.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_24));

        //以发贴
        llPost = (LinearLayout) mView.findViewById(R.id.llPost);
        txtPost = (TextView) mView.findViewById(R.id.txtPost);
        txtPostTip = (ImageView) mView.findViewById(R.id.txtPostTip);
        txtPostTip.setColorFilter(SkinManager.getInstance().getColor(R.color.em_skin_color_24));
    }

    /**
     * The unchosen marker is INVISIBLE, not GONE, so both rows keep the same layout either way.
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

        // Placement is fixed below the anchor; near the bottom of the screen the popup is not
        // moved above it.
        this.showAsDropDown(v, 0, ScreenUtils.dpToPx(12f));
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
