/*
 * Empty EventBus event that LiveDayTop and LiveWeekTop post when an entrance finishes.
 */
package com.elveza.emlive.live.widget.vipentrance;

public class SpecialUserEntranceEvent {

    public SpecialUserEntranceEvent() {
    }
}
