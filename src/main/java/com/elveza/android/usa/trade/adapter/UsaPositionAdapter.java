/*
 * Holdings adapter for the US account. It takes Position rows and leaves row layout to
 * HkPositionAdapter. The one override, formatValue, sends each value through
 * TradePriceCalc.formatTo4Decimals so values carry four decimals.
 */
package com.elveza.android.usa.trade.adapter;

import android.content.Context;

import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.service.hk.trade.bean.Position;

import java.util.List;

public class UsaPositionAdapter extends HkPositionAdapter {

    /**
     * 构造方法
     *
     * @param context     activity
     * @param values      数据源
     */
    public UsaPositionAdapter(Context context, List<Position> values) {
        super(context, values);
    }

    @Override
    protected String formatValue(String value) {
        return TradePriceCalc.formatTo4Decimals(value);
    }

}
