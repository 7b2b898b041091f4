/*
 * Lists a broker queue in a pull-to-refresh list. The inner adapter turns a BrokerQueueData into
 * rows, each showing the sell-side entry and the buy-side entry at the same index. For each entry
 * it shows a level label, the broker code padded to four digits and a broker name looked up from
 * that code. It also pads the name views by a width derived from the screen's short side.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.util.DeviceUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.JingJiDuiLieNameManager;

public class HKBrokerQueueList extends NewsPullToRefreshListView_circle {
    private int brokerCode = 0;

    private Context context;

    public HKBrokerQueueList(Context context) {
        super(context);
        this.context = context;
    }

    public HKBrokerQueueList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Stock stock;

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * brokerCode, brokerName and brokerCodeText are scratch fields overwritten for each side of
     * each row. brokerCode here shadows the list's field of the same name.
     */
    public class BrokerQueueAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private BrokerQueueData queue;
        private int sellIndex, buyIndex;
        private int brokerCode;
        private String brokerName;
        private String brokerCodeText;

        public BrokerQueueAdapter(LayoutInflater inflater, BrokerQueueData queue) {
            this.inflater = inflater;
            setQueue(queue);
        }

        /**
         * Replaces the data and resets both index counters. It does not notify the list, so
         * callers need notifyDataSetChanged for the rows to refresh.
         */
        public void setQueue(BrokerQueueData queue) {
            this.queue = queue;
            buyIndex = 0;
            sellIndex = 0;
        }

        @Override
        public int getCount() {
            return queue.getRowCount();
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the whole queue, not a single entry.
            return queue;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not used, so every field
            // starts empty.
            View view = inflater.inflate(R.layout.hk_brokerqueue_item, parent, false);
            TextView sell_no = (TextView) view.findViewById(R.id.sell_no);
            TextView sell_code = (TextView) view.findViewById(R.id.sell_code);
            TextView sell_name = (TextView) view.findViewById(R.id.sell_name);
            TextView buy_no = (TextView) view.findViewById(R.id.buy_no);
            TextView buy_code = (TextView) view.findViewById(R.id.buy_code);
            TextView buy_name = (TextView) view.findViewById(R.id.buy_name);

            float padding = calcPadding(6, getTextSize());
            if (queue != null && queue.getRowCount() > 0) {
                // A row past the end of one side leaves that side's fields empty, so when one side
                // is shorter its column shows blanks. A level of 0 leaves the label blank too.
                if (position < queue.getSellCount()) {
                    if (queue.getSellItems()[position].level != 0) {
                        sell_no.setText("卖" + queue.getSellItems()[position].level);
                    }
                    brokerCode = queue.getSellItems()[position].brokerCode;
                    brokerName = JingJiDuiLieNameManager.getNameByCode(brokerCode);
                    brokerCodeText = "" + brokerCode;
                    // Left-pads with zeros to four characters: code 57 becomes 0057, and a code of
                    // four or more digits stays as it is.
                    for (int i = brokerCodeText.length(); i < 4; i++) {
                        brokerCodeText = "0" + brokerCodeText;
                    }
                    sell_code.setText(brokerCodeText);
                    sell_name.setText(brokerName);
                    setRightPadding(padding, sell_name);
                }
                if (position < queue.getBuyCount()) {
                    if (queue.getBuyItems()[position].level != 0) {
                        buy_no.setText("买" + queue.getBuyItems()[position].level);
                    }
                    brokerCode = queue.getBuyItems()[position].brokerCode;
                    brokerName = JingJiDuiLieNameManager.getNameByCode(brokerCode);
                    brokerCodeText = "" + brokerCode;
                    for (int i = brokerCodeText.length(); i < 4; i++) {
                        brokerCodeText = "0" + brokerCodeText;
                    }
                    buy_code.setText(brokerCodeText);
                    buy_name.setText(brokerName);
                    setRightPadding(padding, buy_name);
                }
            }

            return view;
        }

        protected void setRightPadding(float padding, TextView textView) {
            textView.setPadding(0, 0, (int) padding, 0);
        }

        /**
         * 按屏幕宽度等分后计算文字右侧的padding
         */
        private float calcPadding(int itemCount, float textSize) {
            Paint p = new Paint();
            p.setTextSize(textSize);
            float tWidth = p.measureText("88888888");
            // Splits the short screen side into itemCount columns, subtracts the width of eight
            // digits at this size and quarters the rest. For example, a 1080 px side in 6 columns
            // gives 180; with digits 60 px wide, the padding is 30.
            float resultPadding = ((DeviceUtils.getScreenShortSide() / itemCount) - tWidth) / 4;
            return resultPadding;
        }

        public float getTextSize() {
            // Fixed at 14, which Paint.setTextSize in calcPadding treats as pixels.
            float textSize = 14;
            return textSize;
        }

    }

}
