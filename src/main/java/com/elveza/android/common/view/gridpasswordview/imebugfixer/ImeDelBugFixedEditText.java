/*
 * Turns an input method's one-character backward delete into a DEL key press so that a registered
 * listener hears it. onCreateInputConnection wraps the default connection.
 * deleteSurroundingText(1, 0) is replayed as a DEL down/up pair. sendKeyEvent hands a DEL down to
 * the listener and consumes it instead of passing it on.
 */
package com.elveza.android.common.view.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 将输入法的单字符删除转为删除键事件，并回调删除键监听
 */


public class ImeDelBugFixedEditText extends EditText {
    private DelKeyEventListener delKeyListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The mutable flag true allows the wrapped target to be replaced later through setTarget.
        return new DelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }


    public void setDelKeyEventListener(DelKeyEventListener delKeyEventListener) {
        this.delKeyListener = delKeyEventListener;
    }

    private class DelInputConnection extends InputConnectionWrapper {
        public DelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {
                    delKeyListener.onDelKey();
                    // Returning true without calling the wrapped connection means the text itself
                    // is not edited, so the listener owns the deletion. With no listener the event
                    // goes through normally.
                    return true;
                }

            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                // Both events pass through this wrapper's sendKeyEvent, and the && means the UP
                // event is not sent if the DOWN returns false. Other lengths, such as (2, 0) or
                // (1, 1), are passed on unchanged.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface DelKeyEventListener {
        void onDelKey();
    }
}
