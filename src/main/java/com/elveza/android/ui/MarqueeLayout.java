/*
 * Draws a single-line horizontal ticker of warning ad texts with a close cross at its right end,
 * and shows every entry in a dialog when tapped. All state changes go through one main-looper
 * Handler. setData, pause and resume post messages. updateItems turns the ads into measured items,
 * animates the height open or shut, and chooses either scrolling or centred offsets. A
 * self-rescheduling tick message then moves scrollOffset and calls invalidate so onDraw repaints.
 * Updates that arrive while the width is still 0 are queued and replayed once a width is known.
 * Touching the cross area passes the shown ads to the click tracker and clears the data.
 */
package com.elveza.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.elveza.android.adapter.WarnAdAdapter;
import com.elveza.android.advertisement.AdClickTracker;
import com.elveza.android.advertisement.bean.WarnADItem;
import com.elveza.android.base.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 跑马灯视图
 *
 */
public class MarqueeLayout extends View {

    private static final String TAG = "MarqueeLayout";


    /**
     * Target height of the expand animation; the view measures no height of its own, so this is
     * the height it is shown at.
     */
    private static final int expandedHeight = ScreenUtils.dpToPx(40.0F);// 展开高度

    /**
     * Pixels moved per 10 ms tick, so the scroll speed is about 1 dp every 10 ms.
     */
    private static final int scrollStep = ScreenUtils.dpToPx(1.0F);// 滚动步长
    private static final int strokeWidth = ScreenUtils.dpToPx(2.0F);// 画笔粗细
    /**
     * Gap between entries, and also the padding on either side of the close cross.
     */
    private static final int itemSpacing = ScreenUtils.dpToPx(15.0F);// 子单元格间距

    private static final int closeIconSize = ScreenUtils.dpToPx(11.0F);// 关闭图标大小


    private Paint paint; // 画笔


    /**
     * Measured entries built by updateItems; while null, onDraw draws nothing and the touch and
     * click handlers return early.
     */
    private List<MarqueeItem> items; // 数据
    /**
     * Left x of the first entry; it decreases each tick while scrolling and stays fixed when the
     * content fits.
     */
    private int scrollOffset = 0; // 当前滚动位置


    /**
     * Only START lets the tick move the text; it is set by resume, pause, startScroll and the stop
     * message.
     */
    private Status status = Status.IDLE;// 当前状态


    /**
     * Reused for both expanding and collapsing; its values and listeners are replaced on every
     * startHeightAnimation call.
     */
    private ValueAnimator heightAnimator;
    private LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Holds updates deferred while the width was 0. Only the newest one is run in onFinishInflate
     * or once the width becomes known.
     */
    private ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();


    /**
     * Callback for the scroll loop; onCycleEnd runs on the main thread each time the text has
     * scrolled fully past and wraps back to its start.
     */
    public interface MarqueeStateListener {
        /**
         * 当一个滚动周期结束时被调用
         */
        void onCycleEnd();
    }

    private MarqueeStateListener stateListener;

    /**
     * 设置状态回调接口
     *
     * @param listener 状态回调接口
     */
    public void setOnMarqueeStateChangeListener(MarqueeStateListener listener) {
        this.stateListener = listener;
    }

    public MarqueeLayout(Context context) {
        this(context, null);
    }

    public MarqueeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarqueeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    /**
     * Area to the right of the text clip, from toX to the full width, recomputed on every draw; a
     * touch inside it counts as closing.
     */
    private RectF touchBounds;

