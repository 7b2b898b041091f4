package com.elveza.emlive.user.view.adapter;

import android.app.Activity;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;
import java.util.ArrayList;
import java.util.List;

public class PayInfoAdapter {
    private PayInfoItem selectedItem;
    private List items;

    public PayInfoAdapter(Activity arg0, ArrayList arg1) {
    }

    public void setItems(List items) {
        this.items = items;
    }

    public PayInfoItem getSelectedItem() {
        return selectedItem;
    }
}
