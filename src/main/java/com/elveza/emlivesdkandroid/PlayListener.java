package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface PlayListener {

    void onPlayEvent(int event, Bundle param);
}
