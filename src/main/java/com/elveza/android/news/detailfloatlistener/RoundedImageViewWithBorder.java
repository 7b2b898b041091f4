/*
 * Draws a rounded image, and while another RoundedImageView is set as occluder it erases the
 * circle that view covers, so overlapping ovals look cut out. setPreOval sets the occluder,
 * cancelOcclusion clears it and redraws, and onDraw does the erasing inside an offscreen layer.
 */
package com.elveza.android.news.detailfloatlistener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.elveza.android.content.R;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;

import skin.lib.SkinManager;

public class RoundedImageViewWithBorder extends RoundedImageView {

	/**
	 * X position of this view within its parent, read at each draw while an occluder is set.
	 */
	float originX;
	/**
	 * 原始Y坐标点
	 */
	float originY;
	/**
	 * 原始X中心相对于阴影中心点的dx
	 */
	float centerDx;
	/**
	 * 原始Y中心相对于阴影中心点的dy
	 */
	float centerDy;
	/**
	 * 原始X左上角相对于阴影左上角的dx
	 */
	float edgeDx;
	/**
	 * 原始Y左上角相对于阴影左上角的dy
	 */
	float edgeDy;
	RoundedImageView occluder;
	/**
	 * The CLEAR transfer mode zeroes pixels wherever it paints, so the color set on it has no
	 * effect on the result.
	 */
	private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int clearColor = SkinManager.getSkinResources().getColor(R.color.transparent);
	int saveLayerId;

	public RoundedImageViewWithBorder(Context context) {
		super(context);
		initPaint();
	}

	public RoundedImageViewWithBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RoundedImageViewWithBorder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		clearPaint.setColor(clearColor);
		clearPaint.setXfermode(new PorterDuffXfermode((PorterDuff.Mode.CLEAR)));
	}

	public void setPreOval(RoundedImageView view) {
		this.occluder = view;
	}

	public void cancelOcclusion() {
		this.occluder = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (occluder != null) {
			originX = getX();
			originY = getY();
			centerDx = originX - (occluder.getX() + occluder.getWidth() / 2);
			centerDy = originY - (occluder.getY() + occluder.getHeight() / 2);
			edgeDx = originX - occluder.getX();
			edgeDy = originY - occluder.getY();
			// The offscreen layer makes CLEAR erase only this view's pixels. Its bounds come from
			// this view's size.
			saveLayerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		}
		super.onDraw(canvas);
		// getX is relative to each view's parent, so when both views share one parent the negated
		// center offset is the occluder's center in this view's coordinates. Example: this view at
		// x=40 and an occluder at x=0 with width 60 give centerDx 10, so a circle of radius 30
		// centered at -10 erases the left 20 px.
		if (occluder != null) {
			// clear the area covered by the overlapping oval
			canvas.drawCircle(-centerDx, -centerDy, occluder.getWidth() / 2, clearPaint);
			canvas.restoreToCount(saveLayerId);
		}
	}
}
