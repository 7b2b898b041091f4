/*
 * Drives the header of the "My follow" section of the home dynamic feed: a stroked title, a
 * refresh control and an optional ad banner. The constructor finds the views and sets paddings by
 * isFirstSegment. Clicking the refresh control scrolls HomeDynamicFragment to the top and logs an
 * event. startRefresh and stopRefresh spin the refresh icon for at least one second and block
 * clicks meanwhile, sharing refreshStartTime and a main-thread Handler. bindAdItems shows the
 * first ad and shrinks its title to fit. reSkin re-tints the banner and the title. onPause counts
 * visible ad exposures unless the segment is marked hidden.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.StrokeColorSpan;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * description: 我的关注第一层界面
 *
 */
public class MyFollowHeaderSegment extends Segment implements Skinnable {

    private TextView titleType;
    private TextView refreshText;
    private ImageView refreshIcon;
    private AdItem adItem;

    private GradientDrawable adBackground;
    private AppCompatTextView adTitle;
    private ImageView giftIcon;
    private ImageView arrowIcon;
    private ConstraintLayout adContainer;
    private View rootView;
    private FrameLayout adLayout;
    private TextPaint titlePaint;
    private float titleTextSize;
    /**
     * One padding unit in pixels, computed once when the class loads; paddings in initViews are
     * either one or two units.
     */
    private static final int unitPadding = ScreenUtils.dpToPx(6.0f);
    private boolean hidden;
    private boolean isFirstSegment;  //是第一个Segment，这种情况需要撑高布局

