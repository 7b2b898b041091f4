/*
 * Hosts a tab bar of chart types, three quote panels, a full-screen button and a container holding
 * one detail view. A tab tap logs an event and forwards the index to the
 * OnSwitchViewClickListener, and setCurrentDetailView swaps the container content. Quote updates
 * arrive through refreshPriceBar and refreshAH, which post the data to handlers; the A-share panel
 * is updated after a 500 ms delay. setBoardViewType chooses which of the three panels is visible.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.controller.GroupBtnClickListener;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.IndexBar.IndexClickListener;
import com.elveza.android.util.log.Logger;

public class StockGroupView extends RelativeLayout {

	private GroupBtnClickListener groupBtnClickListener;

	public void setOnSwitchListener(OnSwitchViewClickListener switchViewListener) {
		this.switchViewListener = switchViewListener;
	}

	public void setStockGroupBtnClickListener(GroupBtnClickListener groupBtnClickListener) {
		this.groupBtnClickListener = groupBtnClickListener;
	}

	public StockGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TextView getToFullScreenButton() {
		return toFullScreenButton;
	}

	public StockGroupView(Context context) {
		super(context);
		initView(context);
	}

	public IndexBar getIndexBar() {
		return indexBar;
	}

	public void hideBaojiaBtn() {
		boardView.setShowButton(false);
	}

	public void showBaojiaBtn() {
		boardView.setShowButton(true);
	}

	public QuotationBoardView getQuotationBoardView() {
		return boardView;
	}
	
	public USPriceBoardView getUSPriceBoardView(){
		return boardViewUS;
	}
	
	public OptionHeadBoardView getOptionHeadBoardView(){
		return boardViewQQ;
	}
	
	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the view,
	 * so refreshes sent from other threads are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshPriceBarInHandler((StockGroupPriceData) msg.obj);
		}
	};
	// 延时刷新A股盘口
	private Handler ahHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug("", "execute boardView.refreshAH===>>");
			boardView.refreshAH((StockGroupPriceData) msg.obj);
			// requestLayout makes the panel measure itself again after refreshAH has changed its
			// content.
			boardView.requestLayout();
		}
	};

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stockgroup, this);
		// Event names are looked up by tab index, so a tapped index outside 0 to 5 makes the
		// lookup throw.
		final String[] btn = { "fx.btn.fx", "fx.btn.wuri", "fx.btn.rik", "fx.btn.zhouk", "fx.btn.yuek", "fx.btn.fenzhongbtn" };

		indexBar = (IndexBar) findViewById(R.id.indexBar);
		indexBar.setOnIndexClickListener(new IndexClickListener() {
			@Override
			public void onIndexClicked(int index) {
				EventLogger.log(getContext(), btn[index]);
				if(switchViewListener != null){
					switchViewListener.onSwitchView(index);
				}
			}

			@Override
			public void onIndexClickedAgain(int index) {
			}
		});

		boardView = (QuotationBoardView) findViewById(R.id.price_layout);
		boardViewUS = (USPriceBoardView) findViewById(R.id.price_layout_us);
		boardViewQQ = (OptionHeadBoardView) findViewById(R.id.price_layout_qq);
		toFullScreenButton = (TextView) findViewById(R.id.btn_full_screen);
		// An alpha of 175 out of 255 leaves the button background about 69% opaque.
		toFullScreenButton.getBackground().setAlpha(175);// 0~255透明度值
		// QuotationBoardView starts hidden until setBoardViewType selects market 0.
		boardView.setVisibility(View.GONE);
		LinearLayout con = (LinearLayout) findViewById(R.id.container);
		int minLine = (int) getResources().getDimension(R.dimen.minline_height);
		// Screens 800 px tall or taller take the chart height from AbsView; smaller screens use
		// two fifths of the screen height, so a 720 px screen gives minLine + 288.
		if (MyApp.screenHeight >= 800) {
			con.getLayoutParams().height = minLine + AbsView.getHeight(context);
		} else {
			con.getLayoutParams().height = minLine + MyApp.screenHeight * 2 / 5;
		}
		// Setting the params again makes the new height take effect at the next layout pass.
		con.setLayoutParams(con.getLayoutParams());
		container = (LinearLayout) findViewById(R.id.container);
	}

	public void setCurrentDetailView(View view) {
		container.removeAllViews();
		container.addView(view);
	}

	OnSwitchViewClickListener switchViewListener;

	public void refreshPriceBar(StockGroupPriceData data) {
		Message m1 = new Message();
		m1.obj = data;
		mHandler.sendMessage(m1);
	}

	public void refreshAH(StockGroupPriceData data) {
		Logger.debug("", "post boardView.refreshAH===>>" + data.getStrNewPrice());
		Message m1 = new Message();
		m1.obj = data;
		// The A-share panel refresh is held back 500 ms, unlike refreshPriceBar, which is posted
		// at once.
		ahHandler.sendMessageDelayed(m1, 500);// 增加个延时
	}

	public void refreshPriceBarInHandler(StockGroupPriceData data) {
		// Data with no high price is treated as incomplete, and no panel is touched.
		if (data == null || data.getStrHighPrice() == null) {
		} else {
			// All three panels receive the data whichever one is visible, so switching with
			// setBoardViewType shows current values without another refresh.
			boardView.setData(data);
			boardView.invalidate();
			
			boardViewUS.setData(data);
			boardViewUS.invalidate();
			
			boardViewQQ.setData(data);
			boardViewQQ.invalidate();
		}
	}

	private IndexBar indexBar;

	public void makeButtonPressed(final int i) {
		indexBar.setPressed(i);
	}

	QuotationBoardView boardView;
	private USPriceBoardView boardViewUS;
	private OptionHeadBoardView boardViewQQ;
	private LinearLayout container;
	private byte topMenuSelect = 0;// 顶部菜单默认选项

	private String[] topMenuText = { "分时", "五日", "日K", "周K", "月K", "分钟" };
	private boolean[] isTopMenuPressed = { false, false, false, false, false, false };

	public void setBoardViewType(int marketId) {
		boardView.setVisibility(View.GONE);
		boardViewUS.setVisibility(View.GONE);
		boardViewQQ.setVisibility(View.GONE);
		// Market 0 shows QuotationBoardView, 1 shows the US panel and 2 the option panel; any
		// other id leaves all three hidden.
		if(marketId == 0){
			boardView.setVisibility(View.VISIBLE);
		}else if (marketId == 1){
			boardViewUS.setVisibility(View.VISIBLE);
		}else if (marketId == 2){
			boardViewQQ.setVisibility(View.VISIBLE);
		}
	}

	public QuotationBoardView getPriceView() {
		return boardView;
	}

	private TextView toFullScreenButton;
	
	public void setBtnSixText(String text){
		// This shortens the sixth tab's label: "120分钟" becomes "120分" as a special case, and other
		// labels drop "钟", so "60分钟" becomes "60分".
		if("120分钟".equals(text)){
			text = "120分";
		}else{
			text = text.replace("钟", "");
		}
		indexBar.setButtonText(5, text);
	}
}
