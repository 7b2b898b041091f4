/*
 * Shows a horizontally scrolling strip of group tabs, with a manager button and a right-edge fade
 * image, and draws each tab by hand. setContents measures every item with the shared paint,
 * assigns paddings, sizes the inner LinearLayout and fills it with reused or new TabItemView
 * children. dispatchTouchEvent records raw per-event deltas and holds off the enclosing ViewPager.
 * onInterceptTouchEvent takes mostly-horizontal moves, and onTouchEvent drags or flings the
 * content layout, with computeScroll advancing the fling. scrollChecker polls until scrolling
 * settles and then refreshes the fade. smoothCheck marks a tab and centres it, and taps are
 * reported through SlidingListener.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.selfstock.bean.SelfStockGroupFilterItem;

import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class SelfStockSlidingTabView extends RelativeLayout {
    private ViewGroup parentViewPager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 16 dp. It is set on the paint in initViews and set again in drawItem, because every tab
     * draws with this one shared paint.
     */
    private float textSize;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Change in raw X between the two most recent MOVE events, not since DOWN; onTouchEvent reads
     * it for the same event.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Held as whole pixels: the absolute values are truncated to int before storing.
     */
    private float absDeltaX;
    private float absDeltaY;
    /**
     * Scroll X of contentsLayout during a drag, and the start point of a fling; it is kept within
     * 0 to contentWidth minus availableWidth.
     */
    private int scrollPosition = 0;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private Handler handler;
    /**
     * Screen width less 47 dp, set by setContents; zero until then.
     */
    private int availableWidth;
    /**
     * Sum of every tab's left padding, right padding and text width; it becomes the content
     * layout's width.
     */
    private float contentWidth;
    private SlidingListener slidingListener;
    /**
     * Current children in order; null until setContents succeeds, and getCheckTabItemView and
     * smoothCheck index into it directly.
     */
    private TabItemView[] tabItemViews;
    private ImageView managerImage;
    private ImageView fadeRightImage;
    private int lastScrollX;
    private LinearLayout contentsLayout;
    /**
     * Polls the scroll offset every 25 ms until two polls see the same X and no fling is running,
     * then updates the right fade. lastScrollX is also the offset updateFadeVisibility reads.
     */
    private Runnable scrollChecker = new Runnable() {

        @Override
        public void run() {
            // Both are set in initViews; the guard stops a poll that runs without them.
            if (handler == null || contentsLayout == null) return;
            if (lastScrollX == contentsLayout.getScrollX()
                    && (scroller.isFinished() || scroller.timePassed() >= scroller.getDuration())) {
                updateFadeVisibility();
                handler.removeCallbacks(scrollChecker);
            } else {
                // It reschedules before recording X, so the next run compares against this poll's
                // offset.
                handler.postDelayed(scrollChecker, 25);
                lastScrollX = contentsLayout.getScrollX();
            }
        }
    };

    public SelfStockSlidingTabView(Context context) {
        this(context, null);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockSlidingTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Bound to the main looper, so scrollChecker always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_self_stock_sliding_tab, this);
        managerImage = (ImageView) findViewById(R.id.manager_iv);
        managerImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (slidingListener != null) {
                    slidingListener.onManagerClick();
                }
            }
        });
        fadeRightImage = (ImageView) findViewById(R.id.fade_right_iv);
        contentsLayout = (LinearLayout) findViewById(R.id.contents_ll);
        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Measuring and drawing must use the same text size, or the measured widths would not fit
        // the drawn text.
        textSize = ScreenUtils.dpToPx(16.0F);
        paint.setTextSize(textSize);
    }

    /**
     * Walks up the parent chain recursively and returns the nearest ancestor ViewPager. It returns
     * null at the top of the chain or at the first parent that is not a ViewGroup.
     */
    private ViewPager findViewPager(ViewParent parent) {
        if (parent == null) {
            return null;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        if (parent instanceof ViewPager) {
            return (ViewPager) parent;
        } else {
            final ViewPager viewPager = findViewPager(parent.getParent());
            if (viewPager != null) {
                return viewPager;
            }
        }
        return null;
    }

    private void resolveParentPager() {
        // Once found, the pager is cached. If no pager is found, the field stays null and the
        // search repeats on the next DOWN.
        if (parentViewPager != null) {
            return;
        } else {
            parentViewPager = findViewPager(getParent());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                resolveParentPager();
                if (parentViewPager != null) {
                    // While a finger is down, the enclosing pager may not intercept, so horizontal
                    // drags scroll the tabs instead of changing pages; UP and CANCEL release this.
                    parentViewPager.requestDisallowInterceptTouchEvent(true);
                }
                // Screen coordinates are used, so the deltas do not change with this view's own
                // offsets.
                lastTouchX = ev.getRawX();
                lastTouchY = ev.getRawY();
                if (contentsLayout != null) {
                    // Resyncs with the real offset, since a fling may have moved the layout since
                    // the last drag.
                    scrollPosition = contentsLayout.getScrollX();
                }
                // A new touch stops a running fling where it is.
                scroller.forceFinished(true);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (parentViewPager != null) {
                    parentViewPager.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float tmpX = ev.getRawX();
                final float tmpY = ev.getRawY();
                // For example, moving from raw x 100 to 104 gives deltaX 4; the last position is
                // then updated for the next event.
                deltaX = tmpX - lastTouchX;
                deltaY = tmpY - lastTouchY;
                absDeltaX = (int) Math.abs(deltaX);
                absDeltaY = (int) Math.abs(deltaY);
                lastTouchX = tmpX;
                lastTouchY = tmpY;
                break;
            }

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            // A move is taken when the vertical change is under touchSlop and the horizontal
            // change is at least a third of it. With touchSlop 24 that means absDeltaY below 24
            // and absDeltaX at least 8. Events at y 1 or less are not taken.
            if (ev.getY() > 1 && absDeltaY < touchSlop && absDeltaX >= touchSlop / 3) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained lazily here and recycled on UP or CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP: {
                // Velocity is measured in pixels per second and capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int initialVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    int maxX = (int) (contentWidth - availableWidth);
                    // The velocity is negated because a finger moving right must lower the scroll
                    // X. For example, contentWidth 900 and availableWidth 700 limit the fling to 0
                    // to 200.
                    scroller.fling(scrollPosition, 0, -initialVelocity, 0, 0, maxX, 0, 0);
                    if (slidingListener != null) {
                        slidingListener.onFlingStart();
                    }
                    handler.removeCallbacks(scrollChecker);
                    // Polling starts again so the fade is refreshed once the fling settles.
                    handler.postDelayed(scrollChecker, 10);
                    // This requests a draw, which makes computeScroll step the fling.
                    postInvalidate();
                }
                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (ev.getY() > 1) {
                    // For example, scrollPosition 50 with deltaX 8 gives 42, because content
                    // follows the finger.
                    scrollPosition -= (int) deltaX;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    } else if (scrollPosition + availableWidth >= contentWidth) {
                        scrollPosition = (int) (contentWidth - availableWidth);
                    }
                    if (contentsLayout != null) {
                        contentsLayout.scrollTo(scrollPosition, 0);
                    }
                    // The poll restarts after every move, so the fade updates only after dragging
                    // stops.
                    handler.removeCallbacks(scrollChecker);
                    handler.postDelayed(scrollChecker, 10);
                }
                break;
            }

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // The field is set to null, so the next touch obtains a fresh tracker.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame scrolls contentsLayout rather than this view and asks
        // for another frame.
        if (scroller.computeScrollOffset()) {
            final int x = scroller.getCurrX();
            if (contentsLayout != null) {
                contentsLayout.scrollTo(x, 0);
            }
            postInvalidate();
        }
    }

    /**
     * Rebuilds the tabs from data and returns the view whose item is checked (the last one if
     * several are). For null or empty data it returns null and leaves the existing children in
     * place.
     */
    public TabItemView setContents(List<SelfStockGroupFilterItem> data) {
        if (data == null) {
            return null;
        }
        final int SIZE = data.size();
        if (SIZE == 0) {
            return null;
        }
        availableWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(47.0F);
        contentsLayout.removeAllViews();
        final TabItemView[] itemViews = new TabItemView[SIZE];
        contentWidth = 0;
        final int FIRST_LEFT_PADDING = ScreenUtils.dpToPx(14.0F);
        final int NORMAL_LEFT_PADDING = ScreenUtils.dpToPx(15.0F);
        float totalTextWidth = 0f;
        for (int i = 0; i < SIZE; ++i) {
            final SelfStockGroupFilterItem item = data.get(i);
            // A create item reserves 15 dp, the size of the add icon drawn in drawItem, instead of
            // text width.
            if (item.isCreate()) {
                item.measureTextWidth = NORMAL_LEFT_PADDING;
            } else {
                final String text = item.getName();
                item.measureTextWidth = paint.measureText(text);
            }
            // The first item gets 14 dp on its left and the last item 14 dp on its right; all
            // other sides get 15 dp. A single item gets 14 dp on both sides.
            item.leftPadding = i == 0 ? FIRST_LEFT_PADDING : NORMAL_LEFT_PADDING;
            item.rightPadding = i == (SIZE - 1) ? FIRST_LEFT_PADDING : NORMAL_LEFT_PADDING;
            totalTextWidth += item.measureTextWidth;
            contentWidth += item.leftPadding + item.rightPadding + item.measureTextWidth;
        }
        // When the tabs do not fill the width, each side of every tab gets (availableWidth −
        // totalTextWidth) / (2 × SIZE). For example, 700 wide, 300 of text and 4 items gives 50
        // per side, and contentWidth becomes 700.
        if (contentWidth < availableWidth) {
            contentWidth = 0f;
            final float leftRightPadding = (availableWidth - totalTextWidth) * 0.5f / SIZE;
            for (int i = 0; i < SIZE; ++i) {
                final SelfStockGroupFilterItem item = data.get(i);
                item.leftPadding = leftRightPadding;
                item.rightPadding = leftRightPadding;
                contentWidth += item.leftPadding + item.rightPadding + item.measureTextWidth;
            }
        }
        LayoutParams lp = (LayoutParams) contentsLayout.getLayoutParams();
        // The layout width is truncated to int, while contentWidth stays a float for the clamping
        // maths.
        lp.width = (int) contentWidth;
        contentsLayout.setLayoutParams(lp);
        // Uses the existing lastScrollX, which this method does not reset.
        updateFadeVisibility();
        TabItemView checkItemView = null;
        for (int i = 0; i < SIZE; ++i) {
            final SelfStockGroupFilterItem item = data.get(i);
            // Views are reused by index; any old views beyond SIZE are dropped when tabItemViews
            // is replaced below.
            itemViews[i] = obtainTabItemView(i, item);
            contentsLayout.addView(itemViews[i], i);
            if (item.isCheck) {
                checkItemView = itemViews[i];
            }
        }
        this.tabItemViews = itemViews;
        return checkItemView;
    }

    /**
     * Returns null for a negative index or a null item. The width is the item's paddings plus its
     * measured text width, so it matches what setContents summed.
     */
    private TabItemView obtainTabItemView(int idx, SelfStockGroupFilterItem item) {
        if (idx < 0 || item == null) return null;
        final int width = (int) (item.leftPadding + item.rightPadding + item.measureTextWidth);
        TabItemView tabItemView = null;
        if (idx >= (tabItemViews != null ? tabItemViews.length : 0)) {
            tabItemView = new TabItemView(getContext());
        } else {
            tabItemView = tabItemViews[idx];
        }
        ViewGroup.LayoutParams lp = tabItemView.getLayoutParams();
        if (lp == null) {
            // A view with no params gets full-parent height; a reused view keeps its params and
            // only the width changes.
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = width;
        }
        tabItemView.setLayoutParams(lp);
        tabItemView.setItem(item);
        return tabItemView;
    }

    private void updateFadeVisibility() {
        // The fade shows while the visible right edge is more than 14 dp short of the content end.
        // At offset 0 with 700 of 900 visible, 700 < 886, so it shows; at offset 200, 900 < 886
        // fails, so it hides.
        if (lastScrollX + availableWidth < (contentWidth - ScreenUtils.dpToPx(14.0F))) {
            fadeRightImage.setVisibility(View.VISIBLE);
        } else {
            fadeRightImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when there are no views yet, when the count differs, or when any item at the
     * same position fails isEquals or has a different name. data must not be null.
     */
    public boolean isChange(List<SelfStockGroupFilterItem> data) {
        if (tabItemViews == null) return true;
        final int SIZE = data.size();
        if (SIZE != tabItemViews.length) return true;
        for (int i = 0; i < SIZE; ++i) {
            final SelfStockGroupFilterItem newItem = data.get(i);
            final SelfStockGroupFilterItem oldItem = tabItemViews[i].getItem();
            if (!newItem.isEquals(oldItem) || !newItem.getName().equals(oldItem.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first checked tab, or null if none is checked; setContents must have run first.
     */
    public TabItemView getCheckTabItemView() {
        final int SIZE = tabItemViews.length;
        for (int i = 0; i < SIZE; ++i) {
            final TabItemView v = tabItemViews[i];
            if (v != null && v.isCheck()) {
                return v;
            }
        }
        return null;
    }

    /**
     * Finds the tab whose item isEquals newItem and scrolls it to the centre at once with
     * scrollTo. Only when needDispatchEvent is true does it also make that tab the single checked
     * one.
     */
    public void smoothCheck(SelfStockGroupFilterItem newItem, boolean needDispatchEvent) {
        final int SIZE = tabItemViews.length;
        TabItemView checkTabItemView = null;
        int checkIdx = 0;
        if (!needDispatchEvent) {
            for (int i = 0; i < SIZE; ++i) {
                final TabItemView v = tabItemViews[i];
                if (v.getItem() != null && v.getItem().isEquals(newItem)) {
                    checkTabItemView = v;
                    checkIdx = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < SIZE; ++i) {
                final TabItemView v = tabItemViews[i];
                if (v.getItem() != null && v.getItem().isEquals(newItem)) {
                    v.setCheck(true);
                    checkTabItemView = v;
                    checkIdx = i;
                } else {
                    v.setCheck(false);
                }
            }
        }
        if (checkTabItemView != null) {
            int left = checkTabItemView.getLeft();
            // A left of 0 for a tab that is not first means layout has not placed it yet. The
            // offset is then estimated by adding getWidth() of each earlier item.
            if (left == 0 && checkIdx > 0) {
                for (int i = 0; i < checkIdx; ++i) {
                    final TabItemView v = tabItemViews[i];
                    if (v.getItem() != null) {
                        left += v.getItem().getWidth();
                    }
                }
            }
            final int visibleWidth = getWidth();
            // getWidth() is 0 before layout, so scrolling is skipped then, but the fade is still
            // refreshed.
            if (visibleWidth != 0) {
                // For example, left 600, an item width of 100 and a visible width of 750 give 600
                // + 50 − 375 = 275, before clamping to 0 and maxX.
                int moveToX = left + checkTabItemView.getItem().getWidth() / 2 - visibleWidth / 2;
                if (moveToX <= 0) moveToX = 0;
                final int maxX = (int) (contentWidth - availableWidth);
                if (moveToX >= maxX) moveToX = maxX;
                // lastScrollX is updated so that updateFadeVisibility measures against the new
                // offset.
                lastScrollX = moveToX;
                contentsLayout.scrollTo(lastScrollX, 0);
            }
            updateFadeVisibility();
        }
    }

    public void setOnSlidingListener(SlidingListener listener) {
        this.slidingListener = listener;
    }

    /**
     * An inner, non-static class: it draws with the outer paint and textSize and calls the outer
     * smoothCheck and listener.
     */
    public class TabItemView extends View implements Skinnable {
        private float indicatorBottomMargin = ScreenUtils.dpToPx(2.0F);
        private float indicatorHeight = ScreenUtils.dpToPx(3.0F);
        private float indicatorWidth = ScreenUtils.dpToPx(20.0F);
        private float indicatorCornerRadius = ScreenUtils.dpToPx(2.0F);
        private SelfStockGroupFilterItem item;

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Tapping the create item scrolls to it without changing check state and reports
            // onCreateClick. Any other item becomes the single checked tab and is reported through
            // onItemSelected. Both paths then tag the view for tracking.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item == null) return;
                    if (item.isCreate()) {
                        smoothCheck(item, false);
                        if (slidingListener != null) {
                            slidingListener.onCreateClick();
                        }
                    } else {
                        smoothCheck(item, true);
                        if (slidingListener != null) {
                            slidingListener.onItemSelected(item);
                        }
                    }
                    Tracking.putViewTag(v, "infoCode", (Object) item.name);
                }
            });
        }

        public void setItem(SelfStockGroupFilterItem item) {
            this.item = item;
            invalidate();
        }

        public SelfStockGroupFilterItem getItem() {
            return item;
        }

        /**
         * The flag is written into the item itself, so the check state is shared with the data
         * list. A redraw happens only when the flag changes.
         */
        public void setCheck(boolean isCheck) {
            if (item == null) return;
            if (item.isCheck != isCheck) {
                item.isCheck = isCheck;
                invalidate();
            }
        }

        public boolean isCheck() {
            return item != null && item.isCheck;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registers with the hosting BaseSkinActivity while attached; onDetachedFromWindow
            // removes it again, keeping the calls paired.
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).addCustomView(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        }

        @Override
        public void reSkin(SkinTheme theme) {
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final int height = getHeight();
            final int width = getWidth();
            drawItem(canvas, height, width, item);
        }

        /**
         * The paint is shared by all tabs, so anti-aliasing, size and scale are reset before every
         * draw.
         */
        private void drawItem(Canvas canvas, int height, int width, SelfStockGroupFilterItem i) {
            if (i == null || height <= 0 || width <= 0) return;
            final String text = i.name;
            if (text == null) return;
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTextScaleX(1.0f);
            float left = i.leftPadding;
            if (i.isCreate()) {
                // Despite its name, cx is the vertical centre; the add icon is a 15 dp square
                // placed at the left padding and centred vertically.
                final float cx = height / 2;
                final float halfAddHeight = ScreenUtils.dpToPx(15.0F) * 0.5f;
                final Drawable drawable = SkinColors.getSkinDrawable(R.drawable.sliding_add);
                drawable.setBounds((int) (left), (int) (cx - halfAddHeight), (int) (left + ScreenUtils.dpToPx(15.0F)),
                        (int) (cx + halfAddHeight));
                drawable.draw(canvas);
                drawable.setCallback(null);
            } else {
                // Vertically centres the text: font top is negative. For example, height 100, top
                // −30 and bottom 8 give (100 + 30 − 8) / 2 = 61.
                final float baseline = ((height - paint.getFontMetrics().top - paint.getFontMetrics().bottom)) / 2f;
                if (i.isCheck) {
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_1));
                    canvas.drawText(text, left, baseline, paint);
                    // The indicator is a 20 by 3 dp rounded bar, centred horizontally, 2 dp above
                    // the bottom, in the same colour as the checked text.
                    final float indicatorLeft = (width - indicatorWidth) / 2f;
                    final RectF rectF = new RectF(indicatorLeft, height - indicatorHeight - indicatorBottomMargin, indicatorLeft + indicatorWidth,
                            height - indicatorBottomMargin);
                    canvas.drawRoundRect(rectF, indicatorCornerRadius, indicatorCornerRadius, paint);
                } else {
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                    canvas.drawText(text, left, baseline, paint);
                }
            }
        }
    }

    public interface SlidingListener {

        void onManagerClick();

        void onItemSelected(SelfStockGroupFilterItem item);

        void onCreateClick();

        void onFlingStart();
    }
}
