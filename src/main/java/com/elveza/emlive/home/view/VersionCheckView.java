package com.elveza.emlive.home.view;

import com.elveza.emlive.sdk.version.model.VersionCheck;

public interface VersionCheckView {

    void onVersionChecked(VersionCheck versionCheck);
}
