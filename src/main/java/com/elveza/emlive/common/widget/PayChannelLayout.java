package com.elveza.emlive.common.widget;

import android.app.Activity;
import android.view.View.OnClickListener;
import java.util.HashMap;

public class PayChannelLayout {
    private String payName;

    private boolean select;
    private HashMap tag;
    private int payIcon;
    private OnClickListener onClickListener;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public PayChannelLayout(Activity arg0) {
    }

    public void setPayIcon(int payIcon) {
        this.payIcon = payIcon;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setTag(HashMap tag) {
        this.tag = tag;
    }

    public HashMap getTag() {
        return tag;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
