/*
 * Callback for player events tagged with a handle, plus info bundles.
 */
package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface PlayerListener {

    public void onEvent(int handle, Bundle kEvent);

    public void onInfo(Bundle kEvent);

}
