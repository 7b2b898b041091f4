package com.elveza.emlive.live.widget.gift;

public interface RedPacketSendListener {
}
