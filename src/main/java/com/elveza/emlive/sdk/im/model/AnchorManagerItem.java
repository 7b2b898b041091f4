package com.elveza.emlive.sdk.im.model;

public class AnchorManagerItem {
}
