/*
 * Loads a user's browsing history page by page, using the last shown item's code as the cursor for
 * the next page instead of a page number. A one-filter chain turns titles into spannable text and
 * raw timestamps into short display strings. It appends the first page whole and drops from later
 * pages any entry whose code and type match one already listed. Each response is cached under the
 * user id.
 */
package com.elveza.android.gubainfo.list.model;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.network.bean.ViewHistoryBean;
import com.elveza.android.gubainfo.network.bean.ViewHistoryList;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类  说  明：浏览记录
 */
public class ViewHistoryListModel extends AbsPageListModel<ViewHistoryList> {
    private static final String CACHE_KEY = "ViewHistoryListModel";
    private static final int CACHE_VERSION = 1;
    /**
     * Used both as the request's user and as the cache key.
     */
    private String uid;

    public ViewHistoryListModel(String uid, boolean firstPageReq, ModelCallback modelCallback) {
        super(firstPageReq, modelCallback);
        this.uid = uid;
    }

    private String getCacheKey() {
        return uid;
    }

    @Override
    protected EMRequest getRequest(int pageCur, int pageSize) {
        // "0" asks for the start of the list. On later pages the last item's code is the cursor,
        // and the cursor stays "0" if that item is not a ViewHistoryBean.
        String lastId = "0";
        if (pageCur > 1 && dataList != null && dataList.size() > 0) {
            Object object = dataList.get(dataList.size() - 1);
            if (object instanceof ViewHistoryBean) {
                lastId = ((ViewHistoryBean) object).getCode();
            }
        }
        // pageCur only chooses the cursor; it is not sent with the request.
        return GubaApiImpl.getInstance().requestViewHistoryList(uid, lastId, pageSize);
    }

    @Override
    protected ListFilter.Chain<ViewHistoryList> createListFilterChain(ViewHistoryList sourceData, boolean isFirst) {
        return new AbsListFilterChain<ViewHistoryList>(sourceData, isFirst, dataList) {

            @Override
            protected void initFilter(List<ListFilter<ViewHistoryList>> filters) {
                filters.add(new ListFilter<ViewHistoryList>() {

                    @Override
                    public void filter(List<Object> currentList, Chain<ViewHistoryList> chain) {
                        // A missing response or data list leaves currentList unchanged.
                        if (chain.getSourceData() == null)
                            return;
                        ViewHistoryList viewHistoryList = chain.getSourceData();
                        if (viewHistoryList.getData() == null)
                            return;
                        List<ViewHistoryBean> list = viewHistoryList.getData();

                        // All formatters are local, so each filter call uses its own instances.
                        // Input times are expected as "yyyy-MM-dd HH:mm:ss".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 转换前时间格式
                        SimpleDateFormat dateFormatClick = new SimpleDateFormat("MM-dd HH:mm");
                        SimpleDateFormat dateFormatClicked = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat dateFormatClickMonth = new SimpleDateFormat("MM-dd");
                        SimpleDateFormat dateFormatClickDay = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat dateFormatClickYear = new SimpleDateFormat("yyyy");
                        SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
                        for (ViewHistoryBean bean : list) {
                            if (!TextUtils.isEmpty(bean.getTitle())) {
                                // The title is turned into display text only when non-empty.
                                bean.setTitleVo(SpannableUtil.handText(bean.getTitle()));
                            }
                            if (!TextUtils.isEmpty(bean.getShowTime())) {
                                try {
                                    // Show time drops the year when it is the current year ("MM-dd
                                    // HH:mm") and keeps it otherwise ("yyyy-MM-dd HH:mm").
                                    Date date = simpleDateFormat.parse(bean.getShowTime());
                                    String yearString = dateFormatClickYear.format(new Date());
                                    if (!TextUtils.isEmpty(yearString)) {
                                        if (yearString.equals(dateFormatClickYear.format(date))) {
                                            bean.setShowTimeVo(dateFormatClick.format(date));
                                        } else {
                                            bean.setShowTimeVo(dateFormatClicked.format(date));
                                        }
                                    } else {
                                        bean.setShowTimeVo(dateFormatClicked.format(date));
                                    }

                                } catch (ParseException e) {
                                    // A time that cannot be parsed is shown as its raw string.
                                    bean.setShowTimeVo(bean.getShowTime());
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(bean.getClickTime())) {
                                try {
                                    // Click time becomes "今天" for today, "MM-dd" for another day
                                    // this year, and "yyyy-MM-dd" for an earlier year.
                                    Date date = simpleDateFormat.parse(bean.getClickTime());
                                    String dayString = dateFormatyyyyMMdd.format(new Date());
                                    String yearString = dateFormatClickYear.format(new Date());

                                    if (!TextUtils.isEmpty(dayString)) {
                                        // "Today" is decided by comparing yyyyMMdd strings, so a
                                        // time just after midnight does not count as today.
                                        if (dayString.equals(dateFormatyyyyMMdd.format(date))) {
                                            bean.setClickTimeVo("今天");
                                        } else {
                                            if (!TextUtils.isEmpty(yearString)) {
                                                if (yearString.equals(dateFormatClickYear.format(date))) {
                                                    bean.setClickTimeVo(dateFormatClickMonth.format(date));
                                                } else {
                                                    bean.setClickTimeVo(dateFormatClickDay.format(date));
                                                }
                                            } else {
                                                bean.setClickTimeVo(dateFormatClickDay.format(date));
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(yearString)) {
                                            if (yearString.equals(dateFormatClickYear.format(date))) {
                                                bean.setClickTimeVo(dateFormatClickMonth.format(date));
                                            } else {
                                                bean.setClickTimeVo(dateFormatClickDay.format(date));
                                            }
                                        } else {
                                            bean.setClickTimeVo(dateFormatClickDay.format(date));
                                        }
                                    }

                                } catch (ParseException e) {
                                    // As with show time, an unparsable click time is shown
                                    // unchanged.
                                    bean.setClickTimeVo(bean.getClickTime());
                                    e.printStackTrace();
                                }
                            }
                        }
                        // On the first page every bean is appended with no duplicate check.
                        if (isFirst) {
                            // 第一次要处理数据全部加进去
                            currentList.addAll(viewHistoryList.getData());
                        } else {
                            // 去重
                            for (ViewHistoryBean bean : viewHistoryList.getData()) {
                                // A new bean is skipped if any listed bean has a non-empty code
                                // and type equal to its own. Items with an empty code or type
                                // never count as matches, so they are always kept.
                                boolean needQuChong = false;
                                for (Object object : chain.currentList()) {
                                    if (object instanceof ViewHistoryBean) {
                                        ViewHistoryBean oldBean = (ViewHistoryBean) object;
                                        if (!TextUtils.isEmpty(oldBean.getCode()) && !TextUtils.isEmpty(oldBean.getType())
                                                && oldBean.getCode().equals(bean.getCode())
                                                && oldBean.getType().equals(bean.getType())) {
                                            needQuChong = true;
                                        }
                                    }
                                }
                                if (!needQuChong) {
                                    currentList.add(bean);
                                }
                            }
                        }
                    }
                });

            }
        };
    }

    @Override
    protected void saveCache(ViewHistoryList sourceData) {
        // A null response is not written to the cache.
        if (sourceData != null) {
            CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(sourceData);
        }
    }

    @Override
    protected ViewHistoryList onGetCache() {
        // Returns whatever the cache holds for this uid, which may be null.
        return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).get(ViewHistoryList.class);
    }
}
