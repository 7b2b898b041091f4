/*
 * Builds the news screen's sliding tab bar from five fixed tabs followed by user-chosen columns,
 * and keeps that column list in step between local preferences and a server. initTabs reads the
 * stored column names once the activity exists. The edit screen's result, onResume and server
 * replies all end in setColumns, which swaps out every tab after the first five. Fetch and upload
 * requests go through NetworkManager with this fragment as listener, and lastRequestCode,
 * uploadFailed and needSync carry state between a request, its callbacks and the next onResume.
 * Page changes, resume and pause are announced by local broadcasts carrying the visible tab index.
 */
package com.elveza.android.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.info.activitynew.InfoNewEditColumn;
import com.elveza.android.info.listener.TabVisibilityListener;
import com.elveza.android.info.prefs.ColumnPrefs;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.net.ServerUrls;
import com.elveza.android.news.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.view.sliding.AbSlidingTabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsMainFragment extends HttpListenerFragment implements TabVisibilityListener {

    AbSlidingTabView tabView;

    /**
     * Static, so the latest column names outlive this instance; setColumns replaces them and
     * onResume re-uploads them after a failed upload.
     */
    public static String[] columnNames = null;

    public final int columnGetRequestCode = 101;
    public final int columnSetRequestCode = 102;

    /**
     * Set by requestColumns and saveColumns and read in exception(), which gets no request code,
     * so a failure is always charged to the most recent request.
     */
    private int lastRequestCode;

    /**
     * Set when an upload fails; the next onResume while logged in retries the upload with
     * columnNames before considering a fetch.
     */
    private boolean uploadFailed = false;

    /**
     * 是否需要同步
     */
    public boolean needSync = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_main, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long current = System.currentTimeMillis();
        initTabs();
        DialogUtil.showGuide(mActivity, R.drawable.news_guidence, getClass()
                .getSimpleName());
        LogUtil.e("dev", "时间：" + (System.currentTimeMillis() - current));
    }

    /**
     * 刷新当前页
     */
    public void refreshCurrentPage() {
        Intent intent = new Intent("com.action.news.refreshcurrentpage");
        // Receivers take the page to reload from the index extra, the ViewPager's current
        // position.
        intent.putExtra("index", tabView.getViewPager().getCurrentItem());
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * 获取云平台上的栏目数据列表
     */
    private void requestColumns() {
        String url = ServerUrls.baseUrl + "/ColumnGet.aspx?uid=" + MyApp.uid;
        LogUtil.e("dev", "同步频道：" + url);
        NetworkRequest request = new NetworkRequest(url, true, true);
        request.requestCode = columnGetRequestCode;
        lastRequestCode = columnGetRequestCode;
        NetworkManager.getInstance().send(request, true, this);
    }

    /**
     * 保存栏目数据
     */
    private void saveColumns(String[] names) {
        // Joins the column codes with commas and no trailing comma, e.g. three names give "x,y,z";
        // each code comes from InfoNewEditColumn.getColumnCode.
        String temp = "";
        for (int i = 0; i < names.length; i++) {
            String columnCode = InfoNewEditColumn.getColumnCode(names[i]);
            temp += columnCode;
            if (i != names.length - 1)
                temp += ",";
        }
        // The joined code list goes into the query string as is.
        String url = ServerUrls.baseUrl + "/ColumnSet.aspx?uid="
                + MyApp.uid
                + "&cols="
                + temp;
        NetworkRequest request = new NetworkRequest(url, true, true);
        request.requestCode = columnSetRequestCode;
        lastRequestCode = columnSetRequestCode;
        NetworkManager.getInstance().send(request, true, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells listeners which tab is visible again; onPause sends -1 for the same action.
        Intent intent = new Intent("com.action.news.pagechange");
        intent.putExtra("index", tabView.getViewPager().getCurrentItem());
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

        // The branches are checked in order: a pending upload retry wins over a fetch, and the
        // local rebuild only runs when logged out.
        boolean needMerge = ColumnPrefs.isChanged(mActivity);
        if (MyApp.isLogin && uploadFailed && columnNames != null) {
            uploadFailed = false;
            saveColumns(columnNames);
        } else if (MyApp.isLogin && (needMerge || needSync)) {
            // 登录时从云平台获取数据合并
            requestColumns();
            // Clearing both flags stops later resumes from fetching again until exception() sets
            // needSync back or the preference flag is set again.
            needSync = false;
            ColumnPrefs.setChanged(mActivity, false);
        } else if (!MyApp.isLogin && needMerge) {
            // 未登录时起用本地数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pref = ColumnPrefs.getColumns(mActivity);
                    String[] names = InfoNewEditColumn.parseColumnNames(pref);
                    setColumns(names);
                }
            }, 100);
            ColumnPrefs.setChanged(mActivity, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent intent = new Intent("com.action.news.pagechange");
        // -1 marks that no news tab is visible while paused.
        intent.putExtra("index", -1);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    public void selectTab(int pageItem) {
        tabView.setCurrentPageItem(pageItem);
    }

    private void initTabs() {
        tabView = (AbSlidingTabView) getView().findViewById(R.id.mAbSlidingTabView);
        tabView.setFragmentManager(getChildFragmentManager());
        tabView.getViewPager().setOffscreenPageLimit(1);

        // Indices 0 to 4 are the fixed tabs, and setColumns depends on there being exactly five,
        // since it removes every tab from index 5 on.
        Fragment tab1 = TabBaseFragment.newInstance(0, "要闻", "101");
        Fragment tabFollow = TabBaseFragment.newInstance(1, "自选", "1");
        Fragment tabLive = TabBaseFragment.newInstance(2, "直播", "zhibo");
        Fragment horsesTabFragment = TabBaseFragment.newInstance(3, "黑马", "ggdj");
        Fragment bigMarketFragment = TabBaseFragment.newInstance(4, "大盘", "dpfx");
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(tab1);
        fragments.add(tabFollow);
        fragments.add(tabLive);
        fragments.add(horsesTabFragment);
        fragments.add(bigMarketFragment);
        // 栏目名称
        List<String> mTabTitleList = new ArrayList<String>();
        mTabTitleList.add("要闻");
        mTabTitleList.add("自选");
        mTabTitleList.add("直播");
        mTabTitleList.add("黑马");
        mTabTitleList.add("大盘");

        tabView.setTabTextColor(0xFF262626);
        tabView.setTabSelectColor(0xFF0078EC);
        tabView.setTabLayoutBackgroundColor(getResources().getColor(R.color.background_gray));

        String columnString = ColumnPrefs.getColumns(mActivity);
        // A null result leaves only the five fixed tabs.
        columnNames = InfoNewEditColumn.parseColumnNames(columnString);

        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                // Blank names are skipped, and the index follows the tabs already added, so the
                // indices after 5 have no gap.
                if (StringUtils.isNotEmpty(columnNames[i])) {
                    mTabTitleList.add(columnNames[i]);
                    Fragment f = TabBaseFragment.newInstance(fragments.size(), columnNames[i],
                            InfoNewEditColumn.getColumnId(columnNames[i]));
                    fragments.add(f);

                }
            }// end for
        }
        final List<Fragment> fs = fragments;
        final List<String> ts = mTabTitleList;
        // Adding the item views is posted through runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tabView.addItemViews(ts, fs);
            }
        });

        tabView.getBtnMore().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logPageEvent("page.zixun", "info.tab.add");
                        Intent intent = new Intent(
                                mActivity,
                                InfoNewEditColumn.class);
                        // onActivityResult does not check this request code 1; it acts on any OK
                        // result.
                        startActivityForResult(intent,
                                1);
                    }
                });

        // Tab切换统计及广播
        tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Only indices 0 to 3 are logged, via newsTabEvents; index 4 and every custom
                // column only broadcast.
                if (index < 4) {
                    EventLogger.logEvent(mActivity, ActionEvent.newsTabEvents[index]);
                }
                Intent intent = new Intent("com.action.news.pagechange");
                intent.putExtra("index", index);
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with a NEW_COLUMN array is saved locally first, uploaded if logged in, then
        // shown.
        if (resultCode == Activity.RESULT_OK) {
            String[] names = data.getStringArrayExtra("NEW_COLUMN");
            if (names != null) {
                // 保存
                ColumnPrefs.putColumns(mActivity, names);
                if (MyApp.isLogin) {
                    // 如果登录了，要同步到云平台（本地往云平台上传）
                    emNetManager.cancel(this);
                    // With needSync false, the next onResume does not fetch the server list and
                    // replace the just-edited columns while the upload is out.
                    needSync = false;
                    saveColumns(names);
                }
                setColumns(names);

            }
        }
    }

    // 设置新数据
    public void setColumns(String[] names) {
        // 先移除原有的Fragment
        int f_size = tabView.getmFragmentPagerAdapter()
                .getCount();
        // Lists every index after the fixed five, highest first, e.g. an adapter count of 8 gives
        // {7, 6, 5}.
        int[] ids = new int[f_size - 5];
        for (int i = 0; i < ids.length; i++)
            ids[i] = f_size - 1 - i;
        tabView.removeItemViews(ids);
        // Null names leave only the five fixed tabs, with columnNames unchanged.
        if (names != null) {
            columnNames = names;
            Fragment[] fs = new Fragment[names.length];
            for (int i = 0; i < names.length; i++) {
                // Indices continue from 5; unlike initTabs, blank names are not skipped here.
                Fragment f = TabBaseFragment.newInstance(5 + i, names[i],
                        InfoNewEditColumn.getColumnId(names[i]));
                fs[i] = f;
            }
            tabView.addItemViews(Arrays.asList(names), Arrays.asList(fs));
        }

        tabView.updateTabs();
    }

    @Override
    public void exception(Exception exception, NetworkError error) {
        if (exception != null && exception.getMessage() == null) {
        }
        // A failed upload is retried on the next resume; any other failure sets needSync so the
        // next resume fetches again.
        if (lastRequestCode == columnSetRequestCode) {
            uploadFailed = true;
        } else {
            needSync = true;
        }
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
        // UI changes below are posted with runOnUiThread; a reply of "0" counts as failure for
        // both fetch and upload.
        if (response != null && response instanceof StringResponse) {
            final String result = ((StringResponse) response).content;
            final String[] mTabTitleList;
            if (((StringResponse)response).requestCode == columnGetRequestCode) {
                // 获取云平台栏目数据
                if (!result.equals("0")) {
                    // The trailing comma lets the last code match the "code," patterns too, e.g.
                    // "a100,a104,b1" becomes "a100,a104,b1,", then "a102,a104,b1,", then
                    // "a102,b1,".
                    String temp = result + ",";
                    temp = temp.replace("a100,", "a102,");
                    // 筛掉部分栏目
                    temp = temp.replace("a104,", "");
                    temp = temp.replace("b415,", "");
                    temp = temp.replace("bstockschool,", "");
                    temp = temp.replace("b407,", "");
                    // Collapses a double comma the removals may leave behind.
                    temp = temp.replace(",,", ",");// 去掉多余的逗号
                    // E.g. a reply of "a104" becomes "" after filtering, which clears the stored
                    // columns and removes every custom tab.
                    if (StringUtils.isEmpty(temp)) {
                        ColumnPrefs.putColumns(mActivity, null);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setColumns(null);
                            }
                        });

                    } else {
                        // split drops trailing empty strings, so "a102,b1," yields two codes.
                        String s[] = temp.split(",");
                        mTabTitleList = new String[s.length];
                        for (int i = 0; i < mTabTitleList.length; i++) {
                            mTabTitleList[i] = InfoNewEditColumn.getColumnNameByCode(s[i]);
                        }

                        // Codes are mapped back to names and stored before the tabs are rebuilt,
                        // so the next local rebuild matches the server.
                        ColumnPrefs.putColumns(mActivity, mTabTitleList);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setColumns(mTabTitleList);
                            }
                        });

                    }

                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mActivity,
                                    "获取资讯漫游频道失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else if (((StringResponse)response).requestCode == columnSetRequestCode) {
                // 设置云平台栏目数据
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply of "0" reports a failed upload and anything else a successful
                        // one.
                        Toast.makeText(mActivity,
                                result.equals("0") ? "获取资讯漫游频道上传失败" : "获取资讯漫游频道上传成功",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onTabTipChanged(int index, int count) {
        // Any positive count shows the tab's tip and zero or less hides it.
        tabView.setTipVisibility(index, count > 0 ? View.VISIBLE : View.GONE);
    }
}
