package com.elveza.emlive.privatemsg.view.fragment;

public class DirectMsgListHalfFragment {
}
