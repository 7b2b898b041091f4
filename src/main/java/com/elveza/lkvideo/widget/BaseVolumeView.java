/*
 * Base RelativeLayout for the volume widgets that implement SeekBarView. Subclasses build their
 * children in initViews, and register and unRegister attach this view as a global layout listener
 * so that onGlobalLayout can move the index view after each layout pass. indexPosition is a
 * fraction along the bar and starts at 0.5.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.elveza.lkvideo.api.SeekBarView;
import com.elveza.lkvideo.api.SeekBarView.ProgressCallback;

abstract public class BaseVolumeView extends RelativeLayout implements SeekBarView, ViewTreeObserver.OnGlobalLayoutListener {
    protected ProgressCallback callback;
    protected View indexView;
    protected float indexPosition = 0.5f;

    public BaseVolumeView(Context context) {
        this(context, null);
    }

    public BaseVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the superclass constructor, before the subclass constructor body, so
        // initViews must not depend on state the subclass constructor sets.
        initViews(context);
    }

    protected abstract void initViews(Context context);

    @Override
    public void setCallback(ProgressCallback callback) {

    }

    @Override
    public void register() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void unRegister() {
        // The non-deprecated remover exists from API 16 on; older devices use
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {

    }

    @Override
    public Context getEMContext() {
        return getContext();
    }

    protected float clampRatio(float ratio) {
        //clamp to [0, 1]
        if (ratio > 0.0f) {
            // Examples: 1.4 gives 1.0, 0.3 stays 0.3, and -0.2 or NaN gives 0.0, because the ratio
            // > 0 test fails for both.
            return Math.min(1.0f, ratio);
        }
        return 0.0f;
    }

    protected float scaleByCount(float ratio, int count) {
        //ratio of the given length
        return count * ratio;
    }
}
