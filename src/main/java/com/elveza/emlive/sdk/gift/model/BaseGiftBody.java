package com.elveza.emlive.sdk.gift.model;

public abstract class BaseGiftBody {
}
