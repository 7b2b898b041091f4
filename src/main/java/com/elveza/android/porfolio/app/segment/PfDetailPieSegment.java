/*
 * Draws a pie of holdings with two switchable views, industry distribution and stock distribution,
 * plus a tap target that forwards to a PieDetailListener. Both data sets are turned into PieSlice
 * arrays when they are set. setIndustryInfos draws its data at once and selects the industry tab,
 * while setStockInfos only stores its array, which reaches the pie when the stock tab is tapped.
 * selectedTabId tracks the shown view, so tapping the active tab does nothing.
 */
package com.elveza.android.porfolio.app.segment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.ui.PfPieView;
import com.elveza.android.porfolio.util.PortfolioNumbers;
import com.elveza.service.portfolio.bean.IPfPieInfo;

import java.util.ArrayList;
import java.util.List;

public class PfDetailPieSegment extends Segment implements View.OnClickListener {
    private TextView industryTab; // 行业分布
    private TextView stockTab; // 股票分布
    private TextView holdDetailTab; // 持仓详情
    private PfPieView pieView;

    private PieSlice[] industryData;
    private PieSlice[] stockData;

    private int selectedTabId; //标记当前展示的是行业分布 还是 股票分布
    private PieDetailListener detailListener;

    public PfDetailPieSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        industryTab = (TextView) findViewById(R.id.tv_industry_distribution);
        industryTab.setOnClickListener(this);
        // Starts as industry without marking either tab selected; the highlight is first applied
        // by selectTab, for example from setIndustryInfos.
        selectedTabId = industryTab.getId();
        stockTab = (TextView) findViewById(R.id.tv_stock_distribution);
        stockTab.setOnClickListener(this);
        pieView = (PfPieView) findViewById(R.id.cv_hold_pie);
        holdDetailTab = (TextView) findViewById(R.id.tv_stock_hold_detail);
        holdDetailTab.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // A tab tap swaps the stored array into the pie; a repeat tap on the current tab returns
        // early and skips the redraw.
        if (v.getId() == industryTab.getId()) {
            if (selectedTabId == industryTab.getId()) {
                return;
            }
            selectTab(true);
            pieView.invalidateData(industryData);
        } else if (v.getId() == stockTab.getId()) {
            if (selectedTabId == stockTab.getId()) {
                return;
            }
            selectTab(false);
            pieView.invalidateData(stockData);
        } else if (v.getId() == holdDetailTab.getId()) {
            Tracking.newEvent("gppz.ccmx", v).send();

            // With no listener set, the tap is only tracked.
            if (detailListener != null) {
                detailListener.onDetailClick(v);
            }
        }
    }

    private void selectTab(boolean isTabTop) {
        // isTabTop true means industry; afterwards exactly one of the two tabs is marked selected.
        TextView viewTab = isTabTop ? industryTab : stockTab;
        selectedTabId = viewTab.getId();
        industryTab.setSelected(isTabTop);
        stockTab.setSelected(!isTabTop);
    }

    public void setIndustryInfos(IPfPieInfo[] shops) {
        PieSlice[] pieItems = buildPieItems(shops);
        pieView.invalidateData(pieItems);
        selectTab(true);
        industryData = pieItems;
    }

    public void setStockInfos(IPfPieInfo[] infos) {
        stockData = buildPieItems(infos);
    }

    private static PieSlice[] buildPieItems(IPfPieInfo[] infos) {
        // Null or empty input yields a single "现金" slice at 100.
        if (infos == null || infos.length <= 0) {
            return defaultPieItems();
        }
        final int size = infos.length;

        List<PieSlice> list = new ArrayList<PieSlice>();
        for (int i = 0; i < size; i++) {
            IPfPieInfo info = infos[i];
            // Elements are dereferenced without a check, so each must be non-null.
            PieSlice item = new PieSlice(info.getName(), info.getRate());
            list.add(item);
        }

        // 超过5条，显示4条 + 其他
        int count = list.size();
        // More than five entries collapse to the first four plus a "其它" slice holding 100 minus
        // their summed rates; exactly five stay as they are. Example: rates 30, 20, 15, 10, 15, 10
        // keep 30, 20, 15, 10 (sum 75) and add 其它 at 25.
        if (count > 5) {
            list = list.subList(0, 4);

            String countRate = String.valueOf(0);
            for (PieSlice item : list) {
                countRate = PortfolioNumbers.add2(countRate, item.getRate());
            }
            String otherRate = PortfolioNumbers.subtract2(String.valueOf(100), countRate);
            PieSlice otherSlice = new PieSlice("其它", otherRate);
            // Adding to the subList view inserts into the backing list at index 4 and grows the
            // view to five, which matches count.
            list.add(otherSlice);
            count = 5;
        }

        PieSlice[] pies = new PieSlice[count];
        list.toArray(pies);
        return pies;
    }

    private static PieSlice[] defaultPieItems() {
        PieSlice[] data = { new PieSlice("现金", String.valueOf(100)) };
        return data;
    }

    public static final class PieSlice {
        private String name;
        private String rate;
        private boolean selected = false;

        PieSlice(String name, String rate) {
            this.name = name;
            this.rate = rate;
        }

        public String getName() {
            return name;
        }

        public String getRate() {
            return rate;
        }
    }

    public interface PieDetailListener {
        void onDetailClick(View v);
    }

    public void setDetailListener(PieDetailListener detailListener) {
        this.detailListener = detailListener;
    }
}
