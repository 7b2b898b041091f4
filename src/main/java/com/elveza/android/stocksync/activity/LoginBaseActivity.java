/*
 * Routes the user from a login-related screen into real trading, simulated trading or
 * stock-picking screens, based on login state, saved preferences and server replies.
 * openTradeActivity downloads broker and branch lists on a worker thread and then posts to
 * mHandler, which picks an H5 page or goToTradeZS. openFuncType and openMntrade read the "BindMob"
 * and "mobile_secret" preferences, and when these are unknown they send a bind check.
 * httpCompleted parses each reply by request id and posts the result to ErrHandler, which stores
 * flags and starts the next screen. FuncType is mutable state read by both handlers, so it must be
 * set before a request goes out.
 */
package com.elveza.android.stocksync.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.net.http.HttpDownloader;
import com.elveza.android.activity.EastmoneyTradeActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.GuessActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.berlin.h5trade.H5TradeActivity;
import com.elveza.android.berlin.h5trade.H5TradePreInfoActivity;
import com.elveza.android.choosestocks.OpenExpeActivityA1;
import com.elveza.android.choosestocks.OpenExpeActivityA2;
import com.elveza.android.choosestocks.OpenExpeActivityA3;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.CheckBindMobileRequest;
import com.elveza.android.network.req.OpenExpRequest;
import com.elveza.android.network.req.SecretMobileRequest;
import com.elveza.android.stocksync.settings.TradeSettings;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.json.JsonUtil;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.parser.BranchListParser;
import com.elveza.android.util.parser.BrokerListParser;
import com.elveza.android.util.ndk.crypt.LoginCrypt;
import com.ez08.trade.port.TradeRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录基类
 */
public class LoginBaseActivity extends HttpListenerActivity
{
	private static final String BRANCH_LIST_URL = "https://downloads.example/sj/android/BranchList.zip";
	private static final String BROKER_LIST_URL = "https://downloads.example/sj/android/BrokerList.zip";

