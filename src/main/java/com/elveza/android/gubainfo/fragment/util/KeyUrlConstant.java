/*
 * Declares typed DataKey constants, each built by DataKey.of from a string equal to its field
 * name. The type parameter fixes which value type each key carries.
 */
package com.elveza.android.gubainfo.fragment.util;

import android.app.Activity;

import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.service.guba.bean.DynamicSelfStock;

import java.util.List;

public class KeyUrlConstant {

    public static final DataKey<UserInfo> $UserInfo = DataKey.of("$UserInfo");
    public static final DataKey<String> $UID = DataKey.of("$UID");
    public static final DataKey<Activity> $Activity = DataKey.of("$Activity");
    public static final DataKey<List<DynamicSelfStock>> $DynamicSelfStock = DataKey.of("$DynamicSelfStock");
}
