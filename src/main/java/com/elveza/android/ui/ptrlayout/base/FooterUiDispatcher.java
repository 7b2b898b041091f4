package com.elveza.android.ui.ptrlayout.base;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each footer state on to every registered {@link FooterUiHandler}.
 */
public class FooterUiDispatcher implements FooterUiHandler {
    private final List<FooterUiHandler> handlers = new ArrayList<>();

    public static FooterUiDispatcher create() {
        return new FooterUiDispatcher();
    }

    public static void addHandler(FooterUiDispatcher dispatcher, FooterUiHandler handler) {
        if (dispatcher != null && handler != null && !dispatcher.handlers.contains(handler)) {
            dispatcher.handlers.add(handler);
        }
    }

    public static void removeHandler(FooterUiDispatcher dispatcher, FooterUiHandler handler) {
        if (dispatcher != null) {
            dispatcher.handlers.remove(handler);
        }
    }

    public boolean hasHandlers() {
        return !handlers.isEmpty();
    }

    @Override
    public void onUIPrepare(View frame, String tips) {
        for (FooterUiHandler handler : new ArrayList<>(handlers)) {
            handler.onUIPrepare(frame, tips);
        }
    }

    @Override
    public void onUILoading(View frame) {
        for (FooterUiHandler handler : new ArrayList<>(handlers)) {
            handler.onUILoading(frame);
        }
    }

    @Override
    public void onUIFailed(View frame, String retryTip) {
        for (FooterUiHandler handler : new ArrayList<>(handlers)) {
            handler.onUIFailed(frame, retryTip);
        }
    }

    @Override
    public void onUINoMore(View frame, String noMoreTip) {
        for (FooterUiHandler handler : new ArrayList<>(handlers)) {
            handler.onUINoMore(frame, noMoreTip);
        }
    }

    @Override
    public void setOnRetryClickListener(View.OnClickListener clickListener) {
        for (FooterUiHandler handler : new ArrayList<>(handlers)) {
            handler.setOnRetryClickListener(clickListener);
        }
    }
}
