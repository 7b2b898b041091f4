/*
 * Base for stroked single-path shapes with two endpoint handles, a touch region and a per-layer
 * undo stack. On a hit, hitTest sets state from the start handle, the end handle or the body
 * (checked in that order) and takes a pending snapshot. Once past the stroke tolerance, drag
 * either moves one endpoint and lets the subclass rebuild path through updateShape, or translates
 * everything through transform. release deletes the layer when its region lies outside the
 * display; otherwise it commits the snapshot if anything changed. After each geometry change the
 * handles must be rebuilt before the region, because buildOutline reads the handle rectangles.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.elveza.android.module.launcher.internal.imageeditor.ImagePainter;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ImageEditorConfig;

import java.util.ArrayList;

/**
 * 基于Path的绘制图层
 */
public abstract class PathPaintLayer extends ImagePainter.AbstractLayer {
	/**
	 * Touch states: INIT (4, the starting value of state) covers the creating drag before any
	 * hitTest, and UNKNOWN is a touch that missed.
	 */
	protected static final int UNKNOWN = 0, ON_BODY = 1, ON_START_POINT = 2, ON_END_POINT = 3, INIT = 4;
	/**
	 * downPoint sits under endHandle and currentPoint under startHandle.
	 */
	protected final float[] downPoint = new float[2], currentPoint = new float[2];
	protected final int handleSize = 30;
	private final int handleRadius = handleSize / 2;
	private final Path outline = new Path();
	private final RectF bounds = new RectF();
	private final Region region = new Region();
	protected RectF boundingBox = new RectF();
	protected final Path path = new Path();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected boolean debugEnabled = ImageEditorConfig.isTestEnable.get();
    /**
     * 状态
     */
    protected int state = 0x04;
    /**
     * Set on the first drag and never cleared here, so the downPoint seeding and onTouchDown run
     * once per layer.
     */
    private boolean started;
    private Paint shadowPaint = new Paint();
    private RectF startHandle = new RectF();
    private RectF endHandle = new RectF();
    private final Matrix matrix = new Matrix();
	private HistoryStack history = new HistoryStack();
	/**
	 * Taken by hitTest; release pushes it only if a drag marked it modified, then drops it.
	 */
	private HistoryStack.Snapshot pendingSnapshot;

    public int getState() {
        return state;
    }

	@Override
	protected void applyStyle(ImagePainter.LayerStyle style) {
		super.applyStyle(style);
		// 设置画笔
		Paint p = paint;
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		// Subclasses may replace the color afterwards, as the brush does.
		p.setColor(style.shapeColor);
		p.setStrokeWidth(style.strokeWidth);
	}

	@Override
	protected void transform(Matrix matrix) {
		path.transform(matrix);
		matrix.mapPoints(downPoint);
		matrix.mapPoints(currentPoint);
		adjustBounds(boundingBox);
		updateHandleBounds();
		updateRegion();
		// Stored snapshots follow the shape only while it is unselected, so an undo after dragging
		// a selected body returns the body to where it was.
		if (!isSelected()) {
			history.transform(matrix);
			if (pendingSnapshot != null) {
				pendingSnapshot.transform(matrix);
			}
		}
	}

