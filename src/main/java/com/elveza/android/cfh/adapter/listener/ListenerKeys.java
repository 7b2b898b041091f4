/*
 * Holds the typed DataKey constants used to store and look up listeners, an Activity, a fragment
 * and a uid in a holder's context map. A typed key lets a lookup such as the Activity lookup in
 * QaQuestionItem return its value without a cast.
 */
package com.elveza.android.cfh.adapter.listener;

import android.app.Activity;

import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;

public class ListenerKeys {

    public static final DataKey<OnFollowListener> itemClickKey = DataKey.of("$OnItemClickListener");

    public static final DataKey<ActionEventCallBack> actionEventCallbackKey = DataKey.of("$ActionEventCallback");

    /**
     * SubscribeInviteItem reads the page owner's uid string under this key.
     */
    public static final DataKey<String> defaultKey = DataKey.of("");

    /**
     * QaQuestionItem reads the Activity under this key to open user home pages.
     */
    public static final DataKey<Activity> activityKey = DataKey.of("$Activity");

    public static final DataKey<ContentBaseFragment> fragmentKey = DataKey.of("$ContentBaseFragment");

    public static final DataKey<RealNameAuthListener> realNameAuthKey = DataKey.of("$RealNameAuthListener");

    public static final DataKey<OnItemMoreClickListener> itemMoreClickKey = DataKey.of("OnItemMoreClickListener");

    public static final DataKey<PushBlackListListener> pushBlackListKey = DataKey.of("PushBlackListListener");

    public static final DataKey<Object> qaItemClickKey = DataKey.of("OnQaItemClickListener");

    public static final DataKey<OnRefreshClickListener> refreshClickKey = DataKey.of("OnRefreshClickListener");
}
