package com.elveza.emlive.live.widget.vote;

public interface RippleView {

    public interface RippleStateListener {
    }

    void setRadius(int arg0);

    boolean isRipping();

    void stopRipple();

    void setRippleStateListener(VoteEntity arg0);

    void startRipple();
}
