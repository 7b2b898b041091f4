/*
 * Runnable that collects the market-qualified codes of the set SelfStockManager returns for the
 * arguments false, 1001, false. It hands them as one array to the callback, if one is set. The
 * running flag is true only while run executes and is cleared in finally even when loading throws;
 * this class only writes it.
 */
package com.elveza.android.stocktable.category;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取code的
 */
public class CodeFetcher implements Runnable {

    @Nullable
    private CodesCallback callback;
    private final AtomicBoolean running = new AtomicBoolean(false);

    public void setCallback(@Nullable CodesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        running.set(true);
        try {
            Set<Stock> stocks = SelfStockManager.getInstance().getAllStockSet(false, 1001, false);
            // The array is sized from the set, so it holds every code, in the set's iteration
            // order.
            String[] codes = new String[stocks.size()];
            final Iterator<Stock> iterator = stocks.iterator();
            int idx = 0;
            while (iterator.hasNext()) {
                Stock s = iterator.next();
                codes[idx] = s.getStockCodeWithMarket();
                idx++;
            }
            // Read once into a local, so a concurrent setCallback(null) between the null check and
            // the call cannot cause a null dereference.
            CodesCallback cb = this.callback;
            if (cb != null) {
                cb.onCodesLoaded(codes);
            }
        } finally {
            running.set(false);
        }
    }

    public interface CodesCallback {
        void onCodesLoaded(@NonNull String[] codes);
    }

}
