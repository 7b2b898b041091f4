package com.elveza.emlive.live.widget.room;

import android.app.FragmentManager;
import com.elveza.emlive.live.view.fragment.AbstractRtmpFragment;

public interface SetPasswordDialog {

    public interface OnDialogMenuClickListener {
    }

    public static SetPasswordDialog newInstance(boolean arg0, Object arg1) {
        return null;
    }

    void setDialogMenuClickListener(AbstractRtmpFragment dialogMenuClickListener);

    boolean isVisible();

    void dismiss();

    void clearPassword();

    void show(FragmentManager arg0, String arg1);

    Object visible = null;
}
