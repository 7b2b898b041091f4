/*
 * Lets a credit-account user move money from a bank into the securities account. On view creation
 * it ties the amount field to the parent frame's keyboard container and requests the bank list.
 * The list reply fills bankList and bankNames, preselects the first bank and shows it. Tapping the
 * bank field opens a chooser over bankNames, or asks for the list again if none is held. The
 * transfer button checks the amount and the selected bank before sending. Replies reach completed,
 * which hands UI work to a main-looper Handler through postMessage: what 2 redraws the selected
 * bank, and what 3 hides the progress dialog and shows a message.
 */
package com.elveza.android.trade.fragment.credit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.TradeWarningDialog;
import com.elveza.android.trade.widget.TradeListDialog;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.bean.credit.CreditBank;
import com.elveza.service.trade.req.credit.DayAccountRequest;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.response.common.CreditOrderResponseParser;
import com.elveza.service.trade.response.credit.BankResponseParser;

import java.util.List;

/**
 * 功能：信用账户 从银行到证券页面.
 */
public class CreditBankToStockFragment extends TradeBaseFragment implements
		View.OnClickListener {

	private EditTextWithDel bankValueInput;// 从银行转帐到证券的金额
	private TextView depositBankView; // 开户银行
	private TextView bankCardNumView; // 银行帐号
	private LinearLayout keyboardContainer;// 键盘容器

	private View rootView;
	private Activity activity; // 父Activity

	private List<CreditBank> bankList; // 银行数据列表
	/**
	 * Set to the first bank whenever a non-empty list arrives and replaced by the chooser's pick;
	 * submitTransfer refuses to send while it is null.
	 */
	private CreditBank selectedBank; // 当前选择的银行
	/**
	 * Null while no non-empty bank list is held. onClick treats null as "no list yet" and
	 * requests the list instead of opening the chooser.
	 */
	private String[] bankNames; // 银行名称

	/**
	 * Holds the last dialog from showMessage so that a new message can dismiss the previous one
	 * first.
	 */
	private TradeWarningDialog warningDialog; // 提示框

	public CreditBankToStockFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment returns the view itself.
		rootView = inflater.inflate(R.layout.fragment_credit_bank_to_stock,
				container, false);
		// initViews reads every control from rootView, so it must run after the inflate.
		initViews();// 初始化控件、事件监听和加载数据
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

	/**
	 * 初始化控件、事件监听和加载数据
	 */
	private void initViews() {
		Button submitButton = (Button) rootView
				.findViewById(R.id.trade_transfer_btn);

		depositBankView = (TextView) rootView
				.findViewById(R.id.deposit_bank);
		bankCardNumView = (TextView) rootView.findViewById(R.id.bank_card_num);
		bankValueInput = (EditTextWithDel) rootView
				.findViewById(R.id.bank_value);

		// The cast requires the parent fragment to be a CreditBankFrameFragment, or it throws
		// ClassCastException. A null content layout just leaves the input without a keyboard
		// container.
		keyboardContainer = ((CreditBankFrameFragment) getParentFragment()).getContentLayout();
		if (keyboardContainer != null) {
			bankValueInput.setupKeyboardViewContainer(keyboardContainer);
		}

		submitButton.setOnClickListener(this);
		depositBankView.setOnClickListener(this);

		// The list is requested once on view creation; after that, onClick asks again only while
		// bankNames is null.
		requestBankList();

	}

	/**
	 * 按钮点击监听事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.trade_transfer_btn) {
			submitTransfer(); // 提交转帐请求
		} else if (v.getId() == R.id.deposit_bank) { // 银行选择，需要从后台获取数据
			if (bankNames == null) {
				requestBankList(); // 还没有银行列表时先请求银行列表
			} else {
				TradeListDialog.showSingleChoice(this.activity, 0, this.activity
						.getResources().getString(R.string.deposit_bank),
						bankNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// Chooser indexes match bankList indexes because bankNames is
								// filled in list order, so which maps straight to
								// bankList.get(which).
								selectedBank = bankList.get(which); // 获取选中Item
								// The redraw goes through the Handler as what 2, the same path the
								// list reply uses.
								postMessage(2, null); // 渲染选中的银行
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * 请求银行列表
	 */
	private void requestBankList() {
		// Function id 1229 with RMB as currency; completed picks out the reply by the same message
		// id.
		TradeRequest request = (new DayAccountRequest(
				(short) 1229,
				TradeRule.BZ.RMB.name())).build();
		sendRequest(new TradeRequestTask(request, 0, null, false));
	}

	/**
	 * 转账请求
	 */
	private void submitTransfer() {
		// Only emptiness is checked: "   " trims to empty and shows the warning, while any other
		// text, numeric or not, is sent as the amount.
		String value = bankValueInput.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			showWarningDialog(R.string.trade_bank_zr_empty_text);
		} else if (this.selectedBank == null) {
			this.showMessage("没有选择的银行", Gravity.CENTER);
		} else {
			// The progress dialog is hidden only in the Handler's what 3 case, which both the 1226
			// reply and exception post.
			showProgressDialog(R.string.loading_progress_text);
			// Sends the selected bank's getYhdm value, RMB and the trimmed amount; the other
			// arguments are fixed strings.
			TradeRequest request = (new DayAccountRequest(
					(short) 1226, "0",
					this.selectedBank.getYhdm(), TradeRule.BZ.RMB.name(),
					value, "", "")).build();
			sendRequest(new TradeRequestTask(request, 0, null, false));
		}
	}

	@Override
	protected void completed(Processor tradeResult) {
		// Only TradeResponseParser results are handled, and they are dispatched on the header
		// message id.
		if (tradeResult instanceof TradeResponseParser) {
			TradeResponseParser response = (TradeResponseParser) tradeResult;
			Logger3.log("CreditBankToStockFragment", response.getHeader()
					.getmPkgSize()
					+ ">>>>>>>" + response.getHeader().getmMsgId());
			if (response.getHeader().getmMsgId() == 403) {
				new CreditOrderResponseParser(response);
			} else if (response.getHeader().getmMsgId() == 404) {
				CreditOrderResponseParser parser = new CreditOrderResponseParser(response);
				if (parser.isSuccess()) {
					postMessage(1, parser.getResultMessage());
				}
			} else if (response.getHeader().getmMsgId() == 1229) { // 银行列表
				BankResponseParser parser = new BankResponseParser(response);
				if (parser.isSuccess()) {
					this.bankList = parser.getBankList();
					// A null or empty list sets bankNames to null, so the next tap on the bank
					// field requests the list again; selectedBank keeps its earlier value in that
					// case.
					if (this.bankList != null && this.bankList.size() > 0) {
						this.selectedBank = this.bankList.get(0); // 默认选中第一个
						this.bankNames = new String[this.bankList.size()]; // 清空数组
																			// 从新拼数据
						int index = 0;
						// Example: banks A and B give bankNames[0] = A.getYhmc() and bankNames[1]
						// = B.getYhmc().
						for (CreditBank dbank : this.bankList) {
							this.bankNames[index] = dbank.getYhmc();
							index++;
						}
					} else {
						this.bankNames = null;
					}
					// Posted even for an empty list; showSelectedBank then shows the held
					// selectedBank, or leaves the views as they are if it is null.
					postMessage(2, null);
				}
			} else if (response.getHeader().getmMsgId() == 1226) { // 从银行转帐到证券
				BankResponseParser parser = new BankResponseParser(response);
				if (parser.isSuccess()) {
					// A success with an empty result message falls back to getMessage, and a
					// failure also shows getMessage, so the user always gets the parser's text.
					if (!TextUtils.isEmpty(parser.getResultMessage())) {
						postMessage(3, parser.getResultMessage());
					} else {
						postMessage(3, parser.getMessage());
					}
				} else {
					postMessage(3, parser.getMessage());
				}
			}
		}

	}

	/**
	 * 渲染页面
	 */
	private void showSelectedBank() {
		// A null selectedBank leaves both views untouched.
		if (this.selectedBank != null) {
			this.depositBankView.setText(this.selectedBank.getYhmc());
			this.bankCardNumView.setText(TradeRule.getHiddenBankcode(this.selectedBank
					.getYhzh())); // 隐藏银行帐号
		}
	}

	@Override
	protected void exception(Exception exception, HttpHandler error) {
		// Every request failure is shown with the fixed text through what 3, which also hides the
		// progress dialog.
		exception.printStackTrace();
		postMessage(3, "请求失败");
	}

	/**
	 * Bound to the main looper, so view and dialog work posted from completed or exception runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 3: // 显示转账结果
				hideProgressDialog();
				showMessage((String) message.obj, Gravity.CENTER);
				break;
			case 2:
				showSelectedBank(); // 渲染页面
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示提示框
	 * 
	 * @param id
	 */
	private void showWarningDialog(int id) {

		// Inflated from the application context with no parent; the dialog is given the activity
		// and rootView separately.
		LinearLayout ll_dialog_view = (LinearLayout) LayoutInflater.from(
				AppContext.getContext()).inflate(R.layout.ui_warning_dialog_view, null);

		final TradeWarningDialog dialog = new TradeWarningDialog(this.activity,
				this.rootView, ll_dialog_view);

		dialog.setMessage(id);

		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param tips
	 * @param gravity
	 */
	public void showMessage(String tips, int gravity) {
		// Only one message dialog is kept: the previous one is dismissed before it is replaced.
		if (this.warningDialog != null) {
			this.warningDialog.dismiss();
		}
		LinearLayout llDialogView = (LinearLayout) LayoutInflater.from(
				AppContext.getContext()).inflate(
				R.layout.ui_warning_dialog_with_title_view, null);

		this.warningDialog = new TradeWarningDialog(this.activity,
				this.rootView, llDialogView);
		this.warningDialog.setMessage(tips, gravity);

		this.warningDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				warningDialog.dismiss();
			}
		});

		this.warningDialog.show();
	}

	public boolean isKeyboardShowing() {
		// The null check covers calls made before onCreateView has found the input.
		return bankValueInput != null && bankValueInput.isKeyboardShowing();
	}

	public void hideKeyboard() {
		if (bankValueInput != null && bankValueInput.isKeyboardShowing()) {
			bankValueInput.hideKeyboard();
		}
	}

	/**
	 * Each call builds a new Message; messageId becomes what and the payload becomes obj, which
	 * the Handler's switch reads.
	 */
	private void postMessage(int messageId, Object message) {
		Message msg = new Message();
		msg.what = messageId;
		msg.obj = message;
		handler.sendMessage(msg);
	}

}
