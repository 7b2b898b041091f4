package com.syvevel;

public class EncodeFrameType {
}
