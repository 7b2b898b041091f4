/*
 * Long-press comment menu with reply, share, like and report items, plus a flag that hides the
 * share item and its divider. show applies the report text and share visibility first, then
 * measures the content and places it centred above the anchor. Click handlers are attached through
 * the setters.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;

/**
 * @Description: 评论文字长按弹出框
 */
public class GbReplyPopWindow extends PopupWindow {

    private Context mContext;
    private View mView;

    private TextView tvReply;//回复
    private TextView tvShare;//分享
    private TextView tvLike;//点赞
    private TextView tvReport;//举报
    private View vLineLike;

    public GbReplyPopWindow(Context context) {
        super(context);
        this.mContext = context;
        mView = View.inflate(mContext, R.layout.ui_gb_reply_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init() {
        initView();
        //设置窗口宽高
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the window once outside touch is
        // enabled.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void initView() {
        tvReply = (TextView) mView.findViewById(R.id.tv_reply);
        tvShare = (TextView) mView.findViewById(R.id.tv_share);
        tvLike = (TextView) mView.findViewById(R.id.tv_like);
        tvReport = (TextView) mView.findViewById(R.id.tv_report);
        vLineLike = mView.findViewById(R.id.v_line_like);
    }

    public void show(View anchor,boolean isSelf) {
        // Defaults to showing the share item.
        this.show(anchor, isSelf, true);
    }

    public void show(View anchor,boolean isSelf,boolean isShowLike) {
        if (isSelf) {
            tvReport.setText("删除");
        } else {
            tvReport.setText("举报");
        }

        //是否显示分享
        showShare(isShowLike);

        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The x offset centres the popup on the anchor; the y offset lifts it above the anchor by
        // the anchor's height plus its own.
        showAsDropDown(anchor, anchor.getWidth() / 2 - mView.getMeasuredWidth() / 2, -(anchor.getHeight() + mView.getMeasuredHeight()));
    }

    /**
     * 设置是否显示分享
     */
    private void showShare(boolean isShowLike) {
        // Only the share item and the v_line_like divider toggle; the like item keeps its
        // visibility.
        tvShare.setVisibility(isShowLike ? View.VISIBLE : View.GONE);
        vLineLike.setVisibility(isShowLike ? View.VISIBLE : View.GONE);
    }

    public void setReplyOnClickListener(View.OnClickListener replyOnClickListener) {
        tvReply.setOnClickListener(replyOnClickListener);
    }

    public void setShareOnClickListener(View.OnClickListener shareOnClickListener) {
        tvShare.setOnClickListener(shareOnClickListener);
    }

    public void setLikeOnClickListener(View.OnClickListener likeOnClickListener) {
        tvLike.setOnClickListener(likeOnClickListener);
    }

    public void setReportOnClickListener(View.OnClickListener reportOnClickListener) {
        tvReport.setOnClickListener(reportOnClickListener);
    }

}
