/*
 * Maps a market type to the request source and adapters for that market: HK gets one set of
 * classes, A another, and any other enum value yields null. Each static method first rejects a
 * null type through requireType, then chooses the class with a nested conditional. The methods
 * share no state and can be called in any order.
 */
package com.elveza.android.message.messagecenetr.contents.factory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.elveza.android.message.messagecenetr.adapter.MessageCategoryAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageCenterAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageDetailActionAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageDetailAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageSetAdapter;
import com.elveza.android.message.messagecenetr.adapter.MessageSettingAdapter;
import com.elveza.android.message.messagecenetr.contents.request.HkMessageSource;
import com.elveza.android.message.messagecenetr.contents.request.MessageRequest;
import com.elveza.android.message.messagecenetr.contents.request.MessageRequestBase;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

/**
 * Factory for the market-specific message sources and adapters.
 */
public class MessageSourceFactory {

    private static void requireType(@NonNull MessageConst.MessageMarketType type) {
        if (type == null) {
            throw new NullPointerException();
        }
    }

    public static MessageRequestBase createSource(@NonNull MessageConst.MessageMarketType type) {
        requireType(type);
        // For example, HK gives an HkMessageSource and A gives a MessageRequest. Any further
        // market constant falls through to null, so callers must handle a null result.
        return type == MessageConst.MessageMarketType.HK ? new HkMessageSource() :
                (type == MessageConst.MessageMarketType.A ? new MessageRequest() : null);
    }

    public static BaseAdapter createAdapter(Context context, List<Message> list,
                                            @NonNull MessageConst.MessageMarketType type) {
        requireType(type);
        // HK lists use MessageCenterAdapter and A lists use MessageCategoryAdapter, both built on
        // the same context and message list; other types return null.
        return type == MessageConst.MessageMarketType.HK ? new MessageCenterAdapter(context, list) :
                (type == MessageConst.MessageMarketType.A ? new MessageCategoryAdapter(context, list) : null);
    }

    public static BaseAdapter createListAdapter(Context context, List<Message> list,
                                                @NonNull MessageConst.MessageMarketType type) {
        requireType(type);
        // The detail list follows the same rule: MessageDetailAdapter for HK,
        // MessageDetailActionAdapter for A, null otherwise.
        return type == MessageConst.MessageMarketType.HK ? new MessageDetailAdapter(context, list) :
                (type == MessageConst.MessageMarketType.A ? new MessageDetailActionAdapter(context, list) : null);
    }

    public static RecyclerView.Adapter createConfigAdapter(Context context, List<MessageConfig> list,
                                                           @NonNull MessageConst.MessageMarketType type) {
        requireType(type);
        // Unlike the other factories, this returns a RecyclerView adapter over MessageConfig
        // items, so callers cannot use it where a BaseAdapter is expected.
        return type == MessageConst.MessageMarketType.HK ? new MessageSettingAdapter(context, list) :
                (type == MessageConst.MessageMarketType.A ? new MessageSetAdapter(context, list) : null);
    }

}
