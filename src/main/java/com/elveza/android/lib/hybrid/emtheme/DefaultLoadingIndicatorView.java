/*
 * Draws three equal circles in a row whose opacity pulses, and asks for another frame each time it
 * draws, so it animates for as long as it is drawn. setColor supplies the RGB, and pulseColor
 * derives the alpha from the animation clock; each circle's phase is 400 ms, a quarter of the 1600
 * ms cycle, ahead of the circle to its left.
 */
package com.elveza.android.lib.hybrid.emtheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

public class DefaultLoadingIndicatorView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Only the low 24 bits are used, because pulseColor always replaces the alpha byte, so the zero
   * alpha here does not hide the circles.
   */
  private int color = 0x00d8d8d8;

  public DefaultLoadingIndicatorView(Context context) {
    super(context);
  }

  public DefaultLoadingIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DefaultLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setColor(int color) {
    this.color = color;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final float radius;
    final float circleDelta;
    int leftPadding = getPaddingLeft();
    int topPadding = getPaddingTop();
    int contentWidth = getWidth() - leftPadding - getPaddingRight();
    int contentHeight = getHeight() - topPadding - getPaddingBottom();
    radius = contentHeight / 2.0f;
    // The circle height sets the spacing so the first circle touches the left padding and the
    // third touches the right: the third centre is at left + radius + 2 × circleDelta = left +
    // contentWidth − radius.
    circleDelta = (contentWidth - contentHeight) / 2.0f;
    float centerX = leftPadding + radius;
    float centerY = topPadding + radius;
    long now = AnimationUtils.currentAnimationTimeMillis();
    for (int i = 0; i < 3; i++) {
      paint.setColor(pulseColor(now + i * 400));
      canvas.drawCircle(centerX, centerY, radius, paint);
      centerX += circleDelta;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      postInvalidateOnAnimation();
    } else {
      postInvalidate();
    }
  }

  private int pulseColor(long now) {
    float sequencePosition = (now % 1600) / 1600.0f;
    // This is a triangle wave from 0.1 at the cycle ends to 1.0 at the middle: 800 ms into the
    // cycle gives intensity 1.0 and alpha 255, and 0 ms gives 0.1 and alpha 25.
    float intensity = 0.1f + 0.9f * (1.0f - Math.abs(sequencePosition * 2.0f - 1.0f));
    return (int) (255 * intensity) << 24 | color & 0x00ffffff;
  }

}
