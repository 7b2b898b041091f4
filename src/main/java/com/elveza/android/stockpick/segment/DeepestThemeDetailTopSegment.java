/*
 * Builds the top of a theme detail page: an introduction that can be expanded, a follow toggle
 * and, when present, a driving-event card with importance stars, publish time and a five-line
 * summary. setTopicCode passes the theme code to the detail model, which onResume and the reload
 * button request. A follow toggle sends a SetFocusedThemesModel request. FollowResultCallback then
 * sets the button to the server's result or reverts it, and refreshFollowButton re-applies the
 * skin colours after each change. The loading view covers the area until a success, and shows a
 * hint after an empty or failed load.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.DeepestThemeDetailListModel;
import com.elveza.android.stockpick.list.SetFocusedThemesModel;
import com.elveza.android.stockpick.navigation.StockPickNavigator;
import com.elveza.android.stockpick.navigation.TextEllipsizer;
import com.elveza.android.stockpick.ui.BindAlertDialog;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 深度分析 -- 主题详情-顶部视图
 */
public class DeepestThemeDetailTopSegment extends Segment implements ModelCallback {
    private InvestLoadingView loadingView;
    private View detailTopView;
    private TextView introView;
    private FollowOrCancelView followView;
    private View eventLayout;
    private TextView eventTitleView;
    private RatingBar ratingBar;
    private TextView publishTimeView;
    private TextView eventIntroView;

    private DeepestThemeDetailListModel dataSource;
    private SetFocusedThemesModel followRequest;

