package com.elveza.android.porfolio.app.fragment.pflist.userhome;

/**
 * A list page that its host can ask to load again.
 */
public interface RefreshableList {

    void refreshList();
}
