package com.elveza.emlive.home.event;

public class HomeTabEvent {
    private int source;

    private int tabIndex;
    private int type;
    private Object position;

    public int getTabIndex() {
        return tabIndex;
    }

    public int getType() {
        return type;
    }

    public Object getPosition() {
        return position;
    }

    public HomeTabEvent(int arg0) {
    }

    public void setSource(int source) {
        this.source = source;
    }
}
