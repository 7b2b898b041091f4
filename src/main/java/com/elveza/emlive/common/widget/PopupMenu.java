package com.elveza.emlive.common.widget;

import android.app.Activity;

public class PopupMenu {
    private boolean flashState;
    private Object onItemClickListener;

    private boolean poping;
    private boolean makeUpState;

    public interface OnItemCheckedChangeListener {
    }

    public interface OnItemClickListener {
    }

    public boolean isPoping() {
        return poping;
    }

    public void hide() {
    }

    public void showLocation(int arg0, int arg1, int arg2) {
    }

    public void setFlashState(boolean flashState) {
        this.flashState = flashState;
    }

    public void setOnItemClickListener(Object onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Object onCheckedChanged(Object arg0) {
        return null;
    }

    public void setMakeUpState(boolean makeUpState) {
        this.makeUpState = makeUpState;
    }

    public PopupMenu(Activity arg0, int[] arg1) {
    }
}
