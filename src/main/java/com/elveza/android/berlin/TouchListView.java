/*
 * A ListView subclass that lets the user drag a row by its R.id.icon view to reorder it, while a
 * bitmap copy of the row floats in a separate WindowManager window. onInterceptTouchEvent starts
 * the drag on ACTION_DOWN. onTouchEvent then moves the floating image, reports position changes to
 * the drag and drop listeners, and auto-scrolls near the edges. stopDrag removes the image. A
 * touch outside the icon that passes the dropOutX test removes the row through the remove listener
 * instead. The adapter is always cast to StockListAdapter, whose changeWarningState flag and
 * changeColor highlight are switched as drags start and stop.
 */
package com.elveza.android.berlin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elveza.android.base.R;

public class TouchListView extends ListView {

	/**
	 * Set by callers. It sets the horizontal limit for the tap-to-remove test in
	 * onInterceptTouchEvent.
	 */
	public int dropOutX;
	/**
	 * Compared against the raw x where a fling starts, to decide whether the fling ends the drag.
	 */
	public int scrollSlop;
	/**
	 * The constructor sets this to 1. The fling detector is built only when it is 0, and the
	 * release branches test for 1 and 2.
	 */
	private int touchMode = -1;

	/**
	 * Non-null exactly while a floating image is attached to the window manager. onTouchEvent
	 * handles a drag only in that state.
	 */
	ImageView dragView;
	private GestureDetector gestureDetector;

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private Drawable hoverBackground = getResources().getDrawable(
			R.drawable.bluebg5);

	/**
	 * The adapter position the dragged row is currently over. lastDropPosition holds the last
	 * position reported through onDrop.
	 */
	private int dragPosition;
	private int lastDragPosition;
	private int lastDropPosition;

	/**
	 * The gap between screen y and view y at touch-down, used to turn view coordinates into window
	 * coordinates. touchOffsetY is the touch's y inside the row, so the image top follows the row
	 * top.
	 */
	private int rawYOffset;
	private int touchOffsetY;
	private final int touchSlop;

	private OnItemDragListener dragListener;
	private OnItemDropListener dropListener;
	private OnItemRemoveListener removeListener;
	private OnItemWarningStateListener changeWarningStateListener;

	/**
	 * The row height restored by the reset and relayout methods.
	 */
	private int itemHeight;
	private int listHeight;
	/**
	 * Touches above upperScrollBound or below lowerScrollBound auto-scroll the list while
	 * dragging.
	 */
	private int upperScrollBound;
	private int lowerScrollBound;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 移除模式
		touchMode = 1;

		// Item间滑动识别
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		Resources resource = getResources();
		itemHeight = resource.getDimensionPixelSize(R.dimen.normal_height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The fling detector is built lazily, once, and only when a remove listener exists and
		// touchMode is 0.
		if (removeListener != null && gestureDetector == null) {
			if (touchMode == 0) {
				gestureDetector = new GestureDetector(getContext(),// 手势监听器，监听手势事件的变化
						new GestureDetector.SimpleOnGestureListener() {
							@Override
							public boolean onFling(MotionEvent e1,
									MotionEvent e2, float velocityX, float velocityY) {
								// Passes when the fling starts more than touchSlop left of
								// scrollSlop and is more horizontal than vertical. For example,
								// scrollSlop 300, raw x 200 and slop 16 give 100, which is greater
								// than 16.
								if (scrollSlop - e1.getRawX() > touchSlop
										&& Math.abs(velocityY) < Math
												.abs(velocityX)) {// 横向快速滑动时结束拖动
									stopDrag();
									return true;
								}
								return false;
							}
						});
			}
		}

		// Only ACTION_DOWN is inspected here. Every other action falls through to super.
		if (dragListener != null || dropListener != null) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) e.getX();
				int y = (int) e.getY();
				int itemNum = pointToPosition(x, y);
				if (itemNum == AdapterView.INVALID_POSITION) {
					break;// 未找到对应位置
				}

				// Converts the adapter position to a child index by subtracting the first visible
				// position.
				ViewGroup item = (ViewGroup) getChildAt(itemNum
						- getFirstVisiblePosition());
				touchOffsetY = y - item.getTop();
				rawYOffset = (int) e.getRawY() - y;

