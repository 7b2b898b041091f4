/*
 * Shows a draggable selection band over a chart: a tinted strip between two vertical edges, a
 * handle button and a full-height strip on each edge, and a close button at the band's left. The
 * child views are inflated from one layout and then moved into this group, so onLayout can place
 * them from the region fields. dispatchTouchEvent passes every event to handleTouch, which picks a
 * drag mode on ACTION_DOWN and moves an edge on ACTION_MOVE. Each change goes through
 * notifyRegionChanged. It clamps the edges, redraws, relayouts and posts the edges to the listener
 * on the main thread, as indices when a CoordinateSystem is set.
 */
package com.elveza.android.kline.intervalstatistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;

public class KLineIntervalStatisticsView extends ViewGroup {
    /**
     * Drag modes chosen on ACTION_DOWN. Modes 1 and 2 move a handle button in both axes, modes 3
     * and 4 move only the edge through its full-height strip.
     */
    private static int MODE_NONE = 0;
    private static int MODE_DRAG_LEFT = 1;
    private static int MODE_DRAG_RIGHT = 2;
    private static int MODE_DRAG_LEFT_HANDLE = 3;
    private static int MODE_DRAG_RIGHT_HANDLE = 4;

    /**
     * Of these tracking names, only KX_QJTJ_DRAG is sent in this class.
     */
    public static final String KX_QJTJ_DRAG = "fx.kxhp.qjtj.drag";
    public static final String KX_QJTJ_CLOSE = "fx.kxhp.qjtj.close";
    public static final String KX_QJTJ_OPEN = "fx.kxhp.qjtj.open";

    /**
     * Reason passed to the listener: NONE from the setters, USER_MOVE from drags.
     */
    public static final String REGION_CHANGING_REASON_NONE = "REGION_CHANGING_REASON_NONE";
    public static final String REGION_CHANGING_REASON_USER_MOVE = "REGION_CHANGING_REASON_USER_MOVE";

    public static final String TAG = "KLineIntervalStatisticsView";

    private View contentView;
    private View leftControlButton;
    private View rightControlButton;
    private View leftControlButtonLayout;
    private View rightControlButtonLayout;
    private View closeButton;

    /**
     * Integer.MAX_VALUE means "not set yet". On the first layout the left edge becomes 0, the
     * right edge the view width and both handle Ys half the height.
     */
    private int regionLeft = Integer.MAX_VALUE;
    private int leftHandleY = Integer.MAX_VALUE;
    private int regionRight = Integer.MAX_VALUE;
    private int rightHandleY = Integer.MAX_VALUE;
    /**
     * Offsets the close button from the band's top-left corner.
     */
    private int closeButtonMargin = ScreenUtils.dpToPx(0.0F);

    private int dragMode;
    /**
     * Distance between the touch's raw position and the grabbed edge or handle at ACTION_DOWN, so
     * a move keeps the grab point instead of snapping the edge to the finger.
     */
    private float dragStartX;
    private float dragStartY;

    CloseButtonClickListener closeListener;
    /**
     * Posts listener callbacks to the main thread, after the current event or layout pass.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RegionChangedListener regionChangedListener;
    private CoordinateSystem coordinateSystem;

    /**
     * Multiplies unitWidth to give the smallest gap allowed between the edges while dragging; it
     * stays 1 here.
     */
    private int scale = 1;
    /**
     * One Paint is shared by the tint and the edge lines, and its color is reset before each draw.
     */
    private Paint paint = new Paint();

