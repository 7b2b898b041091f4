package com.elveza.emlive.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.elveza.emlive.svod.SmallVideoPlayFragment;

public interface CheckableImageView {

    public interface OnCheckedChangeListener {
    }

    boolean isChecked();

    void setOnCheckedChangeListener(Object onCheckedChangeListener);

    void setOnCheckedChangeListener(SmallVideoPlayFragment onCheckedChangeListener);

    void setVisibility(int visibility);

    void performClick();

    Object checked = null;
}
