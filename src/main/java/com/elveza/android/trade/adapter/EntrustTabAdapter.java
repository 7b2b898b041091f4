/*
 * Shows option entrust records as rows of a SimpleTabLayout: the contract name split over two
 * lines, the business type name, the normalized entrust date and the status. Only the first column
 * has a second line, and empty text is hidden on every column. Data and context come from
 * BaseTradeAdapter, and rows are recycled through the holder kept in the row's tag.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.option30092.model.EntrustProtocolItem;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

public class EntrustTabAdapter extends BaseTradeAdapter<EntrustProtocolItem> {
    public EntrustTabAdapter(Context context, List<EntrustProtocolItem> items) {
        super(context, items);
    }


    public class EntrustTabHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntrustTabHolder holder = null;
        if (null == convertView) {
            holder = new EntrustTabHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_entrust, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (EntrustTabHolder) convertView.getTag();
        }
        EntrustProtocolItem item = items.get(position);


        // For a name like "ABC购123", exchangeStr becomes "ABC购" and stkCodeStr becomes "123".
        String exchangeStr="";

    // 以“沽”或“购”为界，把合约名称拆成两行显示
    if (item.getContractName().contains("沽")){
         exchangeStr = item.getContractName().substring(0, item.getContractName().indexOf("沽") + 1);
    } else {
         // When the name has neither character, indexOf returns -1, the substring end is 0 and
         // exchangeStr stays empty, so the whole name moves to the second line.
         exchangeStr = item.getContractName().substring(0, item.getContractName().indexOf("购") + 1);

    }

        // Whatever follows the split point, or the full name when exchangeStr is empty.
        String stkCodeStr = item.getContractName().substring(exchangeStr.length());
        List<SimpleTabLayout.TabItem> itemsData = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{
                        exchangeStr, OptionsTradeUtil.getBusinessTypeName(item.getEntrustType()), TradeUtils.normalizeDate(item.getEntrustDate()), item.getStatus()},
                new String[]{stkCodeStr, "", "", ""});
        styleTabs(itemsData);
        // hideEmptyText on every column keeps the blank second lines of columns 1 to 3 from
        // showing; column 1's title is also centered.
        for (int i = 0; i < itemsData.size(); i++) {
            itemsData.get(i).hideEmptyText = true;
            if (i == 1){
                itemsData.get(i).titleGravity = Gravity.CENTER;
            }
        }
        holder.tabLayout.showData(itemsData);

        return convertView;
    }
}
