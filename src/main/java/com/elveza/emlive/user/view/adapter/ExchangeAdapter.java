package com.elveza.emlive.user.view.adapter;

import com.elveza.emlive.user.view.fragment.ExchangeFragment;
import java.util.List;

public interface ExchangeAdapter {

    public interface ExchangeAdapterListener {
    }

    void setListener(ExchangeFragment listener);

    void setItems(List items);

    void notifyDataSetChanged();
}
