package com.elveza.android.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.message.MessageCounter;

/**
 * 消息提示的覆盖层: 包住一个目标 View(第一个子 View), 在其上绘制提示(drawOverlay), 点击交给 onOverlayClick.
 * 消息类型取自目标 View 的 contentDescription, 形如 "...message/bar?type=a,b&clear=a&clearOnClick=false";
 * 挂到窗口后登记到 MessageCounter, 计数变化时调用 notifyView
 */
public abstract class OverlayBaseView extends FrameLayout {

    protected String[] clearTypes = new String[0];
    private String[] messageTypes = new String[0];
    private boolean clearOnclick = true;
    private boolean hintShown;
    private View targetView;

    public OverlayBaseView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public OverlayBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public abstract void drawOverlay(Canvas canvas);

    /**
     * 计数变化时调用, 子类决定显示或隐藏提示
     */
    public abstract void notifyView();

    protected abstract void onOverlayClick(float x, float y);

    /**
     * Acts as a tap in the middle of the overlay, e.g. when the list row that holds it is clicked.
     */
    public void performOverlayOnClick() {
        onOverlayClick(getWidth() / 2f, getHeight() / 2f);
    }

    public void showHint() {
        hintShown = true;
        invalidate();
    }

    public void hideHint() {
        hintShown = false;
        invalidate();
    }

    public boolean isHintShown() {
        return hintShown;
    }

    protected void setTargerView(View view) {
        targetView = view;
        if (view != null && view.getContentDescription() != null) {
            Uri uri = Uri.parse(view.getContentDescription().toString());
            messageTypes = split(uri.getQueryParameter("type"));
            String clear = uri.getQueryParameter("clear");
            clearTypes = clear != null ? split(clear) : messageTypes;
            clearOnclick = !"false".equalsIgnoreCase(uri.getQueryParameter("clearOnClick"));
        }
    }

    protected View getTargetView() {
        return targetView;
    }

    public String[] getMessageTypes() {
        return messageTypes;
    }

    public void setMessageTypes(String[] types) {
        messageTypes = types == null ? new String[0] : types;
        if (clearTypes.length == 0) {
            clearTypes = messageTypes;
        }
    }

    public boolean getClearOnclick() {
        return clearOnclick;
    }

    public void setClearOnclick(boolean clearOnclick) {
        this.clearOnclick = clearOnclick;
    }

    private static String[] split(String value) {
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (targetView == null) {
            setTargerView(child);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hintShown) {
            drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onOverlayClick(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageCounter.register(this);
    }
}
