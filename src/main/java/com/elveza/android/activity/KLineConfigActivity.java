/*
 * Builds the K-line settings screen from one KLineConfigData object that is loaded from
 * KLineConfigHolder in onCreate. The screen binds that object to radio buttons, switches, two
 * choice dialogs and a drag-reorderable index list. Most listeners change that shared config and
 * then save the whole object back with KLineConfigHolder.instance.update. The cross-line,
 * quota-lock, cost-line and trade-point switches keep their state elsewhere: in DealModeSettings,
 * StockDetailUtil and DealInfoConfig. The cost-line and trade-point switches also depend on trade
 * login and authorization; if the user leaves to log in, a pending flag is set, and onResume runs
 * the check again with resume set to true.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.IndexParaFactory;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.protocol.synonym.$FuquanType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.http.service.DealInfoRequests;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stockdetail.util.TrackingUtil;
import com.elveza.android.stocktable.category.DealModeSettings;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.config.CloudSyncConfig;
import com.elveza.config.DealInfoConfig;
import com.elveza.stock.bean.Stock;

import java.util.Collections;
import java.util.List;

/**
 * Settings screen: onCreate wires all controls, and onResume refreshes the switches whose state
 * can change while the screen is off screen.
 */
public class KLineConfigActivity extends BaseActivity {

	RecyclerView indexRecyclerView;

	/**
	 * primaryIndexText shows the main-chart index name, and indexTypeText shows the sub-chart
	 * count followed by the suffix "个".
	 */
	TextView primaryIndexText, indexTypeText;

	// 成交量复权
	RelativeLayout volFuquanLayout;
	/**
	 * Only shown while the fuquan mode is not NO_FUQUAN; see setVolFuquanLayoutVisible.
	 */
	UISwitch volFuquanSwitch;

	UISwitch showGapSwitch;
	UISwitch showJingjiaSwitch;
	UISwitch showHighLowSwitch;

	UISwitch showDkSwitch;
	/** 交叉线 */
	UISwitch crossLineSwitch;

	/**
	 * These three radios belong to fuquanGroup, so exactly one of them is checked at a time.
	 */
	RadioButton houFqRadio, qianFqRadio, noFqRadio;
	RadioGroup fuquanGroup;

	/**
	 * Drives drag reordering of indexRecyclerView; IndexViewHolder calls startDrag on it when its
	 * handle is touched.
	 */
	ItemTouchHelper itemTouchHelper;
	/**
	 * The same list reference is given to IndexAdapter and ItemMoveCallback, so the swaps done
	 * while dragging are what the adapter binds.
	 */
	List<String> indexList;
	IndexAdapter indexAdapter;
	/**
	 * The single config instance that every settings listener mutates and saves; bindItemView may
	 * replace it with a fresh copy from the holder.
	 */
	KLineConfigData config;

    //是否带有标题栏
    boolean bHaveTitleBar = true;
    //是否带有云同步提示
	boolean bCloudRecoverTip = true;
	/**
	 * Inflated only when the cloud-sync recover tip is allowed and needed; it stays null
	 * otherwise.
	 */
	ViewStub cloudSyncTipStub;

	/**
	 * Read from the "stock" extra and may be null; it is passed to the tracking calls and to the
	 * OTC-fund and A-share checks.
	 */
	private Stock stock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger3.e("KLineConfigActivity", "onCreate");
		// Both boolean extras default to true, so a plain launch shows the title bar and may show
		// the cloud-sync tip.
		stock = (Stock) getIntent().getSerializableExtra("stock");
		bHaveTitleBar = getIntent().getBooleanExtra("KEY_TITLEBAR", true);
		bCloudRecoverTip = getIntent().getBooleanExtra("EXTRA_KEY_CLOUD_RECOVER_TIP", true);
		setContentView(R.layout.activity_kline_config);

		EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleText("K线设置").setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title bar is wired first and hidden afterwards; isTranslucentSupport also checks
		// this flag.
		if (!bHaveTitleBar) {
			titleBar.setVisibility(View.GONE);
		}

