package com.elveza.linkface.event;

import com.elveza.linkface.util.LFConstants;
import com.sensetime.idcard.IDCard;

/**
 * The result of one card scan, posted on the EventBus by the scan screen: the recognised card
 * (null when the image came from the camera or the gallery), the image bytes and file, the channel
 * the image came through and the kind of card; front tells the side of an unrecognised image,
 * confirmed that the user accepted it (false when the screen closed without a confirmation).
 */
public class BankCardRecogEvent {

    private final IDCard card;
    private final byte[] imageData;
    private final LFConstants.RECOG_CHANNEL channel;
    private final String imagePath;
    private final LFConstants.RECOG_TYPE type;
    private boolean front;
    private boolean confirmed;

    public BankCardRecogEvent(IDCard card, byte[] imageData, LFConstants.RECOG_CHANNEL channel,
                              String imagePath, LFConstants.RECOG_TYPE type) {
        this.card = card;
        this.imageData = imageData;
        this.channel = channel;
        this.imagePath = imagePath;
        this.type = type;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
