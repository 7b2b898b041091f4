/*
 * Keeps one inserted span, mAtSpan, as an indivisible keyword inside an EditText. The keyword is
 * found by searching the text for its string, so the first match counts. Touch handling,
 * setSelection and onSelectionChanged keep the cursor and the selection ends out of the keyword's
 * interior. Key presses delete the keyword whole. mStartIndex and mEndIndex hold the last accepted
 * selection, which the key, selection and setText checks compare against; each installer resets
 * that range to the cursor.
 */
package com.elveza.emlive.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class ChatInputView extends EditText {

    /**
     * The current keyword, or null when nothing is protected. It is cleared once it is deleted or
     * can no longer be found in the text.
     */
    private SpannableString mAtSpan;
    /**
     * The last accepted selection; every check requires both ends to be non-negative, with the
     * start not after the end.
     */
    private int mStartIndex;
    private int mEndIndex;

    public ChatInputView(Context context) {
        super(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAtSpan != null && !TextUtils.isEmpty(mAtSpan)) {
            // For the text "hi @Bob x" and the keyword "@Bob", oldStart is 3 and the keyword ends
            // at 7.
            int oldStart = getText().toString().indexOf(mAtSpan.toString());
            if (oldStart == -1) {
                mAtSpan = null;
                return super.onKeyDown(keyCode, event);
            }
            // 光标选定为关键字末尾，则删除整个关键字
            if (getSelectionStart() == getSelectionEnd() &&
                    getSelectionStart() == oldStart + mAtSpan.length()) {
                // In that example, a key press with a collapsed cursor at 7 deletes positions 3 to
                // 7, puts the cursor at 3 and consumes the key.
                int end = oldStart + mAtSpan.length();
                mAtSpan = null;
                setText(getText().delete(oldStart, end));
                setSelection(oldStart);
                return true;

            } else if (mAtSpan != null &&
                    mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
                //索引不超过文本长度
                mStartIndex = Math.min(getText().length(), mStartIndex);
                mEndIndex = Math.min(getText().length(), mEndIndex);

                CharSequence sequence = getText().subSequence(mStartIndex, mEndIndex);
                // If the selection covers the whole keyword, the entire selection is deleted, not
                // just one character.
                if (sequence.toString().contains(mAtSpan)) {
                    //光标选定区间包含关键字则直接删除整个区间
                    mAtSpan = null;
                    int start = mStartIndex;
                    setText(getText().delete(mStartIndex, mEndIndex));
                    // The tracked range is re-read from the new text before the cursor moves to
                    // where the deleted range began.
                    mStartIndex = getSelectionStart();
                    mEndIndex = getSelectionEnd();
                    setSelection(start);
                    return true;
                }
            } else {
                //选区索引无效时拦截按键
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setAtPersonSpannable(SpannableString spannable) {
        mAtSpan = spannable;
        // Replaces all of the text with the keyword, then collapses the tracked range to wherever
        // the cursor lands.
        setText(mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void setLabelSpannable(SpannableString spannable) {
        mAtSpan = spannable;
        setText(mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void appendLabelSpannable(SpannableString spannable) {
        mAtSpan = spannable;
        // Inserts at the end of the selection. Only the newest keyword is tracked, so an earlier
        // one loses its protection.
        getText().insert(getSelectionEnd(), mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void insertLabelSpannable(int index, SpannableString spannable) {
        mAtSpan = spannable;
        getText().insert(index, mAtSpan);
        mStartIndex = mEndIndex = getSelectionStart();
    }

    public void removeSpannable() {
        mAtSpan = null;
    }

    /**
     * 设置光标位置，光标不能落在关键字内部
     */
    @Override
    public void setSelection(int index) {
        if (mAtSpan != null && !TextUtils.isEmpty(mAtSpan)) {
            // Only positions strictly inside the keyword are refused: with the keyword at 3 to 7,
            // calls for 4, 5 or 6 are ignored, while 3 and 7 go through.
            if (index > getText().toString().indexOf(mAtSpan.toString())
                    && index < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length()) {
            } else {
                super.setSelection(index);
            }
        } else {
            super.setSelection(index);
        }
    }


    /**
     * 点击后的光标移动响应
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentSelection = getSelectionStart();
        // Lets the EditText place the cursor first, then compares the new position with the one
        // saved before the touch.
        boolean superHandle = super.onTouchEvent(event);
        int newSelection = getSelectionStart();

        // 光标位置在关键字中间，则恢复原光标位置
        if (mAtSpan != null && newSelection > getText().toString().indexOf(mAtSpan.toString()) &&
                newSelection < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length()) {
            setSelection(currentSelection);

        }
        return superHandle;
    }

    /**
     * 选区端点落入关键字内部时跳过整个关键字
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // With an invalid tracked range, the change is neither adjusted nor passed on to super.
        if (mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
            //索引不超过文本长度
            if (mAtSpan != null) {
                mStartIndex = Math.min(getText().length(), mStartIndex);
                mEndIndex = Math.min(getText().length(), mEndIndex);
            }

            //选中的是起始点
            if (mAtSpan != null && mStartIndex != selStart && isSelectionInSpannable(selStart)) {
                // The start end of the selection has moved inside the keyword. Moving left jumps
                // it back by the keyword's length; moving right jumps it forward only if it stays
                // before the end. Example: keyword at 3 to 7, previous selection 7 to 10, start
                // dragged to 5, giving a selection of 3 to 10.
                if (mStartIndex > selStart) {
                    mStartIndex -= mAtSpan.length();
                } else if (mStartIndex < selStart) {
                    if (mStartIndex + mAtSpan.length() < mEndIndex) {
                        mStartIndex += mAtSpan.length();
                    }
                }

                //索引可能越界，只catch异常
                try {
                    // This re-enters onSelectionChanged with the snapped range, whose ends now
                    // match, so the recording branch below stores it.
                    setSelection(mStartIndex, mEndIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                //选中的是结束点
            } else if (mAtSpan != null && mEndIndex != selEnd && isSelectionInSpannable(selEnd)) {
                // The same idea for the end: moving right extends it by the keyword's length, and
                // moving left shrinks it only if it stays after the start.
                if (mEndIndex < selEnd) {
                    mEndIndex += mAtSpan.length();
                } else if (mEndIndex > selEnd) {
                    if (mEndIndex - mAtSpan.length() > mStartIndex) {
                        mEndIndex -= mAtSpan.length();
                    }
                }

                //索引可能越界，只catch异常
                try {
                    setSelection(mStartIndex, mEndIndex);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            } else {
                // Ordinary changes become the new tracked range and go on to the EditText.
                mStartIndex = selStart;
                mEndIndex = selEnd;
                super.onSelectionChanged(selStart, selEnd);
            }
        }
    }


    /**
     * 位置落在关键字内部返回true
     */
    private boolean isSelectionInSpannable(int selection) {
        int oldStart = -1;
        if (mAtSpan != null) {
            oldStart = getText().toString().indexOf(mAtSpan.toString());
        }

        // Both edges of the keyword count as outside; only positions between them count as inside.
        return oldStart != -1 && selection > oldStart && selection < getText().toString().indexOf(mAtSpan.toString()) + mAtSpan.length();
    }

    /**
     * setText前若选中的区间包含关键字，去除关键字标记；选区索引无效时不设置文本
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The one-argument setText calls used in this class also arrive here through TextView.
        // When the tracked range is invalid, the new text is dropped.
        if (mStartIndex >= 0 && mEndIndex >= 0 && mStartIndex <= mEndIndex) {
            //索引不超过文本长度
            if (mAtSpan != null) {
                // Clamping keeps subSequence from throwing after the text has shrunk.
                mStartIndex = Math.min(getText().length(), mStartIndex);
                mEndIndex = Math.min(getText().length(), mEndIndex);
            }
            if (mAtSpan != null) {
                CharSequence sequence = getText().subSequence(mStartIndex, mEndIndex);
                if (sequence.toString().contains(mAtSpan)) {
                    //光标选定区间包含关键字则清除关键字标记
                    mAtSpan = null;
                }
            }
            super.setText(text, type);
        }
    }
}
