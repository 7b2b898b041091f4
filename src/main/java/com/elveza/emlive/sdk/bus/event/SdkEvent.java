package com.elveza.emlive.sdk.bus.event;

public class SdkEvent {
}
