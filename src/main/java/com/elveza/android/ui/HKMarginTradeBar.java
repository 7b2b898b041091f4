/*
 * Shows a margin-trading bar for one stock and opens a trade screen when tapped. bindStock shows
 * the bar only when the margin flag is on and HKMarginTradeTargetManager returns an entry for the
 * stock's market-qualified code; the bar then shows that entry's leverage. The bound stock is kept
 * for the click handler, which builds a deep link from it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.config.HKQuotaConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HKMarginTradeTargetManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * <pre>
 *     简介：港股保证金交易栏
 * </pre>
 */
public class HKMarginTradeBar extends FrameLayout implements View.OnClickListener {

    private TextView marginRatioView;
    private Stock stock;

    public HKMarginTradeBar(@NonNull Context context) {
        this(context, null);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HKMarginTradeBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hk_margin_trade_bar, this, true);
        View marginTradeLayout = view.findViewById(R.id.ll_margin_trade);
        marginRatioView = view.findViewById(R.id.tv_margin_ratio);
        marginTradeLayout.setOnClickListener(this);
    }

    @UiThread
    public void bindStock(Stock stock) {
        // A null stock hides the bar without clearing the stock stored earlier.
        if (stock == null) {
            setVisibility(GONE);
            return;
        }
        this.stock = stock;
        if (HKQuotaConfig.hkMarginTradeOn.get()) {
            HKMarginTradeTargetManager.Margin margin = HKMarginTradeTargetManager.getInstance().getMargin(stock.getStockCodeWithMarket());
            if (margin == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // An empty leverage leaves the text view as it was, showing either the layout's
                // text or the value from an earlier bind.
                if (!TextUtils.isEmpty(margin.getLever())) {
                    marginRatioView.setText(String.format("最大杠杆 %s倍", margin.getLever()));
                }
            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_margin_trade) {
            // Taps are ignored until a stock with a nonempty name is bound.
            if (stock == null || TextUtils.isEmpty(stock.getStockName())) {
                return;
            }
            String code = StockMarketUtil.getCodeWithSeparator(stock.getStockCodeWithMarket());
            String name = stock.getStockName();
            // The display code, the URI-encoded name and the code with separator fill the three
            // placeholders in that order, and CustomURL.handle routes the resulting link.
            CustomURL.handle(String.format("dfcft://hktrade?tab_position=0&islogin=1&stock_code=%s&stock_name=%s&stock_market=%s"
                    , StockMarketUtil.getStockCodeDisplay(stock.getStockCodeWithMarket(), name), Uri.encode(name), code));
        }
    }
}
