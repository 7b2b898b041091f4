package com.elveza.emlive.privatemsg.view.fragment;

/**
 * The private talks with friends.
 */
public class FriendMsgFragment extends SessionListFragment {

    @Override
    protected boolean isFriendList() {
        return true;
    }
}
