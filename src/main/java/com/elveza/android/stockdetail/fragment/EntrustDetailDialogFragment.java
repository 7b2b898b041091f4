/*
 * Shows one order-book entry (bid or ask) in a small centered dialog with its price, its volume
 * and, for stocks that pass one of two market checks, a chart child fragment. Callers must call
 * setEntrustData and setStock before the view is created, because onCreateView reads those fields
 * once to fill the views and pick the chart. After that, updateQuote is the only path that changes
 * the displayed price and volume. The chart fragment is activated in onResume and inactivated in
 * onPause, so it only runs while the dialog is in the foreground.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

public class EntrustDetailDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * A value of 0 selects the bid label and BuySellFlag.BUY, and any other value selects the ask
     * label and BuySellFlag.SELL.
     */
    private int entrustType; // 0: bid, otherwise ask
    /** 实际的委托价格 */
    private long price;
    /** 当前委托量 */
    private long volume;
    /**
     * Reference price compared with the entry price by DataFormatter.getColor to pick the price
     * text color, both at creation and in updateQuote.
     */
    private long basePrice;
    /**
     * Number of decimal places passed to formatPrice.
     */
    private int priceDigits;
    private TextView priceView;
    private TextView volumeView;
    private Stock stock;
    /**
     * Set only in setStock from the stock's code and type, then passed to every formatVolume2Hand
     * call.
     */
    private boolean useHandUnit;
    /**
     * Stays null when no stock is set or the stock passes neither market check, which is why
     * onResume and onPause test it before use.
     */
    private AbsEntrustChartFragment chartFragment;

    /**
     * Sizes are converted from dp to pixels once, when the class loads. onStart adds 20 dp to the
     * height.
     */
    public static final int dialogWidth = ScreenUtils.dpToPx(230.0F);
    public static final int dialogHeight = ScreenUtils.dpToPx(180.0F);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_intrust_detail, container, false);
        TextView bidTag = (TextView) container_view.findViewById(R.id.bid_tag);
        // The bid or ask label follows entrustType.
        bidTag.setText(entrustType == 0 ? "委买" : "委卖");
        String priceString = DataFormatter.formatPrice(price, priceDigits);
        priceView = (TextView) container_view.findViewById(R.id.bid_price);
        priceView.setText(priceString);
        priceView.setTextColor(BuyDealDrawUtil.getColor(DataFormatter.getColor(price, basePrice)));

        String volumeString = DataFormatter.formatVolume2Hand(volume, useHandUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
        volumeView = (TextView) container_view.findViewById(R.id.bid_volume);
        DataFormatter.DecimalTextDrawer.setDecimalText(volumeView, volumeString);

        // The chart is built only if setStock ran before this view was created.
        if (stock != null) {
            if (StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket())) {
                // The isPlainCodeA check is tried first, so the SZ chart is used only when it
                // fails and isPlainCodeB passes.
                chartFragment = (AbsEntrustChartFragment) addChildFragment(R.id.intrust_chart_fragment, com.elveza.android.stockdetail.fragment.SHEntrustChartFragment.class, "SHEntrustChartFragment");
            } else if (StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket())) {
                chartFragment = (AbsEntrustChartFragment) addChildFragment(R.id.intrust_chart_fragment, com.elveza.android.stockdetail.fragment.SZEntrustChartFragment.class, "SZEntrustChartFragment");
            }
            if (chartFragment != null) {
                // The entry's price and side are handed to the chart before the stock is bound.
                chartFragment.setEntrustParams(price, entrustType == 0 ? BuySellFlag.BUY : BuySellFlag.SELL);
                chartFragment.bindStock(stock);
            } else {
                // The dialog still shows price and volume. It just has no chart.
                Logger3.e("EntrustDialogFragment", "Stock must be SH or SZ!!!");
            }
        }
        container_view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return container_view;
    }

    /**
     * Uses the child fragment manager, so the chart fragment is attached to this dialog's
     * lifecycle rather than the host activity's.
     */
    public Fragment addChildFragment(int containerViewId, Class<? extends Fragment> fragmentClz, String tag) {
        return FragmentUtils.addFragment(getChildFragmentManager(), containerViewId, fragmentClz, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception while adjusting the window, for example when getDialog() returns null, is
        // logged and the default window layout is kept.
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = dialogWidth;
            // With the constants above this gives 200 dp of height for 230 dp of width.
            params.height = (dialogHeight + ScreenUtils.dpToPx(20.0F));
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            params.dimAmount = 0.0F;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(SkinColors.getSkinColor(R.color.stock_minute_bg_color)));
        } catch (Exception e) {
            Logger3.e("EntrustDialogFragment", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (stock != null && chartFragment != null) {
            // 发送socket请求
            chartFragment.activate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stock != null && chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStock(Stock stock) {
        this.stock = stock;
        // The stock must be non-null here, since its code is read at once. It must also be set
        // before updateQuote, which reads it as well.
        useHandUnit = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
    }

    /**
     * 委托数据
     */
    public void setEntrustData(int type, long price, long volume, long basePrice, int dig) {
        entrustType = type;
        this.price = price;
        this.volume = volume;
        priceDigits = dig;
        this.basePrice = basePrice;
    }

    /**
     * Arguments come as volume then price, the reverse of setEntrustData. Both views are null
     * before onCreateView, so an early call changes nothing. basePrice is kept, so the color is
     * recomputed against the original reference.
     */
    public void updateQuote(long volume, long price) {
        if (volumeView != null) {
            // A zero volume is skipped only for stocks that pass isPlainCodeA. For example, volume
            // 0 on such a stock keeps the previous volume text, while volume 0 on any other stock
            // writes a formatted zero.
            if (!(StockMarketUtil.isPlainCodeA(stock.getStockCodeWithMarket()) && volume == 0)) {// 该市场委托量为0时不刷新
                String volumeString = DataFormatter.formatVolume2Hand(volume, useHandUnit, DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                DataFormatter.DecimalTextDrawer.setDecimalText(volumeView, volumeString);
            }
        }

        if (priceView != null) {
            String newPriceString = DataFormatter.formatPrice(price, priceDigits);
            priceView.setText(newPriceString);
            priceView.setTextColor(BuyDealDrawUtil.getColor(DataFormatter.getColor(price, basePrice)));
        }
    }


    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
