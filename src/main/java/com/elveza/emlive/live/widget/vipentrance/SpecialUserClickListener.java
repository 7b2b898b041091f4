/*
 * Callback that the entrance classes call with the user whose banner was clicked.
 */
package com.elveza.emlive.live.widget.vipentrance;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;

public interface SpecialUserClickListener {

    void onSpecialUserClicked(LvbIM_UserInfo userInfo);
}
