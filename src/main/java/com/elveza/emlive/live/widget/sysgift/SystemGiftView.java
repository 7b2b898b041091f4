/*
 * Banner view used by SystemGiftManager: a single-line marquee text strip with a gift icon at its
 * top-right corner. setContent and setIcon fill it and playContent starts the marquee.
 * showIconView and hideIconView animate the icon in and out and report completion through the two
 * listener interfaces, so the caller can chain its next step.
 */
package com.elveza.emlive.live.widget.sysgift;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.DensityUtil;

public class SystemGiftView extends RelativeLayout {

    private static final int TEXT_SIZE_SP = 12;
    private static final int ICON_SIZE = 40;

    private TextView mContentView;
    private SimpleDraweeView mIconView;

    public SystemGiftView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // init content view
        mContentView = new TextView(getContext());
        // TEXT_SIZE_SP is applied in dip units, so the 12 does not follow the user's font scale.
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP);
        mContentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mContentView.setSingleLine();
        // A marquee scrolls only while the view is selected, which playContent sets.
        mContentView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mContentView.setFocusable(true);
        mContentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sys_gift_notify));
        // The 42 dp right padding keeps text clear of the 40 dp icon at the right edge.
        mContentView.setPadding(DensityUtil.dp2px(40), 0, DensityUtil.dp2px(42), 0);

        // The 28 dp strip is vertically centred, while the 40 dp icon is aligned to the top, so
        // the icon extends beyond the strip.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(28));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(mContentView, lp);

        // init icon view
        mIconView = new SimpleDraweeView(getContext());

        lp = new LayoutParams(DensityUtil.dp2px(ICON_SIZE), DensityUtil.dp2px(ICON_SIZE));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        //init invisible
        mIconView.setVisibility(View.INVISIBLE);
        addView(mIconView, lp);
    }

    public void setContentViewLayerType(int type) {
        mContentView.setLayerType(type, null);
    }

    public void setIcon(String uri) {
        mIconView.setImageURI(uri);
    }

    public void setIcon(Uri uri) {
        mIconView.setImageURI(uri);
    }

    public void setContent(Spanned content) {
        mContentView.setText(content);
    }

    public void playContent() {
        // Selecting the text starts its marquee scrolling.
        mContentView.setSelected(true);
    }

    /**
     * show icon with animator
     */
    public void showIconView(@NonNull final OnIconShowListener listener) {
        // Made visible before animating in; the hardware layer lasts only for the animation and is
        // released in onAnimationEnd.
        mIconView.setVisibility(View.VISIBLE);
        mIconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_sys_gift_icon_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIconView.setLayerType(View.LAYER_TYPE_NONE, null);
                listener.onIconShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIconView.startAnimation(animation);
    }

    /**
     * hide icon with animator
     */
    public void hideIconView(@NonNull final OnIconHideListener listener) {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_sys_gift_icon_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The out animation has no fill-after, so the icon is hidden here to keep it from
                // reappearing once the animation ends.
                mIconView.setVisibility(View.INVISIBLE);
                listener.onIconHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIconView.startAnimation(animation);
    }

    /**
     * Called after the icon's in animation finishes.
     */
    interface OnIconShowListener {
        void onIconShow();
    }

    /**
     * Called after the icon's out animation finishes and the icon is hidden.
     */
    interface OnIconHideListener {
        void onIconHide();
    }
}
