/*
 * Binds a stock-related message into the item_msg_a row: a label chosen by message type, the stock
 * name, content and a relative show time, dimmed when already read. The read key is the item key
 * joined with the stock bar id, or with the info code when the bar id is empty. Binding and
 * clicking build the same key, so a clicked row appears read when it is rebound. A click sends a
 * tracking event and parses code and market from the stock code. It then opens a stock page,
 * notice, report or post depending on type, and finally marks the item read.
 */
package com.elveza.android.msg.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.msg.list.item.MsgItemTypeA;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.home.bean.MsgCenterItemConfig;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgValue;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;

public class StockMessageItem extends MsgItemTypeA {

// 查找出相应的配置项
    private MsgCenterItemConfig config = MsgCenterItemHelper.findItemConfig("stock_info");

    @Override
	public void onFillItemView(CachedViewHolder viewHolder, Object dataItem, int position) {
        SelfMsgItem stockItem = (SelfMsgItem) dataItem;
		fillStockItem(viewHolder , stockItem , position);
	}

	public void fillStockItem(CachedViewHolder viewHolder , final SelfMsgItem item , int position) {
        //从CachedViewHolder中依次查找各项组件
        TextView tv_label = (TextView) viewHolder.findViewCached(R.id.tv_label);
        TextView tv_title = (TextView) viewHolder.findViewCached(R.id.tv_title);
        TextView tv_content = (TextView) viewHolder.findViewCached(R.id.tv_content);
        TextView tv_time = (TextView) viewHolder.findViewCached(R.id.tv_time);

        SelfMsgValue value = item.getValue();
        tv_time.setText(TimeFormatter.formatRelative(value.getShowTime()));

        tv_title.setText(value.getStockName());
        tv_content.setText(value.getContent());

        // Read state is keyed by message key plus stock bar id, or the info code when there is no bar id.
        String readId = value.getStockBarId();
        if (TextUtils.isEmpty(readId)) {
            readId = value.getInfoCode();
        }
        String type = item.getKey() + readId;
        boolean read = NewsReadStatus.isNewsRead(type);
        // Alpha is set in both branches because row views are reused.
        if (read){
            viewHolder.getItemView().setAlpha(0.5f);
        }else {
            viewHolder.getItemView().setAlpha(1f);
        }

        String keyType = item.getType();
        // Only notice and report get their own label; every other type, including price_alert,
        // shows the price label.
        if ("notice".equals(keyType)){
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setBackgroundResource(R.drawable.shape_color_22_corner_2);
            tv_label.setText("公告");
        } else if ("report".equals(keyType)){
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setBackgroundResource(R.drawable.shape_color_23_corner_2);
            tv_label.setText("研报");
        } else {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setBackgroundResource(R.drawable.bg_label_gjtx);
            tv_label.setText("股价");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("wdxx-flym.ym.dtxx", v).attr("LocModuleKey", config.getBurriedPoint()).send();
             // 不同的item点击逻辑不同
                SelfMsgValue itemVal = item.getValue();
                // A null value ends the click after the tracking event, with no navigation and no
                // read mark.
                if (itemVal == null){
                    return ;
                }
                String guDaPostId = itemVal.getStockBarId();
                String id = itemVal.getInfoCode();
                try {
                    String code, market;
                    // The stock code is split as code,market. A value without a comma makes
                    // strs[1] throw, the catch below swallows the exception, and the item is
                    // neither opened nor marked read.
                    String[] strs = itemVal.getStockCode().split(",");
                    code = strs[0];
                    market = strs[1];

                    String type = item.getType();
                    // Opens the stock screen by class name, passing a Stock built from the
                    // market-prefixed code; hasRNGDD is true only for the highlow_point subtype.
                    if ("price_alert".equals(type)) {
                        Tracking.newEvent("xiaoxi.zixuan.view.gj", v).send();
                        Intent i = new Intent();
                        i.setClassName(viewHolder.itemView.getContext(), "com.elveza.android.activity.StockActivity");
                        String stockCode = StockMarketUtil.toMarketPrefix(code);
                        stockCode = StockMarketUtil.joinCodeWithMarket(stockCode, market);
                        i.putExtra("stock", (Serializable) new Stock(stockCode, itemVal.getStockName()));
                        i.putExtra("hasRNGDD", "highlow_point".equals(item.getSubtype()));
                        viewHolder.itemView.getContext().startActivity(i);
                    } else if (!TextUtils.isEmpty(id) && "notice".equals(item.getType())) {
                        Tracking.newEvent("xiaoxi.zixuan.view.gg", v).send();
                        NewsNavigator.routeNoticeDetail(null, v, guDaPostId, String.valueOf(3), false, false, id, code, market);
                    } else if (!TextUtils.isEmpty(id) && "report".equals(item.getType())) {
                        Tracking.newEvent("xiaoxi.zixuan.view.yb", v).send();
                        NewsNavigator.openReportDetail(v, id, false, false, code, market);
                    } else {
                        NewsNavigator.openGubaPost(v, guDaPostId, String.valueOf(0));
                    }

                    // With no bar id the info code is used as the read key. This matches the key
                    // checked when binding.
                    if (guDaPostId == null || guDaPostId.isEmpty()) {
                        guDaPostId = id;
                    }
                    // Marked after navigation, so an exception anywhere earlier in the try skips
                    // it.
                    NewsReadStatus.markNewsRead(item.getKey() + guDaPostId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
