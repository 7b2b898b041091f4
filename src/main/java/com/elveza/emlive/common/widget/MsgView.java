package com.elveza.emlive.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.elveza.emlive.live.view.fragment.ChargePayDialogFragment;
import com.elveza.emlive.live.widget.SocialDetailBottomActionView;
import com.elveza.emlive.privatemsg.view.fragment.BaseDMMessagePostFragment;
import com.elveza.emlive.svod.SocialUserInfoHeaderView;

public class MsgView extends TextView {
    private int level;

    public MsgView(Context context) {
        super(context);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
