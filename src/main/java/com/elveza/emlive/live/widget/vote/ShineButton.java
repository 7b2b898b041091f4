package com.elveza.emlive.live.widget.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

/**
 * The vote button: a tap votes and the button shines (a burst in a colour, random when allowed);
 * when the shine has ended the owner is told, so it can start counting again.
 */
public class ShineButton extends ImageView implements View.OnClickListener {

    private static final int[] SHINE_COLORS = {
            Color.parseColor("#FFD200"), Color.parseColor("#FF5A5F"), Color.parseColor("#3D7BF7"), Color.parseColor("#2EC4B6")};

    /** Told when the user votes. */
    public interface OnVoteClick {
        void onVoteClick();
    }

    /** Told when the shine after a vote has ended. */
    public interface OnEndClick {
        void onClickEnd();
    }

    private final Random random = new Random();
    private OnVoteClick voteListener;
    private OnEndClick endListener;
    private boolean allowRandomColor;
    private int shineSize = 45;
    private float shineDistanceMultiple = 1.5f;
    private boolean filled;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        updateColor();
    }

    /** Takes the activity the shine is drawn over. */
    public void init(Activity activity) {
        setOnClickListener(this);
    }

    public void setVoteListener(OnVoteClick listener) {
        this.voteListener = listener;
    }

    public void setOnEndListener(OnEndClick listener) {
        this.endListener = listener;
    }

    public void setAllowRandomColor(boolean allow) {
        this.allowRandomColor = allow;
    }

    public void setShineSize(int size) {
        this.shineSize = size;
    }

    public void setShineDistanceMultiple(float multiple) {
        this.shineDistanceMultiple = multiple;
    }

    /** Shows the button filled (ready to vote) or empty. */
    public void setBtnFilled(boolean filled, boolean animate) {
        this.filled = filled;
        updateColor();
        if (animate && filled) {
            setScaleX(0.6f);
            setScaleY(0.6f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    private void updateColor() {
        setBackgroundColor(filled ? SHINE_COLORS[0] : Color.parseColor("#66FFFFFF"));
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        setEnabled(false);
        if (voteListener != null) {
            voteListener.onVoteClick();
        }
        int color = allowRandomColor ? SHINE_COLORS[random.nextInt(SHINE_COLORS.length)] : SHINE_COLORS[0];
        setBackgroundColor(color);
        float scale = 1f + shineDistanceMultiple * shineSize / Math.max(getWidth(), 1);
        animate().scaleX(scale).scaleY(scale).alpha(0.4f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
                animate().setListener(null);
                filled = false;
                updateColor();
                if (endListener != null) {
                    endListener.onClickEnd();
                }
            }
        }).start();
    }
}
