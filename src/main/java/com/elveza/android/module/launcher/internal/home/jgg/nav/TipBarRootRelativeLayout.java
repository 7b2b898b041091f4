/*
 * A RelativeLayout that sizes itself to its parent's bounds, and each child to its own measured
 * size, but only while its direct parent is a React Native ReactViewGroup. It does this on attach,
 * on every requestLayout and after each layout pass, by calling measure and layout directly with
 * EXACTLY specs. With any other parent it behaves as a plain RelativeLayout. Errors from these
 * steps are caught and printed, and size details are logged through Logger2.
 */
package com.elveza.android.module.launcher.internal.home.jgg.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.util.log.Logger2;
import com.facebook.react.views.view.ReactViewGroup;

public class TipBarRootRelativeLayout extends RelativeLayout {

  private final String tag = TipBarRootRelativeLayout.class.getSimpleName();

  public TipBarRootRelativeLayout(Context context) {
    super(context);
  }

  public TipBarRootRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TipBarRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The normal RelativeLayout pass runs first. The forced sizing below then replaces the child
    // bounds it produced.
    super.onLayout(changed, l, t, r, b);
    try {
      if (getParent() != null && getParent() instanceof ReactViewGroup) {
        // String.format arguments are positional: %1$d is l, %5$d is the child count and %6$s is
        // changed.
        Logger2.log(tag, String.format("onLayout changed:%6$s right:%1$d top:%2$d left:%3$d bottom:%4$d getChildCount:%5$d", l, t, r, b, getChildCount(), String.valueOf(changed)));
        for (int i = 0; i < getChildCount(); i++) {
          View child = getChildAt(i);
          //子View的大小可能小于父View
          //手动调用child.measure和child.layout，让子View充满父View的大小
          child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
          // Each child is laid out at the origin with the measured size forced to this
          // view's measured width and height.
          child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
          Logger2.log(tag, String.format("child onLayout right:%1$d top:%2$d left:%3$d bottom:%4$d getMeasuredWidth:%5$d getMeasuredHeight:%6$d",
              child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      Logger2.log(tag, "onAttachedToWindow");
      //解决RN父View中子View高宽不充满父View的问题
      if (getParent() != null && getParent() instanceof ReactViewGroup) {
        View parent = (View) getParent();
        Logger2.log(tag, String.format("onAttachedToWindow right:%1$d top:%2$d left:%3$d bottom:%4$d ", parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom()));
        int l = parent.getLeft();
        int t = parent.getTop();
        int r = parent.getRight();
        int b = parent.getBottom();
        this.measure(MeasureSpec.makeMeasureSpec(Math.abs(r - l), MeasureSpec.EXACTLY), MeasureSpec
            .makeMeasureSpec(Math.abs(t - b), MeasureSpec.EXACTLY));
        // Placed at 0,0 because layout coordinates are relative to the parent.
        this.layout(0, 0, Math.abs(r - l), Math.abs(t - b));
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void requestLayout() {
    // The normal invalidation is kept, then the same parent-sized measure and layout is applied at
    // once instead of waiting for the next pass.
    super.requestLayout();
    Logger2.log(tag, String.format("requestLayout right:%1$d top:%2$d left:%3$d bottom:%4$d getChildCount:%5$d", getLeft(), getTop(), getRight(), getBottom(), getChildCount()));
    //解决RN父View中子View高宽不充满父View的问题
    try {
      if (getParent() != null && getParent() instanceof ReactViewGroup) {
        View parent = (View) getParent();
        Logger2.log("dev", String.format("requestLayout set left:%1$d top:%2$d right:%3$d  bottom:%4$d ", parent.getLeft(), parent.getTop(), parent.getRight(), parent
            .getBottom()));
        int l = parent.getLeft();
        int t = parent.getTop();
        int r = parent.getRight();
        int b = parent.getBottom();
        // Math.abs keeps both sizes non-negative even if the parent's edges are reported out of
        // order.
        this.measure(MeasureSpec.makeMeasureSpec(Math.abs(r - l), MeasureSpec.EXACTLY), MeasureSpec
            .makeMeasureSpec(Math.abs(t - b), MeasureSpec.EXACTLY));
        this.layout(0, 0, Math.abs(r - l), Math.abs(t - b));
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
