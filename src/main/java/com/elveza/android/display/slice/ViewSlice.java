/*
 * Placeholder View that measures 0×0, never draws, and on inflate replaces itself in its parent
 * with the view from onCreateView. The replacement takes the same child index and the slice's
 * layout params. Before inflation, the requested visibility is kept in mRawVisibility and applied
 * to the new view. Afterwards, visibility calls go to that view through a weak reference, and both
 * accessors throw if the view has been collected.
 */
package com.elveza.android.display.slice;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

/**
 * ViewSlice是一个不绘制、不占尺寸的占位View, inflate时用onCreateView()创建的视图替换自身
 * 替换后的视图沿用ViewSlice的LayoutParams
 */
public abstract class ViewSlice extends View {

    private static final String TAG = "ViewSlice";

    /**
     * Starts with the constructor-time visibility, read before GONE is forced, and is later copied
     * onto the inflated view.
     */
    private int mRawVisibility;
    /**
     * Null until the first inflate; after that, the only link to the replacement view.
     */
    private WeakReference<View> mInflatedViewRef;

    public ViewSlice(Context context) {
        this(context, null);
    }

    public ViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSlice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captured before forcing GONE. A slice declared visible keeps mRawVisibility as VISIBLE
        // while staying GONE itself, so the inflated view comes out visible.
        mRawVisibility = getVisibility();
        super.setVisibility(View.GONE);
        setWillNotDraw(true);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 0×0 so the placeholder takes no space.
        setMeasuredDimension(0, 0);
    }

    @Override
    public final void draw(Canvas canvas) {
        // nothing to do
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // nothing to do
    }

    @Override
    public void setVisibility(int visibility) {
        mRawVisibility = visibility;
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view != null) {
                view.setVisibility(visibility);
            } else {
                throw new IllegalStateException("setVisibility called on un-referenced view");
            }
        } else {
            super.setVisibility(visibility);
            // GONE is only recorded; VISIBLE or INVISIBLE inflates at once, which throws if the
            // slice has no ViewGroup parent yet.
            if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
                inflate();
            }
        }
    }

    @Override
    public int getVisibility() {
        if (mInflatedViewRef != null) {
            View view = mInflatedViewRef.get();
            if (view != null) {
                return view.getVisibility();
            } else {
                throw new IllegalStateException("getVisibility called on un-referenced view");
            }
        } else {
            return super.getVisibility();
        }
    }

    public View inflate() {
        View view;
        // While the view is still referenced, repeated calls return the same instance without
        // inflating again.
        if (mInflatedViewRef != null) {
            view = mInflatedViewRef.get();
            if (view != null) {
                return view;
            }
        }
        ViewParent viewParent = getParent();
        if (viewParent == null || !(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("ViewSlice must have a non-null ViewGroup viewParent");
        }

        ViewGroup parent = (ViewGroup) viewParent;
        LayoutInflater factory = LayoutInflater.from(getContext());
        // The default onCreateView inflates with attachToRoot false, so the addView below is the
        // only place the view is attached.
        view = onCreateView(parent, factory);
        // Visibility is applied before the view is added, so it never shows in the wrong state.
        initRawView(view);
        // The index is read before removal, so the new view takes exactly the slice's slot.
        final int index = parent.indexOfChild(this);
        parent.removeViewInLayout(this);
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without slice layout params, addView falls back to the parent's default params.
        if (layoutParams != null) {
            parent.addView(view, index, layoutParams);
        } else {
            parent.addView(view, index);
        }
        mInflatedViewRef = new WeakReference<>(view);
        return view;
    }

    public View getView() {
        return inflate();
    }

    protected View onCreateView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(onGetLayoutId(), parent, false);
    }

    private void initRawView(View rawView) {
        rawView.setVisibility(mRawVisibility);
    }

    @LayoutRes
    protected abstract int onGetLayoutId();

}
