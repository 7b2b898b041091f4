package com.elveza.android.cfh.square.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.content.R;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.cfh.bean.CFHItemDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rows of the square list, made by its adapter and rebound when recycled. */
@RunWith(RobolectricTestRunner.class)
public class SquareItemsTest {

    private static CFHItemDataBean article(String code, String summary) {
        CFHItemDataBean bean = new CFHItemDataBean();
        bean.code = code;
        bean.uid = "u" + code;
        bean.nickName = "Author " + code;
        bean.title = "Title " + code;
        bean.summary = summary;
        return bean;
    }

    @Test
    public void anArticleWithoutSummaryHidesTheLastRowsSummary() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareItemAdapter adapter = new SquareItemAdapter();
        CFHItemDataBean first = article("1", "First summary");
        CFHItemDataBean second = article("2", "");
        ItemViewAdapter binder = adapter.onCreateItemViewAdapter(adapter.getViewType(first, 0));
        ItemViewHolder row = new ItemViewHolder(binder.onCreateView(new FrameLayout(activity)), binder, null, new TypedDataMap());
        binder.bindData(row, first, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.content).getVisibility());
        binder.bindData(row, second, 1);
        assertEquals(View.GONE, row.getView(R.id.content).getVisibility());
    }
}
