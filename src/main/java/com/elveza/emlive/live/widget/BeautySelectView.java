/*
 * Wraps a seek bar for picking a beauty level, with a small number hint and an icon that shows
 * whether the level is off. The hint_orientation attribute picks which of two layouts is inflated,
 * and the child views are looked up from it. The chosen level lives in mBeautyCount:
 * setBeautyIndex stores it, show pushes it onto the bar, and the seek-bar listener updates it and
 * reports each change. isSeekbarFocus lets a parent test whether a touch falls on the bar area.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.emlive.R;

public class BeautySelectView extends LinearLayout {
    private static final String TAG = BeautySelectView.class.getSimpleName();

    /**
     * ABOVE is also the default when the attribute is absent.
     */
    private static final int ABOVE = 0;     // 美颜提示在进度条上方
    private static final int BELOW = 1;     // 美颜提示在进度条下方

    private SeekBar mBeautySelect;
    private View mBeautyHintView;
    private ImageView mImgMakeUp;
    private TextView mBeautyHintIndex;
    private View mSeekView;

    /**
     * Current level, written by setBeautyIndex and by bar changes, and applied to the bar each
     * time show runs.
     */
    private int mBeautyCount;
    private OnBeautyIndexChangedListener mListener;

    public interface OnBeautyIndexChangedListener {
        void beautyIndexChanged(int index);
    }

    /**
     * Skips init, so nothing is inflated and the child fields stay null; the view only works when
     * built through a constructor that takes attributes.
     */
    public BeautySelectView(Context context) {
        super(context);
    }

    public BeautySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public BeautySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautySelectView);
        int tipOrientation = typedArray.getInt(R.styleable.BeautySelectView_hint_orientation, ABOVE);
        typedArray.recycle();

        if (tipOrientation == ABOVE) {
            LayoutInflater.from(getContext()).inflate(R.layout.partial_beauty_select_above, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.partial_beauty_select, this);
        }
        mBeautySelect = (SeekBar) findViewById(R.id.beauty_seek_bar);
        mImgMakeUp = (ImageView) findViewById(R.id.img_make_up);
        mBeautyHintView = findViewById(R.id.make_up_hint);
        mBeautyHintIndex = (TextView) findViewById(R.id.make_up_hint_num);
        mSeekView = findViewById(R.id.seek_bar_view);
    }

    /**
     * 显示美颜等级
     *
     * @param index 等级
     */
    private void showHint(int index) {
        mBeautyHintIndex.setText(String.valueOf(index));
        // Only a hidden hint plays the show animation, so during one drag it animates once and
        // later changes just update the number.
        if (mBeautyHintView.getVisibility() == View.INVISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_show);
            mBeautyHintView.startAnimation(animation);
            mBeautyHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新美颜图标
     *
     * @param index 等级
     */
    private void updateMakeUpImg(int index) {
        // Level 0 gets the disabled icon; every other level gets the available one.
        if (index == 0) {
            mImgMakeUp.setImageResource(R.drawable.icon_progress_bar_make_up_disable);
        } else {
            mImgMakeUp.setImageResource(R.drawable.icon_progress_bar_make_up_available);
        }
    }

    public void setMaxBeauty(int max) {
        mBeautySelect.setMax(max);
    }

    public void setBeautyIndex(int index) {
        // Only stored here; the bar picks it up on the next show call.
        mBeautyCount = index;
    }

    public void show(int animId) {
        setVisibility(View.VISIBLE);
        // Setting progress while a listener is attached can run onProgressChanged, which shows the
        // hint; hiding the hint after this step keeps it hidden when the panel opens, so the first
        // real change animates it in.
        mBeautySelect.setProgress(mBeautyCount);
        mBeautyHintView.setVisibility(INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
        updateMakeUpImg(mBeautySelect.getProgress());
    }

    public void hide(int animId) {
        setVisibility(View.INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    public void setBeautyIndexChangedListener(OnBeautyIndexChangedListener listener) {
        mListener = listener;
        // 美颜进度条
        mBeautySelect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for drags and programmatic changes alike, since fromUser is not checked;
                // storing the value lets the next show restore it.
                mBeautyCount = progress;
                mBeautySelect.setProgress(progress);
                mListener.beautyIndexChanged(progress);
                showHint(progress);
                updateMakeUpImg(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 判断手指的位置是否在进度条上。
     *
     * @param ev 触摸动作的对象
     * @return true 表示在进度条上，false表示不在。
     */
    public boolean isSeekbarFocus(MotionEvent ev) {
        int[] location = {0, 0,};

        // The seek area's top-left corner in screen coordinates; width and height give the
        // opposite corner.
        mSeekView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + mSeekView.getHeight();
        int right = left + mSeekView.getWidth();

        // Edges are excluded: a point exactly on left, right, top or bottom counts as outside.
        return (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
    }

}
