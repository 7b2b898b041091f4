package com.elveza.emlive.live.widget.sysgift;

public interface OnSystemGiftClickListener {

    void onSystemGiftClick(int userId);
}
