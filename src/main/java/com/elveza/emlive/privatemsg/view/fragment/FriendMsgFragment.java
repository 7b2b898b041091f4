package com.elveza.emlive.privatemsg.view.fragment;

public class FriendMsgFragment {

    public void refresh() {
    }
}
