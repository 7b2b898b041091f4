package com.elveza.emlive.live.widget;

public class HeartProperty {
}
