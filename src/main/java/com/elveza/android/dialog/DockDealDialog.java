/*
 * Bottom-anchored dialog fragment that shows trading-entry pages in a pager with DealTabLayout
 * tabs. The pages are chosen from dialogType and showMarginTab, which must be set before the view
 * is created. onCreateView builds the pages, picks the starting page from the mode stored in
 * DealModeSettings, and registers a tab listener. That listener writes the mode back, relabels the
 * bottom button, notifies the PageSelectListener and sends tracking events. The tab titles added
 * in addPages are also the keys matched in the listener, onClick, isHkStockSelected and
 * isCreditSelected, so they must stay identical across all of them.
 */
package com.elveza.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.adapter.DockDealDialogPagerAdapter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.AppConfig;

public class DockDealDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Created once per fragment instance; addPages clears it so that a recreated view does not
	 * duplicate pages.
	 */
	private DockDealDialogPagerAdapter pagerAdapter;
	private DealTabLayout tabLayout;
	private int dialogType = 0;// 0 普通账户 1 港美账户 2 港股通 3 普通及信用账户 4 港美账户
	/**
	 * When true, each page titled "港美账户交易" gets the page key "可融资", which DealTabLayout shows as a
	 * label.
	 */
	private boolean showMarginTab = false;
	private TextView goToDealButton;
	/**
	 * Receives 0 or 1, and only for the "普通交易" and "信用交易" tabs.
	 */
	private PageSelectListener pageSelectListener;

	public DockDealDialog() {
		this.pagerAdapter = new DockDealDialogPagerAdapter();
	}

	public void setDialogType(int type) {
		this.dialogType = type;
	}

	public void setDialogTypeAndFlag(int type, boolean showMarginTab) {
		this.setDialogType(type);
		this.showMarginTab = showMarginTab;
	}

	private void addPages(LayoutInflater layoutInflater) {
		pagerAdapter.clearPages();
		View dealNormal;
		View dealHkStockAccount;
		switch (dialogType) {
			case 0:
				dealNormal = layoutInflater.inflate(R.layout.dialog_dock_deal_page_normal, null);
				pagerAdapter.addPage("普通交易", dealNormal);
				break;
			case 1:
				dealHkStockAccount = layoutInflater.inflate(R.layout.dialog_dock_deal_page_hk_account, null);
				pagerAdapter.addPage("港美账户交易", dealHkStockAccount, this.showMarginTab ? "可融资" : "");
				break;
			case 2:
				dealNormal = layoutInflater.inflate(R.layout.dialog_dock_deal_page_hk_htg, null);
				pagerAdapter.addPage("港股通交易", dealNormal);
				// The second, account page is added only when none of these three app config
				// checks is true; otherwise type 2 has a single page.
				if(!AppConfig.isJinNiuAPP() && !AppConfig.isZhengQuanAPP() && !AppConfig.isRongQuanAPP()) {
					dealHkStockAccount = layoutInflater.inflate(R.layout.dialog_dock_deal_page_hk_account, null);
					pagerAdapter.addPage("港美账户交易", dealHkStockAccount, this.showMarginTab ? "可融资" : "");
				}
				break;
			case 3:
				dealNormal = layoutInflater.inflate(R.layout.dialog_dock_deal_page_normal, null);
				pagerAdapter.addPage("普通交易", dealNormal);
				// The credit page is added only when the trade service reports debug mode.
				TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
				if(tradeConfig.isDebugMode()) {
					View dealCredit = layoutInflater.inflate(R.layout.dialog_dock_deal_page_liang_rong, null);
					pagerAdapter.addPage("信用交易", dealCredit);
				}
				break;
			case 4:
				dealHkStockAccount = layoutInflater.inflate(R.layout.dialog_dock_deal_page_hk_account, null);
				pagerAdapter.addPage("港美账户交易", dealHkStockAccount, this.showMarginTab ? "可融资" : "");
				break;
			// Unknown types add no pages, leaving the pager empty.
			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_DataSheet_NoDim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater singleThemeInflater = LayoutInflater.from(getActivity());
		View view = singleThemeInflater.inflate(R.layout.dialog_dock_deal, container, false);
		DockDealViewPager viewPager = (DockDealViewPager) view.findViewById(R.id.dock_deal_page);
		tabLayout = (DealTabLayout) view.findViewById(R.id.tab_layout);
		goToDealButton = (TextView) view.findViewById(R.id.dock_dialog_goto_deal_page);
		// Colours are set before any tab exists so DealTabLayout.addTab applies them to each new
		// tab; the indicator colour goes to DealTabLayout's own paint.
		tabLayout.setTabTextColors(SkinColors.getSkinColor(R.color.em_skin_color_16),
				SkinColors.getSkinColor(R.color.em_skin_color_21_3));
		tabLayout.setSelectedTabIndicatorColor(SkinColors.getSkinColor(R.color.em_skin_color_21_3));
		tabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dpToPx(2f));

		addPages(singleThemeInflater);

		viewPager.setAdapter(pagerAdapter);
		// Stops the pager from restoring a saved page, so the starting page chosen below holds
		// after recreation.
		viewPager.setNeedRestoreState(false);

		// The current item is set before setupWithViewPager so the tab layout selects the matching
		// tab when it builds its tabs.
		switch (dialogType) {
			case 1:
			case 4:
				viewPager.setCurrentItem(0);
				goToDealButton.setText("去交易下单");
				break;
			case 2:
				// A stored Hong Kong mode of 0 means the account tab was picked last; it is
				// honoured only when that second page exists.
				if (pagerAdapter.getCount() > 1 && DealModeSettings.getDealModeHk() == 0) {
					viewPager.setCurrentItem(1);
				}else{
					viewPager.setCurrentItem(0);
				}
				goToDealButton.setText("去交易下单");
				break;
			case 3:
				// A stored mode of 1, written when "信用交易" was last selected, opens the credit
				// page, and the button text follows it.
				if (pagerAdapter.getCount() > 1 && DealModeSettings.getDealModeHs() == 1) {
					viewPager.setCurrentItem(1);
					goToDealButton.setText("查看信用持仓");
				} else {
					viewPager.setCurrentItem(0);
					goToDealButton.setText("查看持仓");
				}
				break;
			case 0:
			default:
				viewPager.setCurrentItem(0);
				goToDealButton.setText("查看持仓");
				break;
		}
		// Must precede setupWithViewPager, because the tabs it creates go through
		// DealTabLayout.addTab, which reads each page key.
		tabLayout.setPageAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// Registered after setup, so the selection made while the tabs are built does not reach
		// it.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getText() != null) {
					String tabTitle = tab.getText().toString();
					switch (tabTitle) {
						case "普通交易":
							DealModeSettings.setDealModeHs(0);
							if (null != pageSelectListener) {
								pageSelectListener.onPageSelected(0);
							}
							if(goToDealButton != null) {
								goToDealButton.setText("查看持仓");
							}
							Tracking.newEvent("fx.db.jy", tab.getCustomView()).send();
							break;
						case "信用交易":
							DealModeSettings.setDealModeHs(1);
							if (null != pageSelectListener) {
								pageSelectListener.onPageSelected(1);
							}
							if(goToDealButton != null) {
								goToDealButton.setText("查看信用持仓");
							}
							Tracking.newEvent("fx.db.xyjy", tab.getCustomView()).send();
							break;
						case "港股通交易":
							DealModeSettings.setDealModeHk(1);
							Tracking.newEvent("fx.btn.jdms.ggtjy", tab.getCustomView()).send();
							break;
						case "港美账户交易":
							// The account mode is written only for type 2, where this tab shares
							// the dialog with "港股通交易".
							if (dialogType == 2) {
								DealModeSettings.setDealModeHk(0);
							}
							Tracking.newEvent("fx.btn.jdms.gmzhjy", tab.getCustomView()).send();
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Anchors the window at the bottom with full width and content height; a missing
			// dialog or window is caught and logged.
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);
		} catch (Exception e) {
			Logger3.e("DockDealDialog", e.getMessage());
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Skips showing when this instance is already added or another fragment holds the tag,
			// so repeated calls do not stack dialogs.
			if (this.isAdded() || manager.findFragmentByTag(tag) != null) {
				return;
			}
			super.show(manager, tag);
		} catch (Exception e) {
			Logger3.e("DockDealDialog", e.getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The cancel event is chosen from the selected tab's title before dismissing; any
			// exception in the block is printed.
			int tabIndex = tabLayout.getSelectedTabPosition();
			String tabTitle = pagerAdapter.getPageTitle(tabIndex).toString();
			switch (tabTitle) {
				case "普通交易":
					Tracking.newEvent("fx.db.jy.jd.qx", view).send();
					break;
				case "信用交易":
					Tracking.newEvent("fx.db.xyjy.jd.qx", view).send();
					break;
				case "港股通交易":
					Tracking.newEvent("fx.btn.jdms.ggtjy.cancel", view).send();
					break;
				case "港美账户交易":
					Tracking.newEvent("fx.btn.jdms.ggzhjy.cancel", view).send();
					break;
				default:
					break;
			}
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isHkStockSelected() {
		int tabIndex = tabLayout.getSelectedTabPosition();
		// Selection is identified by title rather than index, because page order depends on
		// dialogType.
		return "港股通交易".equals(pagerAdapter.getPageTitle(tabIndex));
	}

	public boolean isCreditSelected() {
		int tabIndex = tabLayout.getSelectedTabPosition();
		return "信用交易".equals(pagerAdapter.getPageTitle(tabIndex));
	}

	public void setPageSelectListener(PageSelectListener pageSelectListener) {
		this.pageSelectListener = pageSelectListener;
	}

	public interface PageSelectListener {
		/**
		 * 当tablelayout选中时的回调
		 * @param index 选中的tab index
		 */
		void onPageSelected(int index);
	}
}
