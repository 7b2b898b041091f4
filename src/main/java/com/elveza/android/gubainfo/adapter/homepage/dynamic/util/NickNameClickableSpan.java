/*
 * A clickable text span for nickname text that passes clicks to an optional listener and draws the
 * text in the skin's nickname color with no underline.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;

/**
 * 用户昵称文本点击操作
 *
 */
public class NickNameClickableSpan extends ClickableSpan {
    private View.OnClickListener mListener;

    public NickNameClickableSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Any exception thrown by the listener is caught and dropped here.
        try {
            if (mListener != null) {
                mListener.onClick(widget);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == ds) return;
        try {
            // Replaces ClickableSpan's default link color and underline.
            ds.setColor(SkinColors.getSkinColor(R.color.gb_qa_text_nick_name));
            ds.setUnderlineText(false);
        } catch (Exception e) {
            // ignore
        }
    }
}
