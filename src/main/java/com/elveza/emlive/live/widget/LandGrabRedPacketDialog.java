package com.elveza.emlive.live.widget;

public class LandGrabRedPacketDialog {
}
