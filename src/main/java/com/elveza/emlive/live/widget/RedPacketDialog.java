package com.elveza.emlive.live.widget;

import android.app.FragmentManager;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;

public interface RedPacketDialog {

    public interface OnDismissListener {
    }

    public static class SendRedPacketSucceedEvent {
    private boolean added;
    private LivePlayFragment onDismissListener;

    }

    void dismiss();

    boolean isAdded();

    void setOnDismissListener(LivePlayFragment onDismissListener);

    public static RedPacketDialog newInstance(String arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5) {
        return null;
    }

    void show(FragmentManager arg0, String arg1);

    Object added = null;
}
