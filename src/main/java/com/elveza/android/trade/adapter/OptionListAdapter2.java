/*
 * Lists option records as single-line, three-column rows in the layout supplied by
 * OptionsOrderAdapter. bindItem fills the titles from three fields of the record and leaves every
 * content cell empty. getView wraps the base row and adds a row-wide click that reports the record
 * for that position to an optional listener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.socket.protocol.option.model.OptionRecord;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

public class OptionListAdapter2 extends OptionsOrderAdapter<OptionRecord> {

    public interface OnOptionItemClickListener {

        void onItemClick(OptionRecord optionRecord);
    }

    /**
     * Receives row taps. When null, taps are ignored.
     */
    protected OnOptionItemClickListener listener;

    public void setItemListener(OnOptionItemClickListener listener) {

        this.listener = listener;
    }

    public OptionListAdapter2(Context context, List<OptionRecord> list) {

        super(context, list);
    }

    @Override
    protected void bindItem(ViewHolder2 tableAdapter, int position) {
        OptionRecord optionRecord = items.get(position);
        // Content cells are all empty strings, and hideEmptyText below keeps them from being
        // shown.
        List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabDataFactory.createTabItems(
            new String[]{optionRecord.field11, optionRecord.field12,
                optionRecord.field16},
            new String[]{"", "", ""});

        styleTabs(list);
        list.get(0).hideEmptyText = true;
        list.get(1).hideEmptyText = true;
        // Only the middle column is centred. The outer columns keep the alignment from styleTabs.
        list.get(1).titleGravity = Gravity.CENTER;
        list.get(1).contentGravity = Gravity.CENTER;
        list.get(2).hideEmptyText = true;

        tableAdapter.tabLayout.showData(list);

        setItemListener(tableAdapter);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        view = super.getView(position, view, viewGroup);
        // A new listener is attached on every call. It looks the record up when the row is
        // clicked, and if the lookup returns null no callback is made.
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                OptionRecord optionRecord = TradeUtils.getItemAt(items, position);

                if(listener != null && optionRecord != null) {
                    listener.onItemClick(optionRecord);
                }
            }
        });
        return view;
    }
}
