/*
 * Options entrust presenter contract: quick login from three strings, a NetworkView target, and
 * callback release.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.NetworkView;

public interface OptionsEntrustPresenter {
    void openQuickLogin(String first, String second, String third);

    void setView(NetworkView view);

    void unregister();
}
