package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface PlayerEventListener {

    void onPlayEvent(int event, Bundle param);

    void onChannelEvent(int eventId, Object data);
}