    /**
     * Sets up the paint, a 200 ms linear height animator and the listeners; the touch listener
     * runs first and consumes touches in the close area.
     */
    private void initView() {
        paint = new Paint();
        paint.setTextSize(ScreenUtils.dpToPx(14.0F));
        paint.setStrokeWidth(strokeWidth);

        heightAnimator = ValueAnimator.ofInt(0, expandedHeight);
        heightAnimator.setRepeatCount(0);
        heightAnimator.setDuration(200);
        heightAnimator.setInterpolator(interpolator);
        heightAnimator.addUpdateListener(heightUpdateListener);

        touchBounds = new RectF();
        setOnTouchListener(touchListener);
        setOnClickListener(clickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an EXACTLY spec gives a non-zero size. AT_MOST yields min(0, size), which is 0, and
        // UNSPECIFIED leaves 0, so the shown height comes from the layout params that the height
        // animation writes.
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int maxW = 0;
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        int maxH = 0;

        switch (specModeW) {
            case MeasureSpec.AT_MOST:
                maxW = Math.min(maxW, specSizeW);
                break;
            case MeasureSpec.EXACTLY:
                maxW = specSizeW;
                break;
        }

        switch (specModeH) {
            case MeasureSpec.AT_MOST:
                maxH = Math.min(maxH, specSizeH);
                break;
            case MeasureSpec.EXACTLY:
                maxH = specSizeH;
                break;
        }
        setMeasuredDimension(maxW, maxH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw until updateItems has built items.
        if (items == null) {
            return;
        }

        float x = scrollOffset;
        MarqueeItem item;
        int width = getWidth();
        int height = getHeight();

        // toX is the right edge of the text area: the width minus the cross and one gap on each
        // side of it. Example: width 1000, gap 45 and cross 33 give toX 877.
        int toX = width - itemSpacing * 2 - closeIconSize;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;

        // Colours are read from the skin on every draw, so a skin change shows at the next
        // repaint.
        setBackgroundColor(SkinColors.getSkinColor(R.color.message_bar_bg));
        paint.setColor(SkinColors.getSkinColor(R.color.message_bar_text));

        //画叉
        float xStart = (float) (toX + itemSpacing);
        // The cross spans from toX+gap to toX+gap+cross, leaving one gap at the right edge, and is
        // centred vertically; it is skipped while the view is shorter than the icon, for example
        // early in the height animation.
        float xEnd = xStart + closeIconSize;
        float xYStart = (height - closeIconSize) / 2.0F;
        float xYEnd = xYStart + closeIconSize;
        paint.setColor(SkinColors.getSkinColor(R.color.message_bar_fork));
        if (xYStart > 0) {
            canvas.drawLine(xStart, xYStart, xEnd, xYEnd, paint);
            canvas.drawLine(xEnd, xYStart, xStart, xYEnd, paint);
        }


        // Refreshed on every draw so the touch area follows the current width and height.
        touchBounds.set(toX, 0, width, height);

        // The clip comes after the cross is drawn, so text scrolling into the cross area is
        // hidden.
        canvas.clipRect(0, 0, toX, height);

        // Entries are laid out left to right from scrollOffset, each advancing by its width plus
        // itemSpacing; only entries overlapping 0..width are drawn.
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (x < width && (x + item.textWidth) > 0) {
                // The baseline is height + ascent - descent, and ascent is negative: with height
                // 40, ascent -13 and descent 3 the baseline sits at 24.
                canvas.drawText(item.text, x, height + ascent - descent, paint);
            }
            x += item.textWidth + itemSpacing;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Runnable task = null;
        Runnable temp;
        // Drains the whole queue and keeps only the last task, so only the newest deferred data
        // update is applied.
        while ((temp = pendingTasks.poll()) != null) {
            task = temp;
        }
        Logger3.logDebug(TAG, "[onFinishInflate]" + (task == null ? "no task" : "run task"));
        if (task != null) {
            task.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the newest update deferred while the width was 0.
        if (w > 0) {
            Runnable task = null;
            Runnable temp;
            while ((temp = pendingTasks.poll()) != null) {
                task = temp;
            }
            if (task != null) {
                task.run();
            }
        }
    }

    /**
     * Serialises all state changes on the main looper: 100 applies data, 101 resumes, 102 pauses,
     * 103 stops and 104 is the scroll tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                List<WarnADItem> ads = (List<WarnADItem>) msg.obj;
                updateItems(ads);
            } else if (msg.what == 101) {
                status = Status.START;
                // Restarts the tick chain only when there are items; removing pending ticks first
                // keeps a single chain.
                if (items != null && items.size() > 0) {
                    handler.removeMessages(104);
                    handler.sendEmptyMessage(104);
                }
            } else if (msg.what == 102) {
                status = Status.PAUSE;
            } else if (msg.what == 103) {
                status = Status.STOP;
            } else if (msg.what == 104) {
                if (status == Status.START) {
                    // Equal start and end offsets mean the content fits and was centred, so the
                    // tick repaints once and does not reschedule, which ends the chain.
                    if (scrollOffset == endOffset && scrollOffset == startOffset) {
                        // 内容无需滚动
                        invalidate();
                        return;
                    }

                    scrollOffset -= scrollStep;
                    // Once the offset drops below endOffset it wraps to startOffset and one cycle
                    // ends. Example: start 877 and end -1323 give 2200 px per cycle, which is 2200
                    // ticks at 1 px each.
                    if (scrollOffset < endOffset) {
                        scrollOffset = startOffset;
                        if (stateListener != null) {
                            stateListener.onCycleEnd();
                        }
                    }
                    invalidate();
                }
                // Ticks keep being scheduled while paused or stopped, just without moving the
                // text; the hasMessages check stops a second chain from forming when 101 or
                // startScroll has already queued a tick.
                if (!handler.hasMessages(104)) {
                    sendEmptyMessageDelayed(104, 10);
                }
            }
        }
    };

    /**
     * Set by startScroll: startOffset is where a cycle begins, and endOffset is the offset below
     * which it wraps.
     */
    private int startOffset;
    private int endOffset;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch of any action inside the close area passes each shown ad to
            // AdClickTracker.trackClicks and clears the data, which collapses the view. Returning
            // true consumes the touch, so the click listener does not fire for that area.
            if (touchBounds.contains(event.getX(), event.getY())) {

                List<MarqueeItem> tempItems = items;
                if (tempItems == null) {
                    return false;
                }
                List<WarnADItem> adItems = new ArrayList<WarnADItem>();
                for (MarqueeItem item : tempItems) {
                    adItems.add(item.ad);
                }
                AdClickTracker.trackClicks(adItems);
                setData(null);
                return true;
            }
            return false;
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Reads items into a local once and returns early when nothing is shown.
                List<MarqueeItem> tempItems = items;
                if (null == tempItems) {
                    return;
                }
                List<String> adItems = new ArrayList<String>();

                // Entries carry the same numbers as the marquee text.
                for (int i = 0; i < tempItems.size(); i++) {
                    MarqueeItem marqueeItem = tempItems.get(i);
                    WarnADItem item = marqueeItem.ad;
                    // number is 0 for a single entry, which then gets no prefix; otherwise number
                    // 2 and content "x" give "2.x".
                    if (marqueeItem.number > 0) {
                        adItems.add(String.format("%s.%s", marqueeItem.number, item.getDialogContent()));
                    } else {
                        adItems.add(item.getDialogContent());
                    }

                }
                showWarnDialog(adItems);
                Tracking.newEvent("fx.notice", (View) null).send();
            } catch (Exception e) {
                Logger3.logError(TAG, "MarqueeLayout onClick" ,e);
            }

        }
    };


