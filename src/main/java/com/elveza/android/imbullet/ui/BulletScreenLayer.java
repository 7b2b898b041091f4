/*
 * Custom View that scrolls bullet items right-to-left across horizontal rows. emit queues items by
 * priority. While anything is pending or active, a Choreographer callback reposts itself each
 * frame, requests a redraw and tries to place one pending item in a free row. onDraw paints every
 * active item and advances it, dropping it once it is off screen. prepare and calMinuteArea derive
 * the row count from the view height and layout mode. Taps on linked items open their URL and send
 * a tracking event.
 */
package com.elveza.android.imbullet.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.imbullet.BulletAdHelper;
import com.elveza.android.imbullet.BulletConfig;
import com.elveza.android.imbullet.model.BulletItem;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BulletScreenLayer extends View {

    /**
     * Rows are 34dp apart, starting 18dp below the top; bottom-sticky items sit 7dp above the
     * bottom of the layout area.
     */
    private static final int ROW_HEIGHT = ScreenUtils.dpToPx(34);
    private static final int ROW_TOP_OFFSET = ScreenUtils.dpToPx(18);
    private static final int BOTTOM_MARGIN = ScreenUtils.dpToPx(7);
    private static final int CORNER_RADIUS = ScreenUtils.dpToPx(13);
    private static final int TEXT_SIZE = ScreenUtils.dpToPx(12);

    private Paint textPaint;
    private Paint fillPaint;
    private Paint strokePaint; //自己的弹幕描边

    // 认证icon
    private BitmapDrawable authIcon;
    // 广告icon
    private BitmapDrawable adsIcon;
    //跳转箭头icon
    private BitmapDrawable arrowIcon;
    // 1表示吸顶，2表示吸底，其余为轮流排列
    private int stickyType;
    /**
     * Holds items waiting for a row, ordered by BulletItem priority so own, ad and guba items are
     * placed first.
     */
    private PriorityBlockingQueue<BulletItem> pendingQueue;
    /**
     * Holds items on screen, drawn and advanced every frame.
     */
    private ConcurrentLinkedQueue<BulletItem> activeQueue;
    /**
     * Holds active items whose link flag is set; taps are matched against these.
     */
    private ConcurrentLinkedQueue<BulletItem> clickableQueue;

    /**
     * Stores the last item placed in each row; a new item may enter a row only if it would not
     * catch up with this one.
     */
    private SparseArray<BulletItem> rowSlots;
    /**
     * Row last used by placement; starting at -1 makes the first round-robin try row 0.
     */
    private int currentRow;
    private int rowCount;
    private int layoutHeight;
    /**
     * True while a frame callback is posted, so emit does not schedule again.
     */
    private boolean frameScheduled;
    private boolean whiteMode;

    //分时区域最右边距
    private int rightBound;

    private Choreographer.FrameCallback frameCallback;

    /**
     * Guards dispatchNext's peek, place and remove sequence.
     */
    private final Object lock = new Object();
    private boolean hasHeader;
    private boolean minuteMode;

    public BulletScreenLayer(Context context) {
        super(context);
        init();
    }

    public BulletScreenLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BulletScreenLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        pendingQueue = new PriorityBlockingQueue<>();
        activeQueue = new ConcurrentLinkedQueue<>();
        clickableQueue = new ConcurrentLinkedQueue<>();
        rowSlots = new SparseArray<>();
        currentRow = -1;

        fillPaint = new Paint();
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));

        authIcon = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_bullet_auth);
        adsIcon = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_bullet_ads);
        arrowIcon = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_bullet_arrow);

        // The theme is read once here; drawItem uses it to pick the background alpha.
        whiteMode = SkinManager.getSkinTheme() == SkinTheme.WHITE;
        stickyType = BulletConfig.getPosition();
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing on detach drops all queued items and removes the frame callback so nothing
        // keeps animating off-window.
        clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Animation restarts only when the view becomes visible with something to show; any other
        // change stops the frame callback.
        if (visibility == VISIBLE && isNotEmpty()) {
            scheduleFrame();
        } else {
            cancelFrame();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the bounds change. Without a header and with the left navigation shown,
        // the bullet area extends 90dp past the right edge. Rows are then recomputed.
        if (changed) {
            // 无标头且显示左导航时，弹幕区域向右加宽
            if (hasHeader || !BulletConfig.isHorizontalLeftNavShow()) {
                rightBound = right;
            } else {
                rightBound = right + ScreenUtils.dpToPx(90);
            }

            calMinuteArea(minuteMode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Removing items inside this loop works because ConcurrentLinkedQueue iterators are weakly
        // consistent. Each item is drawn at its current position and then moved for the next
        // frame.
        for (BulletItem bulletItem : activeQueue) {
            drawItem(canvas, bulletItem);

            // 小心走完了自己回收
            boolean exited = bulletItem.advance();
            if (exited) {
                activeQueue.remove(bulletItem);
                clickableQueue.remove(bulletItem);
                bulletItem.recycle();
            }
        }
    }

    /**
     * 单项调用
     */
    public void emit(BulletItem item) {
        if(item==null){
            return;
        }
        // 当排队的数量超1000条时，只接受自己的、广告和股吧弹幕
        if (pendingQueue.size() > 1000 && !item.self && !item.ads && !item.guba) {
            return;
        }

        // contains uses BulletItem equality, so a message whose msgId is already queued or on
        // screen is ignored.
        if (activeQueue.contains(item) || pendingQueue.contains(item)) {
            //已经在队列时不再添加进去
            return;
        }

        pendingQueue.add(item);

        if (!frameScheduled) {
            scheduleFrame();
        }
    }

    /**
     * 尝试排列下一个元素
     */
    private void dispatchNext() {
        // rightBound stays 0 until onLayout sets it, so nothing is placed before the view is laid
        // out.
        if (getFixedRight() < 100) {
            return;
        }

        synchronized (lock) {
            // peek rather than poll keeps the head pending until a row accepts it. It is retried
            // next frame, and lower-priority items wait behind it.
            BulletItem item = pendingQueue.peek();
            if (item == null) {
                return;
            }

            // The item starts with its left edge at the right bound, just off screen. A top of 0
            // is a placeholder until a row is chosen.
            item.measure(getFixedRight(), 0, textPaint);

            int top = placeItem(item);
            // placeItem returns -1 when no row fits, leaving the item pending.
            if (top > 0) {
                item.setTop(top);
                activeQueue.add(item);
                pendingQueue.remove(item);

                if (item.link) {
                    clickableQueue.add(item);
                }

                // Exposure is recorded once, when the item moves from pending to active.
                if (item.ads) {
                    BulletAdHelper.recordExpose(item.postId);
                } else if (item.guba) {
                    BulletAdHelper.recordGubaExpose(item.postId);
                }
            }
        }
    }

    /**
     * 放置弹幕元素，防止上下重合
     *
     * @return 返回放置第row行时的顶部高度，无处放置时返回-1
     */
    private int placeItem(BulletItem item) {
        int row;

        // rowCount is 0 until calMinuteArea runs, and calMinuteArea always sets it to at least 1.
        if (rowCount == 0) {
            return -1;
        }

        int stickyType = this.stickyType;

        // 广告除吸底外都放在顶部
        if (item.ads && this.stickyType != 2) {
            stickyType = 1;
        }

        if (stickyType == 1) { // 吸顶
            currentRow = 0;
            if (!conflicts(rowSlots.get(currentRow), item)) {
                rowSlots.put(currentRow, item);
                item.setRow(currentRow);

                // Row 0, so the top is getTop() plus 18dp.
                return getTop() + ROW_TOP_OFFSET + (currentRow % rowCount) * ROW_HEIGHT;
            }
            return -1;
        } else if (stickyType == 2) { // 吸底
            currentRow = rowCount - 1;
            if (!conflicts(rowSlots.get(currentRow), item)) {
                rowSlots.put(currentRow, item);
                item.setRow(currentRow);

                // The top is set so the row ends 7dp above the layout bottom: layoutHeight - 34dp
                // - 7dp.
                return getTop() + layoutHeight - ROW_HEIGHT - BOTTOM_MARGIN;
            }
            return -1;
        } else {
            // 从最近一次使用的排的下一排开始，最多尝试一轮
            row = currentRow + 1;
            do {
                if (row > currentRow + rowCount) {
                    return -1;
                }

                int slot = row % rowCount;
                if (!conflicts(rowSlots.get(slot), item)) {
                    currentRow = slot;
                    rowSlots.put(currentRow, item);
                    item.setRow(currentRow);

                    return getTop() + ROW_TOP_OFFSET + (currentRow % rowCount) * ROW_HEIGHT;
                }
                row++;
            } while (true);
        }
    }

    private int getFixedRight() {
        return rightBound;
    }

    /**
     * 判断两个项目是否放入同一排时会发生冲突
     */
    private boolean conflicts(BulletItem e1, BulletItem e2) {
        // 如果前一项还未消失就进来下一项，就会发生冲突
        return e1 != null && (e1.getExitTime() > e2.getEnterTime());
    }

    /**
     * Resets every queue and the row memory and stops the frame callback, so the next emit starts
     * placement at row 0.
     */
    public void clear() {
        pendingQueue.clear();
        activeQueue.clear();
        clickableQueue.clear();
        rowSlots.clear();
        currentRow = -1;

        cancelFrame();
    }

    /**
     * 刷新ui
     */
    @SuppressLint("NewApi")
    public void postInvalidateCompat() {
        // From API 16, the invalidate is deferred to the next animation frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    /**
     * Colors for the fill, text and stroke paints are chosen by the message's skin. Any unlisted
     * skin uses the default color.
     */
    private void drawItem(Canvas canvas, BulletItem item) {
        int skin = item.getSkin();

        if (skin == 1) {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
            strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_47));
        } else if (skin == 2) {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19_whitemode));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19_whitemode));
            strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19_whitemode));
        } else if (skin == 3) {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.color_bullet_skin_golden));
            textPaint.setColor(SkinColors.getSkinColor(R.color.color_bullet_skin_golden));
            strokePaint.setColor(SkinColors.getSkinColor(R.color.color_bullet_skin_golden));
        } else if (skin == 4) {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
            strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        } else {
            fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
            strokePaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_30));
        }

        // 白天模式背景调浅
        fillPaint.setAlpha(whiteMode ? 25 : 33);
        RectF rect = item.getRect();
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, fillPaint);
        // Full opacity is restored because fillPaint is reused to draw the icon bitmaps below.
        fillPaint.setAlpha(255);

        if (skin == 3) {
            //认证icon
            if (authIcon != null) {
                // The 4dp offset centers a 16dp icon in the 24dp-tall item.
                canvas.drawBitmap(authIcon.getBitmap(), item.getIconX(), item.getTop() + ScreenUtils.dpToPx(4), fillPaint);
            }
        } else if (skin == 4) {
            //广告icon
            if (adsIcon != null) {
                canvas.drawBitmap(adsIcon.getBitmap(), item.getIconX(), item.getTop() + ScreenUtils.dpToPx(4), fillPaint);
            }
        }
        if (item.hasArrow) {
            //跳转箭头icon
            if (arrowIcon != null) {
                canvas.drawBitmap(arrowIcon.getBitmap(), item.getArrowX(), item.getTop() + ScreenUtils.dpToPx(4), fillPaint);
            }
        }
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example: with ascent -11 and descent 3 the text height is 14, so in a 24-tall rect the
        // baseline is bottom - 12 + 7 - 3 = bottom - 8.
        final float textHeight = fm.descent - fm.ascent;
        // 文字垂直居中
        final float baseline = rect.bottom - rect.height() / 2 + textHeight / 2 - fm.descent;
        canvas.drawText(item.text, item.getTextX(), baseline, textPaint);

        if (item.self) {
            // 自己的弹幕加描边
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, strokePaint);
        }
    }

    @TargetApi(16)
    private void scheduleFrame() {
        // Below API 16 nothing is posted, so the layer does not animate there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 复用同一个frameCallback
            if (frameCallback == null) {
                frameCallback = new Choreographer.FrameCallback() {

                    @Override
                    public void doFrame(long frameTimeNanos) {
                        // The callback calls scheduleFrame again, which keeps reposting it as long
                        // as items remain.
                        scheduleFrame();
                    }
                };
            }
            if (isNotEmpty()) {
                if (frameCallback != null) {
                    // Removing before posting keeps at most one pending registration of this
                    // callback.
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                }
                postInvalidateCompat();
                Choreographer.getInstance().postFrameCallback(frameCallback);
                frameScheduled = true;

                // At most one pending item is placed per frame.
                dispatchNext();
            } else {
                cancelFrame();
            }
        }
    }

    @TargetApi(16)
    private void cancelFrame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameScheduled = false;
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        }
    }

    public boolean isNotEmpty() {
        return !activeQueue.isEmpty() || !pendingQueue.isEmpty();
    }

    public void setStickyType(int type) {
        // The new value applies from the next placement; items already placed keep their rows.
        stickyType = type;
    }

    private GestureDetectorCompat gestureDetector;
    // 点击需要拦截
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        if (gestureDetector != null) {
            // Only touches over a linked item reach the gesture detector; all other touches fall
            // to View's default handling.
            if (hitsClickable(event)) {
                if (gestureDetector.onTouchEvent(event)) {
                    handled = true;
                }
            }
        }

        return handled || super.onTouchEvent(event);
    }

    private boolean onTap(MotionEvent e) {
        return handleClick(e.getX(), e.getY());
    }

    private boolean handleClick(float x, float y) {
        for (BulletItem item : clickableQueue) {
            // The first linked item containing the point decides the result. If its URL is empty
            // the tap is not handled and no other item is checked.
            if (item.getRect().contains(x, y)) {
                if (!TextUtils.isEmpty(item.linkUrl)) {
                    TrackAdClick(item);
                    ActivityLauncher.openUrlOrLaunch(getContext(), item.linkUrl, false);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private boolean hitsClickable(MotionEvent event) {
        // While the view is not fully opaque, taps are not intercepted.
        if (this.getAlpha() != 1.0f) {
            return false;
        }

        for (BulletItem item : clickableQueue) {
            if (item.getRect().contains(event.getX(), event.getY())) {
                return true;
            }
        }

        return false;
    }

    // 点击响应
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return onTap(e);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true lets onTouchEvent claim a down event over a linked item, so the view
            // receives the rest of the gesture.
            return true;
        }
    }

    public void calMinuteArea(boolean minListMode) {
        minuteMode = minListMode;

        float mk = 1f;
        if (!minListMode) {
            // 分时图需要判定所占高度
            mk = StockDetailUtil.getInstance().getQuotaNum() * 1f;
        }
        // Example at density 1: height 320, list mode (mk = 1) gives (320 - 20) * 2.4 / 3.4 ≈ 211.
        // With a quota count of 2 it gives 720 / 4.4 ≈ 163.
        layoutHeight = (int) ((getHeight() - ScreenUtils.dpToPx(20)) * 2.4f / (mk + 2.4f));
        // Continuing the example: (211 - 18 - 7) / 34 = 5 rows, and 163 gives 4. Tiny or zero
        // heights still get one row.
        rowCount = Math.max(1, (layoutHeight - ROW_TOP_OFFSET - BOTTOM_MARGIN) / ROW_HEIGHT);
        // Round-robin placement restarts at row 0 for the new geometry.
        currentRow = -1;

        trimRows(rowCount);
    }

    /**
     * Drops active items whose row no longer exists and clears the stored slot entries at
     * SparseArray indices from actualRows upward.
     */
    private void trimRows(int actualRows) {
        for (BulletItem item : activeQueue) {
            if (item.getRow() >= actualRows) {
                activeQueue.remove(item);
                clickableQueue.remove(item);
            }
        }
        for (int i = actualRows; i < rowSlots.size(); i++) {
            rowSlots.setValueAt(i, null);
        }
    }

    /**
     * 预算一些参数
     *
     * @param hasHeader 是否有标头
     */
    public void prepare(boolean hasHeader, boolean minuteMode) {
        // Clearing first ensures no item placed under the old geometry survives. The header flag
        // takes effect at the next changed layout.
        clear();

        this.hasHeader = hasHeader;
        this.minuteMode = minuteMode;

        calMinuteArea(minuteMode);
    }

    /**
     * 广告点击事件埋点
     */
    public void TrackAdClick(BulletItem bullet) {
        // Ad items send an event carrying their postId; any other linked item sends a single
        // generic click event.
        if (bullet == null) {
            return;
        }
        if(bullet.ads){
            Tracking.newEvent("ggdy-fs.zb.yyggdm", (View) null).addParam("postId",bullet.postId).track();
        }else{
            Tracking.trackEventWithType("ggdy-fs.zb.ktzdgbdm", "click");
        }
    }
}
