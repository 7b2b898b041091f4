/*
 * Shows one page of gifts as a grid backed by a BaseGiftAdapter that the caller supplies.
 * setGiftAdapter must be called before the view is created and before any other public method,
 * because each of them uses the adapter with no null check. Subclasses change the grid by
 * overriding createLayoutManager and getLayoutResId, and their layout must still contain the
 * recycleview_present_item1 RecyclerView.
 */
package com.elveza.emlive.live.view.fragment;

import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.BaseGiftAdapter;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class GiftSelectFragment extends Fragment implements OnGiftSelectListener {

    private RecyclerView recyclerView;

    private BaseGiftAdapter adapter;

    public GiftSelectFragment() {
    }

    public void setGiftAdapter(BaseGiftAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_present_item1);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onGiftSelect(GiftItem giftItem) {
        adapter.selectGift(giftItem);
    }

    public int getGiftCount() {
        return adapter.getItemCount();
    }

    @UiThread
    public void setGifts(List<GiftItem> giftItems) {
        adapter.setGifts(giftItems);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Four columns here; LandGiftSelectFragment overrides this with eight.
        return new GridLayoutManager(getContext(), 4);
    }

    protected int getLayoutResId() {
        return R.layout.fragment_gift_select;
    }
}
