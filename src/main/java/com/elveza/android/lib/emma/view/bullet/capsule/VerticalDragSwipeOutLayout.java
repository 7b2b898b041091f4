/*
 * Lets the user swipe content down and out through ViewDragHelper, in a layout measured to the
 * full display width. Touch events go straight to the helper, which captures any child and keeps
 * it at or below its rest top. On release the helper settles the child either at the content
 * height or back at 0, and computeScroll keeps that settle running frame by frame. A drag starting
 * at the right edge captures the view set with setContentView. When the content top reaches the
 * content height, the SwipeOutCallback is told, so both the content view and the callback must be
 * set before a swipe.
 */
package com.elveza.android.lib.emma.view.bullet.capsule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;

public class VerticalDragSwipeOutLayout extends FrameLayout {

    private static final String TAG = "VerticalDragSwipeOutLayout";
    /**
     * 滑动关闭的阈值，按手机屏幕高度的20%
     */
    private int closeThreshold;
    /**
     * 滑动产生的Fling速度阈值
     */
    private int flingThreshold;
    /**
     * 纵向滑动助手
     */
    private ViewDragHelper dragHelper;

    private View contentView;
    /**
     * 滑动百分比，目前代码逻辑上保持往下滑动，
     * 如果要往上滑动，需要对松手事件做调整
     */
    private float scrollPercent;

    private int contentWidth;
    private int contentHeight;
    private SwipeOutCallback callback;

    public VerticalDragSwipeOutLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VerticalDragSwipeOutLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalDragSwipeOutLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度固定为屏幕宽度
        int width = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Width is forced to the display width in exact mode; the height spec passes through
        // unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {

        int height = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        // Uses the display height, not the view height: a 2000 pixel screen gives a 400 pixel
        // release threshold.
        closeThreshold = (int)(0.2*height);
        // A quarter of the system maximum fling velocity, compared with the release velocity in
        // pixels per second.
        flingThreshold = ViewConfiguration.get(context).getScaledMaximumFlingVelocity() / 4;
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                EmmaLog.logInfo(TAG,"tryCaptureView child:"+child.toString());
                return true;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Only the vertical clamp is overridden; tops below 0 are pinned, so the content
                // can move down but never above its rest position.
                return Math.max(0,top);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                EmmaLog.logInfo(TAG,"top:"+top+" mScrollPercent:"+scrollPercent);
                // The log above prints the value from the previous move. The fraction is the share
                // of the content height dragged, so top 300 of 1000 gives 0.3. The callback fires
                // only when the top lands exactly on the content height, which is the target of
                // the out settle.
                scrollPercent = Math.abs((float) top / contentHeight);
                if(top==contentHeight){
                    callback.onSwipeOut();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int top = releasedChild.getTop();
                EmmaLog.logInfo(TAG,"onViewReleased yvel:"+yvel+"/"+flingThreshold+" top:"+top
                        +"/"+closeThreshold);
                // Being past the threshold or releasing fast enough downward sends the content
                // fully out; top 450 with threshold 400 goes out even when released still.
                if(top>closeThreshold || yvel>flingThreshold){
                    dragHelper.settleCapturedViewAt(0,contentHeight);
                }else{
                    dragHelper.settleCapturedViewAt(0,0);
                }
                invalidate();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                // A nonzero range lets the helper treat vertical movement as a drag even over
                // children that handle clicks.
                return 1;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Right edge drags capture the view set with setContentView, wherever the finger
                // is.
                dragHelper.captureChildView(contentView,pointerId);
            }
        });
        //开启右侧边缘拖拽
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) advances the settle and returns true while it is still moving, so
        // invalidation repeats until the content reaches its target.
        if(dragHelper!=null && dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    /**
     * onLayout这里要拿到这个视图的宽高，否则为0
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(contentView!=null){
            contentWidth = contentView.getWidth();
            contentHeight = contentView.getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        invalidate();
        // Claiming every event keeps the rest of the gesture coming to the helper.
        return true;
    }


    public void setCallBack(SwipeOutCallback callback) {
        this.callback = callback;
    }

    public interface SwipeOutCallback{
        void onSwipeOut();
    }

}
