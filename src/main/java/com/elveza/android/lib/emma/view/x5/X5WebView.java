/*
 * Extends the X5 WebView so a hosting layer can observe scrolling, window attachment and a
 * press-and-pull gesture model. The constructor wraps the app context so window-service lookups go
 * through the host activity, and it reads touch thresholds from ViewConfiguration.
 * dispatchTouchEvent follows the first pointer from DOWN through MOVE to UP or CANCEL. It drives a
 * hover state and, when enabled, a one-axis pull, and reports both to the OnPullListener in dp,
 * while a main-looper handler delivers the long-press hover update. The end of every gesture
 * clears the pull direction, so setEnablePullCallback must choose it again before each pull.
 */
package com.elveza.android.lib.emma.view.x5;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public static boolean DEBUG = Boolean.parseBoolean("false");  // 为真时在界面上绘制内核调试信息

    private float downX = -1;
    private float downY = -1;
    private OnWebViewScrollListener scrollListener;
    private OnAttachToWindowListener attachListener;
    private OnPullListener pullListener;
    private Long pressTime = 0L;

    /**
     * Set when a pull starts on that axis and kept until UP or CANCEL; while either flag is set,
     * move events are pinned to the pull axis.
     */
    private boolean verticalPulling, horizontalPulling; // webview是否已经被拉下、拉出

    private final int DIRECTION_NONE = 0;  //方向,无
    private final int DIRECTION_HORIZONTAL = 1;  //方向,水平
    private final int DIRECTION_VERTICAL = 2;  //方向,垂直

    private String pullTag;
    private boolean pullEnabled;
    /**
     * One of the DIRECTION constants, or -1 after a gesture ends, which matches neither axis, so
     * no pull can start until setEnablePullCallback chooses one again.
     */
    private int pullDirection; //方向

    /**
     * 0 before hovering, 1 while hovering with the finger held still, 2 once the hover has ended
     * by a drag, UP or CANCEL; it goes back to 0 at gesture end.
     */
    private int pullState = 0;
    private final int touchSlop;
    private final int longPressTimeout;
    private final int pressedStateDuration;

    /**
     * Id of the first pointer of the current gesture, or -1 between gestures.
     */
    private int activePointerId = -1;

    public X5WebView(EmmaAppContext emmaAppContext) {
        // Only WINDOW_SERVICE is routed to the host activity, and only when one is present; every
        // other service, and WINDOW_SERVICE with no activity, comes from the wrapped app context.
        super(new ContextWrapper(emmaAppContext) {
            @Override
            public Object getSystemService(String name) {
                if(Context.WINDOW_SERVICE.equals(name)){
                    Activity activity = emmaAppContext.getHostActivity();
                    if(null != activity){
                        return activity.getSystemService(name);
                    }
                }
                return super.getSystemService(name);
            }
        });
        // touchSlop is scaled for this context's display density, while the two timeouts are
        // platform defaults in milliseconds.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        IX5WebViewExtension ix5 = getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setVerticalTrackDrawable(null); //无滑动条
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.onAttached();
        }
    }

    @Override
    public void loadUrl(String s) {
        super.loadUrl(s);
    }

    public void setOnWebViewScrollListener(OnWebViewScrollListener onWebViewScrollListener) {
        this.scrollListener = onWebViewScrollListener;
    }

    public void setOnAttachToWindowListner(OnAttachToWindowListener attachListener) {
        this.attachListener = attachListener;
    }
    public void setOnPullListener(OnPullListener pullListener) {
        this.pullListener = pullListener;
    }
    public void setEnablePullCallback(boolean isEnabled, String tag , String direction) {
        pullEnabled = isEnabled;
        pullTag =tag;
        // Any other direction string leaves pullDirection unchanged, which after a finished
        // gesture is -1.
        if("horizontal".equals(direction)){
            pullDirection = DIRECTION_HORIZONTAL;
        }else if("vertical".equals(direction)){
            pullDirection = DIRECTION_VERTICAL;
        }
    }

    public static interface OnWebViewScrollListener {

        void onScrolled(X5WebView webView, int l, int t, int oldl, int oldt);

    }

    public static interface OnAttachToWindowListener {
        void onAttached();
    }

    public static interface OnPullListener {

        /**
         * Each constant carries the string that its toString returns, which is what listeners get
         * when they format the reason.
         */
        public enum HoverEndReason{
            MOVE("move"),
            UP("cancel"),
            CANCEL("cancel");

            HoverEndReason( String content ){
                this.content = content ;
            }
            final String content ;
            @Override
            public String toString() {
                return content;
            }
        }
        /**
         * The notify helpers convert every value to dp before these calls; hover start and update
         * carry absolute view coordinates, while hover end carries the offset from the down point.
         */
        void onHoverStart(double x, double y);
        void onHoverEnd(double x, double y,HoverEndReason reason);
        void onPullRelease(String tag);
        void onPullProgress(String tag,double distance);
        void onHoverUpdate(double x, double y);

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The overlay is drawn after the child at fixed y positions 50, 100, 150 and 200, and
        // save/restore keeps its drawing from affecting later canvas use.
        if (DEBUG) {
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            // A non-null X5 extension means the X5 core backs this view, so its TBS version is
            // printed; otherwise the system core is named.
            if (getX5WebViewExtension() != null) {
                canvas.drawText(getContext().getPackageName() + "-pid:"
                        + Process.myPid(), 10, 50, paint);
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(getContext()), 10,
                        100, paint);
            } else {
                canvas.drawText(getContext().getPackageName() + "-pid:"
                        + Process.myPid(), 10, 50, paint);
                canvas.drawText("Sys Core", 10, 100, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
            canvas.drawText(Build.MODEL, 10, 200, paint);
            canvas.restore();
        }
        return ret;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first pointer is tracked, and its index is looked up by id; a
                    // negative index means the id is absent from this event, and tracking stops
                    // for it.
                    activePointerId = ev.getPointerId(0);
                    if(activePointerId == -1)
                        break;
                    int indexx = ev.findPointerIndex(activePointerId);
                    if(indexx < 0)
                        break;
                    float currentX = ev.getX(indexx);
                    float currentY = ev.getY(indexx);

                    // -1 marks an unset down point; the first event of a gesture records it along
                    // with the press time.
                    if (downX == -1) {
                        downX = currentX;
                        pressTime = System.currentTimeMillis();
                    }
                    if (downY == -1) {
                        downY = currentY;
                        pressTime = System.currentTimeMillis();
                    }

                    // If this message is not removed by a drag or by the gesture ending within
                    // longPressTimeout, handleMessage reports a hover update at the down point.
                    handler.sendEmptyMessageDelayed(0, longPressTimeout);

                    // 继续按 MOVE 处理
                case MotionEvent.ACTION_MOVE:
                    // DOWN falls through to here, so the down event itself runs the drag checks
                    // with zero offsets.
                    activePointerId = ev.getPointerId(0);
                    if(activePointerId == -1)
                        break;
                    int indexMove = ev.findPointerIndex(activePointerId);
                    if(indexMove < 0)
                        break;

                    float touchX = ev.getX(indexMove);
                    float touchY = ev.getY(indexMove);

                    if (downX == -1) {
                        downX = touchX;
                        pressTime = System.currentTimeMillis();
                    }
                    if (downY == -1) {
                        downY = touchY;
                        pressTime = System.currentTimeMillis();
                    }

                    final float offsetX = touchX - downX;
                    final float offsetY = touchY - downY;

                    // A drag needs movement beyond touchSlop on its dominant axis; with touchSlop
                    // 16, offsets (30, 10) give horizontal, (10, 30) vertical, and (20, 20)
                    // neither, because the strict comparisons reject equal magnitudes.
                    boolean horizontalDragging = Math.abs(offsetX) > touchSlop && Math.abs(offsetX) > Math.abs(offsetY);
                    boolean verticalDragging = Math.abs(offsetY) > touchSlop && Math.abs(offsetX) < Math.abs(offsetY);

                    // Hover begins on a move that arrives at least pressedStateDuration after the
                    // press with the finger still inside the slop; the DOWN pass normally fails
                    // the time test because pressTime was just set.
                    if (pullState == 0 &&  Math.abs(System.currentTimeMillis() - pressTime) >= pressedStateDuration && !horizontalDragging && !verticalDragging) {
                        pullState = 1;
                        notifyHoverStart(touchX, touchY);
                    } else if (pullState == 1 && (horizontalDragging || verticalDragging)) {
                        // State 2 keeps both hover branches from firing again for the rest of this
                        // gesture.
                        pullState = 2;
                        notifyHoverEnd(offsetX, offsetY, OnPullListener.HoverEndReason.MOVE);
                    }

                    // Any drag cancels the pending long-press hover update.
                    if ((horizontalDragging || verticalDragging))
                        handler.removeMessages(0);

                    //若 pullMode开启
                    if (pullEnabled) {
                        //如果已进入拉取模式，则mock一个与移动手势的方向垂直的落点，屏蔽webview自身的滚动行为
                        if (verticalPulling || horizontalPulling) {
                            if (horizontalPulling) {
                                ev.setLocation(touchX, downY);
                            } else if (verticalPulling) {
                                ev.setLocation(downX, touchY);
                            }
                        } else {
                            // Pulling starts only when the drag axis matches pullDirection;
                            // distance is reported on this first crossing, and later moves take
                            // the pinning branch above.
                            if (horizontalDragging && pullDirection == DIRECTION_HORIZONTAL) {
                                horizontalPulling = true;
                                notifyPullDistance(offsetX);
                            } else if (verticalDragging && pullDirection == DIRECTION_VERTICAL) {
                                verticalPulling = true;
                                notifyPullDistance(offsetY);
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release is reported only if a pull was active on the configured axis.
                    boolean needNotifyRelease = (verticalPulling && pullDirection == DIRECTION_VERTICAL) || (horizontalPulling && pullDirection == DIRECTION_HORIZONTAL);
                    if (needNotifyRelease) {
                        notifyPullRelease();
                    }

                    float currentUpX = 0,currentUpY = 0,offsetXUp=0,offsetYUp=0;
                    // Only UP reads a final position; on CANCEL, or when the pointer index is not
                    // found, the offsets stay 0 and the hover end carries (0, 0).
                    if(ev.getActionMasked() == MotionEvent.ACTION_UP){
                        if (ev.getPointerId(0) != -1) {
                            int indexUp = ev.findPointerIndex(activePointerId);
                            if (indexUp >= 0) {
                                currentUpX = ev.getX(indexUp);
                                currentUpY = ev.getY(indexUp);

                                offsetXUp = currentUpX - downX;
                                offsetYUp = currentUpY - downY;

                            }
                        }
                    }


                    if (pullState == 1) {
                        pullState = 2;
                        notifyHoverEnd(offsetXUp, offsetYUp, ev.getActionMasked() == MotionEvent.ACTION_UP ? OnPullListener.HoverEndReason.UP : OnPullListener.HoverEndReason.CANCEL);
                    }

                    handler.removeMessages(0);

                    activePointerId = -1;
                    //release
                    pullEnabled = true;
                    // Every field returns to its idle value, and pullEnabled becomes true whatever
                    // setEnablePullCallback last set.
                    horizontalPulling = verticalPulling = false;
                    downX = downY = -1;
                    pullDirection = -1;
                    pullState = 0;
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The event reaches super even if the tracking above threw, and it carries any location
        // change made for a pull.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 向激活的Driver通知拉取距离
     */
    private void notifyPullDistance(double distance) {
        if (pullListener != null) {
            // Distance is the signed pixel offset from the down point converted to dp, so a pull
            // left or up is negative.
            pullListener.onPullProgress(pullTag, DeviceUtils.pxToDpDouble(getContext(), distance));
        }
    }

    /**
     * 向激活的Driver发送通知，webview处于拉取释放中了
     */
    private void notifyPullRelease() {
        if (pullListener != null) {
            pullListener.onPullRelease(pullTag);
        }
    }

    /**
     * Bound to the main looper; it ignores the message contents and always reports the stored down
     * point.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notifyHoverUpdate(downX, downY);
        }
    };


    private void notifyHoverStart(float px, float py) {
        if (pullListener != null) {
            pullListener.onHoverStart(DeviceUtils.pxToDpDouble(getContext(), px), DeviceUtils.pxToDpDouble(getContext(), py));
        }
    }

    private void notifyHoverEnd(float oppx, float oppy, OnPullListener.HoverEndReason reason) {
        if (pullListener != null) {
            pullListener.onHoverEnd(DeviceUtils.pxToDpDouble(getContext(), oppx), DeviceUtils.pxToDpDouble(getContext(), oppy), reason);
        }
    }

    private void notifyHoverUpdate(float x, float y) {
        if (pullListener != null) {
            pullListener.onHoverUpdate(DeviceUtils.pxToDpDouble(getContext(), x), DeviceUtils.pxToDpDouble(getContext(), y));
        }
    }
}
