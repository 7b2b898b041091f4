/*
 * Runs the margin-account screen that moves money from a bound bank into the securities account.
 * It loads the bound bank list (request 1229) and the password flags for each bank (1225), then
 * lets the user pick a bank, query its balance and submit a transfer (1226). Each action builds a
 * DayAccountRequest and passes it to sendRequest. Replies arrive in completed(), which branches on
 * the header message id and turns each result into a Message for the main-thread handler, which
 * updates views and dialogs. A balance lookup takes two steps: 1228 returns an entrust code, and
 * 1227 is sent three seconds later with that code. selectedBank, bankList and bankNames are shared
 * by the click handlers, the response parsing and the handler.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.TradeRoute.TradeRouteBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.BankListDialog;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.BankDayAccount;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.bank.DayAccountRequest;
import com.elveza.service.trade.response2.BankQueryResponse;

import java.util.List;

/**
 * 两融业务-银证转账
 */
public class CreditBankToStockFrag extends TradeBaseFragment implements View.OnClickListener {

	/**
	 * Set in onAttach and used as the context for every dialog and page launch; the handler drops
	 * messages while it is null or finishing.
	 */
	private Activity activity;
	private View rootView;
	//银行名称
	private TextView depositBank;
	//银行账户
	private TextView bankCardNum;
	/**
	 * Stays hidden and empty unless updatePasswordVisibility finds a password flag of "1" on the
	 * selected bank.
	 */
	private EditTextWithDel bankCardPassword;
	private TextView clickMeQuery;
	//账户余额
	private TextView bankBalance;
	private TextView bankTransferQuestion;
	//转账金额
	private EditTextWithDel transferValue;
	private TextView clickMeAll;
	//银行营业时间提示
	private TextView bankTime;
	private CustomerHelpView customerHelpView;
	//错误次数
	private int failureCount = 0;
	/**
	 * Supplied by the parent CreditBankFrameFrag so the amount field's custom keyboard has a
	 * container to draw into.
	 */
	private LinearLayout keyboardContainer;
	/**
	 * Filled from the 1229 reply; its order matches bankNames, so a picker position indexes both.
	 */
	private List<CreditBank> bankList;
	/**
	 * Stays null until a successful 1229 reply with at least one bank, and the bank picker uses
	 * null as the signal to fetch the list again.
	 */
	private String[] bankNames;
	/**
	 * Defaults to the first bank of the 1229 reply and is replaced by a picker choice; the 1225
	 * reply copies password flags onto this same object.
	 */
	private CreditBank selectedBank;
	private LinearLayout depositBankLayout;
	private ProgressBar queryProgress;

	/**
	 * Gates refreshBlocked so the list and binding requests go out once per resume or visibility
	 * change; exception() clears it to force a retry.
	 */
	private boolean refreshed = false;

