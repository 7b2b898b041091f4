/*
 * Supplies the page-event configuration as two collections filled once in the constructor: a map
 * from a page key to a page tag, and a set of fragment names to leave out. A key is either an
 * activity's simple name alone or "ActivityName_FragmentName", so one activity can give several
 * fragments one tag. Both getters return the live fields, so a caller's changes show in later
 * reads.
 */
package com.elveza.android.berlin.util;

import com.elveza.android.logevent.base.EventConfig;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.module.launcher.internal.me.MeFragment;
import com.elveza.android.module.launcher.internal.settings.PushSettingActivity;
import com.elveza.android.module.launcher.internal.settings.SystemSettingActivityNew;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 页面事件映射配置<br>
 * 可以配置activity或者fragment
 */
public class PageLogMapping implements EventConfig {

    /**
     * Page key to tag; many keys may share a tag, e.g. the five HomeActivity tab fragments above
     * all give "page.zixun".
     */
    private HashMap<String, String> pageTags;

    private HashSet<String> ignoredFragments;

    public PageLogMapping() {
        // Each collection is created just before its init method runs, because that method writes
        // straight into the field.
        pageTags = new HashMap<>();
        initPageTags();
        ignoredFragments = new HashSet<>();
        initIgnoredFragments();
    }

    private void initPageTags() {
        //资讯首页
        pageTags.put(HomeActivity.class.getSimpleName() + "_NewsHomeFragment", "page.zixun");
        // Keys built from HomeActivity.class.getSimpleName() follow a rename of that class, while
        // literal keys such as "StockActivity_KLineChartFragment" do not.
        pageTags.put(HomeActivity.class.getSimpleName() + "_TabHeadlinesFragment", "page.zixun");
        pageTags.put(HomeActivity.class.getSimpleName() + "_TabSelfNewsFragment", "page.zixun");
        pageTags.put(HomeActivity.class.getSimpleName() + "_Tab7X24GroupFragment", "page.zixun");
        pageTags.put(HomeActivity.class.getSimpleName() + "_TabSelectedGroupFragment", "page.zixun");

        //动态详情页面
        pageTags.put("NewsDetailActivity", "page.newsdetail");

        //资讯-直播界面
        pageTags.put(HomeActivity.class.getSimpleName() + "_LiveChannelsFragment", "page.zixun.zhibo");

        //个股界面
        pageTags.put("StockActivity_OneDayChartFragment", "page.stock");
        pageTags.put("StockActivity_FiveDayChartFragment", "page.stock");
        pageTags.put("StockActivity_KLineChartFragment", "page.stock");

        //所有h5页面
        pageTags.put("WebH5Activity", "page.h5");

        //我页面
        pageTags.put(MeActivity.class.getSimpleName() + "_" + MeFragment.class.getSimpleName(), "page.wo");
        // Activity-only keys with no fragment suffix, so the whole settings screen carries the
        // "page.wo" tag.
        pageTags.put(SystemSettingActivityNew.class.getSimpleName(), "page.wo");
        pageTags.put(PushSettingActivity.class.getSimpleName(), "page.wo");

        //账户
        pageTags.put("AccountManagerActivity", "page.zhanghu");
    }

    private void initIgnoredFragments() {
        // Entries are bare fragment simple names, with no activity prefix.
        ignoredFragments.add("PriceBoardFragment");
    }

    @Override
    public HashMap<String, String> getPageMapping() {
        return pageTags;
    }

    @Override
    public HashSet<String> getIgnoredFragments() {
        return ignoredFragments;
    }
}
