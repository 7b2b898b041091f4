/*
 * Picks which advise list page is shown from a remote config switch and stores the choice as two
 * boolean preferences that the enabled getters read back. loadListSwitch maps the switch value to
 * a page name. When the value is "2", it consults the saved next-open flags. saveListSelection
 * then writes the dynamic and recommend flags. A page matching neither flag leaves both false,
 * which isBothListsOff reports. applyNextOpenSelection stores the next-open flags the same way,
 * and they only affect the page on a later loadListSwitch.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.text.TextUtils;

import com.elveza.android.util.PrefsHelper;
import com.elveza.config.HomeConfig;

public class AdviseListSwitch {
    private static final String KEY_NEXT_OPEN_DYNAMIC_LIST = "next_open_dynamic_list";
    private static final String KEY_NEXT_OPEN_RECOMMEND_LIST = "next_open_recommend_list";
    private static final String KEY_DYNAMIC_LIST = "dynamic_list";
    private static final String KEY_RECOMMEND_LIST = "recommend_list";

    /**
     * At most one flag becomes true. Any other page name, including null, clears both.
     */
    public static void applyNextOpenSelection(String listPage) {
        PrefsHelper.putBoolean(KEY_NEXT_OPEN_DYNAMIC_LIST, TextUtils.equals(listPage, "advise.dynamicInfo"));
        PrefsHelper.putBoolean(KEY_NEXT_OPEN_RECOMMEND_LIST, TextUtils.equals(listPage, "advise.heatRecommendInfo"));
    }

    private static boolean isNextOpenDynamicList() {
        // Defaults to true, so when nothing has been saved, mode "2" picks the dynamic list.
        return PrefsHelper.getBoolean(KEY_NEXT_OPEN_DYNAMIC_LIST, true);
    }

    private static boolean isNextOpenRecommendList() {
        return PrefsHelper.getBoolean(KEY_NEXT_OPEN_RECOMMEND_LIST, true);
    }

    public static boolean isDynamicListEnabled() {
        return PrefsHelper.getBoolean(KEY_DYNAMIC_LIST, true);
    }

    public static boolean isBothListsOff() {
        return !isDynamicListEnabled() && !isRecommendListEnabled();
    }

    public static boolean isRecommendListEnabled() {
        return PrefsHelper.getBoolean(KEY_RECOMMEND_LIST, true);
    }

    private static void saveListSelection(String listPage) {
        PrefsHelper.putBoolean(KEY_DYNAMIC_LIST, TextUtils.equals(listPage, "advise.dynamicInfo"));
        PrefsHelper.putBoolean(KEY_RECOMMEND_LIST, TextUtils.equals(listPage, "advise.heatRecommendInfo"));
    }

    public static void loadListSwitch() {
        // 0: dynamicList  1:recommendList  2:nextOpenSelect   3 both lists off
        String dynamicSwitch = HomeConfig.dynamicSwitch.get();
        // Any switch value other than "1", "2" or "3", including null, falls through to the
        // dynamic list.
        String listPage = "advise.dynamicInfo";
        if (TextUtils.equals(dynamicSwitch, "1")) {
            listPage = "advise.heatRecommendInfo";
        } else if (TextUtils.equals(dynamicSwitch, "2")) {
            if (isNextOpenDynamicList()) {
                listPage = "advise.dynamicInfo";
            } else if (isNextOpenRecommendList()) {
                listPage = "advise.heatRecommendInfo";
            } else {
                // Reached only when both next-open flags were saved false, for example after
                // applyNextOpenSelection("advise.homePageV3"). Saving this page then leaves both
                // enabled flags false.
                listPage = "advise.homePageV3";
            }
        } else if (TextUtils.equals(dynamicSwitch, "3")) {
            listPage = "advise.homePageV3";
        }
        saveListSelection(listPage);
    }

}