				// Every row must contain R.id.icon. Only the icon's left and right edges matter
				// for the hit test.
				View dragger = item.findViewById(R.id.icon);
				tempRect.left = dragger.getLeft();// 把拖动条的左右坐标存到rect中
				tempRect.right = dragger.getRight();
				tempRect.top = dragger.getTop();// top,bottom 在后面也没有用上
				tempRect.bottom = dragger.getBottom();

				if (tempRect.left < x && x < tempRect.right) {
					item.setDrawingCacheEnabled(true);

					Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
					startDrag(bitmap, y);
					dragPosition = itemNum;

					// Starting lastDropPosition at the grabbed row means onDrop does not fire
					// until the row leaves its original slot.
					lastDropPosition = itemNum;
					((StockListAdapter) getAdapter()).changeWarningState = true;
					((StockListAdapter) getAdapter()).changeColor(dragPosition);

					lastDragPosition = dragPosition;
					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// The bounds keep the start point out of the scroll zones. With a height of
					// 900, y=100 and slop 16, upper is min(84, 300) = 84 and lower is max(116,
					// 600) = 600.
					upperScrollBound = Math.min(y - touchSlop, listHeight / 3);

					lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);
					return false;
				} else {
					// removeListener is called without a null check, so it must be set whenever a
					// drag or drop listener is.
					if (dropOutX - tempRect.left > x && x < dropOutX) {
						// 修改与删除之间右滑删除流程
						dragPosition = itemNum;
						lastDragPosition = dragPosition;
						stopDrag();
						removeListener.onRemove(lastDragPosition);
						resetItemHeights(true);
						return false;
					}
				}
				// A touch outside both the icon and the remove zone clears dragView.
				dragView = null;
				break;
			default:
				break;
			}
		}

		return super.onInterceptTouchEvent(e);
	}

	// 按住拖动条后，通过WindowManager生成拖动镜像View
	private void startDrag(Bitmap bitmap, int y) {
		// Removes any earlier image first, so at most one floating window exists.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();

		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// For example, y=250, touchOffsetY=30 and rawYOffset=200 give a screen y of 420 for the
		// row's top.
		windowParams.y = (y - touchOffsetY) + rawYOffset;// 触点在屏幕上的位置减去触点在item内的偏移

		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE// 不获取焦点，事件可传到下面的activity
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE// 不接收触摸事件
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN// 坐标以屏幕左上角为原点
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		windowParams.format = PixelFormat.TRANSLUCENT;// 透明
		windowParams.windowAnimations = 0;

		ImageView v = new ImageView(getContext());
		v.setBackgroundDrawable(hoverBackground);// 遮罩层
		v.setImageBitmap(bitmap);// 被拖动条中获取的位图
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, windowParams);
		dragView = v;

	}

	public void setDropOutListener(OnItemDropListener listener) {
		dropListener = listener;
	}

	/**
	 * 动态调整被拖动条位置，并更改创建的镜像view
	 * 
	 * @param x
	 * @param y
	 */
	private void updateDragView(int x, int y) {
		dragView.getWidth();

		windowParams.alpha = 1.0f;// 设置镜像view的透明度

		// Uses the same formula as startDrag, so the image keeps the same offset under the finger.
		windowParams.y = y - touchOffsetY + rawYOffset;
		windowManager.updateViewLayout(dragView, windowParams);
		onDragPositionChanged(y);
	}

	/**
	 * Always clears the adapter's changeWarningState, even when no image is attached.
	 */
	final void stopDrag() {
		if (dragView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			dragView = null;
		}
		((StockListAdapter) getAdapter()).changeWarningState = false;// 关闭拖动状态
	}

	public void setDragListener(OnItemDragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(OnItemDropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(OnItemRemoveListener listener) {
		removeListener = listener;
	}

	public OnItemWarningStateListener getChangeWarningStateListener() {
		return changeWarningStateListener;
	}

	public void setChangeWarningStateListener(OnItemWarningStateListener changeWarningStateListener) {
		this.changeWarningStateListener = changeWarningStateListener;
	}

	/**
	 * Called from each move. It uses the dragPosition from the previous move, because onTouchEvent
	 * updates that field only after updateDragView. On a change, for example from 2 to 3, it
	 * highlights 3, calls onDrop(2, 3), and records 3.
	 */
	private void onDragPositionChanged(int y) {
		if (dragPosition < getAdapter().getCount()) {
			StockListAdapter adapter = ((StockListAdapter) getAdapter());
			adapter.changeWarningState = true;
			if (dragPosition != lastDropPosition) {
				adapter.changeColor(dragPosition);
				if (dropListener != null && dragPosition >= 0 && dragPosition < getCount()) {
					dropListener.onDrop(lastDropPosition, dragPosition);
				}
				lastDropPosition = dragPosition;
			}
		}
	}

	/**
	 * Maps a y-coordinate to an adapter position, clamped to the first and
	 * last item
	 * 
	 * @param y
	 *            y-coordinate of an event
	 * @return position
	 */
	public int getPositionForY(int y) {
		// Needs at least one child. A y that lands between rows gives INVALID_POSITION (-1), and
		// the caller filters that out with itemNum >= 0.
		int position = pointToPosition(0, y);
		int top = getChildAt(0).getTop();
		int bottom = getChildAt(getChildCount() - 1).getBottom();

		int adapterCount = getAdapter().getCount();
		int size;
		if (y < top) {
			size = 0;
		} else if (y > bottom) {
			size = adapterCount - 1;
		} else {
			size = position;
		}
		return size;
	}

	/**
	 * 复位所有子项高度；reconstruct为真时重新设置适配器并保持滚动位置
	 * 
	 * @param reconstruct
	 */
	public void resetItemHeights(boolean reconstruct) {
		// Walks the children and restores each one to itemHeight and VISIBLE. At the first missing
		// child it may re-set the adapter, keeping the first visible position and its top offset,
		// then lays out and tries the same index again. It stops when that index is still empty.
		// With reconstruct true, child 0 must exist at that point.
		int childNum = 0;
		while (true) {
			View item = getChildAt(childNum);
			if (item == null) {
				if (reconstruct) {
					int frist = getFirstVisiblePosition();
					View c = getChildAt(0);
					int top = c.getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(frist, top);
				}

				layoutChildren();
				item = getChildAt(childNum);
				if (item == null) {
					break;
				}
			}
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			lp.height = itemHeight;// 原高
			item.setLayoutParams(lp);
			item.setVisibility(View.VISIBLE);

			childNum++;
		}
	}

	/**
	 * 在移除时复位高度
	 *
	 */
	public void layoutAfterRemoval(boolean reconstruct, int removalPos) {

		// Follows resetItemHeights, but when the removed position is the first visible one, it
		// selects one row earlier. For example, removing position 5 while 5 is first selects 4 at
		// the same top.
		int childNum = 0;
		while (true) {
			View item = getChildAt(childNum);
			if (item == null) {
				if (reconstruct) {
					int frist = getFirstVisiblePosition();
					View c = getChildAt(0);
					int top = c.getTop();
					setAdapter(getAdapter());

					if (removalPos == frist) {// 移除的是首个可见项时，向上退一项
						setSelectionFromTop(frist - 1, top);
					} else {
						setSelectionFromTop(frist, top);
					}
				}

				layoutChildren();
				item = getChildAt(childNum);

				if (item == null) {
					break;
				}
			}

			ViewGroup.LayoutParams lp = item.getLayoutParams();
			lp.height = itemHeight;// 原高
			item.setLayoutParams(lp);
			item.setVisibility(View.VISIBLE);

			childNum++;
		}
	}

	/**
	 * 在添加时复位高度
	 *
	 */
	public void layoutAfterInsert(boolean reconstruct, int addPos) {

		// Follows resetItemHeights, but when the inserted position equals the last visible one, it
		// moves selection forward one row so the new row comes into view.
		int childNum = 0;
		while (true) {// 重新算所有
			View item = getChildAt(childNum);

			if (item == null) {
				if (reconstruct) {
					int frist = getFirstVisiblePosition();
					int last = getLastVisiblePosition();
					View c = getChildAt(0);
					int top = c.getTop();
					setAdapter(getAdapter());

					if (addPos == last) {
						setSelectionFromTop(frist + 1, top);
					} else {
						setSelectionFromTop(frist, top);
					}
				}
				layoutChildren();
				item = getChildAt(childNum);
				if (item == null) {
					break;
				}
			}
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			lp.height = itemHeight;
			item.setLayoutParams(lp);
			item.setVisibility(View.VISIBLE);

			childNum++;
		}
	}

	/**
	 * Handles moving the drag view and scrolling the list while an item is
	 * being dragged.
	 * 
	 * @param event
	 *            {@link MotionEvent}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// Fed every event, so a fling can end the drag before the switch below runs.
			gestureDetector.onTouchEvent(event);// MOVE、UP、DOWN把事件传递进来，识别类型并通过回调函数返回
		}

		// While a drag image exists, every event is consumed here and never reaches super.
		if ((dragListener != null || dropListener != null) && dragView != null) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				return super.onTouchEvent(event);

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The image bounds are read before stopDrag removes the view. Every release path
				// ends in resetItemHeights(true).
				Rect r = tempRect;
				dragView.getDrawingRect(r);

				stopDrag();

				if (touchMode == 1 && event.getX() > r.left + r.width() * 3 / 4) {
					if (removeListener != null) {
					}
					resetItemHeights(true);
				} else if (touchMode == 2
						&& event.getX() < (r.left + r.width() / 4)) {
					if (removeListener != null) {
					}
					resetItemHeights(true);
				} else {
					resetItemHeights(true);
				}
				break;

			case MotionEvent.ACTION_MOVE:

				// 如果是第一次按下或是非第一次按下且产生过区域更新
				int x = (int) event.getX();
				int y = (int) event.getY();
				updateDragView(x, y);
				int itemNum = getPositionForY(y);
				if (itemNum >= 0) {
					if (action == MotionEvent.ACTION_DOWN
							|| itemNum != dragPosition) {
						if (dragListener != null) {
							dragListener.onDrag(dragPosition, itemNum);
						}
						dragPosition = itemNum;
					}

					adjustScrollBounds(y);

					// 处理拖动
					int speed = 0;
					// With a height of 900 and lower=600, the midpoint is 750. y=800 scrolls 16 px
					// per move and y=650 scrolls 4 px. Above, y below half of upperScrollBound
					// gives -16.
					if (y > lowerScrollBound) {
						// scroll the list up a bit
						speed = y > (listHeight + lowerScrollBound) / 2 ? 16
								: 4;
					} else if (y < upperScrollBound) {
						// scroll the list down a bit
						speed = y < upperScrollBound / 2 ? -16 : -4;
					}

					if (speed != 0) {
						// Anchors on the row at mid-height. If that point falls on a divider, it
						// tries a point the divider height plus 64 px lower. Setting that row's
						// top to top minus speed moves the content by speed pixels.
						int left = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
						int ref = pointToPosition(left, listHeight / 2);
						if (ref == AdapterView.INVALID_POSITION) {
							// we hit a divider or an invisible view, check
							// somewhere else
							ref = pointToPosition(left, listHeight / 2
									+ getDividerHeight() + 64);
						}
						View v = getChildAt(ref - getFirstVisiblePosition());

						if (v != null) {
							int pos = v.getTop();
							setSelectionFromTop(ref, pos - speed);
						}
					}

				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Set the scrolling upper and lower bounds in an attempt to scroll only
	 * over the list items.
	 * 
	 * @param y
	 *            y-coordinate of an event
	 */
	private void adjustScrollBounds(int y) {
		// Relaxes the bounds to the fixed thirds only once the finger crosses them. With height
		// 900, upper stays at 84 until y reaches 300.
		if (y >= listHeight / 3) {
			upperScrollBound = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			lowerScrollBound = listHeight * 2 / 3;
		}
	}

	/**
	 * Reused to avoid allocation. It holds the icon bounds on touch-down and the image bounds on
	 * release.
	 */
	Rect tempRect = new Rect();// 用于调整拖动条的点击数值

}
