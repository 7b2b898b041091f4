/*
 * Keeps fully qualified activity class names as strings; the search activity is picked on each
 * call from a config flag, so it follows later changes to that flag.
 */
package com.elveza.android.config2;

import com.elveza.config.SearchConfig;

public class ActivityNames {

    public static String mainActivityName = "com.elveza.android.berlin.activity.MainActivity";
    public static String homeActivityName = "com.elveza.android.module.launcher.internal.home.HomeActivity";


    public static String getSearchActivityName(){
        return SearchConfig.sNewSearchActivityOn.get() ?
                "com.elveza.android.module.launcher.internal.search.NewSearchActivity" :
                "com.elveza.android.module.launcher.internal.search.SearchActivity";
    }

}
