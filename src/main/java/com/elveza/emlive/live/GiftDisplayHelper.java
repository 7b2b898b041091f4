package com.elveza.emlive.live;

public class GiftDisplayHelper {
}
