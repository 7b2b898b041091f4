package com.elveza.emlive.live.widget.sysgift;

public interface OnSystemGiftClickListener {

    void onSystemGiftClick(int userId);

    void onTipDismiss();

    void onTipSuccess(String msg);

    void onTipError(String msg);

    void onTipCancel();
}
