/*
 * Refreshes live price-change values for stock-related posts visible in a RecyclerView.
 * startRequestJob reads the visible range, narrowed by the caller's UpdateRange, and collects each
 * valid post's market code. It splits those codes into two jobs: codes with a separator go to the
 * Windows job and the rest go to the Linux job. Each job's response passes through notifyResponse,
 * which updates rise/fall values and colours on the rows visible at that moment, then queues one
 * adapter range-change notification with the stored payload. Calling startRequestJob again, or
 * cancelRequest, cancels the jobs held in the two job fields.
 */
package com.elveza.android.gubainfo.fragment.util;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DouGuHQBean;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DouguHQReqHelper {
    private Fragment fragment;
    /**
     * These hold the most recent job of each kind so the next startRequestJob or cancelRequest can
     * cancel it. Each stays null until a request of that kind has been built.
     */
    private Job jobWindows;
    private Job jobLinux;
    private RecyclerView mRecyclerView;
    /**
     * Passed as the change payload to notifyItemRangeChanged, so a payload-aware bind can tell
     * these price refreshes apart from full rebinds.
     */
    private String payload;
    private AbsPageListModel model;
    /**
     * Converts raw visible positions into data-list indices. Both startRequestJob and
     * notifyResponse call dataList.get on every index in the returned range, so both ends must be
     * valid indices.
     */
    private UpdateRange updateRange;

    public DouguHQReqHelper(Fragment fragment, RecyclerView recyclerView, AbsPageListModel model, String payload, UpdateRange updateRange) {
        this.fragment = fragment;
        this.model = model;
        this.mRecyclerView = recyclerView;
        this.payload = payload;
        this.updateRange = updateRange;
    }

    /**
     * Builds the Linux job but does not start it. It returns without assigning jobLinux when
     * either list is empty. The listener captures this exact markets list, so the response is
     * checked only against the codes this job asked for.
     */
    private void initJobLinux(final List<Object> tDataList, final List<String> markets) {
        if (NewsUtils.isListEmpty(tDataList) || NewsUtils.isListEmpty(markets)) {
            return;
        }
        this.jobLinux = DouGuHQReqUtil.createLinuxHqRequest(fragment, markets, new DouGuHQReqUtil.OnPriceChangeResponseListener() {
            @Override
            public void onResponse(Map<String, DouGuHQBean> map) {
                notifyResponse(map, tDataList, markets);
            }
        });
    }

    /**
     * Counterpart of initJobLinux for separator-style codes. It also leaves jobWindows unassigned
     * on empty input, so its caller checks qidList is non-empty before starting the job.
     */
    private void initJobWindows(final List<Object> tdataList, final List<String> qidList) {
        if (NewsUtils.isListEmpty(tdataList) || NewsUtils.isListEmpty(qidList)) {
            return;
        }
        this.jobWindows = DouGuHQReqUtil.createWindowsHqRequest(fragment, qidList, new DouGuHQReqUtil.OnPriceChangeResponseListener() {
            @Override
            public void onResponse(Map<String, DouGuHQBean> map) {
                notifyResponse(map, tdataList, qidList);
            }
        });
    }

    /**
     * Reads the visible range again instead of reusing the range from the request, so rows
     * scrolled into view meanwhile are also updated when their code is in the map. dataList is
     * still the list captured when the job was built.
     */
    private void notifyResponse(Map<String, DouGuHQBean> map, List<Object> dataList, List<String> requestedCodes) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            int realFirstPosition = updateRange.getStartPosition(firstPosition);
            int realLastPosition = updateRange.getEndPosition(dataList, lastPosition);
            for (int i = realFirstPosition; i <= realLastPosition; i++) {
                Object obj = dataList.get(i);
                if (obj instanceof PostArticleVo) {
                    PostArticleVo article = (PostArticleVo) obj;
                    if (article.isValidDouGu()) {
                        DouGuInfoExtBean extBean = (DouGuInfoExtBean) article.getExtendObject();
                        Guba guba = extBean.getDougu_Info().getRelateguba();
                        if (guba != null) {
                            String market_code = guba.getStockCodeWithMarket();
                            // A missing entry means either the quote did not come back or the code
                            // belongs to the other job. The requestedCodes check below separates
                            // these cases, so one job's response never recolours rows owned by the
                            // other job.
                            DouGuHQBean hqBean = map.get(market_code);
                            if (hqBean != null) {
                                // The sign of the returned change picks the colour: above zero,
                                // below zero and exactly zero each get their own skin colour.
                                double value = article.updateRiseFallValue(hqBean.getValidPrice());
                                if (value > 0) {
                                    article.setRiseFallTextColorId(SkinColors.getSkinColor(R.color.em_skin_color_19_4));
                                } else if (value < 0) {
                                    article.setRiseFallTextColorId(SkinColors.getSkinColor(R.color.em_skin_color_19_1));
                                } else {
                                    article.setRiseFallTextColorId(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
                                }
                            } else if (requestedCodes.contains(market_code)) {
                                // A code this request asked for but missing from its map gets the
                                // zero-change colour.
                                article.setRiseFallTextColorId(SkinColors.getSkinColor(R.color.em_skin_color_15_1));
                                Logger2.e("DouGuHQUtil", "marketWithCode = " + market_code + " onResponse data is null");
                            }
                        }
                    }
                }
            }
            // The whole range is notified even when no row changed. Nothing is notified unless the
            // layout manager is a LinearLayoutManager.
            notifyHQDataChanged(realFirstPosition, realLastPosition);
        }
    }

    /**
     * The guard runs inside the posted Runnable rather than before posting, because the view,
     * adapter or model may be gone by then. Positions are shifted by one: for start 3 and end 7,
     * itemCount is 5 and adapter items 4 to 8 are notified.
     */
    private void notifyHQDataChanged(final int startPosition, final int endPosition) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView == null || mRecyclerView.getAdapter() == null
                        || model == null || CollectionUtils.isEmpty(model.getDataList())) {
                    return;
                }
                int itemCount = endPosition - startPosition + 1;
                mRecyclerView.getAdapter().notifyItemRangeChanged(startPosition + 1, itemCount, payload);
            }
        });
    }

    /**
     * Cancels earlier jobs first, so at most one job of each kind is held at a time. It then
     * returns early when there is no adapter, no model or no data.
     */
    public void startRequestJob() {
        cancelLinuxRequest();
        cancelWindowsRequest();

        if (mRecyclerView == null || mRecyclerView.getAdapter() == null
                || model == null || CollectionUtils.isEmpty(model.getDataList())) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            List<Object> tDataList = model.getDataList();
            if (NewsUtils.isListEmpty(tDataList)) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            int realFirstPosition = updateRange.getStartPosition(firstPosition);
            int realLastPosition = updateRange.getEndPosition(tDataList, lastPosition);

            // Example: if UpdateRange gives 2 and 5, indices 2 to 5 inclusive are scanned. Blank
            // codes and posts without a related guba are skipped.
            List<String> markets = new ArrayList<>();
            List<String> qidList = new ArrayList<>();

            // split the visible stock codes between the Windows and Linux quote requests
            for (int i = realFirstPosition; i <= realLastPosition; i++) {
                Object obj = tDataList.get(i);
                if (obj instanceof PostArticleVo) {
                    PostArticleVo article = (PostArticleVo) obj;
                    if (article.isValidDouGu()) {
                        Guba guba = ((DouGuInfoExtBean) article.getExtendObject()).getDougu_Info().getRelateguba();
                        if (guba == null) {
                            continue;
                        }
                        String marketCode = guba.getStockCodeWithMarket();
                        if (!StringUtil.isBlank(marketCode)) {
                            if (StockMarketUtil.hasSeparator(marketCode)) {
                                qidList.add(marketCode);
                            } else {
                                markets.add(marketCode);
                            }
                        }
                    }
                }
            }
            // The initJob methods assign their field only for non-empty lists, and these size
            // checks plus the earlier data check ensure that before start is called.
            if (qidList.size() > 0) {
                initJobWindows(tDataList, qidList);
                jobWindows.start();
            }
            if (markets.size() > 0) {
                initJobLinux(tDataList, markets);
                jobLinux.start();
            }
        }
    }

    /**
     * Cancels both jobs but leaves the fields set.
     */
    public void cancelRequest() {
        cancelLinuxRequest();
        cancelWindowsRequest();
    }

    private void cancelLinuxRequest() {
        if (jobLinux != null) {
            jobLinux.cancel();
        }
    }

    private void cancelWindowsRequest() {
        if (jobWindows != null) {
            jobWindows.cancel();
        }
    }

    /**
     * The raw LinearLayoutManager positions passed in can be RecyclerView.NO_POSITION (-1) when
     * nothing is laid out. The implementation must turn them into inclusive indices, and
     * getEndPosition's result must be below dataList.size().
     */
    public interface UpdateRange {
        int getStartPosition(int firstVisiblePosition);

        int getEndPosition(List<Object> dataList, int lastVisiblePosition);
    }
}
