package com.elveza.emlive.home.event;

/**
 * Asks the home screens to show one tab. The source says who asked (0 for a tab selection), and
 * the list fragments read it as the event type.
 */
public class HomeTabEvent {

    private final int tabIndex;
    private int source;

    public HomeTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public HomeTabEvent setSource(int source) {
        this.source = source;
        return this;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getPosition() {
        return tabIndex;
    }

    public int getType() {
        return source;
    }
}
