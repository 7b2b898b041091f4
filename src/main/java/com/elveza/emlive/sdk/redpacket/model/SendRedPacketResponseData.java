package com.elveza.emlive.sdk.redpacket.model;

public class SendRedPacketResponseData {
}