	/**
	 * Static logger shared by every instance and by the worker thread started in
	 * openTradeActivity.
	 */
	static Logger2 log4j = LoggerFactory.getLogger("LoginBaseActivity");
	/**
	 * Selects the destination after a server reply. ErrHandler maps 0 and 1 to the stock list, 21
	 * to GuessActivity, 22 to real trade and 23 to virtual trade.
	 */
	protected int FuncType = 1;
	/**
	 * Kept so startProgressDialog skips building a second dialog while one is showing, and so
	 * closeDialog can cancel it.
	 */
	private ProgressDialog mypDialog = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages sent from the download thread are handled on that thread.
	 */
	protected android.os.Handler mHandler = new android.os.Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// For this one subclass the return target is its tradeUrl rather than its class name,
			// so later screens know where to come back to.
			if (LoginBaseActivity.this.getClass().getName().equals(EastmoneyTradeActivity.class.getName()))
			{
				ActivityLauncher.returnActivityName = EastmoneyTradeActivity.tradeUrl;
			}
			else
			{
				ActivityLauncher.returnActivityName = LoginBaseActivity.this.getClass().getName();
			}
			switch (msg.what)
			{
			// Message 0 opens real trading; FuncType 22 must be set first because openFuncType may
			// send a bind check whose reply reads it.
			case 0:
				FuncType = 22;
				setGoBack();
				Intent intent = new Intent();
				intent.setClassName(LoginBaseActivity.this,
						"com.elveza.android.tel_to_security.activity.TradeMianActivity");
				openFuncType(intent);
				break;
			// Message 1 is sent only after both lists have downloaded. With no mobile secret the
			// pre-info H5 page opens; otherwise, with no trade URL, goToTradeZS runs; otherwise
			// H5TradeActivity opens.
			case 1:
				if (TextUtils.isEmpty(TradeSettings.getMobileSecret(LoginBaseActivity.this)))
				{
					setGoBack();
					Intent intent1 = new Intent();
					intent1.putExtra("url", TradeSettings.getPreInfoUrl(LoginBaseActivity.this));
					intent1.setClass(LoginBaseActivity.this, H5TradePreInfoActivity.class);
					startActivity(intent1);
				}
				else
				{
					if (TextUtils.isEmpty(TradeSettings.getTradeUrl(LoginBaseActivity.this)))
					{
						setGoBack();
						goToTradeZS();
					}
					else
					{
						setGoBack();
						Intent intent1 = new Intent();
						intent1.setClass(LoginBaseActivity.this, H5TradeActivity.class);
						String url = null;
						// tradeType and stock come from openTradeActivity(int, Stock). For
						// example, tradeType 2 with a null stock skips both branches and uses the
						// general trade URL with no code or market extras.
						if (ActivityLauncher.tradeType == 1 && ActivityLauncher.stock != null)
						{
							url = TradeSettings.getBuyUrl(LoginBaseActivity.this);
							intent1.putExtra("code", ActivityLauncher.stock.getCode());
							intent1.putExtra("market", ActivityLauncher.stock.getStockMarketStr());
						}
						else if (ActivityLauncher.tradeType == 2 && ActivityLauncher.stock != null)
						{
							url = TradeSettings.getSellUrl(LoginBaseActivity.this);
							intent1.putExtra("code", ActivityLauncher.stock.getCode());
							intent1.putExtra("market", ActivityLauncher.stock.getStockMarketStr());
						}
						else
						{
							url = TradeSettings.getTradeUrl(LoginBaseActivity.this);
						}
						intent1.putExtra("url", url);
						intent1.putExtra("currentId", ActivityLauncher.tradeType);
						startActivity(intent1);
					}
				}
				break;
			}
		}
	};

	protected void openTradeActivity()
	{

		// Downloads run off the UI thread because Android rejects network calls on the main
		// thread. The handler for Error also covers failures such as OutOfMemoryError, so the user
		// still gets the dialog closed and the toast.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String brokerListStr = null;
					brokerListStr = HttpDownloader.download(BROKER_LIST_URL);

					ActivityLauncher.brokerList = BrokerListParser.parse(brokerListStr);

					String branchListStr = null;
					branchListStr = HttpDownloader.download(BRANCH_LIST_URL);
					ActivityLauncher.branchList = BranchListParser.parse(branchListStr);

					// Both lists are parsed before this check, and message 1 goes out only when
					// both downloads returned text.
					if (brokerListStr != null && branchListStr != null)
					{
						mHandler.sendEmptyMessage(1);

					}
					else
					{
						remindOnUiThread();
					}
				}
				catch (Exception e)
				{
					log4j.error(e,e);
					remindOnUiThread();
				}
				catch (Error e)
				{
					log4j.error(e,e);
					remindOnUiThread();
				}

			}
		}.start();
		// When called from the UI thread, the dialog is shown before any message or posted
		// runnable from the worker can run, so closeDialog never runs ahead of it.
		startProgressDialog();
	}

	protected void openMnTrade()
	{
		if (getClass().getName().equals(EastmoneyTradeActivity.class.getName()))
		{
			ActivityLauncher.returnActivityName = EastmoneyTradeActivity.tradeUrl;
		}
		else
		{
			ActivityLauncher.returnActivityName = getClass().getName();
		}
		// ErrHandler reads 23 if the bind check below is sent and its reply arrives.
		FuncType = 23;
		setGoBack();

		Intent i = new Intent();
		i.setClassName(this, "com.elveza.android.virtualtrade.activity.VMainActivity");
		openMntrade(i);
	}

	/**
	 * Toasts and dialog changes must happen on the UI thread, so the worker posts them here; the
	 * dialog closes first so the message is visible.
	 */
	final void remindOnUiThread()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				closeDialog();
				Toast.makeText(LoginBaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void startProgressDialog()
	{
		startProgressDialog("加载中");
	}

	protected void startProgressDialog(String title)
	{
		// A new dialog is built only when none is showing. If one already shows, a second call
		// keeps the first message and ignores title.
		if (mypDialog == null || !mypDialog.isShowing())
		{
			mypDialog = new ProgressDialog(this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setTitle(getResources().getString(R.string.app_name));
			mypDialog.setMessage(title);
			mypDialog.setIndeterminate(false);
			// Not cancelable, so the back key cannot dismiss it; it ends only through closeDialog.
			mypDialog.setCancelable(false);
			mypDialog.show();
		}

	}

	@Override
	public void setGoBack()
	{
		// That subclass deliberately does nothing here, while all others use the parent behaviour.
		if (this instanceof EastmoneyTradeActivity)
		{

		}
		else
		{
			super.setGoBack();
		}
	}

	@Override
	protected void onPause()
	{
		// Closing on pause keeps the dialog from outliving the activity when the next screen
		// starts.
		closeDialog();
		super.onPause();
	}

	/**
	 * Does nothing unless the dialog is showing, so repeated calls are harmless and
	 * finishLastActivity runs only once per shown dialog.
	 */
	final void closeDialog()
	{
		if (mypDialog != null && mypDialog.isShowing())
		{
			mypDialog.cancel();
			finishLastActivity();
		}
	}

	protected void openTradeActivity(int type, Stock stock)
	{
		// Stored in static fields because mHandler reads them later, from a message posted by the
		// worker thread.
		ActivityLauncher.tradeType = type;
		ActivityLauncher.stock = stock;
		openTradeActivity();
	}

	@Override
	public void httpCompleted(HttpResponse3 packet)
	{
		if (packet instanceof StringResponse)
		{
			StringResponse response = (StringResponse) packet;
			// The request id is narrowed to short and matched against 1004, 29 and 1020; other ids
			// are ignored.
			short func = (short) response.requestId;
			String json = response.content;

			android.content.SharedPreferences sp = getSharedPreferences("eastmoney", MODE_PRIVATE);
			switch (func)
			{
				case 1004:
					// Starts empty, so a parse failure or a nonzero rc falls into the error toast
					// below.
					String mobileSecret = "";
					try
					{
						JSONObject jb = new JSONObject(json);
						int rc = JsonUtil.getInt(json, "rc");
						if (rc == 0)
						{
							mobileSecret = jb.getString("data");

							// commit writes synchronously, so the secret is stored before
							// goToTradeZS reads it through TradeSettings.
							sp.edit().putString("mobile_secret", mobileSecret).commit();
						}
					}
					catch (JSONException e)
					{
						log4j.error(e,e);
						e.printStackTrace();
					}
					catch (Exception e)
					{
						log4j.error(e,e);
						e.printStackTrace();
					}
					// Both outcomes are posted to the UI thread, since they touch the dialog,
					// toasts and activity starts.
					if ("".equals(mobileSecret) || mobileSecret == null)
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								closeDialog();
								Toast.makeText(LoginBaseActivity.this, R.string.get_mobile_error, Toast.LENGTH_LONG)
										.show();
							}
						});

					}
					else
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								if (LoginBaseActivity.this.getClass().getName().equals(EastmoneyTradeActivity.class.getName()))
								{
									ActivityLauncher.returnActivityName = EastmoneyTradeActivity.tradeUrl;
								}
								else
								{
									ActivityLauncher.returnActivityName = LoginBaseActivity.this.getClass().getName();
								}
								FuncType = 22;
								setGoBack();
								goToTradeZS();

							}
						});

					}
					break;
				// Reads data."20001".st and .et, decrypts each with LoginCrypt, strips dashes and
				// parses an int; a decrypted "12-34" would become 1234.
				case 29:
				{
					int rc = JsonUtil.getInt(json, "rc");
					android.os.Message message = android.os.Message.obtain();
					message.what = 29;
					// arg1 0 means permission data was read, and -2 means no permission;
					// ErrHandler branches on these values.
					if (rc == 0)
					{
						message.arg1 = 0;
						JSONObject o = null;
						String st = "";
						String et = "";
						try
						{
							o = JsonUtil.getJSONObject(json, "data").getJSONObject("20001");
						}
						catch (JSONException e)
						{
							log4j.error(e,e);
							e.printStackTrace();
						}

						if (o == null)
						{
							message.arg1 = -2;
						}
						else
						{
							try
							{
								st = o.getString("st");
							}
							catch (JSONException e)
							{
								log4j.error(e,e);
								e.printStackTrace();
							}
							try
							{
								et = o.getString("et");
							}
							catch (JSONException e)
							{
								log4j.error(e,e);
								e.printStackTrace();
							}
							MyApp.userInfo.setPermissionStartDate(Integer.parseInt(LoginCrypt.decrypt(st)
									.replace("-", "")));
							MyApp.userInfo.setPermissionEndDate(Integer.parseInt(LoginCrypt.decrypt(et).replace("-", "")));
						}
						// Breaking here skips the else branch, so exactly one message is posted
						// for this reply.
						ErrHandler.sendMessage(message);
						break;
					}
					else
					{
						message.arg1 = -2;
						ErrHandler.sendMessage(message);
					}

					break;
				}
				// A phone string that is empty or the literal "null" counts as unbound (arg1 -1).
				case 1020:
					int rc = JsonUtil.getInt(json, "rc");

					android.os.Message message = android.os.Message.obtain();

					message.what = 1020;
					if (rc == 0)
					{
						message.arg1 = 0;
						try
						{
							JSONObject root = JsonUtil.getJSONObject(json, "data");
							String ph = root.getString("mob");

							if (ph == null || TextUtils.isEmpty(ph) || ph.equals("null"))
							{
								message.arg1 = -1;
							}
							else
							{
								MyApp.userInfo.setPhoneNum(ph);
								// For real trading a bound phone leads straight to requesting the
								// mobile secret. The early return posts nothing to ErrHandler, and
								// the 1004 reply continues the flow.
								if (FuncType == 22)
								{
									sp.edit().putString("BindMob", "yes").commit();
									sendSctMob(ph);
									return;
								}
							}
						}
						catch (JSONException e)
						{
							log4j.error(e,e);
							e.printStackTrace();
							message.arg1 = -1;
						}
						ErrHandler.sendMessage(message);
					}
					else
					{
						message.arg1 = -1;
						ErrHandler.sendMessage(message);
					}
					break;

			}
		}

	}

	/**
	 * Also built at field init, so it runs on the activity's thread; it turns the parsed reply
	 * codes into preference updates and navigation.
	 */
	Handler ErrHandler = new Handler()
	{// 错误处理
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			int arg1 = msg.arg1;
			Intent newIntent = new Intent();
			Bundle bun = new Bundle();

			android.content.SharedPreferences sp = LoginBaseActivity.this.getSharedPreferences("eastmoney",
					LoginBaseActivity.this.MODE_PRIVATE);
			// Cached permission is "" when unknown, "no" or "yes"; it is read once before the
			// switch, ahead of any writes below.
			String sp_chooseStockPermission = sp.getString("ChooseStocksPermission", "");
			switch (what)
			{
			case 29:
				switch (arg1)
				{
				// No permission: cache "no", then open GuessActivity for FuncType 21, or otherwise
				// the open-experience screen A1 with ActivityType 1.
				case -2:
					sp.edit().putString("ChooseStocksPermission", "no").commit();
					LoginBaseActivity.this.setGoBack();
					if (FuncType == 21)
					{
						newIntent.setClass(LoginBaseActivity.this, GuessActivity.class);
						startActivity(newIntent);
					}
					else
					{
						newIntent.setClass(LoginBaseActivity.this, OpenExpeActivityA1.class);
						bun.putInt("ActivityType", 1);
						bun.putInt("FuncType", FuncType);
						newIntent.putExtras(bun);
						startActivity(newIntent);
					}
					break;
				// Permission granted: cache "yes" and both dates, then choose the target by
				// FuncType.
				case 0:
					sp.edit().putString("ChooseStocksPermission", "yes")
							.putInt("PermissionStartDate", MyApp.userInfo.getPermissionStartDate())
							.putInt("PermissionEndDate", MyApp.userInfo.getPermissionEndDate()).commit();
					if (FuncType == 0 || FuncType == 1)
					{
						newIntent.setClassName(LoginBaseActivity.this,
								"com.elveza.android.stocktable.activity.ChooseStockList");

					}
					else if (FuncType == 21)
					{
						newIntent.setClass(LoginBaseActivity.this, GuessActivity.class);

					}
					else if (FuncType == 23)
					{
						newIntent.setClassName(LoginBaseActivity.this,
								"com.elveza.android.virtualtrade.activity.VMainActivity");

					}
					else if (FuncType == 22)
					{
						newIntent.setClassName(LoginBaseActivity.this,
								"com.elveza.android.tel_to_security.activity.TradeMianActivity");
					}
					bun.putInt("FuncType", FuncType);
					bun.putInt("type", 0);
					newIntent.putExtras(bun);
					LoginBaseActivity.this.setGoBack();
					startActivity(newIntent);
					break;
				// Clearing the cached value makes the 1020 success path request the permission
				// again next time.
				case -1:
					sp.edit().putString("ChooseStocksPermission", "").commit();
					break;
				}
				break;
			case 1020:
				// 手机号验证：-1，获取手机号码失败;0，成功
				switch (arg1)
				{
				// For real trading an unbound phone still goes to goToTradeZS, which builds its
				// own intent; other modes record "no" and open A2.
				case -1:
					if (FuncType == 22)
					{
						newIntent.setClassName(LoginBaseActivity.this,
								"com.elveza.android.tel_to_security.activity.TradeMianActivity");
						goToTradeZS();
						return;
					}
					sp.edit().putString("BindMob", "no").commit();
					newIntent.setClass(LoginBaseActivity.this, OpenExpeActivityA2.class);
					bun.putInt("FuncType", FuncType);
					newIntent.putExtras(bun);
					startActivity(newIntent);
					break;
				// FuncType 22 never reaches here from httpCompleted, and if it does it returns.
				// For other modes, an unknown cached permission triggers a request, "no" opens A1,
				// and "yes" starts nothing here.
				case 0:
					sp.edit().putString("BindMob", "yes").commit();
					if (FuncType == 22)
					{
						return;
					}
					else if (FuncType == 21)
					{
						newIntent.setClass(LoginBaseActivity.this, GuessActivity.class);
						startActivity(newIntent);
						return;
					}
					else if (FuncType == 23)
					{
						newIntent.setClassName(LoginBaseActivity.this,
								"com.elveza.android.virtualtrade.activity.VMainActivity");
						startActivity(newIntent);
						return;
					}

					if ("".equals(sp_chooseStockPermission))
					{
						sendGetChooseStocksAttr();
					}
					else if ("no".equals(sp_chooseStockPermission))
					{
						newIntent.setClass(LoginBaseActivity.this, OpenExpeActivityA1.class);
						bun.putInt("FuncType", FuncType);
						newIntent.putExtras(bun);
						startActivity(newIntent);
					}
					break;
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The caller must give newIntent a component, since getComponent() is dereferenced below.
	 * Extras FuncType and type 0 are attached before any routing.
	 */
	protected void openFuncType(Intent newIntent)
	{
		Bundle bun = new Bundle();
		bun.putInt("FuncType", FuncType);
		bun.putInt("type", 0);
		newIntent.putExtras(bun);

		// setClass replaces the component, so a logged-out user never matches the
		// TradeMianActivity check below.
		if (!MyApp.isLogin)
		{
			newIntent.setClass(LoginBaseActivity.this, OpenExpeActivityA3.class);
		}
		else
		{
			android.content.SharedPreferences sp = getSharedPreferences("eastmoney", MODE_PRIVATE);
			String isBind = sp.getString("BindMob", "");
			String mobileSecret = sp.getString("mobile_secret", "");
			// Either value unknown sends a bind check and stops; the 1020 reply resumes through
			// httpCompleted and ErrHandler.
			if ("".equals(isBind) || "".equals(mobileSecret))
			{
				sendCheckBindMobile();
				return;
			}
			else if ("no".equals(isBind))
			{
				// A known "no" prompts binding but does not return, so the target below still
				// opens.
				LoginBaseActivity.this.setGoBack();
				ActivityLauncher.promptBindMobile(this);

			}
			log4j.info("mobile_secret===>>>[hidden]");
			log4j.info("bindmob===>>>" + isBind);

		}
		log4j.info("action is === >>>>>" + newIntent.getAction());
		if (newIntent.getComponent().getClassName()
				.equals("com.elveza.android.tel_to_security.activity.TradeMianActivity"))
		{
			goToTradeZS();
		}
		else
		{
			startActivity(newIntent);
		}
		finishLastActivity();
	}

	/**
	 * Same routing as openFuncType, except that logged-out users go to LoginActivity, and a bind
	 * state of "no" also triggers a new check.
	 */
	protected void openMntrade(Intent newIntent)
	{
		Bundle bun = new Bundle();
		bun.putInt("FuncType", FuncType);
		bun.putInt("type", 0);
		newIntent.putExtras(bun);

		if (!MyApp.isLogin)
		{
			newIntent.setClass(this, LoginActivity.class);
			// Intent.putExtras copies the bundle's contents, so the flag added afterwards needs
			// the second putExtras call.
			bun.putBoolean("FromOpenExpeActivity", true);
			newIntent.putExtras(bun);
		}
		else
		{
			android.content.SharedPreferences sp = getSharedPreferences("eastmoney", MODE_PRIVATE);
			String isBind = sp.getString("BindMob", "");
			if ("".equals(isBind) || "no".equals(isBind))
			{
				sendCheckBindMobile();
				return;
			}
		}
		log4j.info("action is === >>>>>" + newIntent.getAction());
		if (newIntent.getComponent().getClassName()
				.equals("com.elveza.android.tel_to_security.activity.TradeMianActivity"))
		{
			goToTradeZS();
		}
		else
		{
			startActivity(newIntent);
		}
		finishLastActivity();
	}

	/**
	 * Empty hook that subclasses may override; it is called after navigation and whenever a
	 * showing dialog closes.
	 */
	public void finishLastActivity()
	{

	}

	/**
	 * Replies to these requests arrive in httpCompleted and are matched there by request id.
	 */
	protected void sendSctMob(String phoneNum)
	{
		addRequest(SecretMobileRequest.create(phoneNum));
	}

	protected void sendCheckBindMobile()
	{
		addRequest(CheckBindMobileRequest.create());
	}

	protected void sendGetChooseStocksAttr()
	{
		addRequest(OpenExpRequest.create(MyApp.userId, MyApp.userName, MyApp.userToken));
	}

	/**
	 * Refreshes broker state first, then requires both a broker account and a mobile secret.
	 * Without either, the broker list opens. Every path closes the dialog and finishes this
	 * activity.
	 */
	final void goToTradeZS()
	{
		Intent newIntent = new Intent();
		String mb_scrt = TradeSettings.getMobileSecret(this);
		log4j.info("mobile_secret in TradeMianActivity is===>>>>>>>>>>>>>"
				+ (TextUtils.isEmpty(mb_scrt) ? "empty" : "[hidden]"));

		ActivityLauncher.refreshBrokerState();

		if (ActivityLauncher.hasBrokerAccount(this) && !TextUtils.isEmpty(mb_scrt))
		{
			ArrayList<Map<String, String>> broker = ActivityLauncher.getSavedBrokers(this);

			// With no saved brokers (size 0) the user must pick one from the list.
			if (broker.size() == 0)
			{
				newIntent.setClass(this, ActivityClassResolver.resolve("BrokersListActivity"));
			}
			else
			{
				newIntent = ActivityLauncher.buildBrokerIntent(broker);
				// External trading hands the broker intent to TradeRequest instead of starting an
				// activity here, then returns so the shared start below is skipped.
				if (ActivityLauncher.isExternalTrade())
				{
					closeDialog();
					TradeRequest.getInstance(getApplication(), ActivityLauncher.getTradeParams(this)).startTrade(newIntent, this);
					finish();
					return;
				}
				else
				{
					newIntent.setClass(this, ActivityClassResolver.resolve("BrokerConfigActivity"));
				}
			}

			closeDialog();
			startActivity(newIntent);
			finish();
		}
		else
		{
			newIntent.setClass(this, ActivityClassResolver.resolve("BrokersListActivity"));
			closeDialog();
			startActivity(newIntent);
			finish();
		}
	}

}
