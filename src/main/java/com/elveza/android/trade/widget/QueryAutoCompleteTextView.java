/*
 * An `AutoCompleteTextView` that, on finger lift, moves the cursor to the touched spot, takes
 * focus and suppresses the system soft keyboard through reflection. It then asks the listener to
 * show its own keyboard. Every touch is consumed without reaching the superclass, and
 * `setmTouchable(false)` makes the view decline touches entirely.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.lang.reflect.Method;

public class QueryAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * When false, `onTouchEvent` returns false, so the view declines touch handling.
     */
    private boolean mTouchable = true;

    private ShowKeyboardViewListener listener;
    public interface ShowKeyboardViewListener {
        void onKeyboardShown();
    }
    public QueryAutoCompleteTextView(Context context) {
        super(context);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmTouchable(boolean mTouchable) {
        this.mTouchable = mTouchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!mTouchable){
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getOffsetForPosition根据相对于TextView的坐标返回在文本中的位置,返回值大于等于0才处理光标
            int offset = getOffsetForPosition(event.getX(), event.getY());
            // A negative offset leaves the current cursor position.
            if (offset >= 0) {
                Selection.setSelection(getText(), offset);
            }
            requestFocus();
            // 先保存输入类型,稍后恢复
            int inType = getInputType();
            // 通过反射禁止获取焦点时弹出系统软键盘
            try {
                // Reflective lookup of the public `EditText` method; any failure is only printed,
                // and the listener is still notified.
                Method method1 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method1.setAccessible(true);
                method1.invoke(QueryAutoCompleteTextView.this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知外部显示键盘
            if(listener!=null){
                listener.onKeyboardShown();
            }
            // Restores the type saved before focus so the field keeps its original input
            // behaviour.
            setInputType(inType);// 重新设置输入的类型
        }
        // 消费事件
      return true;
     }

    public void setShowKeyboardViewListener(ShowKeyboardViewListener listener) {
        this.listener = listener;
    }
}
