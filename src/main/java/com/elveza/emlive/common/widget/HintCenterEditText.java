/*
 * EditText that centers its hint horizontally by padding a string resource with leading spaces
 * whenever the view's size changes. onSizeChanged measures the hint and a single space with the
 * view's paint, then works out how many spaces fill half of the free width.
 */
package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;

/**
 * 编辑属性框 hint文本形式居中
 */
public class HintCenterEditText extends EditText {

    private final String TAG = getClass().getSimpleName();

    public HintCenterEditText(Context context) {
        super(context);
    }

    public HintCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintCenterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /*Add dynamic spaces to the hint message to center it*/
        String hintMessage = getContext().getString(R.string.live_title_hint);

        float spaceWidth = getPaint().measureText(" ");
        float textWidth = getPaint().measureText(hintMessage);

        int edittextWidth = w - getPaddingLeft() - getPaddingRight();

        int neededSpaces = 0;

        if (edittextWidth > textWidth) {
            // Example: content width 300 px, hint 180 px and space 6 px give ceil((300 - 180) / 2
            // / 6) = 10 spaces. Rounding up can push the hint slightly right of center.
            neededSpaces = (int)Math.ceil(((edittextWidth - textWidth) / 2) / spaceWidth);
        }

        // The resource text is read again on each call, so spaces never pile up across repeated
        // size changes. A hint as wide as the view or wider is set without padding.
        hintMessage = neededSpaces > 0 ? prependStringWithRepeatedChars(hintMessage, ' ', neededSpaces) : hintMessage;
        setHint(hintMessage);
    }

    private String prependStringWithRepeatedChars(String message, char aChar, int neededSpaces) {
        StringBuffer sBuffer = new StringBuffer();
        for(int i = 0; i < neededSpaces; i++) {
            sBuffer.append(aChar);
        }
        LogUtil.i(TAG, "@Jiao the hint final is" + sBuffer.toString() + message);
        return sBuffer.toString() + message;
    }

}
