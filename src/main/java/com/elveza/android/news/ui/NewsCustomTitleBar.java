/*
 * Title bar that adds a custom center block, holding an avatar, a main title and a follow button,
 * between the left button and the right secondary button. It can also show an animated or static
 * read indicator on that secondary button. initViews builds the block, caps the title width and
 * hides the title and avatar until showTitleCtv is called. The animated LoadingBarsDrawable is
 * created on the first play, restarted on later plays, stopped on stop, and dropped when the view
 * leaves its window.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.content.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

public class NewsCustomTitleBar extends EMTitleBar {

    private AppCompatCheckedTextView titleCtv;
    private RoundedImageView headImage;
    private AppCompatCheckedTextView followCtv;
    private LoadingBarsDrawable playDrawable;

    public NewsCustomTitleBar(Context context) {
        super(context);
    }

    public NewsCustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The block is placed right of the left button and left of the right secondary button, so
        // a long title cannot overlap either of them.
        RelativeLayout relativeLayout = (RelativeLayout) addCustomTitleBarView(R.layout.news_view_titlebar_subtitle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, R.id.ctv_em_titlebar_right_secondary);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.ctv_em_titlebar_left);
        headImage = (RoundedImageView) relativeLayout.findViewById(R.id.img_news_head);
        titleCtv = (AppCompatCheckedTextView) relativeLayout.findViewById(R.id.ctv_news_maintitle);
        followCtv = (AppCompatCheckedTextView) relativeLayout.findViewById(R.id.ctv_news_follow);
        // The cap is the screen's short side minus 260dp. For example, with a 1080px short side
        // and 260dp equal to 780px, the title gets 300px.
        setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(260.0F));
        hiddenTitleCtv();
    }

    @Override
    public NewsCustomTitleBar setTitleCtvOnClickListener(OnClickListener listener) {
        this.titleCtv.setOnClickListener(listener);
        return this;
    }

    @Override
    public NewsCustomTitleBar hiddenTitleCtv() {
        titleCtv.setVisibility(GONE);
        headImage.setVisibility(GONE);
        return this;
    }

    @Override
    public NewsCustomTitleBar showTitleCtv() {
        titleCtv.setVisibility(VISIBLE);
        headImage.setVisibility(VISIBLE);
        return this;
    }

    public void setTitleBarHeadImg(String imgUrl) {
        NewsImageLoader.loadImage(imgUrl, headImage, R.drawable.icon, R.drawable.icon);
    }

    public void setMainTitleCtv(String title) {
        titleCtv.setText(title);
    }

    /**
     * The null checks let these setters run even when the views are not yet assigned.
     */
    public void setOnTitleClickListener(OnClickListener onClickListener) {
        if (headImage != null) {
            headImage.setOnClickListener(onClickListener);
        }
        if (titleCtv != null) {
            titleCtv.setOnClickListener(onClickListener);
        }
    }

    public void setOnFollowClickListener(OnClickListener onClickListener) {
        if (followCtv != null) {
            followCtv.setOnClickListener(onClickListener);
        }
    }

    public AppCompatCheckedTextView getFollowCtv() {
        return followCtv;
    }

    /**
     * Setting LEFT_OF to 0 clears that rule so it does not conflict with centering, and this mode
     * allows 25dp more width than the default cap.
     */
    public void setMainTitleCtvCenterInParent() {
        if (titleCtv != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleCtv.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            setMainTitleMaxWidth(DeviceUtils.getScreenShortSide() - ScreenUtils.dpToPx(235.0F));
        }
    }

    /**
     * Non-positive widths are ignored, which happens when 260dp exceeds the short side. An
     * unchanged width is skipped so no extra relayout is requested.
     */
    public void setMainTitleMaxWidth(int width) {
        if (titleCtv != null && width > 0 && titleCtv.getMaxWidth() != width) {
            titleCtv.setMaxWidth(width);
        }
    }

    public void setRightSecondaryReadBtnPlay() {
        // The first call only creates the drawable with 25dp bounds; later calls reuse it and call
        // resetAndStart.
        if (playDrawable == null) {
            playDrawable = new LoadingBarsDrawable(ScreenUtils.dpToPx(30.0F), ScreenUtils.dpToPx(15.0F));
            playDrawable.setBounds(0, 0, ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        } else {
            playDrawable.resetAndStart();
        }
        getRightSecondaryCtv().setCompoundDrawables(null, null, playDrawable, null);
    }

    public void setRightSecondaryReadBtnStop() {
        // Stop swaps in the static skin icon but keeps playDrawable, so the next play restarts it
        // instead of building a new one.
        Drawable drawable = SkinColors.getSkinDrawable(R.drawable.ic_news_no_playing);
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(25.0F));
        getRightSecondaryCtv().setCompoundDrawables(null, null, drawable, null);
        if (playDrawable != null) {
            playDrawable.stopAnimators();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the drawable after stopping it means a play after reattachment builds a fresh
        // one.
        if (playDrawable != null) {
            playDrawable.stopAnimators();
            playDrawable = null;
        }
    }
}
