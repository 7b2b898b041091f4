package com.elveza.emlive.live.provider;

public class GiftIconProvider {
}