		// If reading the stored config throws, the screen falls back to a default KLineConfigData
		// so it can still be shown.
		try {
			config = KLineConfigHolder.instance.get();
		} catch (Exception e) {
			config = new KLineConfigData();
			Logger3.e("KLineConfigActivity", "exception getConfig:" + e.getMessage());
		}

		indexRecyclerView = (RecyclerView) findViewById(R.id.rv_index_list);
		primaryIndexText = (TextView) findViewById(R.id.tv_primary_index);
		indexTypeText = (TextView) findViewById(R.id.tv_index_type);

		volFuquanLayout = (RelativeLayout) findViewById(R.id.rl_vol_fuquan);
		volFuquanSwitch = (UISwitch) findViewById(R.id.cb_vol_fuquan);
		showGapSwitch = (UISwitch) findViewById(R.id.cb_show_gap);
		showJingjiaSwitch = (UISwitch) findViewById(R.id.cb_show_jingjia);
		showHighLowSwitch = (UISwitch) findViewById(R.id.cb_show_high_low);
		showDkSwitch = (UISwitch) findViewById(R.id.cb_show_dk);
		houFqRadio = (RadioButton) findViewById(R.id.rb_hou_fq);
		qianFqRadio = (RadioButton) findViewById(R.id.rb_qian_fq);
		noFqRadio = (RadioButton) findViewById(R.id.rb_no_fq);
		fuquanGroup = (RadioGroup) findViewById(R.id.rg_fuquan);

		// 复权
		if (config.getFuquan() == $FuquanType.HOU_FUQUAN) {
			houFqRadio.setChecked(true);
		} else if (config.getFuquan() == $FuquanType.QIAN_FUQUAN) {
			qianFqRadio.setChecked(true);
		} else {
			noFqRadio.setChecked(true);
		}

		// 成交量复权
		volFuquanSwitch.setSwitchState(config.isVolFuquan());
		// The volume-fuquan row only makes sense when some fuquan mode is active, so it is hidden
		// for NO_FUQUAN.
		this.setVolFuquanLayoutVisible(config.getFuquan() != $FuquanType.NO_FUQUAN);

		// 交叉线
		this.initCrossLineSwitch();

		// 跳空线，竞价线
		showGapSwitch.setSwitchState(config.isShowGap());
		showJingjiaSwitch.setSwitchState(config.isShowJingjia());
		showHighLowSwitch.setSwitchState(config.isShowHighAndLow());
		showDkSwitch.setSwitchState(config.isShowDKPoint());

		// The DK row is only shown when KLineConfigData reports the DK point index as available.
		boolean hasDK = KLineConfigData.checkHasIndexDKPoint();
		findViewById(R.id.rl_show_dk).setVisibility(hasDK ? View.VISIBLE : View.GONE);


