package com.elveza.emlive.live.widget.gift;

public class GiftOOMException {
}
