/*
 * Shows up to two stock quotes in a bar, or an empty hint when there are none, and passes taps on
 * to a BarClickListener. While the view is attached to a window it observes the
 * FluctuationDataManager singleton. Each List that the manager publishes is posted to the view's
 * Handler, its first two PKYDQuoteData entries are taken, and setFluctuationData switches between
 * the hint and the quote rows and fills the rows in. The two quotes are kept in fields so the row
 * click handlers can build a Stock from whichever quote was last shown. Title and stock taps are
 * also reported to FluctuationClickTracker, but only when a listener is set.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.fluctuation.FluctuationClickTracker;
import com.elveza.android.stocktable.fluctuation.FluctuationDataManager;
import com.elveza.stock.bean.Stock;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 行情顶栏
 */
public class StockFluctuationBar extends FrameLayout implements Observer {

    /**
     * Visible only when both quotes are null; fluctuationContainer is visible in every other case.
     */
    private TextView emptyHintView;
    private View fluctuationContainer;

    private TextView stockName1, stockName2;
    private TextView fluctuation1, fluctuation2;

    /**
     * The last quotes passed to setFluctuationData. A null slot makes taps on the matching row do
     * nothing.
     */
    private PKYDQuoteData quoteData1, quoteData2;

    private BarClickListener barClickListener;

    public StockFluctuationBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StockFluctuationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockFluctuationBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing in onDetachedFromWindow limits updates to the time the
        // view is attached, so a detached bar is not kept in the shared manager's observer list.
        FluctuationDataManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FluctuationDataManager.getInstance().deleteObserver(this);
    }

    /**
     * All three constructors call this. Passing the bar as the parent inflates the layout into the
     * bar itself, and the child views are looked up once.
     */
    private void init(Context context)  {
        View root = LayoutInflater.from(context).inflate(R.layout.stock_fluctuation_bar, this);

        emptyHintView = root.findViewById(R.id.tv_empty_hint);
        fluctuationContainer = root.findViewById(R.id.ll_fluctuation_container);
        stockName1 = root.findViewById(R.id.tv_stock_name1);
        stockName2 = root.findViewById(R.id.tv_stock_name2);
        fluctuation1 = root.findViewById(R.id.tv_stock_fluctuation1);
        fluctuation2 = root.findViewById(R.id.tv_stock_fluctuation2);

        root.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) barClickListener.onCloseClick(v);
            }
        });

        // 点击标题
        root.findViewById(R.id.iv_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null) {
                    barClickListener.onTitleClick(v);
                    FluctuationClickTracker.trackTitleClick();
                }
            }
        });

        // 点击单个股票
        root.findViewById(R.id.ll_stock1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a listener and a shown quote. The Stock is built from the
                // market-qualified code and the display name, and the tap is tracked after the
                // callback returns.
                if (barClickListener != null && quoteData1 != null) {
                    String code = quoteData1.getCodeWithMarket();
                    String stockName = quoteData1.getName();

                    Stock s = new Stock(code, stockName);
                    barClickListener.onStockClick(v, s);

                    FluctuationClickTracker.trackStockClick();
                }
            }
        });

        // Same as the first row, but reads quoteData2.
        root.findViewById(R.id.ll_stock2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barClickListener != null && quoteData2 != null) {
                    String code = quoteData2.getCodeWithMarket();
                    String stockName = quoteData2.getName();

                    Stock s = new Stock(code, stockName);
                    barClickListener.onStockClick(v, s);

                    FluctuationClickTracker.trackStockClick();
                }
            }
        });

    }

    /**
     * Stores both quotes first so that row clicks match what is displayed. Example: (null, q)
     * shows the container and fills only the second row; (null, null) shows only the hint.
     */
    public void setFluctuationData(PKYDQuoteData quoteData1, PKYDQuoteData quoteData2) {
        this.quoteData1 = quoteData1;
        this.quoteData2 = quoteData2;

        if (quoteData1 == null && quoteData2 == null) {
            emptyHintView.setVisibility(VISIBLE);
            fluctuationContainer.setVisibility(GONE);
        } else {
            emptyHintView.setVisibility(GONE);
            fluctuationContainer.setVisibility(VISIBLE);

            if (quoteData1 != null) {
                stockName1.setText(quoteData1.getName());
                fluctuation1.setText(quoteData1.getMsg());
                stockName1.setTextColor(quoteData1.getNameColor());
                fluctuation1.setTextColor(quoteData1.getColor());
            }

            if (quoteData2 != null) {
                stockName2.setText(quoteData2.getName());
                fluctuation2.setText(quoteData2.getMsg());
                stockName2.setTextColor(quoteData2.getNameColor());
                fluctuation2.setTextColor(quoteData2.getColor());
            }
        }
    }

    public void setOnBarClickListener(BarClickListener listener) {
        barClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, final Object arg) {
        // Other argument types are ignored. getHandler returns null while the view is not
        // attached, and the update is then dropped; otherwise the work is posted so the views are
        // changed on the Handler's thread.
        if (arg instanceof List) {
            Handler h = getHandler();
            if (h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each slot takes the list's entry at that index when it exists and is a
                        // PKYDQuoteData, otherwise null. A one-element list gives (q, null); an
                        // empty list gives (null, null) and shows the hint.
                        PKYDQuoteData quoteData1 = ((List<PKYDQuoteData>)arg).size() >= 1 && ((List<PKYDQuoteData>)arg).get(0) instanceof PKYDQuoteData ?
                                ((List<PKYDQuoteData>)arg).get(0) : null;
                        PKYDQuoteData quoteData2 = ((List<PKYDQuoteData>)arg).size() >= 2 && ((List<PKYDQuoteData>)arg).get(1) instanceof PKYDQuoteData?
                                ((List<PKYDQuoteData>)arg).get(1) : null;
                        setFluctuationData(quoteData1, quoteData2);
                    }
                });
            }
        }
    }

    /**
     * Callbacks for the close icon, the title and the stock rows. Set through
     * setOnBarClickListener; while it is null, taps are ignored.
     */
    public interface BarClickListener {
        void onCloseClick(View v);
        void onTitleClick(View v);
        void onStockClick(View v, Stock stock);
    }
}