    private RotateAnimation refreshAnimation;
    /**
     * Bound to the main looper, so the delayed stopRefreshTask runs on the UI thread where it may
     * touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ends a refresh: clickability comes back, and clearing the animation makes isRefreshing
     * return false again.
     */
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshIcon.setClickable(true);
            refreshText.setClickable(true);
            refreshIcon.clearAnimation();
        }
    };
    private long refreshStartTime;


    public MyFollowHeaderSegment(@NonNull Fragment fragment, View convertView, @NonNull RequestManager requestManager, boolean isFirstSegment) {
        super(fragment, convertView, requestManager);
        this.rootView = convertView;
        this.isFirstSegment = isFirstSegment;
        refreshAnimation = (RotateAnimation) AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.anim_refresh_rotate);
        initViews();
    }

    private void initViews() {
        titleType = (TextView) rootView.findViewById(R.id.title_type);
        SpannableStringBuilder builder = new SpannableStringBuilder("我的关注");
        builder.setSpan(new StrokeColorSpan(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleType.setText(builder);
        refreshText = (TextView) rootView.findViewById(R.id.title_refresh);
        refreshIcon = (ImageView) rootView.findViewById(R.id.ic_refresh);
        // 根据是否为第一个Segment调整各控件的间距
        rootView.setPadding(0, isFirstSegment ? 0 : 2 * unitPadding, 0, 0);
        // For example, the first segment gets 0 top padding on the root and two units (12dp) above
        // and below the title. Any other segment gets two units on the root top and one unit (6dp)
        // around the title.
        titleType.setPadding(0, isFirstSegment ? 2 * unitPadding : unitPadding, 0, isFirstSegment ? 2 * unitPadding : unitPadding);
        refreshText.setPadding(ScreenUtils.dpToPx(13.0f), isFirstSegment ? 2 * unitPadding : unitPadding, 0, isFirstSegment ? 2 * unitPadding : unitPadding);
        refreshIcon.setPadding(ScreenUtils.dpToPx(7.0f), isFirstSegment ? 2 * unitPadding : unitPadding
                , ScreenUtils.dpToPx(7.0f), isFirstSegment ? 2 * unitPadding : unitPadding);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat clicks on the tapped view for 500 ms. The scroll only happens when
                // the owning fragment is a HomeDynamicFragment; the event is logged in any case.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if(getFragment() instanceof HomeDynamicFragment){
                    ((HomeDynamicFragment) getFragment()).scrollToTop();
                }
                Tracking.trackEventWithType("sy.dtlb-wdgz.sx", "click");
            }
        };

        refreshText.setOnClickListener(clickListener);
        refreshIcon.setOnClickListener(clickListener);
        adBackground = new GradientDrawable();
        adBackground.setShape(GradientDrawable.RECTANGLE);
        adBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        adBackground.setCornerRadius(ScreenUtils.dpToPx(10.0f));
        try {
            // The BLACK theme and all other themes get different tints; reSkin repeats this same
            // choice when the theme changes.
            if(SkinManager.getCurrentTheme().equals(SkinTheme.BLACK)) {
                adBackground.setColor(Color.parseColor("#26ea5504"));
            } else {
                adBackground.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        adTitle = (AppCompatTextView) rootView.findViewById(R.id.ad_title);
        giftIcon = (ImageView) rootView.findViewById(R.id.ic_gift);
        arrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow);
        adContainer = (ConstraintLayout) rootView.findViewById(R.id.constraint);
        titlePaint = adTitle.getPaint();
        // Keeps the paint's starting size so every fit pass in bindAdItems scales from this value.
        // titlePaint is the same object as adTitle.getPaint().
        titleTextSize = titlePaint.getTextSize();
        adLayout = (FrameLayout) rootView.findViewById(R.id.ad_layout);
    }

    public static Spanned fromHtmlCompat(String html) {
        // API 24 and above use the two-argument call with legacy mode; older releases fall back to
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public void bindAdItems(List<AdItem> adItems) {
        if (!CollectionUtils.isEmpty(adItems)) {
            // Only the first ad is used. An ad with an empty title hides the banner, but it stays
            // in adItem, so onPause skips it only because the container is gone.
            this.adItem = adItems.get(0);
            if (TextUtils.isEmpty(adItem.getTitle())) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);
                // Gift icon, arrow and gradient background all depend on this one flag; a custom
                // icon is loaded only when the flag is set and an icon URL is present.
                final boolean hasBackground = adItem.hasAdBackgroundColor();
                giftIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
                if (hasBackground && !TextUtils.isEmpty(adItem.getIcon())) {
                    ImageUtil.loadImageWithPlaceholder(adItem.getIcon(), giftIcon, R.drawable.ic_home_dynamic_ad_gift);
                }
                arrowIcon.setVisibility(hasBackground ? View.VISIBLE : View.GONE);
                adContainer.setBackgroundDrawable(hasBackground ? adBackground : null);
                adTitle.setText(fromHtmlCompat(adItem.getTitle()));
                // Runs once after the next layout, then removes itself, because sizes are unknown
                // until layout. Each call to bindAdItems registers a new one-shot listener.
                adLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        int maxWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                        if (hasBackground) {
                            // Half the inner height gives a pill shape; for example, a 40px
                            // content height gives a 20px radius.
                            adBackground.setCornerRadius((bottom - top - v.getPaddingTop() - v.getPaddingBottom()) / 2f);
                            maxWidth -= (giftIcon.getWidth() + arrowIcon.getWidth());
                        }

                        if (!TextUtils.isEmpty(adTitle.getText())) {
                            CharSequence title = adTitle.getText();
                            //设置初始字号
                            titlePaint.setTextSize(titleTextSize);
                            // The text is first measured at the original size. If maxWidth is
                            // 300px and the title measures 400px, the factor is 0.75; a 200px
                            // title gives 1.5, which is capped at 1 so the text never grows.
                            // Setting the text again makes the view lay out at the new size.
                            float westWidth = maxWidth / titlePaint.measureText(title.toString());
                            float scaleFactor = Math.min(westWidth, 1f);
                            adTitle.getPaint().setTextSize(titleTextSize * scaleFactor);
                            adTitle.setText(title);
                        }

                    }
                });

                // Counts the click on the ad before opening its jump URL.
                adContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adItem.addClickExposedCount();
                        ActivityLauncher.openUrl(rootView.getContext(), adItem.getJumpurl());
                    }
                });
            }
        } else {
            // Clearing adItem stops onPause from counting exposures for an ad that is no longer
            // shown.
            this.adItem = null;
            adContainer.setVisibility(View.GONE);
        }
    }

    public void startRefresh() {
        // A second start while the icon is spinning is ignored, so refreshStartTime keeps its
        // first value.
        if(isRefreshing()) {
            return;
        }
        //移除先前可能已经提交的任务
        handler.removeCallbacks(stopRefreshTask);
        refreshStartTime = System.currentTimeMillis();

        refreshIcon.setClickable(false);
        refreshText.setClickable(false);
        refreshIcon.startAnimation(refreshAnimation);
    }

    public void stopRefresh() {
        if(!isRefreshing()) {
            return;
        }
        //移除先前可能已经提交的任务
        handler.removeCallbacks(stopRefreshTask);

        //计算出当前动画执行的时间，如果不到1秒，取差值，延迟执行这个任务
        long duration = System.currentTimeMillis() - refreshStartTime;
        // Keeps the spin going for at least one second. If stopRefresh comes 300 ms after the
        // start, the task is posted 700 ms later; at 1500 ms it runs at once. At exactly 1000 ms
        // it is posted with zero delay.
        if (duration > 1000) {
            stopRefreshTask.run();
        } else {
            handler.postDelayed(stopRefreshTask, 1000 - duration);
        }
    }

    private boolean isRefreshing() {
        // startAnimation attaches the animation and clearAnimation in stopRefreshTask detaches it,
        // so the attached animation doubles as the refresh flag.
        return refreshIcon.getAnimation() != null;
    }

    @Override
    public void reSkin(SkinTheme theme) {

        try {
            if(theme.equals(SkinTheme.BLACK)) {
                adBackground.setColor(Color.parseColor("#26ea5504"));
            } else {
                adBackground.setColor(Color.parseColor("#0Fea5504"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The banner is only given the re-tinted drawable when it already has one, so a banner
        // shown without a background stays plain.
        if(adContainer.getBackground() != null) {
            adContainer.setBackgroundDrawable(adBackground);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("我的关注");
        // The stroke color comes from SkinManager's current theme, not from the theme argument.
        builder.setSpan(new StrokeColorSpan(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_15_1), 0.5f), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleType.setText(builder);


    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onPause() {
        super.onPause();

        // A hidden segment counts no exposure even when the banner is visible.
        if(hidden) {
            return;
        }

        if(adItem != null && adContainer.getVisibility() == View.VISIBLE) {
            adItem.addVisibleExposedCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed stop so it cannot run on views after the segment is destroyed.
        handler.removeCallbacks(stopRefreshTask);
    }
}
