package com.elveza.emlive.privatemsg.view;

import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import java.util.List;

public interface DMMessageView {

    void addMessage(DMMessage msg);

    void onMessagesLoaded(List<DMMessage> messages);

    void onNewMessages(List<DMMessage> messages);
}