		primaryIndexText.setText(config.getKlineIndexType());
		indexTypeText.setText(config.getIndexTypeCount() + "个");
		findViewById(R.id.rl_primary_index).setOnClickListener(new View.OnClickListener() {
			// 主图指标
			@Override
			public void onClick(View view) {
				TrackingUtil.trackStockEvent("fx.k.ztzb", stock);
				final AlertDialog.Builder builder = new AlertDialog.Builder(KLineConfigActivity.this,
						R.style.EMDialogListTheme);
				// The selected item defaults to 0 when the current type is not in the list, so the
				// first option is preselected in that case.
				final String[] items = config.getIndexListOfPrimaryPic().toArray(new String[0]);
				int selected = 0;
				String selIndex = config.getKlineIndexType();
				int len = items.length;
				for (int i = 0; i < len; i++) {
					if (selIndex.equals(items[i])) {
						selected = i;
						break;
					}
				}
				final int checkedIndex = selected;
				builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The quote intro is shown only when the user picks a different item than
						// the one preselected.
						if (checkedIndex != which) {
							CloudSyncManager.getInstance().showQuoteIntro(null);
						}
						String itemText = items[which];
						if ("均线".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.jx", stock);
						} else if ("ENE".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.ene", stock);
						} else if ("BOLL".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.boll", stock);
						} else if ("EXPMA".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.expma", stock);
						} else if ("多空线".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.dkx", stock);
						} else if ("不显示主图指标".equals(itemText)) {
							TrackingUtil.trackStockEvent("fx.k.ztzb.bxsztzb", stock);
						}
						// This save runs directly in the dialog callback, not through a Job as the
						// switch listeners do.
						config.setKlineIndexType(itemText);
						primaryIndexText.setText(itemText);
						KLineConfigHolder.instance.update(config);
						dialog.dismiss();
					}
				});
				builder.setTitle("主图指标设置");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		findViewById(R.id.rl_index_type).setOnClickListener(new View.OnClickListener() {
			// 副图指标
			@Override
			public void onClick(View view) {
				TrackingUtil.trackStockEvent("fx.k.ft", stock);
				final AlertDialog.Builder builder = new AlertDialog.Builder(KLineConfigActivity.this,
						R.style.EMDialogListTheme);
				// The entries are matched against getIndexTypeCount() plus "个", so they are
				// expected to read "1个", "2个" and so on, in that order.
				final String[] items = config.INDEX_TYPE_COUNT;
				int selected = 0;
				String selIndex = config.getIndexTypeCount() + "个";
				int len = items.length;
				for (int i = 0; i < len; i++) {
					if (selIndex.equals(items[i])) {
						selected = i;
						break;
					}
				}
				final int checkedIndex = selected;
				builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (checkedIndex != which) {
							CloudSyncManager.getInstance().showQuoteIntro(null);
						}
						// The count is derived from the position. For example, tapping the third
						// entry (which = 2) stores a count of 3 and shows "3个".
						int count = which + 1;
						TrackingUtil.trackStockEvent("fx.k.ft." + count, stock);
						config.setIndexTypeCount(count);
						indexTypeText.setText(count + "个");
						KLineConfigHolder.instance.update(config);
						dialog.dismiss();
					}
				});
				builder.setTitle("副图指标个数");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		// Each switch listener follows the same order: show the quote intro, change config, log an
		// open or close event, then hand the whole config to a Job tagged "KLineConfigActivity" to
		// save.
		volFuquanSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.cjlfq.open", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.cjlfq.close", stock);
				}
				config.setVolFuquan(on);
				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});
		showGapSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				config.setShowGap(on);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.qk.open", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.qk.close", stock);
				}
				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});
		showJingjiaSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				config.setShowJingjia(on);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.jingjia.open", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.jingjia.close", stock);
				}
				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});
		showHighLowSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				config.setShowHighAndLow(on);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.hl.open", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.hl.close", stock);
				}
				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});
		showDkSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				config.setShowDKPoint(on);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.dk.open", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.dk.close", stock);
				}
				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});
		// Fires on every user change of the fuquan radios. It also toggles the volume-fuquan row,
		// because that row depends on the new mode.
		fuquanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// 复权
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				CloudSyncManager.getInstance().showQuoteIntro(null);
				if (checkedId == R.id.rb_hou_fq) {
					config.setFuquan($FuquanType.HOU_FUQUAN);
					TrackingUtil.trackStockEvent("fx.k.cfq.hfq", stock);
				} else if (checkedId == R.id.rb_qian_fq) {
					config.setFuquan($FuquanType.QIAN_FUQUAN);
					TrackingUtil.trackStockEvent("fx.k.cfq.qfq", stock);
				} else {
					config.setFuquan($FuquanType.NO_FUQUAN);
					TrackingUtil.trackStockEvent("fx.k.cfq.bfq", stock);
				}
				setVolFuquanLayoutVisible(config.getFuquan() != $FuquanType.NO_FUQUAN);

				new Job("KLineConfigActivity") {
					{
						setTag("KLineConfigActivity");
					}

					@Override
					protected State execute() {
						KLineConfigHolder.instance.update(config);
						return State.success();
					}
				}.start();
			}
		});

		// OTC funds hide the quota-lock row. The switch is still looked up and wired below, so
		// quotaLockSwitch is never left null for onResume.
		if (stock != null && stock.isOtcFund()) {//场外基金隐藏锁定设置
			findViewById(R.id.rl_quota_lock_container).setVisibility(View.GONE);
		}
		// quotaLockSwitch gets no initial state here; onResume sets it from
		// StockDetailUtil.isQuotaLocked.
		quotaLockSwitch = (UISwitch) findViewById(R.id.quota_lock);
		quotaLockSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				StockDetailUtil.setQuotaLocked(on);
				if (on) {
					TrackingUtil.trackStockEvent("fx.k.ftsd.on", stock);
				} else {
					TrackingUtil.trackStockEvent("fx.k.ftsd.off", stock);
				}
			}
		});

		indexList = config.getIndexList();
		// The move callback disables long-press drag, so rows can only be dragged through the
		// handle in IndexViewHolder.
		itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(indexList));
		itemTouchHelper.attachToRecyclerView(indexRecyclerView);
		indexAdapter = new IndexAdapter(this, indexList);
		indexRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		indexRecyclerView.setAdapter(indexAdapter);
		// Nested scrolling is turned off so the list scrolls together with the enclosing page
		// rather than on its own.
		indexRecyclerView.setNestedScrollingEnabled(false);

		// Both calls come after the rest of the layout is wired. onResume relies on
		// initDealInfoSwitches having assigned costLineSwitch and tradePointSwitch.
		showCloudSyncTip();
		initDealInfoSwitches();
	}

	/**
	 * Shows the cloud-sync recover tip only when the launch flag and CloudSyncManager both allow
	 * it. Tapping the tip hides it and opens the recovery URL pattern; the close icon only hides
	 * it. Showing, tapping and closing all log the same event.
	 */
	private void showCloudSyncTip() {
		if (bCloudRecoverTip) {
			cloudSyncTipStub = (ViewStub) findViewById(R.id.stub_cloudsync_tip);
			boolean shouldShow = CloudSyncManager.getInstance().shouldShowRecoverTip();
			if (shouldShow) {
				final View tipView = cloudSyncTipStub.inflate();
				TrackingUtil.trackStockEvent("sz.tsxz", stock);
				tipView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipView.setVisibility(View.GONE);
						CustomURL.handle(CustomURL.CloudSyncRecovery.getUrlPattern());
						TrackingUtil.trackStockEvent("sz.tsxz", stock);
					}
				});
				TextView tipText = (TextView) tipView.findViewById(R.id.tv_tip);
				tipText.setText(CloudSyncConfig.downloadBakTip.get());
				tipView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipView.setVisibility(View.GONE);
						TrackingUtil.trackStockEvent("sz.tsxz", stock);
					}
				});
			}
		}
	}

	/**
	 * Assigned in initDealInfoSwitches or onCreate, and read by reference in handleDealInfoSwitch
	 * to decide which DealInfoConfig entry to save.
	 */
	private UISwitch costLineSwitch;
	private UISwitch tradePointSwitch;
	private UISwitch quotaLockSwitch;
	/**
	 * Kept so that the login dialog's own buttons can dismiss it.
	 */
	private AlertDialog loginDialog;
	/**
	 * Set when the user leaves to log in or open an account from the login dialog; onResume
	 * consumes the flag and resumes the enable flow.
	 */
	private boolean pendingTradePointAuth = false;
	private boolean pendingCostLineAuth = false;
	private void initDealInfoSwitches() {
		costLineSwitch = (UISwitch) findViewById(R.id.cb_show_cost_line);
		// Turning the switch on goes through handleDealInfoSwitch, which may refuse or defer it.
		// Turning it off saves false straight away, with no login check.
		costLineSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				if (on) {
					TrackingUtil.trackStockEvent("sz.kxsz.cbjk", stock);
					handleDealInfoSwitch(costLineSwitch, false);
				} else {
					TrackingUtil.trackStockEvent("sz.kxsz.cbjg", stock);
					DealInfoConfig.costLine.update(false);
				}
			}
		});
		tradePointSwitch = (UISwitch) findViewById(R.id.cb_show_trade_point);
		tradePointSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				if (on) {
					TrackingUtil.trackStockEvent("sz.kxsz.mmdk", stock);
					handleDealInfoSwitch(tradePointSwitch, false);
				} else {
					TrackingUtil.trackStockEvent("sz.kxsz.mmdg", stock);
					DealInfoConfig.tradePoint.update(false);
				}
			}
		});

		// Both rows and the trade section header are shown only when the feature flag is on and
		// DealInfoRequests treats the stock as an A share.
		boolean visible = DealInfoConfig.cbxMmdEnabled.get() && DealInfoRequests.isAShareStock(stock);
		if (visible) {
			findViewById(R.id.rl_cost_line).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_trade_point).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_cost_line).setVisibility(View.GONE);
			findViewById(R.id.rl_trade_point).setVisibility(View.GONE);
		}
		findViewById(R.id.item_trade_section).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 处理设置开关交易相关逻辑，是否登录授权等<br>
	 *
	 * @param resume
	 *            是否是恢复展现
	 */
	private void handleDealInfoSwitch(final UISwitch switchView, boolean resume) {
		// With the feature flag off, the switch is left exactly as the user set it and nothing is
		// saved.
		if (!DealInfoConfig.cbxMmdEnabled.get()) {
			return;
		}
		// The switch is forced off first and turned on again only after login and authorization
		// succeed. Because of this, the save at the end runs only when the switch ended up on.
		switchView.updateSwitchState(false);
		boolean logined = ModuleRouter.getService(TradeConfig.class).isReady();
		if (logined) {
			boolean isAuthorized = DealInfoConfig.isAuthorized.get();
			if (isAuthorized) {
				switchView.updateSwitchState(true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View layout = this.getLayoutInflater().inflate(R.layout.dialog_deal_info_auth, null);
				builder.setTitle(R.string.dialog_deal_info_auth_title).setView(layout)
						.setPositiveButton(R.string.dialog_deal_info_auth_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TrackingUtil.trackStockEvent("sz.sqtc.ljsq", stock);
								switchView.updateSwitchState(true);
								// Authorizing also enables the switch that triggered the dialog;
								// the other deal-info switch is left alone.
								DealInfoConfig.isAuthorized.update(true);
								if (switchView.getSwitchState()) {
									if (switchView == costLineSwitch) {
										DealInfoConfig.costLine.update(true);
									} else if (switchView == tradePointSwitch) {
										DealInfoConfig.tradePoint.update(true);
									}
								}
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.dialog_deal_info_auth_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TrackingUtil.trackStockEvent("sz.sqtc.zbsq", stock);
								DealInfoConfig.isAuthorized.update(false);
								dialog.dismiss();
							}
						});
				// While this dialog is open the switch stays off, so the final block of this
				// method saves nothing; only the positive button saves.
				DialogUtils.showDialogSafely(this, builder.create());
			}
		} else {
			// On resume the login dialog is not shown again. A user who came back still logged out
			// just sees the switch stay off.
			if (!resume) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view = getLayoutInflater().inflate(R.layout.dialog_deal_info_login, null);
				view.findViewById(R.id.go_to_login).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (switchView == costLineSwitch) {
							// Only the flag for the switch that opened the dialog is set, so
							// onResume resumes that switch alone.
							pendingCostLineAuth = true;
						} else if (switchView == tradePointSwitch) {
							pendingTradePointAuth = true;
						}
						CustomURL.handle("dfcft://tradelogin");
						if (loginDialog != null) {
							DialogUtils.dismissDialogSafely(KLineConfigActivity.this, loginDialog);
						}
					}
				});
				view.findViewById(R.id.go_to_open_account).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (switchView == costLineSwitch) {
							pendingCostLineAuth = true;
						} else if (switchView == tradePointSwitch) {
							pendingTradePointAuth = true;
						}
						// Opening an account starts with a trade logout; the pending flag still
						// makes onResume re-check this switch.
						ModuleRouter.getService(TradeConfig.class).logout();
						if (loginDialog != null) {
							DialogUtils.dismissDialogSafely(KLineConfigActivity.this, loginDialog);
						}
					}
				});
				builder.setTitle("温馨提示").setView(view).setNegativeButton("取消", null);
				loginDialog = builder.create();
				DialogUtils.showDialogSafely(this, loginDialog);
			}
		}
		// This is reached on every path past the feature check. It saves true only if the
		// logged-in and authorized branch turned the switch back on.
		if (switchView.getSwitchState()) {
			if (switchView == costLineSwitch) {
				DealInfoConfig.costLine.update(true);
			} else if (switchView == tradePointSwitch) {
				DealInfoConfig.tradePoint.update(true);
			}
		}
	}

	/**
	 * The null check guards against calls made before the row is looked up in onCreate.
	 */
	private void setVolFuquanLayoutVisible(boolean isVisible) {
		if (volFuquanLayout == null) {
			return;
		}
		if (isVisible) {
			volFuquanLayout.setVisibility(RelativeLayout.VISIBLE);
		} else {
			volFuquanLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Stored in DealModeSettings rather than in config. Only turning the switch on is tracked.
	 */
	private void initCrossLineSwitch() {
		crossLineSwitch = (UISwitch) this.findViewById(R.id.cb_cross_line_switch);
		crossLineSwitch.setSwitchState(DealModeSettings.isCrossLineSticky());
		crossLineSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
			@Override
			public void onUISwitchDelegate(boolean on) {
				DealModeSettings.setCrossLineSticky(on);
				if (on) {
					Tracking.trackEventWithType("Kxsz.xqtxgsz-szgb.kq", "click");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cost-line and trade-point switches show on only when a trade account id exists and
		// the stored setting is on, so logging out elsewhere turns them off here.
		if (DealInfoConfig.cbxMmdEnabled.get()) {
			String account = ModuleRouter.getService(TradeConfig.class).getAccountId();
			costLineSwitch.updateSwitchState(!TextUtils.isEmpty(account) && DealInfoConfig.costLine.get());
			tradePointSwitch.updateSwitchState(!TextUtils.isEmpty(account) && DealInfoConfig.tradePoint.get());

			// At most one pending switch is handled per resume. If both flags were set, the
			// trade-point one waits until the next onResume.
			if (pendingCostLineAuth) {
				handleDealInfoSwitch(costLineSwitch, true);
				pendingCostLineAuth = false;
			} else if (pendingTradePointAuth) {
				handleDealInfoSwitch(tradePointSwitch, true);
				pendingTradePointAuth = false;
			}
		}

		// Refreshed on each resume because other screens can change the quota lock and cross-line
		// settings.
		quotaLockSwitch.updateSwitchState(StockDetailUtil.isQuotaLocked());
		if (crossLineSwitch != null) {
		    crossLineSwitch.updateSwitchState(DealModeSettings.isCrossLineSticky());
        }
	}

	@Override
	public boolean isTranslucentSupport() {
		// Without a title bar the translucent mode is turned off regardless of what the base class
		// allows.
		if (!bHaveTitleBar) {
			return false;
		}
		return super.isTranslucentSupport();
	}

	/**
	 * Row holder for the index list. A touch down on the drag handle starts a drag at once; it
	 * returns false so the touch still reaches the view.
	 */
	class IndexViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;// 指标名称
		ImageView dragHandle;// 拖拽
		TextView setParamsText;// 参数设置
		UISwitch enableSwitch;// 指标是否显示

		public IndexViewHolder(View itemView) {
			super(itemView);

			nameText = (TextView) itemView.findViewById(R.id.tv_index_name);
			dragHandle = (ImageView) itemView.findViewById(R.id.img_drag);
			setParamsText = (TextView) itemView.findViewById(R.id.tv_set_params);
			enableSwitch = (UISwitch) itemView.findViewById(R.id.cb_enable);

			dragHandle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (MotionEvent.ACTION_DOWN == event.getAction()) {
						itemTouchHelper.startDrag(IndexViewHolder.this);
					}
					return false;
				}
			});
		}
	}

	class IndexAdapter extends RecyclerView.Adapter {
		List<String> indexNames;
		List<String> presetIndexNames;
		LayoutInflater inflater;

		IndexAdapter(Context mContext, List<String> indexNames) {
			inflater = LayoutInflater.from(mContext);
			this.indexNames = indexNames;
			presetIndexNames = IndexParaFactory.defaultIndexNames;
		}

		/**
		 * Returns 1 for DK, life-line and SH-line or ZJJJ rows whose index KLineConfigData reports
		 * as unavailable, and the base type otherwise. createItemView turns type 1 into a
		 * zero-height row, so those rows stay in the list but cannot be seen.
		 */
		@Override
		public int getItemViewType(int position) {
			String indexName = indexNames.get(position);
			if (indexName.equals("DK提示") || indexName.equals("DK点")) {
				boolean hasIndexDKHint = KLineConfigData.checkHasIndexDKHint();
				return hasIndexDKHint ? super.getItemViewType(position) : 1;
			} else if (indexName.equals("生命线")) {
				boolean hasIndexLifeLine = KLineConfigData.checkHasIndexLifeLine();
				return hasIndexLifeLine ? super.getItemViewType(position) : 1;
			} else if (indexName.equals("散户线") || indexName.equals("主力意愿")) {
				boolean hasIndexSHLineAndZJJJ = KLineConfigData.checkHasIndexSHLineAndZJJJ();
				return hasIndexSHLineAndZJJJ ? super.getItemViewType(position) : 1;
			} else {
				return super.getItemViewType(position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return this.createItemView(parent, viewType);
		}

		/**
		 * Using a separate view type keeps the zero-height holders from being recycled into
		 * visible rows.
		 */
		public IndexViewHolder createItemView(ViewGroup parent, int viewType) {
			View v = inflater.inflate(R.layout.list_item_kline_index, parent, false);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// 不可用的指标以高度为0隐藏
			if (viewType == 1) {
				params.height = 0;
				v.setLayoutParams(params);
			}
			return new IndexViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			this.bindItemView((IndexViewHolder) holder, position);
		}

		public void bindItemView(IndexViewHolder holder, int position) {
			String name = indexNames.get(position);
			holder.nameText.setText(name);
			// If a list name has no entry in the current config's index map, the config is
			// reloaded from the holder and replaces the activity's config field.
			if (config.getIndexMap().get(name) == null) {
				Logger3.e("KLineConfigActivity", name);
				config = KLineConfigHolder.instance.get();
			}

			final IndexData indexData = config.getIndexMap().get(name);
			// The switch state is set before the new delegate is attached, so binding a recycled
			// holder does not fire a save.
			holder.enableSwitch.setSwitchState(indexData.isOn);
			holder.enableSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
				@Override
				public void onUISwitchDelegate(boolean on) {
					IndexData.logZBEvent(KLineConfigActivity.this, name, on ? ".open" : ".close", stock);
					// This mutates the IndexData inside config, so the Job below saves the change
					// as part of the whole config.
					indexData.isOn = on;
					new Job("KLineConfigActivity") {
						{
							setTag("KLineConfigActivity");
						}

						@Override
						protected State execute() {
							KLineConfigHolder.instance.update(config);
							return State.success();
						}
					}.start();
				}
			});
			// Row 0 is fixed: onMove rejects any move to position 0. It has no drag handle or
			// switch, and its params link opens MASettingDetailActivity.
			if (position == 0) {// 第一项
				holder.dragHandle.setVisibility(View.INVISIBLE);
				holder.enableSwitch.setVisibility(View.INVISIBLE);
				holder.setParamsText.setVisibility(View.VISIBLE);
				holder.setParamsText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TrackingUtil.trackStockEvent("more.junxian", stock);
						Intent intent = new Intent(KLineConfigActivity.this, MASettingDetailActivity.class);
						startActivity(intent);
					}
				});
			} else {// 其他项
				// Only names in IndexParaFactory.defaultIndexNames get a params link, which passes
				// the name as the "index_name" extra.
				if (presetIndexNames.contains(name)) {
					holder.setParamsText.setVisibility(View.VISIBLE);
					holder.setParamsText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(KLineConfigActivity.this, KLineIndexSettingActivity.class);
							intent.putExtra("index_name", name);
							startActivity(intent);
						}
					});
				} else {
					holder.setParamsText.setVisibility(View.GONE);
				}
				holder.dragHandle.setVisibility(View.VISIBLE);
				// The volume row keeps its drag handle but hides its switch, so it cannot be
				// turned off here.
				if (name.equals("成交量")) {// 成交量指标不可关闭
					holder.enableSwitch.setVisibility(View.INVISIBLE);
				} else {
					holder.enableSwitch.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public int getItemCount() {
			return indexNames == null ? 0 : indexNames.size();
		}
	}

	/**
	 * Allows only vertical drags with no swipe. Each move is applied to the shared name list and
	 * saved at once.
	 */
	class ItemMoveCallback extends ItemTouchHelper.Callback {
		List<String> indexNames;

		ItemMoveCallback(List<String> indexNames) {
			this.indexNames = indexNames;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			return makeMovementFlags(dragFlags, 0);
		}

		// 滑动时回调
		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
			int from = srcHolder.getAdapterPosition();
			int to = targetHolder.getAdapterPosition();
			// Refusing a move onto position 0 keeps the first row pinned at the top.
			if (to == 0) {
				return false;
			}
			// Adjacent swaps shift the item one step at a time and keep the order of the others.
			// For example, from = 1 and to = 3 swaps (1,2) and then (2,3): the item ends at 3, and
			// the old items 2 and 3 move up to 1 and 2.
			if (from < to) {
				for (int i = from; i < to; i++) {
					Collections.swap(indexNames, i, i + 1);
				}
			} else {
				for (int i = from; i > to; i--) {
					Collections.swap(indexNames, i, i - 1);
				}
			}
			indexAdapter.notifyItemMoved(from, to);
			// A save is started for every single-step move during a drag, not once when the drag
			// ends.
			new Job("KLineConfigActivity") {
				{
					setTag("KLineConfigActivity");
				}

				@Override
				protected State execute() {
					KLineConfigHolder.instance.update(config);
					return State.success();
				}
			}.start();
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		}
	}

	/**
	 * Chooses the help target from the clicked view's id: the cost-line, trade-point or cross-line
	 * explanation. Any other id does nothing.
	 */
	public void handleDealInfoQaImgClick(View v) {
		if (v.getId() == R.id.cost_line_iv) {
			ActivityLauncher.openUrl(this, "https://help.example/Crumbs/MMDCBXSM/CCCBX");
		} else if (v.getId() == R.id.trade_point_iv) {
			ActivityLauncher.openUrl(this, DealInfoConfig.tradePointQaUrl.get());
		}else if (v.getId() == R.id.qa_cross_line) {
			Tracking.trackEventWithType("Kxsz.xqtxgsz-szgb.gnsm", "click");
			ActivityLauncher.openUrlOrLaunch(this, "dfcft://newscfhdetail?artcode=20200915090953536028110", false);
		}
	}
}
