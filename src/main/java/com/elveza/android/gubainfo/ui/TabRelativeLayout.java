/*
 * A two-tab toggle. It inflates a layout holding a thumb view and two labels. Tapping either label
 * first notifies the listener with the flipped index, then calls updateStatus, which animates the
 * thumb and swaps the label colours. Callers can also call updateStatus directly to set the state
 * without notifying the listener.
 */
package com.elveza.android.gubainfo.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

import skin.lib.SkinManager;

public class TabRelativeLayout extends RelativeLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private View mThumbImage;
    private TextView mLeftText;
    private TextView mRightText;

    /**
     * Starts at 0, but no thumb position or colours are applied until updateStatus is first
     * called. Until then, the labels keep the colours from the layout.
     */
    private int mCurrentIndex;
    /**
     * The thumb travel is 64dp in pixels, truncated by the cast. For example, density 3 gives 192
     * and density 1.5 gives 96.
     */
    private int mScrollX = (int) (64 * getResources().getDisplayMetrics().density);

    /**
     * The skin colours are read once, at construction, so a later skin switch does not reach an
     * existing instance.
     */
    private int selectedColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1);
    private int normalColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17_1);

    private OnTabClickListener mOnTabClickListener;

    public TabRelativeLayout(Context context) {
        this(context, null);
    }

    public TabRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_relative_layout, this);
        mThumbImage = findViewById(R.id.image_thumb);
        mLeftText = (TextView) findViewById(R.id.text_left);
        mRightText = (TextView) findViewById(R.id.text_right);

        // Either label flips the index, so tapping the label that is already selected also
        // switches tabs. The listener sees the new index before updateStatus stores it, which is
        // why both expressions compute the same value.
        mLeftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(mCurrentIndex == 0 ? 1 : 0);
                }
                updateStatus(mCurrentIndex == 0 ? 1 : 0);
            }
        });

        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(mCurrentIndex == 0 ? 1 : 0);
                }
                updateStatus(mCurrentIndex == 0 ? 1 : 0);
            }
        });
    }

    /**
     * Index 0 slides the thumb back to 0, and index 1 slides it by mScrollX, each over 100ms. Any
     * other value is stored without moving the thumb or changing colours, and the next tap then
     * toggles it to 0.
     */
    public void updateStatus(int index) {
        mCurrentIndex = index;

        if (index == 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mThumbImage, "translationX", 0f);
            animator.setDuration(100L);
            animator.start();
            mLeftText.setTextColor(selectedColor);
            mRightText.setTextColor(normalColor);
        } else if (index == 1) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mThumbImage, "translationX", mScrollX);
            animator.setDuration(100L);
            animator.start();
            mLeftText.setTextColor(normalColor);
            mRightText.setTextColor(selectedColor);
        }
    }

    public void setLeftText(String leftText) {
        mLeftText.setText(leftText);
    }

    public void setRightText(String rightText) {
        mRightText.setText(rightText);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }
}