	//余额查询点击频率限制
	private long lastClickTime = -1;
	/**
	 * Counts balance-query clicks inside the current 60-second window that starts at
	 * lastClickTime.
	 */
	private int clickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retry budget used by exception() is reset only here, so it spans the whole fragment
		// instance rather than each visit.
		failureCount = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_credit_bank_to_stock, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag makes the next refreshBlocked call reload the bank list and binding
		// info whenever the fragment returns to the foreground.
		refreshed = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing or hiding the fragment also re-arms the reload, because a hidden fragment may
		// come back with stale bank data.
		refreshed = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears pending messages, including the delayed balance follow-up, so nothing touches
		// views after they are gone.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Requires the parent fragment to be a CreditBankFrameFrag, because the cast below throws for
	 * any other parent.
	 */
	private void initViews() {
		Button transferBtn = (Button) rootView.findViewById(R.id.trade_transfer_btn);
		depositBankLayout = (LinearLayout) rootView.findViewById(R.id.deposit_bank_layout);
		depositBank = (TextView) rootView.findViewById(R.id.deposit_bank);
		bankCardNum = (TextView) rootView.findViewById(R.id.bank_card_num);
		bankCardPassword = (EditTextWithDel) rootView.findViewById(R.id.bank_card_password);
		clickMeQuery = (TextView) rootView.findViewById(R.id.click_me_query);
		bankBalance = (TextView) rootView.findViewById(R.id.bank_balance);
		bankTransferQuestion = (TextView) rootView.findViewById(R.id.bank_transfer_question);
		transferValue = (EditTextWithDel) rootView.findViewById(R.id.bank_value);
		rootView.findViewById(R.id.line1).setVisibility(View.GONE);
		// The password row starts hidden, and updatePasswordVisibility shows it only once the
		// selected bank's flags are known.
		rootView.findViewById(R.id.bank_card_password_layout).setVisibility(View.GONE);
		queryProgress = (ProgressBar) rootView.findViewById(R.id.query_progress);

		// getParentFragment is cast directly, so hosting this fragment elsewhere fails here with a
		// ClassCastException.
		keyboardContainer = ((CreditBankFrameFrag) getParentFragment()).getContentLayout();
		if (keyboardContainer != null)
			transferValue.setupKeyboardViewContainer(keyboardContainer);

		transferBtn.setOnClickListener(this);
		clickMeQuery.setOnClickListener(this);
		depositBank.setOnClickListener(this);
		depositBankLayout.setOnClickListener(this);
		clickMeAll = (TextView) rootView.findViewById(R.id.click_me_all);
		clickMeAll.setOnClickListener(this);
		bankTime = (TextView) rootView.findViewById(R.id.banktime);
		transferValue.setmListener(new EditTextWithDel.InputListener() {
			@Override
			public void onFocusChanged3(boolean focused) {
				if (focused) {
					Tracking.newEvent("rzrqyzzz.yhzzq.zzje", (View) null).send();
				}
			}

			@Override
			public void onClearClicked() {

			}
		});
		customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
		// Fills the help view's category URL template with the fixed category key "2-005".
		customerHelpView.setAQuestionUrl(String.format(TradeGlobalConfigManager.getInstance().categoryUrl , "2-005"));
	}

	/**
	 * Sends the list and binding requests together; their replies may arrive in either order, and
	 * completed() handles each one on its own.
	 */
	@Override
	protected void refreshBlocked() {
		if (!refreshed) {
			requestBankList();
			requestBankBindInfo();
			refreshed = true;
		}
	}

