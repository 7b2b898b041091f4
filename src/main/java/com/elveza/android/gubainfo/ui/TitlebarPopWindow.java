/*
 * Shows a drop-down popup with two text options, normal post and vote, below an anchor view. The
 * constructor inflates the content layout and `init()` looks up both options. It also sets
 * wrap-content size, a background, outside-touch dismissal, focus and the enter/exit animation.
 * `show()` marks exactly one option as selected from its boolean and centres the popup
 * horizontally under the anchor with a 5dp gap. Callers attach click handlers through the two
 * setters; the option views already exist once the constructor returns.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

/**
 *
 * @Description: 个人股吧首页 的  刷贴、投票 弹出窗口
 */
public class TitlebarPopWindow extends PopupWindow {
    private Context mContext;
    private View    mView;

    private TextView mTextPostNormal;
    private TextView mTextPostVote;

    public TitlebarPopWindow(Context context) {
        super(context);
        mContext = context;
        mView = View.inflate(mContext, R.layout.ui_gubainfo_refresh_post_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init() {
        initView();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older platform versions PopupWindow dismisses on outside touch and back press only
        // when it has a non-null background, so an empty drawable is set here.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true); // 点击外部窗口消失
        // 设置此参数获得焦点，否则无法点击
        setFocusable(true);
        setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);
    }

    private void initView() {
        mTextPostNormal = (TextView) mView.findViewById(R.id.tv_post_normal);
        mTextPostVote = (TextView) mView.findViewById(R.id.tv_post_vote);
    }

    /**
     * When `flag` is true the vote option is selected, and when it is false the normal option is;
     * both branches clear the other option first.
     */
    public void show(View parent, boolean flag) {
        if (flag) {
            mTextPostNormal.setSelected(false);
            mTextPostVote.setSelected(true);
        } else {
            mTextPostVote.setSelected(false);
            mTextPostNormal.setSelected(true);
        }
        mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the popup under the anchor from the two measured widths: a 300px parent and a
        // 120px popup give (300 - 120) / 2 = 90px. A popup wider than the parent gives a negative
        // offset.
        int xoff = (parent.getMeasuredWidth() - mView.getMeasuredWidth()) / 2;
        int yoff = parent.getMeasuredHeight();
        showAsDropDown(parent, xoff, ScreenUtils.dpToPx(5.0f));
    }

    public void setTextPostNormalOnClickListener(View.OnClickListener lintener){
        mTextPostNormal.setOnClickListener(lintener);
    }

    public void setTextPostVoteOnClickListener(View.OnClickListener lintener){
        mTextPostVote.setOnClickListener(lintener);
    }

}
