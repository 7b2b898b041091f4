package com.elveza.emlive.privatemsg.view.adapter;

import com.elveza.emlive.home.presenter.AboutUsContract;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import java.util.List;

public interface MessageAdapter {

    public interface MessageAdapterListener {
    }

    void addMessage(DMMessage arg0);

    void addMessages(List arg0);

    void setMessages(List arg0);

    void notifyDataSetChanged();

    List<DMMessage> getMessages();

    void setAboutUsPresenter(AboutUsContract aboutUsPresenter);

    Object messages = null;
}
