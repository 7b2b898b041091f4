/*
 * Base class for chart sections, each drawn inside its own rectangle. A caller sets bounds, then
 * draw clips the canvas to them and passes control to the subclass's onDraw. Empty bounds skip
 * drawing, and any throwable is logged instead of propagating.
 */
package com.elveza.android.stockdetail.element;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.elveza.android.util.log.Logger2;

/**
 * 图表中各模块基类
 */
public abstract class ChartElement {
	private final Rect bounds = new Rect();
	/**
	 * Filled by a subclass's own measuring pass (LegendElement.layout writes it). It is kept apart
	 * from bounds, which alone decide where draw paints.
	 */
	private final Rect measuredBounds = new Rect();

	/**
	 * 画笔供应接口
	 */
	public interface PaintProvider {
		TextPaint getPaint();
	}

	/** 清空绘制区域 */
	public void reset() {
		// With empty bounds, draw returns at once, so a reset element paints nothing until
		// setBounds is called again.
		this.bounds.setEmpty();
	}

	public void setBounds(int left, int top, int right, int bottom) {
		this.bounds.left = left;
		this.bounds.top = top;
		this.bounds.right = right;
		this.bounds.bottom = bottom;
	}

	@NonNull
	public Rect getMeasuredBounds() {
		return measuredBounds;
	}

	@NonNull
	public Rect getBounds() {
		return bounds;
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 *            canvas
	 * @param paintProvider
	 *            供应画笔
	 */
	public void draw(Canvas canvas, PaintProvider paintProvider) {
		if (this.bounds.isEmpty()) {
			return;
		}
		canvas.save();
		canvas.clipRect(this.bounds);
		// The catch sits inside the save/restore pair, so restore still runs when onDraw fails and
		// the canvas clip does not leak into later sections.
		try {
			onDraw(canvas, paintProvider);
		} catch (Throwable exception) {
			Logger2.e(this.getClass().getSimpleName(), "[draw]", exception);
		}
		canvas.restore();
	}

	public abstract void onDraw(Canvas canvas, PaintProvider paintProvider);
}
