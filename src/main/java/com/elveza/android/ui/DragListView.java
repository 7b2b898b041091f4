/*
 * Lets the user long-press a row, or press a chosen handle view inside it, to lift a snapshot of
 * that row into a floating overlay window. The overlay follows the finger vertically, and the list
 * auto-scrolls near its top and bottom edges. On down, dispatchTouchEvent records the row and its
 * screen bounds and posts longPressRunnable, at once for the handle or after the system long-press
 * timeout otherwise; that runnable captures the row and shows the DragWindow if the listener
 * agrees. Moves reposition the window, update dragPosition and re-post scrollRunnable, and up or
 * cancel hides the window and calls onDragEnd. The adapter, or the adapter wrapped by a
 * HeaderViewListAdapter, must implement DragListener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.base.R;

/**
 * 长按可拖动的ListView
 * 
 */
public class DragListView extends ListView
{

	/** 拖动监听器 */
	public static interface DragListener
	{
		/**
		 * Called from longPressRunnable with the row pressed on down, after the snapshot is taken;
		 * returning false leaves the overlay hidden.
		 */
		boolean canStartDrag(int position);

		/** 拖动时滚动停止 */
		void onDragScrollStop(int position);

		/** 拖动结束 */
		void onDragEnd();
	}

	/**
	 * Holds the overlay window and its geometry in screen pixels; x stays at baseX while y follows
	 * the finger, never below minY.
	 */
	private class DragWindow
	{
		private WindowManager.LayoutParams layoutParams;
		private WindowManager windowManager;

		public ImageView windowView; // 当前正在拖动显示窗口视图
		public ImageView dragImage;

		public int width;
		public int height;
		public int baseX; // 拖动视图的X基准位置
		public int minY;
		public int x;
		public int y;

		public DragWindow(Context context) {
			dragImage = new ImageView(context);
			dragImage.setBackgroundResource(R.color.translucent);
			windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The overlay never takes focus or touches, so every event keeps reaching this list's
			// dispatchTouchEvent while dragging.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			layoutParams.windowAnimations = 0;
		}

		public void setOffset(int baseX, int minY) {
			this.baseX = baseX;
			this.minY = minY;
			// A negative offset is clamped to 0, so the overlay's lowest allowed top is the screen
			// top.
			this.minY = (this.minY <= 0) ? 0 : this.minY;
		}

		public void setSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public void updateY(float rawY) {
			this.x = this.baseX;
			// Centres the overlay on the finger: rawY 500 with height 120 gives y 440, which is
			// then raised to minY if it is smaller.
			this.y = (int)(rawY - this.height * 1f / 2);
			this.y = (this.y <= this.minY) ? this.minY : this.y;
		}

		public void showDragView(Bitmap bitmap) {
			try {
				// Removing any earlier overlay first keeps a single view added to the window
				// manager.
				hideDragView();
				layoutParams.x = x;
				layoutParams.y = y;
				layoutParams.alpha = 0.95f;
				layoutParams.width = width;
				layoutParams.height = height;
				windowView = dragImage;
				setDragBitmap(bitmap);
				windowManager.addView(windowView, layoutParams);
			} catch (Exception e) {
			}
		}

		public void setDragBitmap(Bitmap bitmap) {
			windowView.setImageBitmap(bitmap);
			// Showing the bitmap also cancels a still-pending long press, so the overlay is not
			// shown a second time.
			handler.removeCallbacks(longPressRunnable);
		}

		public void hideDragView() {
			if (windowView != null) {
				// windowView being null is how the rest of the class tells that no drag is in
				// progress.
				windowManager.removeView(windowView);
				windowView = null;
			}
		}

		public void moveTo(float rawY) {
			updateY(rawY);
			layoutParams.x = x;
			layoutParams.y = y;
			windowManager.updateViewLayout(windowView, layoutParams);
		}

		/**
		 * Returns true when there is no overlay or its view reports a negative left or top;
		 * otherwise returns false when x or y falls outside the width or height span from that
		 * left/top, and true when both fall inside.
		 */
		public boolean isOutside(int x, int y) {
			// 拖动窗口，确认位置不在其内部时，移除长按检查
			if (windowView == null) {
				return true;
			}
			int windowViewOffsetX = windowView.getLeft();
			int windowViewOffsetY = windowView.getTop();
			if (windowViewOffsetX < 0 || windowViewOffsetY < 0) {
				return true;
			}
			if (x < windowViewOffsetX || x > (windowViewOffsetX + width)) {
				return false;
			}
			if (y < windowViewOffsetY || y > (windowViewOffsetY + height)) {
				return false;
			}
			return true;
		}

