package com.elveza.android.lib.emma.host;

import com.elveza.android.lib.emma.view.bullet.CapsuleView;

/**
 * 胶囊
 */
public interface CapsuleHost {

    /**
     * 胶囊
     */
    CapsuleView getCapsuleView();



}
