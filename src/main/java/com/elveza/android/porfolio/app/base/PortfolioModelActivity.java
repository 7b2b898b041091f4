/*
 * Base activity that sends PortfolioEvent bus events to a list of EventHandler models. It
 * registers with the default EventBus in onCreate and unregisters in onDestroy. Subclasses add
 * handlers through addModel, and each event is offered to them in the order they were added until
 * one claims it.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.model.base.EventHandler;
import com.elveza.service.portfolio.event.PortfolioEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class PortfolioModelActivity extends BaseActivity {

    /**
     * List order sets the priority: earlier handlers see each event first.
     */
    protected List<EventHandler> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * send event {@link PortfolioEvent} to model
     */
    public void onEvent(PortfolioEvent event) {
        for (EventHandler model : models) {
            if (model != null && model.handleEvent(event)) {
                // A handler that returns true consumes the event, so later handlers never see it.
                break;
            }
        }
    }

    protected final void addModel(EventHandler model) {
        // Duplicates are found with contains, which uses equals, so adding the same model twice
        // keeps a single entry.
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handlers are dropped and the bus is unregistered after super, so no more events
        // reach them.
        models.clear();
        EventBus.getDefault().unregister(this);
    }

}
