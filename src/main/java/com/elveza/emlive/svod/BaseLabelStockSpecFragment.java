/*
 * A base social fragment that styles a title bar. In opaque mode it gets fixed colours. In
 * transparent mode it fades from clear to white as the list scrolls. setupTitleBar applies the
 * first look and the back action. bindTitleBar either places the refresh layout below the bar or,
 * for the transparent case, sets the refresh indicator offset and adds a scroll listener.
 * updateTitleAlpha then maps the list's vertical scroll offset to an opacity between 0 and 1. That
 * opacity drives the background, back icon and title colour. The paging hooks are empty and the
 * layout id is 0, so subclasses supply them.
 */
package com.elveza.emlive.svod;

import android.animation.ArgbEvaluator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.live.ui.TitleBar;
import com.elribex.android.util.haitunutil.DensityUtil;

public class BaseLabelStockSpecFragment extends BaseSocialFragment{

    private static final int WHITE_COLOR = 0xffffffff;
    private static final int BLACK_COLOR = 0xff000000;


    @Override
    protected void readArguments() {

    }


    @Override
    protected void loadFirstPage() {

    }

    @Override
    protected void loadNextPage() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * @param titleBar            标题栏
     * @param isAlpha             是否透明标题
     * @param argbEvaluator       渐变颜色计算器，为空时新建
     * @param baseSocialDetailHeader 顶部视图
     */
    public void bindTitleBar(final TitleBar titleBar, boolean isAlpha, ArgbEvaluator argbEvaluator, final View baseSocialDetailHeader) {

        // In opaque mode the list sits below the title bar instead of underneath it; this depends
        // on the refresh layout having RelativeLayout params.
        if (!isAlpha) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            swipeRefreshLayout.setLayoutParams(layoutParams);
        }

        if (isAlpha) {
            // Fixed once here and captured by the scroll listener, so every scroll reuses the same
            // evaluator.
            final ArgbEvaluator alphaEvaluator = argbEvaluator == null ? new ArgbEvaluator() : argbEvaluator;
            int statusTop=0;
            // The status bar height is added only when the header is visible, so the refresh
            // indicator appears below it.
            if(baseSocialDetailHeader.getVisibility()==View.VISIBLE){
                statusTop= StatusBarUtil.getStatusBarHeight();
            }

            swipeRefreshLayout.setProgressViewOffset(true, statusTop, statusTop + DensityUtil.dp2px(40.0F));//定义下拉图标出现和隐藏的位置
            swipeRefreshLayout.setOnRefreshListener(this);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Uses the total scroll offset of the list rather than dy, so the fade depends
                    // on position, not on speed.
                    updateTitleAlpha(titleBar, alphaEvaluator, baseSocialDetailHeader, BaseLabelStockSpecFragment.this.recyclerView.computeVerticalScrollOffset());
                }
            });
        }
    }

    private void updateTitleAlpha(TitleBar titleBar, ArgbEvaluator argbEvaluator, View baseSocialDetailHeader, int scrollOffset) {
        Resources resources = getResources();
        int bannerContentHeight = resources.getDimensionPixelSize(R.dimen.banner_height);
        // The fade spans the banner height minus the title bar and header heights. With banner
        // 600, title bar 100 and header 50, the span is 450; an offset of 225 gives 0.5, and
        // anything past 450 clamps to 1.
        float alpha = (float) scrollOffset / (bannerContentHeight - titleBar.getHeight() - baseSocialDetailHeader.getHeight());
        if (alpha < 0) {
            alpha = 0;
        } else {
            if (alpha > 1) {
                alpha = 1;
            }
        }

        // Blends the title colour from white at 0 to black at 1, keeping it readable as the
        // background turns white.
        int textColor = (int) argbEvaluator.evaluate(alpha, WHITE_COLOR, BLACK_COLOR);

        // White with an alpha of alpha*255 is applied to the header and title bar; at 0.5 that
        // alpha is 127.
        baseSocialDetailHeader.setBackgroundColor(Color.argb((int) (alpha * 0xff), 0xff, 0xff, 0xff));
        titleBar.setBackgroundColor(Color.argb((int) (alpha * 0xff), 0xff, 0xff, 0xff));

        // Cross-fades the white back icon into the normal one with the same alpha.
        titleBar.setLeftLayerImage(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, (int) (0xff * alpha));

        titleBar.setTitleColor(textColor);
    }

    /**
     * @param title   标题
     * @param titleBar 标题栏
     * @param isAlpha 是否透明标题
     */
    public void setupTitleBar(String title, TitleBar titleBar, boolean isAlpha, View topView) {
        // The opaque style gets fixed colours and a divider; the transparent style starts fully
        // clear, with white text, a white back icon at alpha 0 and no divider, ready for
        // updateTitleAlpha.
        if (!isAlpha) {
            StatusBarUtil.setDefaultStatusBar(getActivity(), topView);
            titleBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.home_divider));
            titleBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_top_bar_bg));
            titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {

            StatusBarUtil.setStatusBarColor(getActivity(), topView, ContextCompat.getColor(getContext(), R.color.transparent), ContextCompat.getColor(getContext(), R.color.home_white), false);
            titleBar.setBackgroundResource(R.color.transparent);
            titleBar.setEnabled(true);
            titleBar.setLeftLayerImage(R.drawable.btn_back_white, R.drawable.icon_nav_back_normal, 0);
            titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.home_white));
            titleBar.setDividerColor(0);
        }

        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
        titleBar.setTitle(title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the hosting activity.
                getActivity().finish();
            }
        });
    }
}
