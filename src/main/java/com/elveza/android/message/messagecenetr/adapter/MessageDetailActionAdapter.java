package com.elveza.android.message.messagecenetr.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.request2.MarginMessageSkipper;
import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;

import java.util.List;

/**
 * A股消息详情列表：在港股的展示之外，为可跳转的消息加一个操作按钮（如“交易记录”“我要还款”），
 * 点击后由交易框架按消息类型和时间打开对应页面（见 TradeFrameActivity 对 messagetype 的处理）。
 */
public class MessageDetailActionAdapter extends MessageDetailAdapter {

    public MessageDetailActionAdapter(Context context, List<Message> messages) {
        super(context, messages);
    }

    @Override
    protected void bindAction(TextView actionView, final Message message) {
        TradeMessageSkipper skipper = new MarginMessageSkipper(message.getmMtype(), message.getmTime());
        String label = TextUtils.isEmpty(message.getmButtonName()) ? skipper.skipLabel : message.getmButtonName();
        // Messages without a label or a target have nothing to open.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(skipper.skipUrl) || !(context instanceof Activity)) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            return;
        }
        final boolean needLogin = skipper.needLogin == 1;
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(label);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("messagetype", message.getmMtype());
                b.putString("time", message.getmTime());
                b.putString("islogin", needLogin ? "1" : "0");
                b.putString("funcid", UserInfo.getInstance().getUser().getUserId());
                new TradeFrameEntry().launch((Activity) context, true, null, b);
            }
        });
    }
}