    @Override
    protected void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
		drawHandles(canvas);
    }

	/**
	 * 绘制外围的操作点
	 */
	protected void drawHandles(Canvas canvas) {
		if (isSelected()) {
		    // 画实心圆的操作点
			paint.setStyle(Paint.Style.FILL);
			// Handles are square, so width serves for both centre offsets; the dot radius is 15
			// while the touch square reaches 30 from the centre.
			canvas.drawCircle(startHandle.left + startHandle.width() / 2,
					startHandle.top + startHandle.width() / 2,
					handleRadius, paint);
			canvas.drawCircle(endHandle.left + endHandle.width() / 2, endHandle.top + endHandle.width() / 2,
					handleRadius, paint);
			// 当选中的时候 画顶我的虚框
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getStyle().borderWidth);
			// Dash and border width apply to the frame only and are reset below, because the same
			// paint strokes the path on the next draw.
			paint.setPathEffect(new DashPathEffect(getStyle().borderDashPattern, 0));
			canvas.drawRect(boundingBox, paint);
			paint.setStrokeWidth(getStyle().strokeWidth);
			paint.setPathEffect(null);
			// debug
			if (debugEnabled) {
				int state = canvas.save();
				shadowPaint.setColor(0x33000000);
				drawShadow(canvas, shadowPaint);
				canvas.restoreToCount(state);
			}
		}
	}

	@Override
	protected boolean hitTest(float x, float y) {
		// Handles are tested before the body because the body outline is built from the handle
		// squares and overlaps them.
		if (hitsStartHandle(x, y)) {
			state = ON_START_POINT;
		} else if (hitsEndHandle(x, y)) {
			state = ON_END_POINT;
		} else if (hitsBody(x, y)) {
			state = ON_BODY;
		} else {
			state = UNKNOWN;
		}
		log("onMotionDown x:" + x + " y:" + y + " currentState:" + state);
		boolean handleTouch = state != UNKNOWN;
		if (handleTouch) {
			// The snapshot is taken before any change; if the touch never moves past tolerance it
			// stays unmodified and release discards it.
			pushHistory();
		}
		return handleTouch;
	}

	@Override
	protected boolean drag(float x, float y, float dx, float dy) {
		// On the layer's first drag, downPoint marks where creation began.
		if (!started) {
			started = true;
			downPoint[0] = x;
			downPoint[1] = y;
			onTouchDown(x, y);
		}
		// Moves under the stroke tolerance on both axes are ignored and return false; with
		// tolerance 5, dx 3 and dy -4 do nothing.
		if (exceedsSlop(dx, dy)) {
			log("onMotionMove x:" + x + " y:" + y + " dx:" + dx + " dy:" + dy);
			//以下根据状态分别处理
			if (pendingSnapshot != null) {
				pendingSnapshot.modified = true;
			}
			switch (state) {
				case ON_START_POINT:
				case ON_END_POINT:
				case INIT:
					// The end handle moves downPoint; the start handle and INIT move currentPoint,
					// so a new shape grows from its first touch.
					if (state == ON_END_POINT) {
						downPoint[0] = x;
						downPoint[1] = y;
					} else {
						currentPoint[0] = x;
						currentPoint[1] = y;
					}
					updateShape(x, y, dx, dy);
					adjustBounds(boundingBox);
					updateHandleBounds();
					updateRegion();
					break;
				case ON_BODY:
					// A body drag shifts path, points, handles and region by the step.
					matrix.reset();
					matrix.setTranslate(dx, dy);
					transform(matrix);
					break;
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean release(float x, float y) {
		Rect displayBounds = new Rect();
		painter.getDisplayBounds(displayBounds);
		// quickReject is true when the region is empty or does not meet the display rectangle, so
		// contains means the shape lies wholly outside.
		boolean contains = region.quickReject(displayBounds);
		log("onMotionUp x: " + x + " y: " + y + " currentState:" + state + " contains:" + contains);
		if (contains && painter != null) {
			painter.removeLayer(this, true);
			return true;//图片被拖出可视区域，直接删除图片
		} else if (state == ON_BODY || state == ON_END_POINT || state == ON_START_POINT) {
			if (pendingSnapshot != null) {
				if (pendingSnapshot.modified) {
					history.push(pendingSnapshot);
				}
				pendingSnapshot = null;
			}
			return false;
		}
		// A missed touch returns true; the creating drag returns false.
		return state != INIT;
	}

	@Override
	protected void setSelected(boolean focused) {
		super.setSelected(focused);
		log("onFocusChanged focused: " + focused + " currentState:" + state);
	}

	protected boolean exceedsSlop(float dx, float dy) {
		float touchSlop = getStyle().strokeTolerance;
		return Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop;
	}

	protected boolean hitsBody(float x, float y) {
		return region.contains((int) x, (int) y);
	}

	protected boolean hitsEndHandle(float x, float y) {
		return endHandle.contains(x, y);
	}

	protected boolean hitsStartHandle(float x, float y) {
		return startHandle.contains(x, y);
	}

	private void updateHandleBounds() {
		// The first call sees an empty handle and uses handleSize as the half-size, giving 60-wide
		// squares; later calls read back 60 / 2 = 30, so the size stays fixed.
		float a = startHandle.width() != 0 ? startHandle.width() / 2 : handleSize;
		startHandle.set(currentPoint[0] - a, currentPoint[1] - a,
				currentPoint[0] + a, currentPoint[1] + a);
		endHandle.set(downPoint[0] - a, downPoint[1] - a,
				downPoint[0] + a, downPoint[1] + a);
	}

	private void updateRegion() {
		outline.reset();
		buildOutline(outline);
		outline.computeBounds(bounds, true);
		region.setPath(outline, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
	}

	protected void buildOutline(Path path) {
		// Joins opposite corners of the two handle squares, chosen by drag direction, into a band
		// around the segment; the >= and <= tests give every direction a branch.
		if (currentPoint[0] >= downPoint[0] && currentPoint[1] <= downPoint[1]) {
			//  向右上方拖曳
			path.moveTo(endHandle.left, endHandle.top);
			path.lineTo(endHandle.right, endHandle.bottom);
			path.lineTo(startHandle.right, startHandle.bottom);
			path.lineTo(startHandle.left, startHandle.top);
		} else if (currentPoint[0] <= downPoint[0] && currentPoint[1] <= downPoint[1]) {
			// 向左上方拖曳
			path.moveTo(endHandle.left, endHandle.bottom);
			path.lineTo(endHandle.right, endHandle.top);
			path.lineTo(startHandle.right, startHandle.top);
			path.lineTo(startHandle.left, startHandle.bottom);
		} else if (currentPoint[0] <= downPoint[0] && currentPoint[1] >= downPoint[1]) {
			// 向左下方拖曳
			path.moveTo(endHandle.left, endHandle.top);
			path.lineTo(endHandle.right, endHandle.bottom);
			path.lineTo(startHandle.right, startHandle.bottom);
			path.lineTo(startHandle.left, startHandle.top);
		} else if (currentPoint[0] >= downPoint[0] && currentPoint[1] >= downPoint[1]) {
			// 向右下方拖曳
			path.moveTo(endHandle.left, endHandle.bottom);
			path.lineTo(endHandle.right, endHandle.top);
			path.lineTo(startHandle.right, startHandle.top);
			path.lineTo(startHandle.left, startHandle.bottom);
		}
	}

	protected void log(String msg) {
		Logger2.debug("PathPaintLayer", hashCode() + " " + getClass().getSimpleName() + " " + msg);
	}

    /**
     * Hook run once, on the first drag, after downPoint is set.
     */
    protected void onTouchDown(float x, float y) {
    }

    /**
     * Called after the moved endpoint is stored and by undo2 with zero deltas; it must rebuild or
     * extend path from downPoint and currentPoint.
     */
    protected abstract void updateShape(float x, float y, float dx, float dy);

    /**
     * Does nothing here; an override fills boundingBox, which the selected frame strokes.
     */
    protected void adjustBounds(RectF boundingBox) {
	}

	private void pushHistory() {
		log("add last path to histroy");
		HistoryStack.Snapshot sp = new HistoryStack.Snapshot();
		// Path.set copies the path, so later edits leave the snapshot intact.
		sp.path.set(path);
		sp.startPoint[0] = downPoint[0];
		sp.startPoint[1] = downPoint[1];
		sp.endPoint[0] = currentPoint[0];
		sp.endPoint[1] = currentPoint[1];
		pendingSnapshot = sp;
	}

	public boolean canUndo() {
		return !history.isEmpty();
	}

	public void undo2() {
		// pop gives null on an empty stack, which makes undo do nothing; otherwise points and path
		// are restored and the derived shapes are rebuilt in the same order drag uses.
		HistoryStack.Snapshot snapshot = history.pop();
		if (snapshot != null) {
			downPoint[0] = snapshot.startPoint[0];
			downPoint[1] = snapshot.startPoint[1];
			currentPoint[0] = snapshot.endPoint[0];
			currentPoint[1] = snapshot.endPoint[1];
			path.set(snapshot.path);
			updateShape(currentPoint[0], currentPoint[1], 0, 0);
			adjustBounds(boundingBox);
			updateHandleBounds();
			updateRegion();
		}
	}

	/**
	 * Last-in-first-out list of snapshots; onSizeChanged is a hook called after every push and
	 * pop, including a pop on an empty stack.
	 */
	public static class HistoryStack {
		private final ArrayList<Snapshot> snapshots = new ArrayList<>();

		public void push(Snapshot snapshot) {
			snapshots.add(snapshot);
			onSizeChanged(snapshots.size());
		}

		public Snapshot pop() {
			Snapshot ret = snapshots.size() > 0 ? snapshots.remove(snapshots.size() - 1) : null;
			onSizeChanged(snapshots.size());
			return ret;
		}

		public boolean isEmpty() {
			return snapshots.isEmpty();
		}

		public void transform(Matrix matrix) {
			for (Snapshot snapshot : snapshots) {
				snapshot.transform(matrix);
			}
		}

		protected void onSizeChanged(int size) {

		}

		static class Snapshot {
			final Path path = new Path();
			float[] startPoint = new float[2];
			float[] endPoint = new float[2];
			boolean modified = false;

			public void transform(Matrix matrix) {
				path.transform(matrix);
				matrix.mapPoints(startPoint);
				matrix.mapPoints(endPoint);
			}
		}
	}

	protected void drawShadow(Canvas canvas, Paint shadowPaint) {
		canvas.drawPath(outline, shadowPaint);
		canvas.drawRect(startHandle, shadowPaint);
		canvas.drawRect(endHandle, shadowPaint);
	}

}
