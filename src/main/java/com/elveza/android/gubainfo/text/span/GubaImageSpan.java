package com.elveza.android.gubainfo.text.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 股吧文本中的图片（表情、股票、话题图标）
 */
public class GubaImageSpan extends ImageSpan {

    public GubaImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