    public KLineIntervalStatisticsView(Context context) {
        super(context);
        // Dashed 2px stroke: 10 on, 5 off.
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 5, 10, 5 }, 0));
        initViews(context);
    }

    public KLineIntervalStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 5, 10, 5 }, 0));
        initViews(context);
    }

    public KLineIntervalStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[] { 10, 5, 10, 5 }, 0));
        initViews(context);
    }

    /**
     * contentView is added first, so the views reattached after it are drawn above it and are
     * direct children of this group that onLayout can place freely.
     */
    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.kline_interval_statistics_view, null);
        leftControlButton = contentView.findViewById(R.id.left_control_button);
        rightControlButton = contentView.findViewById(R.id.right_control_button);
        leftControlButtonLayout = contentView.findViewById(R.id.left_control_button_layout);
        rightControlButtonLayout = contentView.findViewById(R.id.right_control_button_layout);
        closeButton = contentView.findViewById(R.id.close_button);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        reattachView(leftControlButton);
        reattachView(rightControlButton);
        reattachView(leftControlButtonLayout);
        reattachView(rightControlButtonLayout);
        reattachView(closeButton);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
            }
        });
    }

    public void setCloseButtonClickListener(CloseButtonClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * The view must have a parent. It is re-added using its layout-param width and height, which
     * measureChild later uses as exact sizes.
     */
    private void reattachView(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
        addView(view, view.getLayoutParams().width, view.getLayoutParams().height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each of these children is measured at exactly its layout-param width and height, so they
        // need fixed pixel sizes in the layout.
        measureChild(closeButton);
        measureChild(leftControlButton);
        measureChild(rightControlButton);
        measureChild(leftControlButtonLayout);
        measureChild(rightControlButtonLayout);

        // contentView gets this view's own specs, so it fills the view behind the handles.
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private void measureChild(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

        // Fills in defaults only for fields still unset; values set earlier by setters or drags
        // are kept.
        if (regionLeft == Integer.MAX_VALUE) {
            regionLeft = 0;
        }
        if (leftHandleY == Integer.MAX_VALUE) {
            leftHandleY = getMeasuredHeight() / 2;
        }
        if (regionRight == Integer.MAX_VALUE) {
            regionRight = getMeasuredWidth();
        }
        if (rightHandleY == Integer.MAX_VALUE) {
            rightHandleY = getMeasuredHeight() / 2;
        }
        // Clamps before placing children, so the handles never sit past the coordinate system's
        // width.
        clampRegion();

        // Both handles and both strips use the left button's size.
        int handleWidth = leftControlButton.getMeasuredWidth();
        int handleHeight = leftControlButton.getMeasuredHeight();
        int totalHeight = getMeasuredHeight();

        // Each handle is centred on its edge x and handle y. For example, regionLeft 40 with a
        // 20px handle spans x 30..50; each strip spans the same x range over the full height.
        leftControlButton.layout(regionLeft - handleWidth / 2, leftHandleY - handleHeight / 2, regionLeft + handleWidth / 2, leftHandleY + handleHeight / 2);
        rightControlButton.layout(regionRight - handleWidth / 2, rightHandleY - handleHeight / 2, regionRight + handleWidth / 2, rightHandleY + handleHeight / 2);
        leftControlButtonLayout.layout(regionLeft - handleWidth / 2, 0, regionLeft + handleWidth / 2, totalHeight);
        rightControlButtonLayout.layout(regionRight - handleWidth / 2, 0, regionRight + handleWidth / 2, totalHeight);
        // The close button follows the left edge, so it moves with every left-edge drag.
        closeButton.layout(closeButtonMargin + regionLeft, closeButtonMargin, regionLeft + closeButton.getMeasuredWidth(), closeButtonMargin + closeButton.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only a height change recentres the handles; a width change leaves all four fields as
        // they are.
        if (oldh != h) {
            leftHandleY = getMeasuredHeight() / 2;
            rightHandleY = getMeasuredHeight() / 2;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The region is drawn before the children, so the handles and close button paint over the
        // tint.
        drawRegion(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void drawRegion(Canvas canvas) {
        // 蒙板
        paint.setColor(0x1a3381e3);
        canvas.drawRect(regionLeft, 0, regionRight, getMeasuredHeight(), paint);

        // The right line is drawn at regionRight - 1, so it stays inside the view when regionRight
        // equals the width.
        paint.setColor(0xcc3381e3);
        canvas.drawLine(regionLeft, 0, regionLeft, getMeasuredHeight(), paint);
        canvas.drawLine(regionRight - 1, 0, regionRight - 1, getMeasuredHeight(), paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the children see the event. On a DOWN that starts a drag, returning true
        // keeps the event from the children while this view still receives the rest of the
        // gesture.
        handleTouch(ev);
        if (dragMode != MODE_NONE && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // The close button is checked first, so a tap on it never starts a drag. Buttons are
            // checked before strips because each button lies inside its strip's x range.
            if (hitTest(ev, closeButton)) {
                dragMode = MODE_NONE;
            } else if (hitTest(ev, leftControlButton)) {
                dragMode = MODE_DRAG_LEFT;
                dragStartX = ev.getRawX() - regionLeft;
                dragStartY = ev.getRawY() - leftHandleY;
            } else if (hitTest(ev, rightControlButton)) {
                dragMode = MODE_DRAG_RIGHT;
                dragStartX = ev.getRawX() - regionRight;
                dragStartY = ev.getRawY() - rightHandleY;
            } else if (hitTest(ev, leftControlButtonLayout)) {
                // Strip drags record only X, so the handle keeps its Y while the edge moves.
                dragMode = MODE_DRAG_LEFT_HANDLE;
                dragStartX = ev.getRawX() - regionLeft;
            } else if (hitTest(ev, rightControlButtonLayout)) {
                dragMode = MODE_DRAG_RIGHT_HANDLE;
                dragStartX = ev.getRawX() - regionRight;
            } else {
                dragMode = MODE_NONE;
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Smallest gap kept between the edges. With 200 units 2px wide and scale 1 it is 2px;
            // without a coordinate system it is 0.
            int unitWidth = 0;
            if (coordinateSystem != null) {
                unitWidth = coordinateSystem.unitWidth * scale;
            }
            if (dragMode == MODE_DRAG_LEFT) {
                // Sent on every move event of a drag, not once per drag.
                Tracking.newEvent(KX_QJTJ_DRAG, (View) null).send();
                // Keeps scrolling ancestors from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                int begin = 0;
                // For example, a DOWN at raw x 300 with regionLeft 40 stores 260; a move to raw x
                // 350 gives x 90.
                int x = (int) (ev.getRawX() - dragStartX);
                int y = (int) (ev.getRawY() - dragStartY);
                // A negative x goes to 0; otherwise x is capped at regionRight - unitWidth. For
                // example, regionRight 160, unitWidth 2 and x 170 give 158.
                if (x < 0) {
                    begin = 0;
                } else if (x > (regionRight - unitWidth)) {
                    begin = regionRight - unitWidth;
                } else if (x > getMeasuredWidth()) {
                    begin = getMeasuredWidth();
                } else {
                    begin = x;
                }

                // This local shadows the field; the handle y is kept within 0..height.
                int leftHandleY = 0;
                if (y < 0) {
                    leftHandleY = 0;
                } else if (y > getMeasuredHeight()) {
                    leftHandleY = getMeasuredHeight();
                } else {
                    leftHandleY = y;
                }

                regionLeft = begin;
                this.leftHandleY = leftHandleY;
                notifyRegionChanged(REGION_CHANGING_REASON_USER_MOVE);
            } else if (dragMode == MODE_DRAG_RIGHT) {
                Tracking.newEvent(KX_QJTJ_DRAG, (View) null).send();
                getParent().requestDisallowInterceptTouchEvent(true);
                int end = 0;
                int x = (int) (ev.getRawX() - dragStartX);
                int y = (int) (ev.getRawY() - dragStartY);
                // The right edge is first kept at least unitWidth past the left edge, then capped
                // at the width. For example, regionLeft 40, unitWidth 2 and x 30 give 42.
                if (x < regionLeft + unitWidth) {
                    end = regionLeft + unitWidth;
                } else if (x < 0) {
                    end = 0;
                } else if (x > getMeasuredWidth()) {
                    end = getMeasuredWidth();
                } else {
                    end = x;
                }

                int rightHandleY = 0;
                if (y < 0) {
                    rightHandleY = 0;
                } else if (y > getMeasuredHeight()) {
                    rightHandleY = getMeasuredHeight();
                } else {
                    rightHandleY = y;
                }

                regionRight = end;
                this.rightHandleY = rightHandleY;
                notifyRegionChanged(REGION_CHANGING_REASON_USER_MOVE);
            } else if (dragMode == MODE_DRAG_LEFT_HANDLE) {
                Tracking.newEvent(KX_QJTJ_DRAG, (View) null).send();
                getParent().requestDisallowInterceptTouchEvent(true);

                int begin = 0;
                int x = (int) (ev.getRawX() - dragStartX);
                if (x < 0) {
                    begin = 0;
                } else if (x > (regionRight - unitWidth)) {
                    begin = regionRight - unitWidth;
                } else if (x > getMeasuredWidth()) {
                    begin = getMeasuredWidth();
                } else {
                    begin = x;
                }

                // Only the edge moves; leftHandleY keeps its value.
                regionLeft = begin;

                notifyRegionChanged(REGION_CHANGING_REASON_USER_MOVE);
            } else if (dragMode == MODE_DRAG_RIGHT_HANDLE) {
                Tracking.newEvent(KX_QJTJ_DRAG, (View) null).send();
                getParent().requestDisallowInterceptTouchEvent(true);
                int end = 0;
                int x = (int) (ev.getRawX() - dragStartX);
                if (x < regionLeft + unitWidth) {
                    end = regionLeft + unitWidth;
                } else if (x < 0) {
                    end = 0;
                } else if (x > getMeasuredWidth()) {
                    end = getMeasuredWidth();
                } else {
                    end = x;
                }
                regionRight = end;
                notifyRegionChanged(REGION_CHANGING_REASON_USER_MOVE);
            }
        } else {
            dragMode = MODE_NONE;
        }
    }

    /**
     * The edges and the listener are copied into finals before posting, so the callback reports
     * the state at this call even if the fields change before it runs. A null listener makes the
     * post a no-op.
     */
    private void notifyRegionChanged(final String reason) {
        clampRegion();
        postInvalidate();
        // A layout is needed because the handles and the close button are positioned only in
        // onLayout.
        requestLayout();

        final int start = regionLeft;
        final int end = regionRight;
        final CoordinateSystem cs = coordinateSystem;
        final RegionChangedListener listener = regionChangedListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int startIndex = start;
                int endIndex = end;
                if (listener == null) {
                    return;
                }
                // With a coordinate system, pixel edges become unit indices, e.g. x 41 with
                // unitWidth 2 gives 20; without one, pixel positions are reported as the indices.
                if (cs != null) {
                    startIndex = cs.xToIndex(startIndex);
                    endIndex = cs.xToIndex(end);
                }
                listener.onRegionChanged(reason, cs, startIndex, endIndex);
            }
        });
    }

    /**
     * With 200 units of 2px the right edge is capped at 400 and the left edge pulled back to it if
     * past it. There is no lower bound, and nothing is clamped without a coordinate system.
     */
    private void clampRegion() {
        if (coordinateSystem != null) {
            int maxWidth = coordinateSystem.count * coordinateSystem.unitWidth;

            if (regionRight > maxWidth) {
                regionRight = maxWidth;
            }
            if (regionLeft > regionRight) {
                regionLeft = regionRight;
            }
        }
    }

    private Rect tempRect = new Rect();
    private int[] screenLocation = new int[2];
    private int[] windowLocation = new int[2];

    /**
     * Fills screenLocation and windowLocation, which hitTest then reads for the Y offset, so this
     * must run before hitTest reads them.
     */
    private int getDistanceFromWindowToScreen() {
        getLocationOnScreen(screenLocation);
        getLocationInWindow(windowLocation);
        return screenLocation[0] - windowLocation[0];
    }

    /**
     * Hits only on ACTION_DOWN. The raw screen position is shifted by the window's offset to match
     * getGlobalVisibleRect's window coordinates, and a view with no visible area is never hit.
     */
    private boolean hitTest(MotionEvent event, View view) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean visible = view.getGlobalVisibleRect(tempRect);
            int distance = getDistanceFromWindowToScreen();
            int distanceY = screenLocation[1] - windowLocation[1];
            if (visible && tempRect.contains((int) event.getRawX() - distance, (int) event.getRawY() - distanceY)) {
                return true;
            }
        }
        return false;
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        // Keeps the current pixel edges; only clamping and the index conversion change.
        this.coordinateSystem = coordinateSystem;
        notifyRegionChanged(REGION_CHANGING_REASON_NONE);
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem, int start, int end) {
        this.coordinateSystem = coordinateSystem;
        if (coordinateSystem != null) {
            // An index maps to the centre of its unit, e.g. 20 with unitWidth 2 gives 41. With no
            // coordinate system, start and end are taken as pixels.
            regionLeft = coordinateSystem.indexToCenter(start);
            regionRight = coordinateSystem.indexToCenter(end);
        } else {
            regionLeft = start;
            regionRight = end;
        }
        notifyRegionChanged(REGION_CHANGING_REASON_NONE);
    }

    public void setRegionScope(int start, int end) {
        if (coordinateSystem != null) {
            regionLeft = coordinateSystem.indexToCenter(start);
            regionRight = coordinateSystem.indexToCenter(end);
        } else {
            regionLeft = start;
            regionRight = end;
        }
        notifyRegionChanged(REGION_CHANGING_REASON_NONE);
    }

    public void setRegionChangedListener(RegionChangedListener listener) {
        this.regionChangedListener = listener;
    }

    /**
     * count units, each unitWidth pixels wide, laid from x 0.
     */
    public static class CoordinateSystem {
        protected int count;
        protected int unitWidth;

        public CoordinateSystem(int count, int unitWidth) {
            this.count = count;
            this.unitWidth = unitWidth;
        }

        public final int xToIndex(int x) {
            // Integer division truncates toward zero, so x above -unitWidth gives 0 and lower x
            // gives negative indices. A unitWidth of 0 throws ArithmeticException.
            int index = x / unitWidth;
            // For example, with 200 units of 2px, x 400 gives 200 and is capped to 199.
            if (index > count - 1) {
                index = count - 1;
            }
            return index;
        }

        public final int indexToCenter(int index) {
            // For example, index 80 with unitWidth 2 gives 161.
            return index * unitWidth + unitWidth / 2;
        }
    }

    public interface RegionChangedListener {
        /**
         * 区间变化通知
         * @param reason 触发改变的方式
         * @param coordinateSystem 坐标系
         * @param startIndex 起始索引（注意，可能为负值，意义为不在坐标x轴范围内，需外部处理）
         * @param endIndex 终止索引（注意，可能为负值，意义为不在坐标x轴范围内，需外部处理）
         */
        void onRegionChanged(final String reason, final CoordinateSystem coordinateSystem, int startIndex, int endIndex);
    }

    public interface CloseButtonClickListener {
        void onCloseClick();
    }
}
