package com.elveza.emlive.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;

public class ChatLayout extends FrameLayout {
    private Object msgListener;

    private boolean inputLayoutShown;
    private boolean dismiss;
    private int translate;
    private boolean gaged;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface MsgListener {
    }

    public interface OnDismissListener {
    }

    public boolean isChatLayoutFocus(MotionEvent arg0) {
        return false;
    }

    public void clearInputText() {
    }

    public void hideFunctionBtn() {
    }

    public void setMsgListener(Object msgListener) {
        this.msgListener = msgListener;
    }

    public void addMoreBtn(View arg0) {
    }

    public boolean isInputLayoutShown() {
        return inputLayoutShown;
    }

    public void showInputLayout() {
    }

    public void showFunctionLayout() {
    }

    public void setTranslate(int translate) {
        this.translate = translate;
    }

    public java.util.List getClearAnimators(float arg0, float arg1) {
        return null;
    }

    public boolean isDismiss() {
        return dismiss;
    }

    public void animateToShow() {
    }

    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public Object animateToHide(Object arg0) {
        return null;
    }

    public void onChatClicked() {
    }

    public void showAllBtns() {
    }

    public void setGaged(boolean gaged) {
        this.gaged = gaged;
    }
}