    public DeepestThemeDetailTopSegment(Activity activity, @NonNull View view, @NonNull RequestManager reqModelManager2) {
        super(activity, view, reqModelManager2);

        loadingView = (InvestLoadingView) findViewById2(R.id.v_loading);
        detailTopView = findViewById2(R.id.ll_detail_top);
        introView = (TextView) findViewById2(R.id.tv_intro);
        followView = (FollowOrCancelView) findViewById2(R.id.v_follow_or_cancel);
        eventLayout = findViewById2(R.id.ll_event);
        eventTitleView = (TextView) findViewById2(R.id.tv_event_title);
        ratingBar = (RatingBar) findViewById2(R.id.rb_importance);
        publishTimeView = (TextView) findViewById2(R.id.tv_publish_time);
        eventIntroView = (TextView) findViewById2(R.id.tv_event_intro);

        // 设置“取消关注”的显示
        refreshFollowButton();

        dataSource = new DeepestThemeDetailListModel(false, this);
        reqModelManager2.addListener(dataSource);

        followRequest = new SetFocusedThemesModel(new FollowResultCallback());
        // Follow requests report to FollowResultCallback, not to this segment's ModelCallback
        // methods.
        getReqModelManager2().addListener(followRequest);

        loadingView.setOnReloadListener(new InvestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload puts the loading state back and repeats the detail request.
                loadingView.load();
                dataSource.request();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The loading view appears only while the top view is hidden, that is before the first
        // success or after no data. A detail already on screen stays while the refresh runs.
        if (detailTopView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataSource.request();
    }

    /**
     * 数据集为空时回调
     */
    @Override
    public void onNoData(String message) {
        // 没有数据的话隐藏顶部视图
        detailTopView.setVisibility(View.GONE);
        // Hiding the top view makes a later onResume show the loading view again.
        loadingView.hint("暂无相关数据");
    }

    /**
     * Cuts text to ellipsizeLines at screen width minus 20 dp, using the intro view's paint. The
     * suffix is "...   ", and its last character carries an unfold icon drawn at its minimum size.
     * Returns null only when introView is null.
     */
    @Nullable
    private CharSequence ellipsizeIntro(CharSequence text, int ellipsizeLines) {
        if (introView == null)
            return null;
        TextPaint paint = introView.getPaint();
        int ellipsizeWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
                - ScreenUtils.dpToPx(20);
        Resources r = AppContextHolder.getContext().getResources();
        Drawable icUnfoldGroup = r.getDrawable(R.drawable.ic_unfold_group);
        icUnfoldGroup.setBounds(0, 0, icUnfoldGroup.getMinimumWidth(), icUnfoldGroup.getMinimumHeight());
        SpannableString suffix = new SpannableString("...   ");
        int suffixLength = suffix.length();
        // The span covers only the final space, so the icon appears after the dots and two spaces.
        suffix.setSpan(new ImageSpan(icUnfoldGroup, ImageSpan.ALIGN_BASELINE),
                suffixLength - 1, suffixLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return TextEllipsizer.ellipsize(text, suffix, paint, ellipsizeWidth, ellipsizeLines);
    }

    /**
     * 数据集加载成功回调
     */
    @Override
    public void onSuccess(boolean cacheHit, boolean hasNextPage, boolean isEmpty) {
        detailTopView.setVisibility(View.VISIBLE);
        loadingView.hide();

        List<DeepestThemeDetailTop> data = dataSource.getDataList();
        // Only the first record of the detail list is shown.
        final DeepestThemeDetailTop detail = data.get(0);
        final String introduction = detail.getIntroduction();
        if (TextUtils.isEmpty(introduction)) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(ellipsizeIntro(introduction, 2));
            introView.setOnClickListener(new View.OnClickListener() {
                // The flag lives in this listener. Each success installs a new listener, which
                // resets it to false.
                boolean expanded = false;

                @Override
                public void onClick(View v) {
                    // lines is taken from the flag before it flips: false gives 2 lines, true
                    // gives Integer.MAX_VALUE, which means no cut.
                    int lines = expanded ? Integer.MAX_VALUE : 2;
                    introView.setText(ellipsizeIntro(introduction, lines));
                    expanded = !expanded;
                }
            });
        }

        // 设置关注
        boolean isFollow = detail.isFocused();
        // Shows the server's follow state, then refreshFollowButton restores the skin colours.
        followView.setIsFollowed(isFollow);
        refreshFollowButton();
        followView.setOnFollowOrCancelListener(new FollowOrCancelView.OnFollowOrCancelListener() {
            @Override
            public void onFollowOrCancel(View view, boolean isFollow) {
                // Sends the category code with the new state. FollowResultCallback reads that
                // state back through isIncludeSystem to revert the view on failure.
                followRequest.setParams(detail.getCategoryCode(), isFollow);
                followRequest.request();
            }
        });

        // 相关事件
        final String topicTitle = detail.getTopicTitle();
        if (TextUtils.isEmpty(topicTitle)) {
            eventLayout.setVisibility(View.GONE);
        } else {
            // Label background is skin colour 20 with alpha 178 of 255, roughly 70% opaque.
            int alphaColor = ColorUtils.setAlphaComponent(SkinColors.getSkinColor(R.color.em_skin_color_20), 178);
            eventLayout.setVisibility(View.VISIBLE);

            // The leading space is the anchor for the label span, which covers index 0 to 1 and
            // draws the tag in place of that space.
            SpannableStringBuilder builder = new SpannableStringBuilder(" " + topicTitle);
            TextBgSpan span = new TextBgSpan.Builder("驱动事件")
                    .bgColor(alphaColor)
                    .cornerRadius(ScreenUtils.dpToPx(4)).textColor(0xffffffff)
                    .textSize(ScreenUtils.dpToPx(12))
                    .paddingLeft(ScreenUtils.dpToPx(4))
                    .paddingRight(ScreenUtils.dpToPx(4))
                    .rightMargin(ScreenUtils.dpToPx(4))
                    .build();
            builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            eventTitleView.setText(builder);
            // At least one star: an importance of 0 or below is shown as 1.
            ratingBar.setRating(Math.max(1, detail.getImportance()));
            publishTimeView.setText(detail.getNewsPubTime());

            final String newsSummary = detail.getNewsSummary();
            // An empty summary leaves any text already in eventIntroView as it is.
            if (!TextUtils.isEmpty(newsSummary)) {
                TextPaint paint = eventIntroView.getPaint();
                int ellipsizeWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())
                        - ScreenUtils.dpToPx(20);
                int fullTextColor = SkinColors.getSkinColor(R.color.em_skin_color_3);
                SpannableString suffix = new SpannableString("...  全文");
                // In "...  全文" the dots take index 0–2 and the spaces 3–4, so 5 to 7 colours the
                // two-character label at the end.
                suffix.setSpan(new ForegroundColorSpan(fullTextColor), 5, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int ellipsizeLines = 5;
                CharSequence str = TextEllipsizer.ellipsize(newsSummary, suffix, paint, ellipsizeWidth,
                        ellipsizeLines);
                eventIntroView.setText(str);
            }

            eventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the event card opens the news detail for the topic code.
                    StockPickNavigator.openNewsDetail(getContext2(), detail.getTopicCode());
                }
            });
        }

    }

    /**
     * 数据集加载失败回调
     */
    @Override
    public void onError(int errorCode, String message, boolean cacheHit) {
        // The error hint appears only when no detail is on screen; a failed refresh keeps the
        // earlier content.
        if (detailTopView.getVisibility() != View.VISIBLE) {
            loadingView.hint(ResultPoster.getErrorMessage(errorCode, message));
        }
    }

    /**
     * 刷新“取消关注”、“关注”的显示
     */
    private void refreshFollowButton() {
        // Text colour depends on whether the white skin is active. The background is a new rounded
        // drawable with a 16 dp radius in skin colour 21_2, built on every call.
        if (followView != null) {
            TextView followCancelTextView = followView.getFollowOrCancelTV();
            if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                followCancelTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_3_whitemode));
            } else {
                followCancelTextView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_5_whitemode));
            }
            PaintDrawable drawable = new PaintDrawable(SkinColors.getSkinColor(R.color.em_skin_color_21_2));
            drawable.setCornerRadius(ScreenUtils.dpToPx(16));
            followCancelTextView.setBackgroundDrawable(drawable);
        }
    }

    public void setTopicCode(String topicCode) {
        if (dataSource != null) {
            dataSource.setThemeCode(topicCode);
        }
    }

    /**
     * Handles follow request results. followRequest.isIncludeSystem is read as the direction that
     * was requested.
     */
    private class FollowResultCallback implements RequestCallback {

        @Override
        public void onSuccess(Object data) {
            // Casts the result to a list of SetFocusedThemes.
            handleFollowResult((List<SetFocusedThemes>) data);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Reverts to the state before the request and shows the error text in a toast.
            boolean isFollow = followRequest.isIncludeSystem();
            followView.setIsFollowed(!isFollow);
            refreshFollowButton();
            // 错误情况，弹出信息告知用户即可
            EMToast.show(errorMessage);
        }

        public void handleFollowResult(List<SetFocusedThemes> data) {
            boolean isFollow = followRequest.isIncludeSystem();
            // An empty result shows a toast that depends on the direction (follow or unfollow) and
            // reverts the view.
            if (data.isEmpty()) {
                com.vellebex.android.socialsdk.utils.ToastUtils.show(isFollow ? "关注失败" : "取消关注失败");
                // 恢复状态
                followView.setIsFollowed(!isFollow);
            } else {
                SetFocusedThemes result = data.get(0);
                int errorCode = result.getResult();
                // Code 0 shows the follow flag returned by the server. Any other code opens
                // BindAlertDialog with that code and the direction, and reverts the view.
                if (errorCode == 0) {
                    followView.setIsFollowed(result.isFollow());
                } else {
                    BindAlertDialog.show(
                            getContext2(), errorCode, isFollow
                    );
                    followView.setIsFollowed(!isFollow);
                }
            }
            refreshFollowButton();
        }
    }
}
