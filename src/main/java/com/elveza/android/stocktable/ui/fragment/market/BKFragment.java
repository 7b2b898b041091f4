/*
 * Lists every sector that the bound stock belongs to, each with its change percent and its leading
 * stock, in a scrollable column of inflated rows. Activation sends P5010 with the stock code to
 * get the sector codes, then P5068 with those codes as a self-list to get one quote row per
 * sector. A shared loading area shows a spinner while waiting, a text message when there are no
 * sectors or loading fails, and is hidden once quotes arrive. Tapping a row opens the stock page
 * for that sector, and scrolling past the inline title reveals a floating copy of it.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.sector.Protocol5010;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.view.MyScrollView;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股所属板块列表页
 *
 */
public class BKFragment extends StockItemBaseFragment implements View.OnClickListener {

    private Stock stock = null;

    private ViewGroup rootView;
    private LinearLayout bkContainer;  //包含所有板块项目的容器
    private ViewGroup loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;

    private MyScrollView scrollView;
    private View listTitle;
    /**
     * A copy of the list title that is shown only while the inline title is scrolled out of view.
     */
    private View floatingListTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_bk, container, false);
        initViews(rootView);
        return rootView;
    }


    private void initViews(ViewGroup rootView) {
        //容器
        bkContainer = (LinearLayout) rootView.findViewById(R.id.bk_container);
        loadingLayout = (ViewGroup) rootView.findViewById(R.id.loading_layout);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        listTitle = rootView.findViewById(R.id.bk_list_title);
        floatingListTitle = rootView.findViewById(R.id.bk_list_title_floating);
        scrollView = (MyScrollView) this.rootView.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Compares the scroll offset with the title's top; e.g. with the title at 300 px,
                // a scroll of 301 shows the floating title and 300 hides it.
                int titleTop = listTitle.getTop();
                if (scrollView.getScrollY() > titleTop) {
                    floatingListTitle.setVisibility(View.VISIBLE);
                } else {
                    floatingListTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivate() {
        if (!isAdded()) {
            return;
        }
        // Each activation reloads both requests, starting from the sector codes.
        loadBkList();
    }

    @Override
    protected void onReset() {
        // Puts the spinner back and drops the old stock's rows; the catch covers a reset before
        // onCreateView has found the views.
        try {
            showLoading();
            bkContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
    }

    @Override
    public void refresh() {
    }
    /**
     * 请求板块列表
     *
     */
    private void loadBkList() {
        // Without a stock code there is nothing to look up, and the loading view stays as it is.
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;

        TypedDataMap requestStockCodeList = new TypedDataMap();
        requestStockCodeList.put2(Protocol5010.codeKey, stock.getStockCodeWithMarket());
        SocketRequestBuilder.create(new Protocol5010(), "BKFragment-P5010")
                .request(requestStockCodeList)
                .prepare()
                .bindTo(this)
                .sessionLife(MarketSessionLife.DEFAULT)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> stockList = job.getResponse().get(Protocol5010.bkListKey);
						// Collects only the sector codes, in reply order, which becomes the order
						// of the quote request.
						List<String> stockCodeList = new ArrayList<String>();
	                    for (TypedDataMap v : stockList) {
		                    stockCodeList.add(v.get(Protocol5010.bkCodeKey));
	                    }

	                    // No sector codes ends the flow with the message and skips the quote
	                    // request.
	                    if (stockCodeList.size() == 0){
		                    showMessage("暂无相关板块");
	                    } else {
		                    loadBkQuotes(stockCodeList);
	                    }
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                    	TypedDataMap data = job.getResponse();
                    	// Only a reply with the error bit set (no boards for the code) shows the
                    	// message. Other failures leave the loading view as it is.
                    	if (data != null && data.get(PackageCodec.attr) != null && data.get(PackageCodec.attr).hasError()){
		                    showMessage("暂无相关板块");
	                    }
                    }
                })
                .build()
                .start();

    }

	private void loadBkQuotes(List<String> stockList) {
		if (stockList == null || stockList.isEmpty()) return;
		TypedDataMap requestMap = new TypedDataMap();
		// Requests one row per sector code, starting at 0, so requestCount equals the list size;
		// e.g. 3 codes ask for 3 rows.
		requestMap.put2(P5068Fields.requestId, 1);
		requestMap.put2(P5068Fields.backup, 0);
		requestMap.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
		requestMap.put2(P5068Fields.selfStockCodeArray, stockList.toArray(new String[0]));
		// Sort field 0 with DESC, and rows come back in that server order.
		requestMap.put2(P5068Fields.sortFieldValue, (short)0);
		requestMap.put2(P5068Fields.sortType, SortType.DESC);
		requestMap.put2(P5068Fields.startPosition, (short) 0);
		requestMap.put2(P5068Fields.requestCount, (short) stockList.size());
		requestMap.put2(P5068Fields.fieldArray, new SocketField<?, ?>[]{
				P5068Fields.code,
				P5068Fields.name,
				P5068Fields.changePct,
				P5068Fields.advancerName,
				P5068Fields.advancerChgPCTValue
		});

        SocketRequestBuilder.create(new P5068Fields(), "BKFragment-P5068")
                .request(requestMap)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The spinner is hidden first; showBkList then shows the message again if
                        // the reply holds no rows.
                        hideLoading();
                        List<TypedDataMap> items = job.getResponse().get(P5068Fields.tableData);
                        showBkList(items);
                    }
                })
                .onFailure(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        showMessage("加载失败");
                    }
                })
                .build()
                .start();
	}

	/**
	 * Spinner on and text off; each of the three loading helpers posts to the UI thread and only
	 * prints errors, so calls made before the views exist do nothing visible.
	 */
	private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hides the whole loading area, spinner and text alike.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reuses the loading area as a message box, with the spinner hidden and the text shown.
     */
    private void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 显示板块列表
     * 先清空容器，再依次添加
     * 并添加对应的点击响应
     *
     */
    private void showBkList(final List<TypedDataMap> bks) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Old rows are removed before any check, so an empty reply leaves only the
                    // message.
                    bkContainer.removeAllViews();
                    if (bks == null || bks.isEmpty()){
	                    showMessage("暂无相关板块");
	                    return;
                    }
                    // Inflating rows needs the activity, so a detached fragment adds nothing.
                    if (getActivity() == null) return;

                    for (TypedDataMap v : bks) {
                        // The surrounding catch means an exception from one row stops the rows
                        // after it and is only printed.
                        addBkItem(v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加一个板块行
     *
     */
    private void addBkItem(TypedDataMap v) {
        String code = v.get(P5068Fields.code);
        String name = v.get(P5068Fields.name);
        Integer zhangDieFu = v.get(P5068Fields.changePct);
        // Positive values use the rising color, zero the flat color and negative the falling
        // color; the same rule applies to the leading stock's value below.
        int zhangDieFuColor = zhangDieFu > 0 ?
                SkinColors.getSkinColor(R.color.up_red) :
                zhangDieFu == 0 ?
                        SkinColors.getSkinColor(R.color.equal_white) :
                        SkinColors.getSkinColor(R.color.down_green);
        String yiJia = v.get(P5068Fields.advancerName);
        Integer yiJiaValue = v.get(P5068Fields.advancerChgPCTValue);
        int yiJiaColor = yiJiaValue > 0 ?
                SkinColors.getSkinColor(R.color.up_red) :
                yiJiaValue == 0 ?
                        SkinColors.getSkinColor(R.color.equal_white) :
                        SkinColors.getSkinColor(R.color.down_green);

        ViewGroup item = (ViewGroup) View.inflate(getActivity(), R.layout.fragment_bk_list_item, null);
        TextView labelName = (TextView) item.findViewById(R.id.label_name);
        TextView valuePrice = (TextView) item.findViewById(R.id.value_price);
        TextView valueZhangDieFu = (TextView) item.findViewById(R.id.value_zhang_die_fu);
        TextView labelYiJia = (TextView) item.findViewById(R.id.label_yi_jia);
        TextView valueYiJia = (TextView) item.findViewById(R.id.value_yi_jia);

        valuePrice.setVisibility(View.GONE);//不需要显示最新行情

        labelName.setText(name);
        valueZhangDieFu.setText(DataFormatter.formatData(zhangDieFu.intValue(), 2, 2) + "%");
        valueZhangDieFu.setTextColor(zhangDieFuColor);

        // Adds a 20 dp left margin to the leading stock's label, separating it from the change
        // percent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelYiJia.getLayoutParams();
        params.leftMargin = ScreenUtils.dpToPx(20.0f);
        labelYiJia.setLayoutParams(params);
        // With no leading stock name, both of its fields are blanked, and its value is neither
        // formatted nor colored.
        if (TextUtils.isEmpty(yiJia)) {
            labelYiJia.setText("");
            valueYiJia.setText("");
        } else {
            labelYiJia.setText(yiJia);
            valueYiJia.setText(DataFormatter.formatData(yiJiaValue.intValue(), 2, 2) + "%");
            valueYiJia.setTextColor(yiJiaColor);
        }

        // The sector's code and name become a Stock tag that onClick reads to open the detail
        // page.
        item.setTag(new Stock(code, name));
        item.setOnClickListener(this);

        bkContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only rows tagged by addBkItem open a page; other views routed here are ignored.
        if(tag instanceof Stock){
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", (Stock) tag);
            // Sends the stock with a fromGuba flag set to true in the extras.
            bundle.putSerializable("fromGuba", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
