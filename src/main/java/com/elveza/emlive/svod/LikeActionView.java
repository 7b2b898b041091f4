package com.elveza.emlive.svod;

/**
 * Hears that a like was taken or taken back, with the kind of like.
 */
public interface LikeActionView {

    void onReceiveLike(int type);

    void onReceiveCancelLike(int type);
}
