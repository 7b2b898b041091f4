/*
 * Shows a drop-down popup with two rows, reply and post. Each row has a label and a tip image
 * tinted with the current skin colour. The constructor inflates the layout, then `init()` looks up
 * the views and sets size, background, outside-touch dismissal, focus and animation. `show()`
 * selects one row and shows only that row's tip image, then drops the popup 12dp below the anchor,
 * aligned to its left edge. Getters expose the labels, the whole layout and the divider so callers
 * can restyle them; the row click handlers are set through two setters.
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

/**
 *
 * @Description: 个人首页 发表 和 回复 弹出窗口
 */
public class UserHomeGubaPopWindow extends PopupWindow {
    private Context mContext;
    private View    mView;
    private LinearLayout mLlEntireLayout ;
    private View mBarrierLine ;
    private LinearLayout llReply ;
    private LinearLayout llPost ;
    private TextView txtReply ;
    private TextView txtPost ;

    private ImageView txtReplyTip ;
    private ImageView txtPostTip ;

    /**
     * The getters return the live views, so changes callers make to them show up in the popup
     * directly.
     */
    public TextView getTxtPost() {
        return txtPost;
    }

    public TextView getTxtReply() {
        return txtReply;
    }

    public LinearLayout getEntireLayout() {
        return mLlEntireLayout;
    }

    public View getmBarrierLine() {
        return mBarrierLine;
    }

    public UserHomeGubaPopWindow(Context context) {
        super(context);
        mContext = context;
        mView = View.inflate(mContext, R.layout.guba_ui_user_home_guba_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init() {
        initView();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true); // 点击外部窗口消失
        // 设置此参数获得焦点，否则无法点击
        setFocusable(true);
        setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);
    }

    private void initView() {
        mLlEntireLayout = (LinearLayout) mView.findViewById(R.id.llEntireLayout);
        llReply = (LinearLayout) mView.findViewById(R.id.llReply);
        mBarrierLine = mView.findViewById(R.id.view_barrier_line);
        txtReply = (TextView) mView.findViewById(R.id.txtReply);
        txtReplyTip = (ImageView) mView.findViewById(R.id.txtReplyTip);
        // The tint is read once, from the skin active at construction time; this class never
        // re-applies it.
        txtReplyTip.setColorFilter(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
        llPost = (LinearLayout) mView.findViewById(R.id.llPost);
        txtPost = (TextView) mView.findViewById(R.id.txtPost);
        txtPostTip = (ImageView) mView.findViewById(R.id.txtPostTip);
        txtPostTip.setColorFilter(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
    }

    /**
     * When `flag` is true the post row is selected with its tip shown; when false, the reply row
     * is.
     */
    public void show(View parent, boolean flag) {
        if (flag) {
            llReply.setSelected(false);
            llPost.setSelected(true);
            txtPostTip.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden tip's space, so the popup width stays the same whichever
            // row is selected.
            txtReplyTip.setVisibility(View.INVISIBLE);
        } else {
            llReply.setSelected(true);
            llPost.setSelected(false);
            txtPostTip.setVisibility(View.INVISIBLE);
            txtReplyTip.setVisibility(View.VISIBLE);
        }
        int xoff = 0;
        // An x offset of 0 lines the popup's left edge up with the anchor's left edge.
        showAsDropDown(parent, xoff, ScreenUtils.dpToPx(12.0f));
    }

    /**
     * The handler goes on the whole row layout, not just its label, so a tap anywhere in the row
     * triggers it.
     */
    public void setPostOnClickListener(View.OnClickListener lintener){
        llPost.setOnClickListener(lintener);
    }

    public void setReplyOnClickListener(View.OnClickListener lintener){
        llReply.setOnClickListener(lintener);
    }


}
