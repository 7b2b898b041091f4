/*
 * Adapter that turns a data list into one view per item through createView. Once attached to a
 * MarqueeView, it tells that view of each new list through Observable, passing "UPDATE_DATA" as
 * the argument. An adapter can be attached only once. Data set before attaching is still built
 * into views but sends no notice.
 */
package com.elveza.android.cfh.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public abstract class MarqueeViewAdapter<T extends View, E> extends Observable {

    private List<T> views;
    private List<E> data;
    private MarqueeView marqueeView;

    public List<T> getViews() {
        // Before any non-null setData, this returns an empty list rather than null.
        return views == null ? Collections.<T>emptyList() : views;
    }

    public void setData(List<E> data) {
        // Null input is ignored, so the previous data and views are kept.
        if (data == null) {
            return;
        }
        this.data = data;
        // Views are rebuilt for every item on each call and in list order, so views and data share
        // indexes.
        this.views = new ArrayList<T>();
        for (int i = 0; i < data.size(); i++) {
            E e = data.get(i);
            T t = createView(e);
            views.add(t);
        }
        notifyUpdate();
    }

    public List<E> getData() {
        return data;
    }

    private boolean isAttached() {
        return marqueeView != null;
    }

    public void attach(MarqueeView marqueeView) {
        if (isAttached()) {
            // A second attach throws, even when it is to the same MarqueeView.
            throw new IllegalStateException(String.format("The %s has been attached to the %s!", this.toString(), this.marqueeView.toString()));
        }
        this.marqueeView = marqueeView;
        this.addObserver(marqueeView);
    }

    protected abstract T createView(E data);

    private void notifyUpdate() {
        if (isAttached()) {
            // setChanged is required, or Observable.notifyObservers does nothing.
            setChanged();
            notifyObservers("UPDATE_DATA");
        }
    }
}
