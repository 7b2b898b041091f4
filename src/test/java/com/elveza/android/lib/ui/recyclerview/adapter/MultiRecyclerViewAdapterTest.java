package com.elveza.android.lib.ui.recyclerview.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.lib.content.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Rows bound through a holder that an earlier, failing row used. */
@RunWith(RobolectricTestRunner.class)
public class MultiRecyclerViewAdapterTest {

    @Test
    public void aGoodRowIsShownInAHolderAFailedRowHid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiRecyclerViewAdapter<String> adapter = new MultiRecyclerViewAdapter<String>() {
            @Override
            public int getViewType(String data, int position) {
                return 0;
            }

            @Override
            public ItemViewAdapter<? extends String> onCreateItemViewAdapter(int viewType) {
                return new ItemViewAdapter<String>() {
                    @Override
                    protected int onGetLayoutId() {
                        return R.layout.con_item_empty;
                    }

                    @Override
                    public void bindData(ItemViewHolder holder, String data, int position) {
                        if (data.isEmpty()) {
                            throw new IllegalStateException("row without a name");
                        }
                    }
                };
            }
        };
        adapter.setData(Arrays.asList("", "Stock A"));
        ItemViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }
}
