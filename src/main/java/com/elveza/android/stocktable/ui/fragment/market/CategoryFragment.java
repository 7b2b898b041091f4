/*
 * Shows a scrolling page of market category grids and sends each tapped cell to the page it names.
 * onActivityCreated fills the label and code arrays, loads the carousel ad, then gives each of the
 * eleven grids a CategoryAdapter and a click handler. Most handlers turn the grid position into
 * names, codes or market numbers for the host's CategoryListener and then log an analytics event;
 * a few start an activity directly. navigateToCategory lets a caller jump in by a category number
 * whose hundreds part picks the section: it clears the back stack, opens the matching page and
 * scrolls to that section's title. refreshStockTable passes a refresh on to the stock table
 * fragment that is currently on top.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.ad.AdDataMapper;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.BKRankingActivity;
import com.elveza.android.stocktable.activity.NeeqColumnActivity;
import com.elveza.android.stocktable.activity.NeeqListActivity;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.util.ActionEvent;
import com.elveza.home.config.HomeConfigManager;

import java.util.List;

public class CategoryFragment extends AbsFragment {

	private String[] indexNames;
	/**
	 * Runs parallel to indexNames, so both need the same length and order. A code below 1000 is
	 * passed on as a category type. A code of 1000 or more is a board entry whose remainder after
	 * dividing by 1000 picks the board. The 0 matches the blank label.
	 */
	private int[] categoryCodes;
	private String[] boardQuoteNames;
	private String[] connectNames;
	private String[] futuresNames;
	private String[] optionNames;
	private String[] stockBoardNames;
	private String[] usStockNames;
	private String[] currencyNames;
	private String[] exchangeNames;
	private String[] overseasFuturesNames;
	private String[] preciousMetalNames;
	private String[] neeqNames;
	private int[] specialCodes;
	private byte[] boardTypes;
	/**
	 * Set by the host through setCategoryListener. Most click paths check it for null and skip the
	 * open when it is missing.
	 */
	private CategoryListener listener;

	private ScrollView scrollView = null;

	private CarouseAdView adLayout;

	/**
	 * Read from the fragment arguments. It stays 0 when no argument is given, and 0 means no
	 * automatic jump.
	 */
	private int categoryCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Bundle.getInt gives 0 when the key is absent.
			categoryCode = getArguments().getInt("categoryCode");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		scrollView = (ScrollView) inflater.inflate(R.layout.fragment_category_layout, container, false);
		return scrollView;
	}

	/**
	 * The order matters. initData must run before initGridViews because the adapters and handlers
	 * read its arrays, and the jump must come last so the grids and titles exist before it opens
	 * or scrolls.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initAdView();
		initGridViews();
		if(categoryCode>0){
			//若访问截屏跳转所对应的类别，直接滚动到对应的类别处
			navigateToCategory(categoryCode);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the label arrays that the adapters show and the handlers index by grid position.
	 * Changing the length or order of any array shifts which page each cell opens.
	 */
	private void initData() {
		// 沪深市场
		indexNames = new String[] { "沪深A股", "上证A股", "深证A股", "中小板", "创业板", "大盘指数", "上证退市", "上证风险", "深证退市",
				"上证B股", "深证B股", "", "行业板块", "概念板块", "地区板块", "上证基金", "深证基金", "上证债券", "深证债券","三板"};

		// 沪港通
		connectNames = new String[] { "沪深港通", "AH股溢价", "沪股通","港股通(沪)","深股通","港股通(深)"};

		// 股指期货、国债期货
		futuresNames = new String[] { "股指期货", "国债期货"};

		optionNames = new String[] {"上证期权","大商所期权","郑商所期权","人民币期权"};
		// 港股板块
		stockBoardNames = new String[] { "AH股", "知名港股", "主板", "创业板" };
		// 美股中概股
		usStockNames = new String[] { "中概股", "知名美股", "全部美股"};

		currencyNames = new String[] { "国际汇率", "人民币中间价","人民币询价", "离岸人民币" };
		exchangeNames = new String[] { "上期所", "大商所", "郑商所" };
		overseasFuturesNames = new String[] { "纽约COMEX", "纽约NYMEX", "芝加哥CBOT",
				"新加坡SGX", "纽约NYBOT", "伦敦LME", "马来西亚BMD", "东京TOCOM",
				"洲际ICE" };

		preciousMetalNames = new String[] { "上金所", "国际现货", "香港贵金属" };
		neeqNames = new String[] { "新三板", "做市转让", "协议转让", "创新层","基础层" };
		boardQuoteNames = new String[] { "行业板块行情", "概念板块行情", "地区板块行情" };
		boardTypes = new byte[] { 2, 3, 1 };
		
		//用于分析类别点击的id进行页面跳转对应的类别
		categoryCodes = new int[] { 1, 2, 3, 4, 5, 8, 21, 22, 23, 6, 15,0,1000,1001,1002, 9, 16, 17, 18,36};
		
		specialCodes = new int[] {13,24};
	}

	/**
	 * Loads the carousel ad items from the shared home configuration into the ad view in the
	 * layout.
	 */
	private void initAdView() {
		adLayout = (CarouseAdView) getView().findViewById(R.id.quote_category_ad_layout);
		HomeConfigManager config = HomeConfigManager.getInstance();
		adLayout.setData(AdDataMapper.toAdItems(config.getCategoryAdConfig()));
	}

	/**
	 * Binds each grid by fixed array slot. Slot k holds the view with id
	 * quote_category_gridview(k+1), so a layout id and its adapter and handler must stay in step.
	 */
	private void initGridViews() {
		GridView[] gridView = new GridView[11];
		gridView[0] = (GridView) getView().findViewById(
				R.id.quote_category_gridview1);
		gridView[1] = (GridView) getView().findViewById(
				R.id.quote_category_gridview2);
		gridView[2] = (GridView) getView().findViewById(
				R.id.quote_category_gridview3);
		gridView[3] = (GridView) getView().findViewById(
				R.id.quote_category_gridview4);
		gridView[4] = (GridView) getView().findViewById(
				R.id.quote_category_gridview5);
		gridView[5] = (GridView) getView().findViewById(
				R.id.quote_category_gridview6);
		gridView[6] = (GridView) getView().findViewById(
				R.id.quote_category_gridview7);
		gridView[7] = (GridView) getView().findViewById(
				R.id.quote_category_gridview8);
		gridView[8] = (GridView) getView().findViewById(
				R.id.quote_category_gridview9);
		gridView[9] = (GridView) getView().findViewById(
				R.id.quote_category_gridview10);
		gridView[10] = (GridView) getView().findViewById(
				R.id.quote_category_gridview11);

		gridView[0].setAdapter(new CategoryAdapter(mActivity, indexNames));
		gridView[1].setAdapter(new CategoryAdapter(mActivity, futuresNames));
		gridView[2].setAdapter(new CategoryAdapter(mActivity, stockBoardNames));
		gridView[3].setAdapter(new CategoryAdapter(mActivity, usStockNames));
		gridView[4].setAdapter(new CategoryAdapter(mActivity, connectNames));
		gridView[5].setAdapter(new CategoryAdapter(mActivity, currencyNames));
		gridView[6].setAdapter(new CategoryAdapter(mActivity, optionNames));
		gridView[7].setAdapter(new CategoryAdapter(mActivity, exchangeNames));
		gridView[8].setAdapter(new CategoryAdapter(mActivity,
				overseasFuturesNames));
		gridView[9].setAdapter(new CategoryAdapter(mActivity,
				preciousMetalNames));
		gridView[10].setAdapter(new CategoryAdapter(mActivity, neeqNames));

		// The else branch belongs to the inner if. When no listener is set, neither the category
		// path nor the board path runs.
		gridView[0].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener != null)
					if(categoryCodes[position] < 1000) {
		            	listener.onOpenCategory(indexNames[position], categoryCodes[position]);
		            	logCategoryEvent(categoryCodes[position]);
		            } else {
		            	// For example, position 12 has code 1000, which gives boardIndex 0. That
		            	// starts BKRankingActivity with bkIndex 1 and logs "hq.gg.hangye".
		            	int boardIndex = categoryCodes[position] % 1000;
		    			Intent intent = new Intent(mActivity,BKRankingActivity.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putByte("bkIndex", (byte) (boardIndex+1));
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		            	logBoardEvent(boardIndex);
		            }
			}

		});

		gridView[1].setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openDerivativeCategory(position);
			}
		});

		gridView[2].setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openAStockCategory(position);
			}
		});
		gridView[3].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openStockBoard(position);
			}
		});
		
		// Maps the six connect cells onto openIndexCategory numbers. For example, position 2
		// becomes 4, which opens category 4 and logs "hq.gg.hugutong". Position 1 becomes 1, which
		// opens the index list and logs nothing.
		gridView[4].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//列表位置映射到沪深港通的类别序号
				openIndexCategory(new int[] { 0, 1, 4, 5, 6, 7 }[position]);
			}
		});
		
		gridView[5].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openCurrencyCategory(position);
			}
		});
		 
		gridView[6].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first option cell reuses derivative position 2 (code 31). Each other cell
				// uses a market number from the table at position minus one, so position 1 gives
				// 140.
				if(position == 0) {
					openDerivativeCategory(2);
				} else if(listener != null){
					listener.onOpenOptionCategory(optionNames[position], 0, (byte)0, new int[]{140, 141, 139}[position-1]);
				}
			}
		});
		gridView[7].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openExchangeCategory(position);
			}
		});
		gridView[8].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openOverseasFutures(position);
			}
		});
		gridView[9].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openPreciousMetals(position);			}
		});
		gridView[10].setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openNeeqCategory(position);
			}
		});
	}

	//刷新当前显示的列表
	public void refreshStockTable(boolean bCurrencyTab){

		// A refresh is only forwarded while the back stack holds at least one entry, meaning a
		// category page is open above this one.
		int count=getFragmentManager().getBackStackEntryCount();
        List<Fragment> list = getFragmentManager().getFragments();
        int index = -1;
        int countFragment=list.size();

        // Scans from the end of the fragment list for the last non-null entry, which is taken as
        // the top fragment. If every entry is null, it falls back to the last index.
        int i=countFragment-1;
        for(; i>=0; i--){
        	if(list.get(i)!=null){
        		index=i;
        		break;
        	}
        }
        if(index==-1){
        	index=countFragment-1;
        }
        // Only refreshes when that top fragment is a BaseStockTableFragment and is visible.
        // Otherwise the call does nothing.
        if(count>0){
        if((list.get(index)) instanceof BaseStockTableFragment){
        	if(list.get(index).isVisible()){
        		((BaseStockTableFragment)list.get(index)).refreshStockTable(bCurrencyTab);
        	}

            }
        }
	}


	//清空返回栈，打开对应的类别并滚动到其标题处
	public void navigateToCategory(int category){

		
		// Pops every back stack entry immediately, so the page opened below sits directly over
		// this fragment. A pop that throws is printed, and the loop goes on with the rest.
		int count=getFragmentManager().getBackStackEntryCount();



		for(int i=0;i<count;i++){
			try{
				getFragmentManager()
				.popBackStackImmediate();
			}catch(Exception e){
				e.printStackTrace();
			}
		}




		// The hundreds part picks the section and the remainder picks the cell. For example, 201
		// opens derivative position 1, 302 opens board grid position 1, and 1002 opens precious
		// metal position 2. Numbers in 100–199 and 700–799 open nothing and only scroll.
		if(category>=100&&category<200){//指数的处理,没有也不添加处理，放在初始界面

		}else if(category>=200&&category<300){//期货的处理



			openDerivativeCategory(category%200);


		}else if(category>=300&&category<400){//港股

			openAStockCategory(category%300 - 1);


		}else if(category>=400&&category<500){//美股

			openStockBoard(category%400 - 1);



		}else if(category>=500&&category<600){//沪深港通

			openIndexCategory(category%500);


		}else if(category>=600&&category<700){//汇率板块

			openCurrencyCategory(category%600);



		}else if(category>=700&&category<800){



		} else if(category>=800&&category<900){//交易所

			openExchangeCategory(category%800);


		} else if(category>=900&&category<1000){//境外市场

			openOverseasFutures(category%900);



		}else if(category>=1000&&category<1100){//贵金属
			openPreciousMetals(category % 1000);

		}


		// The scroll target is also the hundreds part, so 302 scrolls to title 3 and 1002 to title
		// 10. Category 202 is the one exception and scrolls to title 7.
		int index=1;
		
		if(category==202){
			index=7;
		}else{
			index=category/100;
		}
		scrollToTitle(scrollView, index);


	}



	/**
	 * Holds its own label and code tables with three entries. Both the futures grid (positions
	 * 0–1) and the option grid (position 2) use it. A position of 3 or more is ignored. Logging
	 * happens even when no listener is set.
	 */
	private void openDerivativeCategory(int position) {
		String[] labels=new String[] {"股指期货","国债期货","上证期权"};
		int[] codes=new int[] {13,24,31};
		if (position < labels.length) {
			if (listener != null) {
				listener.onOpenDerivativeCategory(
						labels[position], codes[position], position);
			}
			logDerivativeEvent(position);
		}
	}

	/**
	 * Handles the second grid, the stockBoardNames labels. It passes the position on and logs it
	 * even when no listener is set.
	 */
	private void openAStockCategory(int position){
		if(listener!=null)
			listener.onOpenStockCategory(position);
		logStockEvent(position);
	}

	/**
	 * Handles the usStockNames grid. Each cell sends its board codes, page type 33 and the flag
	 * from flags. For example, position 2 sends three codes with flag 0. The event is logged even
	 * when no listener is set.
	 */
	private void openStockBoard(int position){
		if (listener != null) {

			String[][] boardCodes = new String[][] {
					new String[] { "MK0201" },
					new String[] { "MK0215" },
					new String[] { String.valueOf(105),
							String.valueOf(106),
							String.valueOf(107) } };

			int[] flags = new int[] { 2, 2, 0 };
			if (position > boardCodes.length)
				return;
			listener.onOpenBoardList(boardCodes[position],
					usStockNames[position], 33, (byte)0,
					flags[position], position);
		}
		logSpecialStockEvent(position);
	}

	/**
	 * Position 1 opens the index list without logging. Every other number is passed on and logged
	 * by the same index.
	 */
	private void openIndexCategory(int position){
		if(position==1){
			if(listener!=null)
				listener.onOpenIndexList();
		}else {
			if(listener!=null)
				listener.onOpenIndexCategory(position);
			logStockConnectEvent(position);
		}
	}

	/**
	 * Sends the exchange name with its market number, so position 0 sends 113.
	 */
	private void openExchangeCategory(int position){

		if(listener!=null)
			listener.onOpenFuturesCategory(exchangeNames[position], 0,(byte)0,(byte)0,new int[]{113,114,115}[position]);
		logFuturesEvent(position);
	}

	/**
	 * Position must be within the nine overseas labels. The market numbers line up with
	 * overseasFuturesNames.
	 */
	private void openOverseasFutures(int position){
		if(listener!=null)
			listener.onOpenFuturesCategory(
					overseasFuturesNames[position], 0, (byte)0, (byte)0,
					new int[]{101,102,103,104,108,109,110,111,112}[position]);
		logOverseasFuturesEvent(position);
	}


	/**
	 * Opens through onOpenOptionCategory instead of the futures callback. For example, position 1
	 * sends market 122.
	 */
	private void openPreciousMetals(int position) {
		if (listener != null)
			listener.onOpenOptionCategory(preciousMetalNames[position], 0,
					(byte)0,new int[]{118,122,123}[position]);
		logPreciousMetalEvent(position);
	}

	/**
	 * Each cell sends one board code and a choice type from {2,0,4,0}. Here, unlike the other
	 * handlers, logging happens only when a listener is set.
	 */
	private void openCurrencyCategory(int position){
		if(listener!=null){
			String[][] boardCodes = new String[][] {
					new String[] {"MK0302"},
					new String[] {String.valueOf(120)},	
					new String[] {String.valueOf(7929857)},
					new String[] {String.valueOf(133)}
					 };
			listener.onOpenBoardCategoryList(boardCodes[position],
					currencyNames[position], 0,
					(byte)0, new int[]{2,0,4,0}[position],position);

			logCurrencyEvent(position);
		}
	}

	/**
	 * Starts its activity directly and does not use the listener, so it works even when no
	 * listener is set. It logs no event.
	 */
	private void openNeeqCategory(int position) {

		String[] names=new String[] {"新三板","做市转让","协议转让","创新层","基础层"};

		Bundle bundle = new Bundle();
		bundle.putString("titleName", names[position]);
		// listType is 37 plus the position, so "创新层" at position 3 gives 40.
		bundle.putInt("listType", new int[]{37,38,39,40,41}[position]);
		
		// The first cell opens the column page, and every other cell opens the list page with the
		// same extras.
		if(position==0){
			Intent ptniCodelistintent = new Intent(mActivity,NeeqColumnActivity.class);		
			ptniCodelistintent.putExtras(bundle);	
			startActivity(ptniCodelistintent);	
			
		}else{
			Intent ptniCodelistintent = new Intent(mActivity,NeeqListActivity.class);
			ptniCodelistintent.putExtras(bundle);
			startActivity(ptniCodelistintent);
		}
	}
	
	
	
	/**
	 *
	 * 根据传入的行情种类标题,显示到对应的标题处
	 *
	 *
	 * @param mScrollView
	 * @param position
	 */
	private void scrollToTitle(final ScrollView mScrollView, final int position) {
		// Posting to the view defers the lookup until the view's queue runs it, after layout, so
		// getTop returns a measured offset.
		if (mScrollView != null) {

			mScrollView.post(new Runnable() {

				@Override
				public void run() {

					int ids[] = {R.id.quote_category_title1,R.id.quote_category_title2,R.id.quote_category_title3,R.id.quote_category_title4
							,R.id.quote_category_title5,R.id.quote_category_title6,R.id.quote_category_title7,R.id.quote_category_title8,R.id.quote_category_title9
							,R.id.quote_category_title10};
					// Valid positions are 1 to 10. Any other value, such as 11 from category 1100,
					// scrolls nowhere.
					if(position>0&&position <= ids.length){
						TextView text = (TextView) getView().findViewById(ids[position-1]);
						int top=text.getTop()-5;
						// The first title scrolls to the very top so the ad above it stays in
						// view. Other titles stop 5 pixels above their top edge.
						if(position==1){
							top=0;
						}
						int result = top;
						mScrollView.smoothScrollTo(0,result);


					}
				}
			});
		}
	}

	/**
	 * Keyed by the category code, not the grid position. Codes with no case, such as 0, log
	 * nothing.
	 */
	private void logCategoryEvent(int id) {
		switch (id) {
		case 1:{
			EMLogEvent.log(mActivity, "hq.gg.hushenA");
			break;
		}
		case 2: {
			EMLogEvent.log(mActivity, "hq.gg.shangzhengA");
			break;
		}
		case 3: {
			EMLogEvent.log(mActivity, "hq.gg.shenzhengA");
			break;
		}
		case 4: {
			EMLogEvent.log(mActivity, "hq.gg.zhongxiao");
			break;
		}
		case 5:{
			EMLogEvent.log(mActivity, "hq.gg.chuangye");
			break;
		}
		case 6:{
                EMLogEvent.log(mActivity, "hq.gg.shangzhengB");
                    break;
		}
		case 8: {
			EMLogEvent.log(mActivity, "hq.gg.dapan");
			break;
		}
		case 9:{
				EMLogEvent.log(mActivity, "hq.gg.shangzhengjj");
			break;
		}
		case 15:{
			EMLogEvent.log(mActivity, "hq.gg.shenzhengB");
				break;
		}
		case 16: {
			EMLogEvent.log(mActivity, "hq.gg.shenzhengjj");
			break;
		}
		case 17: {
			EMLogEvent.log(mActivity, "hq.gg.shangzhengzq");
			break;
		}
		case 18: {
			EMLogEvent.log(mActivity, "hq.gg.shenzhengzq");
			break;
		}
		case 21: {
			EMLogEvent.log(mActivity, "hq.gg.hutuishi");
			break;
		}
		case 22: {
			EMLogEvent.log(mActivity, "hq.gg.hufengxian");
			break;
		}
		case 23: {
			EMLogEvent.log(mActivity, "hq.gg.shentuishi");
			break;
		}
		case 36: {
			EMLogEvent.log(mActivity, "hq.gg.guzhuanxitong");
			break;
		}
		}
	}

	/**
	 * boardIndex comes from code minus 1000, so it must be 0 to 2.
	 */
	private void logBoardEvent(int boardIndex) {

		String[] array = new String[] { "hq.gg.hangye", "hq.gg.gainian",
				"hq.gg.diqu" };
		EMLogEvent.log(mActivity, array[boardIndex]);

	}

	/**
	 * Indexed by the number openIndexCategory receives, not by the grid position, which is why
	 * there are eight entries for six cells.
	 */
	private void logStockConnectEvent(int position) {
		String[] array = new String[] { "hq.gg.hugangtong", "hq.qq.AHguyijia","hq.gg.benefita",
				"hq.gg.benefith","hq.gg.hugutong","hq.gg.ganggutong","hq.gg.shengutong","hq.gg.ganggutongsz" };

		EMLogEvent.log(mActivity, array[position]);
	}

	/**
	 * Shares the positions of openDerivativeCategory, where 2 is the option entry.
	 */
	private void logDerivativeEvent(int type) {
		String[] array = new String[] { "hq.gg.guqi", "hq.gg.gzqi", "hq.gg.option"};
		EMLogEvent.log(mActivity, array[type]);
	}

	private void logStockEvent(int position) {
		String[] array = new String[] { "hq.gg.ahgu", "hq.gg.famganggu",
				"hq.gg.zhuban", "hq.gg.hkchuangye" };
		EMLogEvent.log(mActivity, array[position]);
	}

	private void logSpecialStockEvent(int position) {
		String[] array = new String[] { "hq.gg.zhonggai", "hq.gg.fammeigu",
				"hq.gg.allmeigu" };
		EMLogEvent.log(mActivity, array[position]);
	}

	private void logCurrencyEvent(int position) {
		String[] array = new String[] { "hq.gg.exchangerate",
				"hq.gg.middleprice","hq.gg.rmbxj", "hq.gg.rmbla" };
		EMLogEvent.log(mActivity, array[position]);
	}

	/**
	 * Indexed by the exchange grid position, using the shared event table.
	 */
	private void logFuturesEvent(int type) {
		EMLogEvent.log(mActivity.getApplicationContext(), ActionEvent.EXCHANGE_FUTURES_EVENTS[type]);
	}

	private void logOverseasFuturesEvent(int type) {
		EMLogEvent.log(mActivity.getApplicationContext(), ActionEvent.OVERSEAS_FUTURES_EVENTS[type]);
	}

	private void logPreciousMetalEvent(int type) {
		EMLogEvent.log(mActivity.getApplicationContext(), ActionEvent.PRECIOUS_METAL_EVENTS[type]);
	}

	/**
	 * Implemented by the host. Each callback opens one kind of page from the names, codes and type
	 * numbers the click handlers build.
	 */
	public interface CategoryListener {

		void onOpenIndexList();

		void onOpenStockCategory(int position);

		void onOpenCategory(String pageName, int type);

		void onOpenFuturesCategory(String pageName, int type, byte ranktype,
				byte choicetype, int market);

		void onOpenOptionCategory(String pageName, int type, byte choicetype,
				int market);

		void onOpenDerivativeCategory(String pageName, int type, int position);

		void onOpenBoardList(String[] boardCodes, String pageName, int type,
				byte ranktype, int choicetype, int position);

		void onOpenIndexCategory(int position);

		void onOpenBoardCategoryList(String[] boardCodes, String pageName,
				int type, byte ranktype, int choicetype, int position);
	}

	/**
	 * Shows one string per cell. Each label becomes a TextView in the item_gridview_category
	 * layout.
	 */
	private class CategoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private String[] labels;

		public CategoryAdapter(Context context, String[] labels) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.labels = labels;
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when there is no view to reuse. Otherwise it rebinds the recycled
			// cell.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_gridview_category, parent, false);
			}
			bindView(position, convertView);

			return convertView;
		}

		private void bindView(int position, View view) {
			TextView labelTv = (TextView) view.findViewById(R.id.text);
			labelTv.setText(labels[position]);
			// An empty label is made INVISIBLE rather than GONE, so it keeps its cell and later
			// items stay in their grid slots. Visibility is set both ways because a recycled cell
			// may still be invisible from a blank label.
			if(labels[position].equals("")){
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * May be set to null. The open paths that check for a listener then skip their call.
	 */
	public void setCategoryListener(CategoryListener listener) {
		this.listener = listener;
	}
}
