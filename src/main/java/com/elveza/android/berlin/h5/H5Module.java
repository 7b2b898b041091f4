/*
 * Sets up the H5 web container when the module is created. It registers host services and a page
 * launcher, then configures the shared H5Manager with five JS bridge factories, an app-info
 * provider, a confirm-dialog builder and a log sink. Each bridge factory pairs a handler built per
 * view with the interface class that lists its JS methods. The provider, dialog handler and log
 * listener are only called back later by the H5 library, so their work happens at call time, not
 * here.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.elveza.android.berlin.h5.bean.EmH5AppInfo;
import com.elveza.android.berlin.h5.bridge.H5BridgeHandler;
import com.elveza.android.berlin.h5.handler.H5FundTradeHandler;
import com.elveza.android.berlin.h5.handler.H5PayHandler;
import com.elveza.android.berlin.h5.handler.H5QAHandler;
import com.elveza.android.berlin.h5.bridge.H5ShareHandler;
import com.elveza.android.berlin.h5.host.H5HostImpl;
import com.elveza.android.berlin.h5.manager.H5IntegralManager;
import com.elveza.android.berlin.h5.model.IWebAppH5Methods;
import com.elveza.android.berlin.h5.model.IWebFundTradeH5Methods;
import com.elveza.android.berlin.h5.model.IWebPayH5Methods;
import com.elveza.android.berlin.h5.model.IWebQAH5Methods;
import com.elveza.android.berlin.h5.model.IWebShareMethods;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.h5.api.H5Api;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.logging.H5Logger;
import com.elveza.android.lib.h5.model.AppInfo;
import com.elveza.android.lib.h5.provider.AppInfoProvider;
import com.elveza.android.lib.h5.provider.JsPresenterFactory;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.module.h5.R;
import com.elveza.android.push.util.DeviceIdentity;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TelephonyUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.H5Config;
import com.elveza.config.PushConfig;
import com.elveza.launcher.spi.KeyValuePair;
import com.elveza.passport.PassportDynConfigManager;
import com.elveza.phoneauth.TradeAppType;
import com.elveza.service.trade.util.CryptoUtil;

public class H5Module extends Module {
	@Override
	protected void onCreate(Application application) {
		// The returned instance is discarded; the call is kept only for the work getInstance does
		// when it runs.
		H5IntegralManager.getInstance();
		// H5Host is registered through a factory, so its H5HostImpl is built by create rather than
		// here, and it is a different object from the host registered under the five types below.
		registerService(H5Host.class, new ServiceFactory() {

			@Override
			protected Object create() {
				return createHost();
			}

			protected H5Host createHost() {
				return new H5HostImpl();
			}
		});

		// The same service under the other names the modules ask for it by.
		H5HostImpl host = new H5HostImpl();
		// The one H5HostImpl created above is shared by all five registrations that follow, so
		// they hand out the same object.
		registerService(H5Api.class, host);
		registerService(com.elveza.android.h5.api.H5WebActivity.class, host);
		registerService(com.elveza.android.h5.module.H5WebActivity.class, host);
		registerService(com.elveza.android.h5.api.H5Module.class, host);
		registerService(com.elveza.android.h5.module.H5Module.class, host);

		Router.register(new H5PageLauncher());

		/**
		 * 初始化h5容器框架
		 */
		H5Manager h5manager = H5Manager.getInstance();
		//注册jsbridge
		h5manager.addPresenterFactory(new JsPresenterFactory() {
			// Each create call returns a new handler bound to the given view; getH5JsMethodsClass
			// names the interface whose methods that handler serves.
			@Override
			public BaseJsBridge create(H5ViewActions view) {
				return new H5PayHandler(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IWebPayH5Methods.class;
			}
		});
		h5manager.addPresenterFactory(new JsPresenterFactory() {
			@Override
			public BaseJsBridge create(H5ViewActions view) {
				return new H5ShareHandler(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IWebShareMethods.class;
			}
		});
		//注册jsbridge
		h5manager.addPresenterFactory(new JsPresenterFactory() {
			@Override
			public BaseJsBridge create(H5ViewActions view) {
				return new H5BridgeHandler(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IWebAppH5Methods.class;
			}
		});
		//注册jsbridge
		h5manager.addPresenterFactory(new JsPresenterFactory() {
			@Override
			public BaseJsBridge create(H5ViewActions view) {
				return new H5FundTradeHandler(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IWebFundTradeH5Methods.class;
			}
		});
		//注册jsbridge
		h5manager.addPresenterFactory(new JsPresenterFactory() {
			@Override
			public BaseJsBridge create(H5ViewActions view) {
				return new H5QAHandler(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IWebQAH5Methods.class;
			}
		});

		// getAppInfo builds a fresh EmH5AppInfo on every call, so each page sees device, version,
		// push and session values as they stand at that moment, not a cached snapshot.
		h5manager.setAppInfoProvider(new AppInfoProvider() {
			@Override
			public AppInfo getAppInfo() {
				EmH5AppInfo appinfo = new EmH5AppInfo();
				appinfo.appname = AppContextHolder.getContext().getPackageName();
				appinfo.appversion = AppUtil2.getVersionName();
				appinfo.versionCode = String.valueOf(AppUtil2.getVersionCode());
				appinfo.mobileimei = DeviceIdFacade.getImei(AppContextHolder.getContext());
				appinfo.mobilemac = DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false);
				appinfo.mobile = DeviceUtils.getMobile();
				appinfo.ProductType = PassportDynConfigManager.getAppType();
				appinfo.uniqueId = DeviceUtils2.getUniqueId();
				appinfo.setKeychainID(DeviceUtils2.getUniqueId());
				appinfo.setTxtradeosv(TradeAppType.getTradeAppType());
				appinfo.setDeviceId(TelephonyUtils.getDeviceId(AppContextHolder.getContext()));
				appinfo.setPushtoken(DeviceIdentity.getPushToken(AppContextHolder.getContext()));
				appinfo.setAppKey(PhoneInfoHelper.getAppKey(AppContextHolder.getContext()));
				appinfo.setIsHuawei(PushConfig.isHuaweiSystem());
				appinfo.setIsXiaomi(PushConfig.isXiaomiSystem());
				// The original IMEI string is turned into bytes with the platform default charset
				// and Base64-encoded before it is stored.
				appinfo.setMobileimeiencode(CryptoUtil.Base64Util.encode(DeviceIdFacade.getOriginalImei(AppContextHolder.getContext()).getBytes()));
				appinfo.updateSkinMsg();
				appinfo.network = PhoneInfoHelper.getNetworkType(AppContextHolder.getContext());
				appinfo.setDeviceIP(NetworkUtil.getIpAddress3(AppContextHolder.getContext()));
				// The same KeyValuePair service supplies two fields: its value becomes gToken here
				// and its key becomes the security environment content below.
				appinfo.setgToken(ModuleRouter.getService(KeyValuePair.class).getValue());

				appinfo.setSecurityEnvContent(ModuleRouter.getService(KeyValuePair.class).getKey());
				// The session id is read from the tracker at call time, so it follows any session
				// change since the previous call.
				appinfo.setAppSessionid(Tracking.getTracker().getSessionId());
				return appinfo;
			}

		});

		h5manager.setConfirmDialogHandler(new H5Manager.ConfirmDialogHandler() {
			@Override
			public void showConfirmDialog(Activity context, String title, String message, String okButton, String cancelButton,
			                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context, R.style.EMDialogTheme);
					// The dialog is cancelable, so the back key closes it without calling ok or
					// cancel, because no cancel listener is set.
					AlertDialog alert = builder.setTitle(title)
							.setMessage(message)
							.setCancelable(true)
							.setPositiveButton(okButton,
									ok)
							.setNegativeButton(cancelButton,
									cancel)
							.create();
					alert.show();
				} catch (Exception e) {
					// Any failure while building or showing the dialog is only printed, so the
					// page gets no callback from either button.
					e.printStackTrace();
				}
			}
		});

		H5Logger.setListener(new H5Logger.LogListener() {
			@Override
			public void log(String tag, String msg) {
				// The debug flag is read for each message, so changing it takes effect at once.
				// When it is set, messages go to the platform log at debug level; otherwise they
				// go to Logger2 at debug level.
				if(H5Config.isWebViewDebugEnable.get()) {
					Log.d(tag, msg);
				} else {
					Logger2.debug(tag, msg);
				}
			}
		});
	}

}
