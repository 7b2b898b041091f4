package com.elveza.emlive.privatemsg.presenter.impl;

public class DirectMsgManager {
}
