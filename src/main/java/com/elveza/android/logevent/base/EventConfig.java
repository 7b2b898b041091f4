package com.elveza.android.logevent.base;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 页面埋点名称配置: page key to logged page name, and the fragments whose pages are not logged.
 * Read by EventNameMapper.loadConfig.
 */
public interface EventConfig {

    HashMap<String, String> getPageMapping();

    HashSet<String> getIgnoredFragments();
}
