package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.live.provider.GiftIconProvider;

import java.util.Random;

/**
 * The likes of a live room: each like floats up from the bottom along a random curve and fades.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final long DURATION = 3000;
    private static final int ICON_SIZE = 60;

    private final Random random = new Random();
    private GiftIconProvider likeImageManager;

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLikeImageManager(GiftIconProvider provider) {
        this.likeImageManager = provider;
    }

    /** A random like type, from 0 to the provider's count - 1; 0 while no provider is set. */
    public int getRandomHeartIndex() {
        return likeImageManager == null ? 0 : random.nextInt(likeImageManager.getCount());
    }

    /** Lets one like of the type float up. */
    public void addHeart(int likeType) {
        if (likeImageManager == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(likeImageManager.getLightDrawable(likeType));
        addView(heart, new LayoutParams(ICON_SIZE, ICON_SIZE));
        InBazierEvalutor evaluator = new InBazierEvalutor(getHeight() - ICON_SIZE, random.nextBoolean(), this, ICON_SIZE);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(), new PointF());
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                heart.setX(p.x);
                heart.setY(p.y);
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) heart.getParent();
                if (parent != null) {
                    parent.removeView(heart);
                }
            }
        });
        animator.start();
    }
}
