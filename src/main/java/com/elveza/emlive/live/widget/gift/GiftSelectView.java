/*
 * Gift picker: a grid RecyclerView, four columns unless getColumns is overridden, that passes
 * selection, new data and count queries to the adapter given in init.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.live.view.adapter.BaseGiftAdapter;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class GiftSelectView extends RecyclerView implements OnGiftSelectListener {

    private BaseGiftAdapter mGiftAdapter;

    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public GiftSelectView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onGiftSelect(GiftItem item) {
        mGiftAdapter.selectGift(item);
    }

    public void init(BaseGiftAdapter adapter) {
        // init must run before the other methods, since they all use mGiftAdapter; removing the
        // item animator lets selection changes rebind without the default change animation.
        mGiftAdapter = adapter;

        LayoutManager layoutManager = createLayoutManager();
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setItemAnimator(null);
    }

    @UiThread
    public void addData(List<GiftItem> data) {
        mGiftAdapter.addGifts(data);
    }

    public int getGiftCount() {
        return mGiftAdapter.getItemCount();
    }

    protected int getColumns() {
        return 4;
    }

    private @NonNull
    LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), getColumns());
    }
}
