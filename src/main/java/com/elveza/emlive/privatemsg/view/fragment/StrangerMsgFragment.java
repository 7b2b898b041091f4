package com.elveza.emlive.privatemsg.view.fragment;

public class StrangerMsgFragment {

    public void refresh() {
    }
}