	@Override
	public void onClick(View v) {
		// The button is disabled for one second after each tap so a double tap cannot submit
		// twice.
		if (v.getId() == R.id.trade_transfer_btn) { // 转账按钮
			submitTransfer();
			ViewClickUtil.disableClickTemporarily(v, 1000 );
			Tracking.newEvent("rzrqyzzz.yhzzq.qrzr", (View) null).send();
		} else if (v.getId() == R.id.click_me_query) {
			ViewClickUtil.disableClickTemporarily(v, 1000);
			Tracking.newEvent("rzrqyzzz.yhzzq.cxye", (View) null).send();
			// With no banks loaded, the bind prompt is queued, but the query steps below still run
			// and fail in validateInput when no bank is selected.
			if (bankList == null || bankList.isEmpty()) {
				sendMessage(UI_BANKINFO_MESSAGE_6, null);
			}
			// For bank code 3020 a fixed not-supported notice is shown and the query stops before
			// the rate limiter counts the click.
			if(selectedBank!=null && "3020".equals(selectedBank.getYhdm())){
				showMessage(StringResUtil.getString(R.string.trade_bank_bind_not_support_info), Gravity.CENTER);
				return;
			}
			// A click counts toward the limit even when validateInput then rejects it.
			if (isTooFrequent()) {
				showMessage(StringResUtil.getString(R.string.trade_click_too_frequent_tips), Gravity.CENTER);
			} else if(validateInput()) {
				if (queryProgress != null) {
					queryProgress.setVisibility(View.VISIBLE);
					bankBalance.setText("");
				}
				requestBalanceQuery();
			}
		} else if (v.getId() == R.id.deposit_bank || v.getId() == R.id.deposit_bank_layout) {
			// If the names are not loaded yet, the tap only re-requests the list, and the user
			// must tap again after the 1229 reply arrives.
			if (bankNames == null) {
				requestBankList();
				return;
			}
			final BankListDialog bankDialog = new BankListDialog(activity);
			// The picker highlights the current bank by name, or by the empty string when no bank
			// is selected yet.
			bankDialog.show(selectedBank != null ? selectedBank.getYhmc() : "", bankNames, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes bankList directly, which works because bankNames was
					// built from bankList in the same order.
					selectedBank = bankList.get(position);
					requestBankBindInfo();
					TradeLog.logDebug("CreditBankToStockFrag", ">>>>>>>>UI_BANKINFO_MESSAGE_2>>>>>>");
					sendMessage(UI_BANKINFO_MESSAGE_2, null);
					bankDialog.dismiss();
				}
			});
		} else if (v.getId() == R.id.click_me_all) {
			// Copies whatever balance text is shown, which is empty until a balance query
			// succeeds, into the amount field and moves the caret to its end.
			transferValue.setText(bankBalance.getText().toString());
			transferValue.setSelection(transferValue.getText().length());
		}
	}


	/**
	 * Fixed-window limiter. The first call stamps lastClickTime, the gap is 0, and the count
	 * becomes 1. Calls two to five inside 60 seconds raise it to 5 and return false, and the sixth
	 * reaches 6 and returns true. The first call more than 60 seconds after the stamp restarts the
	 * window with a count of 1.
	 */
	private boolean isTooFrequent() {
		// On the very first call the window is anchored at that call, so it counts as click one
		// instead of resetting.
		if (lastClickTime == -1) {
			lastClickTime = System.currentTimeMillis();
		}
		// The window restarts only once it expires, so lastClickTime is the start of the window,
		// not the time of the last click.
		if (System.currentTimeMillis() - lastClickTime > 60000) {
			lastClickTime = System.currentTimeMillis();
			clickCount = 1;
		} else {
			clickCount++;
		}
		return clickCount > 5;
	}

	/**
	 * 获取银行绑定信息
	 */
	private void requestBankBindInfo() {
		// Sent with no bank or currency arguments; the reply lists every bound bank with its
		// password flags, and completed() picks out the selected one.
		DayAccountRequest dayAccountRequest = new DayAccountRequest((short) 1225);
		TradeRequest tradeRequest = dayAccountRequest.build();
		TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
		sendRequest(task);
	}

	/**
	 * 获取已绑定银行列表
	 */
	private void requestBankList() {
		// Asks for banks in RMB only; the reply seeds bankList, bankNames and the default
		// selectedBank.
		DayAccountRequest dayAccountRequest = new DayAccountRequest((short) 1229, TradeRule.BZ.RMB.name());
		TradeRequest tradeRequest = dayAccountRequest.build();
		TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
		sendRequest(task);
	}

	/**
	 * 查询银行余额
	 */
	private void requestBalance(String entrustCode) {
		// The second step of a balance lookup: it is sent with the entrust code from the 1228
		// reply, and the trailing 10 is passed through as given.
		DayAccountRequest dayAccountRequest = new DayAccountRequest((short) 1227,
				TradeRule.BZ.RMB.name(), entrustCode, 10);
		TradeRequest tradeRequest = dayAccountRequest.build();
		TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
		sendRequest(task);
	}

	/**
	 * Checks the preconditions for a balance query: a bank must be selected, and a password is
	 * required only when the bank's balance-password flag getYhye_yhmm is "1".
	 */
	private boolean validateInput(){
		if (selectedBank == null) {
			showMessage("没有选择的银行", Gravity.CENTER);
			return false;
		}
		// Balance queries check the balance flag; submitTransfer checks the separate transfer flag
		// getY_z_yhmm instead.
		if (TextUtils.isEmpty(bankCardPassword.getText().toString().trim()) && "1".equals(selectedBank.getYhye_yhmm())) {
			showAlert(R.string.trade_bank_password_empty);
			return false;
		}
		return true;
	}

	/**
	 * 查询余额
	 */
	private void requestBalanceQuery() {
		// Repeats the validateInput checks without dialogs, so a call that bypasses validation
		// sends nothing instead of a request missing its password.
		if (selectedBank == null) {
			return;
		}
		if (TextUtils.isEmpty(bankCardPassword.getText().toString().trim()) && "1".equals(selectedBank.getYhye_yhmm())) {
			return;
		}

		// The first step of a balance lookup: it sends the bank code, RMB and the trimmed
		// password, and its reply carries the entrust code that the 1227 request needs.
		DayAccountRequest dayAccountRequest = new DayAccountRequest((short) 1228,
				selectedBank.getYhdm(), TradeRule.BZ.RMB.name(), "", bankCardPassword
				.getText().toString().trim());
		TradeRequest tradeRequest = dayAccountRequest.build();
		TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, true);
		sendRequest(task);
	}

	/**
	 * Validates in a fixed order (network, bank, password, amount present, amount positive) and
	 * shows the first failure as an alert, so only one problem is reported per tap.
	 */
	private void submitTransfer() {
		if (!NetworkUtil.isNetworkAvailableForUse(activity)) {
			showAlert(R.string.network_connect_error_retry);
			return;
		}
		if (selectedBank == null) {
			showMessage(StringResUtil.getString(R.string.trade_bank_tips_without_choice), Gravity.CENTER);
			return;
		}
		String bankPassword = bankCardPassword.getText().toString().trim();
		// The transfer password is required only when the bank's getY_z_yhmm flag is "1";
		// otherwise an empty password is sent.
		if (TextUtils.isEmpty(bankPassword) && "1".equals(selectedBank.getY_z_yhmm())) {
			showAlert(R.string.trade_bank_password_empty);
			return;
		}
		String bankMoney = transferValue.getText().toString().trim();
		if (TextUtils.isEmpty(bankMoney)) {
			showAlert(R.string.trade_bank_zr_empty_text);
			return;
		}
		// Zero or negative amounts such as "0" or "-5", and text that does not parse, are rejected
		// here.
		try {
			double money = Double.parseDouble(bankMoney);
			if (money <= 0) {
				showAlert(R.string.trade_bank_zr_empty_text2);
				return;
			}
		} catch (Exception e) {
			showAlert(R.string.trade_bank_zr_empty_text2);
			return;
		}
		// The progress dialog opened here is closed by the success handler, by the failure message
		// handler or by showResultDialog.
		showProgressDialog(R.string.loading_progress_text);
		DayAccountRequest dayAccountRequest = new DayAccountRequest((short) 1226,
				"0", selectedBank.getYhdm(), TradeRule.BZ.RMB.name(), bankMoney, "", bankPassword);
		TradeRequest tradeRequest = dayAccountRequest.build();
		TradeRequestTask task = new TradeRequestTask(tradeRequest, 0, null, false);
		sendRequest(task);
	}


	/**
	 * Routes each reply by header message id, matching the request codes used above. Messages sent
	 * to the handler apply the results on the main thread; the entrust code is deliberately
	 * delayed.
	 */
	@Override
	protected void completed(Processor processor) {
		if (processor instanceof TradeResponseParser) {
			TradeResponseParser parser = ((TradeResponseParser) processor);
			TradeLog.logDebug("CreditBankToStockFrag", parser.getHeader().getmPkgSize() + ">>>>>>>" + parser.getHeader
					().getmMsgId());
			// The returned flags are copied onto the bank already selected. A bank picked later
			// gets fresh flags because the picker sends a new 1225 request.
			if (parser.getHeader().getmMsgId() == 1225) { // 银行绑定信息
				BankQueryResponse response = new BankQueryResponse(parser);
				if (response.isSuccess()) {
					List<CreditBank> creditBankList = response.getCreditBanks();
					// A successful but empty reply still posts the UI refresh, which then just
					// redraws the current bank.
					if (creditBankList != null && creditBankList.size() > 0) {
						for (CreditBank creditBank : creditBankList) {
							// Compares by bank code, since the selected bank object comes from the
							// 1229 list and is a different object from the one in this reply.
							if (selectedBank != null && selectedBank.getYhdm().equals(creditBank.getYhdm())) {
								selectedBank.setYhye_yhmm(creditBank.getYhye_yhmm());
								selectedBank.setY_z_zjmm(creditBank.getY_z_zjmm());
								selectedBank.setY_z_yhmm(creditBank.getY_z_yhmm());
								break;
							}
						}
					}
					// Redraws the bank name, account, hours, help link and password row using the
					// flags that were just merged.
					sendMessage(UI_BANKINFO_MESSAGE_2, null);
				} else {
					sendMessage(UI_BANKINFO_MESSAGE_3, response.getMessage());
				}
			} else if (parser.getHeader().getmMsgId() == 1227) { // 查询银行余额
				hideQueryProgress();
				BankQueryResponse response = new BankQueryResponse(parser);
				if (response.isSuccess()) {
					List<BankDayAccount> bankDayAccountList = response.getDayAccounts();
					if (bankDayAccountList != null && bankDayAccountList.size() > 0) {
						// Only the first account entry is used: its balance goes to the balance
						// view and its getQrxx text goes through the message filter in the
						// handler.
						sendMessage(UI_BANKINFO_MESSAGE_1, bankDayAccountList.get(0)
								.getZjye());
						sendMessage(UI_BANKINFO_MESSAGE_5, bankDayAccountList.get(0).getQrxx());
					}
				} else {
					sendMessage(UI_BANKINFO_MESSAGE_5, response.getMessage());
				}
			} else if (parser.getHeader().getmMsgId() == 1228) { // 银行余额查询请求
				BankQueryResponse response = new BankQueryResponse(parser);
				if (response.isSuccess()) {
					// The balance is not ready yet, so the 1227 follow-up is scheduled three
					// seconds later with the entrust code, and the spinner stays visible until the
					// 1227 reply arrives.
					sendMessageDelayed(UI_BANKINFO_MESSAGE_4, response.getEntrustCode());
				} else {
					hideQueryProgress();
					sendMessage(UI_BANKINFO_MESSAGE_5, response.getMessage());
				}
			} else if (parser.getHeader().getmMsgId() == 1229) { // 获取已绑定的银行列表
				BankQueryResponse response = new BankQueryResponse(parser);
				if (response.isSuccess()) {
					// The reply replaces the list and resets the selection to its first bank, even
					// if the user had picked a different one before a reload.
					bankList = response.getCreditBanks();
					if (bankList != null && bankList.size() > 0) {
						// Sets the default bank, but the view is redrawn only when the 1225 reply
						// or a picker choice posts the refresh message.
						selectedBank = bankList.get(0);
						// Bank names are rebuilt in list order so picker positions map straight
						// back to bankList.
						bankNames = new String[bankList.size()];
						int index = 0;
						for (CreditBank bank : bankList) {
							bankNames[index] = bank.getYhmc();
							index++;
						}
					} else {
						sendMessage(UI_BANKINFO_MESSAGE_6, null);
					}
				}
			} else if (parser.getHeader().getmMsgId() == 1226) { // 提交转账
				BankQueryResponse response = new BankQueryResponse(parser);
				if (response.isSuccess()) {
					// A success reply must carry a non-empty getBankCode, whose text is shown as
					// the confirmation; otherwise the server message is shown as an error.
					if(!TextUtils.isEmpty(response.getBankCode())){
						sendMessage(UI_TRANSFS_SVR_SUFFICIENT, response.getBankCode());
					}else {
						sendMessage(UI_BANKINFO_MESSAGE_3, response.getMessage());
					}
				} else {
					// A failure that carries at least one entry and a bank name is shown through
					// showResultDialog, which may link to a page; any other failure shows the
					// plain message.
					if(response.getCount()>0 && response.getBankName()!=null){
						// The four fields map in order to dialog type, link URL, dialog text and
						// confirm button label.
						showResultDialog(response.getBankType(),response.getBankRemark(),response.getBankName(),response.getBankStatus());
					}else {
						sendMessage(UI_BANKINFO_MESSAGE_3, response.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void businessTimeout(int requestId, TradeResponseParser parser) {
		// Timeouts for either balance step hide the inline spinner; other timeouts are left to the
		// base class alone.
		if (requestId == 1228 || requestId == 1227) {
			hideQueryProgress();
		}
		super.businessTimeout(requestId, parser);
	}

	/**
	 * Only shows the last four digits of the account number through getHiddenBankcode; the
	 * business-hours hint is updated only when the bank supplies one, so an old hint stays
	 * otherwise.
	 */
	private void showBankInfo() {
		if (selectedBank != null) {
			depositBank.setText(selectedBank.getYhmc());
			// The account number is masked by TradeRule before display.
			bankCardNum.setText(TradeRule.getHiddenBankcode(selectedBank.getYhzh()));
			if (!TextUtils.isEmpty(selectedBank.getYysj())) {
				bankTime.setText(StringResUtil.getFormattedString(R.string.trade_bank_tips,
						selectedBank.getYysj()));
			}
		}
	}

	/**
	 * The password row is shown if either flag needs it, the balance flag or the transfer flag,
	 * because both actions read the same field.
	 */
	private void updatePasswordVisibility() {
		if (selectedBank != null) {
			TradeLog.logDebug("CreditBankToStockFrag", selectedBank.getYhye_yhmm() + ">>>>getYhye_yhmm>>>"
					+ selectedBank.getY_z_yhmm());
			// For example, a balance flag "0" with a transfer flag "1" still shows the row,
			// because a transfer would need the password.
			if ("1".equals(selectedBank.getYhye_yhmm()) || "1".equals(selectedBank.getY_z_yhmm())) {
				bankCardPassword.setEnabled(true);
				rootView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.bank_card_password_layout).setVisibility(View.VISIBLE);

			} else {
				bankCardPassword.setEnabled(false);
				rootView.findViewById(R.id.line1).setVisibility(View.GONE);
				rootView.findViewById(R.id.bank_card_password_layout).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void exception(Exception e, HttpHandler handler) {
		e.printStackTrace();
		// Post-increment lets attempts at counts 0, 1 and 2 retry, three reloads in all, and later
		// exceptions are only logged.
		if (failureCount++ < 3) {
			refreshed = false;
			refreshBlocked();
		}
	}

	private void showAlert(int titleRes) {
		AlertDialog dlg = DialogUtils.createMessageDialogRes(activity, "", titleRes, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		DialogUtils.showDialogSafely(activity, dlg);
	}

	private AlertDialog alertDialog;
	/**
	 * Any dialog already held in alertDialog is dismissed first, so at most one of these message
	 * or bind dialogs is open at a time.
	 */
	public void showMessage(String message, int gravity) {
		// showBindDialog stores its dialog in the same field, so the two kinds replace each other.
		DialogUtils.dismissDialog(alertDialog);
		alertDialog = DialogUtils.createMessageDialogGravity(activity, "", message, gravity, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if(dialogInterface!=null)
					dialogInterface.dismiss();
			}
		});
		DialogUtils.showDialogSafely(activity,alertDialog);
	}

	/**
	 * Offers to open the bind-card web page; confirming launches it as a logged-in web page inside
	 * CreditTradeFragment.
	 */
	public void showBindDialog(){
		if(activity==null){
			return;
		}
		DialogUtils.dismissDialog(alertDialog);
		alertDialog = DialogUtils.createMessageDialogResTwo(activity, "系统提示", R.string.trade_bank_bind_info, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if(dialogInterface!=null)
					dialogInterface.dismiss();
				Bundle bundle = new Bundle();
				// The relative path is resolved to a full URL by the global config before being
				// passed in the bundle.
				bundle.putString("url",TradeGlobalConfigManager.getInstance().resolveHttpUrl("/MarginSearch/BindBankCard_App"));
				bundle.putString("islogin", "1");
				bundle.putString("tradeflag", "webh5");
				CreditTradeFragment creditTradeFragment = new CreditTradeFragment();
				creditTradeFragment.launch(activity, true, null, bundle);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		DialogUtils.showDialogSafely(activity,alertDialog);
	}

	public boolean isKeyboardShowing() {
		return transferValue != null && transferValue.isKeyboardShow();
	}

	public void hideKeyboard() {
		if (transferValue != null && transferValue.isKeyboardShow()) {
			transferValue.dismissKeyboardView();
		}
	}

	/**
	 * Every response path goes through this helper so that view changes run on the main-looper
	 * handler whichever thread calls it.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Used only for the balance follow-up; the fixed 3000 ms delay gives the server time to
	 * prepare the balance named by the entrust code.
	 */
	private void sendMessageDelayed(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		// A delayed message pending at destroy time is removed by onDestroyView along with the
		// others.
		handler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Posted to the UI thread because it is called from completed() and businessTimeout.
	 */
	private void hideQueryProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (queryProgress != null) {
					queryProgress.setVisibility(View.GONE);
				}
			}
		});
	}

	private static final int UI_BANKINFO_MESSAGE_1 = 1; //余额返回
	private static final int UI_BANKINFO_MESSAGE_2 = 2; //更新银行信息
	private static final int UI_BANKINFO_MESSAGE_3 = 3; //请求失败
	private static final int UI_BANKINFO_MESSAGE_4 = 4; //余额查询请求响应
	private static final int UI_BANKINFO_MESSAGE_5 = 5; //余额查询返回
	private static final int UI_BANKINFO_MESSAGE_6 = 6; //未绑定银行
	private static final int UI_TRANSFS_SVR_SUFFICIENT = 16;//转账提交成功

	/**
	 * Bound to the main looper so view updates run on the UI thread; it is created as an instance
	 * field, so it can read the fragment's views and state directly.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the activity is gone or finishing are dropped instead of
			// touching dead views.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case UI_BANKINFO_MESSAGE_1:
					try {
						if (msg.obj != null) {
							// A balance is not shown when the bank needs a balance password and
							// the field is now empty, for example if the user cleared it while the
							// query was running.
							if (TextUtils.isEmpty(bankCardPassword.getText().toString().trim()) && "1".equals(selectedBank.getYhye_yhmm())) {
								return;
							}
							String money = (String) msg.obj;
							// The rounded result is compared with "0.00" below, so a zero balance
							// leaves the all-amount shortcut hidden.
							money = DecimalMath.roundScale(money, 2);
							bankBalance.setText(money);
							bankBalance.setTextSize(16);
							// The shortcut only becomes visible here; nothing in this class hides
							// it again.
							if (!TextUtils.isEmpty(money) && !"0.00".equals(money))
								clickMeAll.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
					break;
				case UI_BANKINFO_MESSAGE_2:
					showBankInfo();
					showTransferHelp();
					updatePasswordVisibility();
					break;
				case UI_BANKINFO_MESSAGE_3:
					hideProgressDialog();
					try {
						if(msg.obj!=null){
							String message = (String)msg.obj;
							showMessage(message,Gravity.CENTER);
						}
					} catch (Exception e) {
					}
					break;
				case UI_BANKINFO_MESSAGE_4:
					try {
						// String.valueOf turns a null code into the text "null", which is then
						// sent as the entrust code.
						requestBalance(String.valueOf(msg.obj));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UI_BANKINFO_MESSAGE_5:
					if (msg.obj != null) {
						try {
							// Uses the same empty-password check as the balance message, so
							// prompts from a query made without the required password are not
							// shown.
							if (TextUtils.isEmpty(bankCardPassword.getText().toString().trim()) && "1".equals(selectedBank.getYhye_yhmm()))
								return;
							if(msg.obj!=null){
								// Only real notices are shown: empty or dash text is skipped, and
								// so is any text containing the transfer-success phrase.
								if(TradeUtils.isNotEmptyAndNotDash((String)msg.obj)&&!((String)msg.obj).contains(StringResUtil.getString(R.string.trade_transfer_success_tips))){
									showMessage((String)msg.obj, Gravity.CENTER);
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				case UI_BANKINFO_MESSAGE_6:
					showBindDialog();
					break;
				case UI_TRANSFS_SVR_SUFFICIENT:
					hideProgressDialog();
					// After a successful transfer the amount, password and stale balance are
					// cleared, so the next transfer starts from a fresh query.
					transferValue.setText("");
					bankCardPassword.setText("");
					if(msg.obj!=null){
						String message = (String)msg.obj;
						showMessage(message,Gravity.CENTER);
					}
					bankBalance.setText("");
					break;
			}
		}
	};
	/**
	 * Uses the selected bank code to decide whether the transfer-help link is shown; the listener
	 * captures the code current at the time of the call.
	 */
	private void showTransferHelp() {
		if (selectedBank != null) {
			final String bankCode = selectedBank.getYhdm();
			// Only bank codes 3020 and 3031 get the help link; any other code hides it.
			if ("3020".equals(bankCode) || "3031".equals(bankCode)) {
				bankTransferQuestion.setVisibility(View.VISIBLE);
				bankTransferQuestion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openHelpPage(bankCode);
					}
				});
			} else {
				bankTransferQuestion.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the transfer-help web page for the given bank code, passed as the code query
	 * parameter, as a logged-in page.
	 */
	private void openHelpPage(String code) {
		Bundle bundle = new Bundle();
		TradeGlobalConfigManager tradeGlobalConfigManager = TradeGlobalConfigManager.getInstance();
		String url = tradeGlobalConfigManager.resolveHttpUrl("/More/TransferHelp_App?code=" + code);
		bundle.putString("url", url);
		bundle.putString("islogin", "1");
		bundle.putString("tradeflag", "webh5");
		CreditTradeFragment creditTradeFragment = new CreditTradeFragment();
		creditTradeFragment.launch(this.activity, true, null, bundle);
	}

	/**
	 * Posted to the UI thread and skipped when there is no text or the activity is gone. Type "1"
	 * shows a single button labelled with trade_sure; type "2" uses confirmText and adds a cancel
	 * button.
	 */
	public void showResultDialog(final String type,final String url,final String message,final String confirmText) {
		if (message != null && activity != null && !activity.isFinishing() ) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					// Both buttons route to url only when it is non-empty, and failures while
					// building the route are swallowed so the dialog still closes.
					if("1".equals(type)){
						AlertDialog dialog = null;
						dialog = DialogUtils.createMessageDialogTwo(
								activity, "温馨提示",
								message ,
								activity.getString(R.string.trade_sure), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d, int which) {
										d.dismiss();
										try {
											if(!TextUtils.isEmpty(url)) {
												TradeRoute tradeRoute = new TradeRouteBuilder().setNativeMode(false).setLoginMode(true).setUrl(url).enableHandlers().build();
												if(tradeRoute!=null){
													tradeRoute.dispatch(activity);
												}
											}
										}catch (Exception e){

										}
									}
								}, null, null);
						DialogUtils.showDialogSafely(activity, dialog);
					} else if("2".equals(type)){
						AlertDialog dialog = null;
						dialog = DialogUtils.createMessageDialogTwo(
								activity, "温馨提示",
								message ,
								confirmText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d, int which) {
										d.dismiss();
										try {
											if(!TextUtils.isEmpty(url)) {
												TradeRoute tradeRoute = new TradeRouteBuilder().setNativeMode(false).setLoginMode(true).setUrl(url).enableHandlers().build();
												if(tradeRoute!=null){
													tradeRoute.dispatch(activity);
												}
											}
										}catch (Exception e){
										}
									}
								}, "取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d, int which) {
										d.dismiss();
									}
								});
						DialogUtils.showDialogSafely(activity, dialog);
					}

				}
			});
		}
	}

}