    private ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Writes the animated value into the layout params height so the parent lays the view
            // out again each frame; any exception, such as absent params, is dropped.
            try {
                int curHeight = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = curHeight;
                setLayoutParams(params);
            } catch (Exception ignore) {

            }
        }
    };


    /**
     * Attached only to expanding runs, so the view becomes visible as soon as the expansion
     * starts.
     */
    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            setVisibility(VISIBLE);
        }
    };

    /**
     * Attached only to collapsing runs, so the view leaves the layout when the collapse ends.
     */
    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }
    };

    /**
     * 设置数据，目前仅有一个设置入口，外界无法直接设置{@link #items}，避免线程问题
     * 数据添加到消息队列，保证按次序处理数据列表
     *
     * @param wis {@link WarnADItem} 数据列表
     */
    public void setData(final List<WarnADItem> wis) {
        // When this message is handled, null or an empty list collapses the view and stops
        // scrolling.
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = wis;
        handler.sendMessage(msg);
    }

    public void pause() {
        // Only freezes the offset; ticks keep being scheduled.
        handler.sendEmptyMessage(102);
    }

    public void resume() {
        // Sets START and restarts ticking if items exist.
        handler.sendEmptyMessage(101);
    }

    /**
     * 更新view高度
     */
    private void startHeightAnimation(boolean expand) {
        // Cancelling while the old listener is still attached lets a cancelled collapse set GONE
        // first; the new expansion's start listener then sets VISIBLE again.
        if (heightAnimator.isStarted()) {
            heightAnimator.cancel();
        }
        // Starting from the current height lets a reversal mid-animation continue smoothly instead
        // of jumping.
        int start = getHeight();
        // Clears the previous show or hide listener so they do not pile up across runs.
        heightAnimator.removeAllListeners();
        if (expand) {
            heightAnimator.setIntValues(start, expandedHeight);
            heightAnimator.addListener(showListener);
            heightAnimator.start();
        } else {
            heightAnimator.setIntValues(start, 0);
            heightAnimator.addListener(hideListener);
            heightAnimator.start();
        }
    }

    /**
     * 开始跑马灯滚动
     *
     * @param width 视图宽度
     * @param w     数据遍历得到的内容宽度
     */
    private void startScroll(int width, int w) {
        handler.removeMessages(104);
        // totalSize reserves the cross-plus-gaps width on both sides. Example: width 1000, gap 45
        // and cross 33 give 1000 - 2*123 = 754.
        int totalSize = width - (itemSpacing * 2 + closeIconSize) * 2;
        if (w > totalSize) {// 内容超出布局时，滚动
            int onePiece = width - itemSpacing * 2 - closeIconSize;
            // When scrolling, the content enters at the right edge of the text area (877 in the
            // example) and wraps at -w - 123, so w 1200 ends at -1323.
            startOffset = onePiece;
            scrollOffset = startOffset;
            endOffset = -w - itemSpacing * 2 - closeIconSize;
            status = Status.START;
            handler.sendEmptyMessage(104);
        } else { //内容可在布局中完全显示，不滚动，居中显示
            // When centred, the offset is 123 + (754 - w)/2, so w 500 starts at 250; start and end
            // are equal, which the tick treats as no scroll.
            scrollOffset = itemSpacing * 2 + closeIconSize + (totalSize - w) / 2;
            startOffset = scrollOffset;
            endOffset = startOffset;
            postInvalidate();
        }
    }

    /**
     * 结束跑马灯滚动
     */
    private void stopScroll() {
        // Only drops queued ticks; status and offsets stay as they are.
        handler.removeMessages(104);
    }

    /**
     * 更新view状态
     *
     * @param wis list of {@link WarnADItem}
     */
    private void updateItems(final List<WarnADItem> wis) {
        // Empty input collapses the view, stops ticking and drops items at once, even while the
        // width is 0.
        if (null == wis || wis.size() == 0) {
            startHeightAnimation(false);
            stopScroll();
            items = null;
            return;
        }

        int width = getWidth();
        // Text layout needs the width; at width 0 the call is queued and replayed from
        // onFinishInflate or onSizeChanged.
        if (width > 0) {
            List<MarqueeItem> ls = new ArrayList<MarqueeItem>();
            int w = 0;
            WarnADItem tmp;
            MarqueeItem item;
            for (int i = 0; i < wis.size(); i++) {
                tmp = wis.get(i);
                // Entries that are null or have empty content are skipped, but numbering uses the
                // original index, so skipping entry 2 of 3 yields numbers 1 and 3.
                if (tmp != null && !TextUtils.isEmpty(tmp.getContent())) {
                    item = new MarqueeItem();
                    item.ad = tmp;
                    // A single entry shows its digest alone; with several, entry i shows
                    // "(i+1).digest".
                    item.text = (wis.size() == 1) ? tmp.getDigest() : String.format("%s.%s", (i + 1), tmp.getDigest());
                    item.number = (wis.size() == 1) ? 0 : i + 1;
                    item.textWidth = paint.measureText(item.text);
                    // gap is set for each entry whose original index is above 0, and w sums the
                    // widths plus gaps for startScroll.
                    if (i > 0) {
                        item.gap = itemSpacing;
                    }
                    ls.add(item);
                    w += item.textWidth + item.gap;
                }
            }
            items = ls;
            // If every entry was skipped, the view collapses as it does for empty input, but items
            // stays an empty list.
            if (items.size() == 0) {
                startHeightAnimation(false);
                stopScroll();
            } else {
                startHeightAnimation(true);
                startScroll(width, w);
            }
            // Drops any older deferred updates, since this one is newer.
            pendingTasks.clear();
        } else {
            Logger3.logDebug(TAG, "[setData]delay task");
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    updateItems(wis);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes all queued messages, including undelivered setData calls, and all deferred
        // tasks, so nothing runs after detach.
        stopScroll();
        handler.removeCallbacksAndMessages(null);
        pendingTasks.clear();
        super.onDetachedFromWindow();
    }

    private static void showWarnDialog(final List<String> texts) {
        // Null or empty input opens no dialog.
        if (null == texts || texts.size() <= 0) {
            return;
        }

        DialogUtils.openDialogActivity(R.layout.dialog_warnad, new DialogUtils.ViewCallback<Activity>() {
            @Override
            public void bindView(final View view, final Activity activity) {
                if (null == activity || null == view) {
                    return;
                }
                // Without the confirm button or the list, the dialog activity is closed at once.
                View tmp = activity.findViewById(R.id.sure);
                if (tmp != null) {
                    tmp.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                Logger3.logError(TAG, "When dialog close", e);
                            }
                        }
                    });
                } else {
                    activity.finish();
                    return;
                }
                final RecyclerView contentListView = (RecyclerView) activity.findViewById(R.id.content_list);
                if (null == contentListView) {
                    activity.finish();
                    return;
                }
                contentListView.setAdapter(new WarnAdAdapter(activity, texts));
                // 28 dp of transparent spacing between entries, with none above the first entry or
                // below the last.
                ListDividerDecoration divider = new ListDividerDecoration(android.widget.LinearLayout.VERTICAL);
                divider.setDividerSize(ScreenUtils.dpToPx(28.0F));
                divider.setDividerColorRes(R.color.transparent);
                divider.setDrawFirstTop(false);
                divider.setDrawLast(false);
                contentListView.addItemDecoration(divider);
                contentListView.setLayoutManager(new LinearLayoutManager(activity));
                contentListView.setHasFixedSize(true);
                // 限制弹窗内容的最大高度
                contentListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on the first layout pass only, then removes itself; if the root
                        // view is at least maxHeight tall, it is pinned to maxHeight.
                        if (view.getHeight() >= maxHeight) {
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            layoutParams.height = maxHeight;
                            view.setLayoutParams(layoutParams);
                        }
                        contentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        });
    }

    private static final int maxHeight = ScreenUtils.dpToPx(415.0F);// 弹窗最大高度

    /**
     * One drawn entry: the source ad, the text shown, its measured width, the spacing before it
     * (counted in the total width) and its number, which is 0 when unnumbered.
     */
    private static class MarqueeItem {
        private WarnADItem ad;
        private String text;
        private float textWidth;
        private int gap;
        private int number;
    }

    /**
     * IDLE is only the initial value; the tick checks for START alone.
     */
    private enum Status {
        IDLE, START, PAUSE, STOP
    }

}
