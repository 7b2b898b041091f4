package com.elveza.avemlivesdkandroid.media;

public interface AVEMLiveAudioPCMTransfer {
}
