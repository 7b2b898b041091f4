package com.elveza.emlive.privatemsg.manager.impl;

public class DirectMsgManager {
}