		public boolean isDragStarted(float rawX, float downRawX, float rawY, float downRawY,
				int touchSlop) {
			// Either axis past the slop counts: with slop 8, a move of dx 3 and dy 10 returns
			// true.
			boolean isDragStarted = (Math.abs(downRawX - rawX) > touchSlop);
			if (!isDragStarted) {
				isDragStarted = (Math.abs(downRawY - rawY) > touchSlop);
			}
			return isDragStarted;
		}
	}

	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			// 检查当前拖动的item是否需要执行滚动，有则执行滚动
			if (dragPosition == INVALID_POSITION) {
				// 无效position长按,返回不执行
				return;
			}
			int delta = getScrollDistance();
			if (delta != 0) {
				// While delta is nonzero the runnable re-posts itself every scrollInterval, so
				// scrolling continues while the finger rests near an edge.
				handler.postDelayed(scrollRunnable, scrollInterval);
			} else {
				// 停止滚动
				handler.removeCallbacks(scrollRunnable);
				// The listener gets the row under the finger at the latest move once scrolling
				// settles.
				DragListView.this.getDragListener().onDragScrollStop(dragPosition);
			}
			if (delta == 0) {
				return;
			}
			// The child index is the adapter position minus the first visible position; a row
			// scrolled off screen yields null and no scroll step.
			View itemView = getChildAt(dragPosition - getFirstVisiblePosition());
			if (itemView == null) {
				return;
			}
			int itemTop = itemView.getTop();
			// Places the dragged row delta pixels from its current top; a negative delta near the
			// bottom edge moves rows up, revealing later ones.
			smoothScrollToPositionFromTop(dragPosition, itemTop + delta);
		}
	};

	private Runnable longPressRunnable = new Runnable() {

		public void run() {
			if (dragView != null) {
				// 使用异步方式执行,如果当前rawX,rawY位置不在拖动项内,直接返回
				if (!dragBounds.contains(((int)rawX), (int)rawY)) {
					return;
				}
				// 在全局UI线程执行,截取拖动的Bitmap,显示拖动窗口
				dragView.setDrawingCacheEnabled(true);
				// The drawing cache is copied into a new bitmap before the cache is destroyed.
				Bitmap bitmap = Bitmap.createBitmap(dragView.getDrawingCache());
				dragView.destroyDrawingCache();
				if (bitmap == null) {
					return;
				}
				if (!getDragListener().canStartDrag(downPosition)) {
					return;
				}
				dragWindow.showDragView(bitmap);
				handler.removeCallbacks(longPressRunnable);
			}
		}
	};

	/**
	 * When true, dispatchTouchEvent hands every event straight to ListView and no drag can start.
	 */
	private boolean hideDrag = false; // 隐藏拖动按钮

	private View dragView = null;
	private int dragResourceId; // 拖动按钮ID
	private int dragPosition; // 拖动时所处位置[位置发生变换时记录的最新位置]
	private int downPosition; // 按下时所在位置

	private int touchSlop; // 触发拖动的门限值
	private int itemHeight; // 拖动项Item的高度
	private Rect dragBounds; // 拖动项Item的显示边界
	private int scrollInterval;
	/**
	 * Scroll trigger lines in screen pixels, computed on the first getScrollDistance call and
	 * reused afterwards; 0 means not yet computed.
	 */
	private int scrollTopLimit;
	private int scrollBottomLimit;
	private int longPressTimeout;

	private Handler handler;
	private DragWindow dragWindow;

	private int touchX;
	private int touchY;
	private float rawX;
	private float rawY;
	private float downRawX;
	private float downRawY;
	private float lastRawY; // 上一次移动事件的rawY

	public DragListView(Context context) {
		this(context, null);
	}

	public DragListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFields(context);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
	}

	private void initFields(Context context) {
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
		// With a 500 ms long-press timeout, scroll steps run about every 62 ms.
		this.scrollInterval = this.longPressTimeout / 8;
		this.dragBounds = new Rect();
		this.dragWindow = new DragWindow(context);
		// Bound to the main looper so both runnables touch views on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void setHideDrag(boolean hideDrag) {
		this.hideDrag = hideDrag;
	}

	/**
	 * 设置按钮ID
	 * 
	 * @param resourceId
	 *            按钮资源ID
	 */
	public void setTouchDragResourceId(int resourceId) {
		// Non-positive ids are ignored and the earlier id is kept; while the id is 0 every drag
		// needs the full long press.
		if (resourceId > 0) {
			this.dragResourceId = resourceId;
		}
	}

	private int getScrollDistance() {
		final int firstPosition = getFirstVisiblePosition();
		final int lastPosition = getLastVisiblePosition();
		if (this.scrollTopLimit == 0 || this.scrollBottomLimit == 0) {
			// The limits sit 1.5 row heights inside the list's screen edges: list top 200, height
			// 1000 and row 100 give 350 and 1050.
			int yOffset = (int)(this.itemHeight * 1.5f);
			int[] locaInWindow = new int[2];
			this.getLocationOnScreen(locaInWindow);
			final int offsetY = locaInWindow[1];
			final int height = this.getHeight();
			this.scrollTopLimit = offsetY + yOffset;
			this.scrollBottomLimit = offsetY + height - yOffset;
		}

		int delta = 0;
		// lastRawY holds the previous move's position, so this tests that the finger is not
		// heading upward. Scrolling stops once the last row is visible.
		if ((lastPosition + 1) < getCount() && this.dragWindow.y > this.scrollBottomLimit
				&& rawY >= lastRawY) {
			// Below the bottom limit: y 1100, limit 1050 and row 100 give -(100 + 50) = -150.
			delta = -(this.itemHeight + this.dragWindow.y - this.scrollBottomLimit);
		} else if (firstPosition > 0 && this.dragWindow.y < this.scrollTopLimit && rawY <= lastRawY) {
			// Above the top limit: y 300, limit 350 and row 100 give 350 + 100 - 300 = 150.
			delta = this.scrollTopLimit + this.itemHeight - this.dragWindow.y;
		}
		return delta;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (hideDrag) {
			return super.dispatchTouchEvent(ev);
		}
		// Local coordinates feed pointToPosition; raw screen coordinates place the overlay and are
		// tested against dragBounds.
		touchX = (int)ev.getX();
		touchY = (int)ev.getY();
		rawX = ev.getRawX();
		rawY = ev.getRawY();

		switch (ev.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			downRawX = rawX;
			downRawY = rawY;
			lastRawY = rawY;
			// Emptying the bounds on every down keeps a stale long press from matching when this
			// touch misses a row.
			dragBounds.set(0, 0, 0, 0);
			downPosition = dragPosition = pointToPosition(touchX, touchY);
			if (downPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// dragView is cleared before the checks, so an early return leaves longPressRunnable
			// with nothing to do.
			dragView = null;
			int itemIndex = downPosition - getFirstVisiblePosition();
			if (itemIndex <= -1) {
				return super.dispatchTouchEvent(ev);
			}
			View dragView = getChildAt(itemIndex);
			if (dragView == null) {
				return super.dispatchTouchEvent(ev);
			}
			// 计算item边界，防止一些自定义item边界错误，需要使用item宽高构成边界
			int dragItemWidth = dragView.getWidth();
			itemHeight = dragView.getHeight();
			if (dragItemWidth <= 0 || itemHeight <= 0) {
				return super.dispatchTouchEvent(ev);
			}
			int[] locaInWindow = new int[2];
			dragView.getLocationOnScreen(locaInWindow);
			if (locaInWindow[0] < 0 || locaInWindow[1] < 0) {
				return super.dispatchTouchEvent(ev);
			}
			this.dragBounds.set(locaInWindow[0], locaInWindow[1], locaInWindow[0] + dragItemWidth,
					locaInWindow[1] + itemHeight);
			// 窗口左上角位置
			dragWindow.setOffset(getLeft(), getTop() - itemHeight / 2);
			// The overlay takes the row's size, and its top may sit half a row above the list's
			// top.
			dragWindow.setSize(dragItemWidth, itemHeight);
			dragWindow.updateY(rawY);

			if (dragResourceId > 0) {
				// 如果指定了按钮且按下位置在按钮范围内,立即开始拖动
				try {
					View dragBt = dragView.findViewById(dragResourceId);
					dragBt.getLocationOnScreen(locaInWindow);
					// Only the handle's horizontal span is tested against the touch.
					if (locaInWindow[0] <= rawX && rawX <= (locaInWindow[0] + dragBt.getWidth())) {
						this.dragView = dragView;
						handler.post(longPressRunnable);
						// Leaving the switch here skips the delayed post below, since the drag was
						// already posted.
						break;
					}
				} catch (Exception e) {
				}
			}
			this.dragView = dragView;
			handler.postDelayed(longPressRunnable, longPressTimeout);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Both pending runnables are cancelled so neither fires after the finger lifts.
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
			if (dragWindow.windowView != null) {
				endDrag();
				// Consuming the up of an active drag keeps ListView from treating it as a click.
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			dragWindow.updateY(rawY);
			boolean dragStarted = dragWindow.isDragStarted(rawX, downRawX, rawY, downRawY,
					touchSlop);
			// From here on the down fields hold the previous move's position, so isDragStarted
			// compares consecutive events, not the original press.
			lastRawY = downRawY;
			downRawX = rawX;
			downRawY = rawY;

			if (dragStarted || !dragWindow.isOutside(touchX, touchY)) {
				handler.removeCallbacks(longPressRunnable);
			}
			if (dragWindow.windowView != null) {
				dragWindow.moveTo(rawY);
				// dragPosition follows the row under the finger and becomes INVALID_POSITION
				// between rows, which makes scrollRunnable return early.
				dragPosition = pointToPosition(touchX, touchY);
				handler.removeCallbacks(scrollRunnable);
				// Removing before posting keeps at most one scroll step queued.
				handler.post(scrollRunnable);
				// Consuming moves during a drag stops ListView from scrolling by touch itself.
				return true;
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void endDrag() {
		dragWindow.hideDragView();
		DragListener dragListener = getDragListener();
		dragListener.onDragEnd();
	}

	/**
	 * The cast requires the adapter, or the one wrapped inside a HeaderViewListAdapter, to
	 * implement DragListener.
	 */
	public DragListener getDragListener() {
		ListAdapter listAdapter = getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			return (DragListener)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
		} else {
			return (DragListener)listAdapter;
		}
	}
}
