/*
 * Runs the launch splash, showing a cached startup image or the logo, and then either goes to
 * HomeActivity or shows a cached full-screen image ad with a skip countdown when the daily count
 * and interval limits allow it. All timing and navigation go through mainHandler messages: 0 is
 * the timeout, 1 shows the image ad, 2 opens the ad's web page, 3 follows the ad's in-app link, 4
 * navigates home and 5 ticks the countdown. The adClicked, skipped and navigated flags are shared
 * by those messages and by the click and key callbacks. On Android 6.0 and above, the ad decision
 * waits for a message to permissionHandler.
 */
package com.elveza.android.berlin.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.berlin.ui.home.HomePositionUtil;
import com.elveza.android.channel.ChannelUtil;
import com.elveza.android.fallground.FallgroundHelper;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.logevent.EventLogHelper;
import com.elveza.android.logevent.EventLogManager;
import com.elveza.android.logevent.EventLogSender;
import com.elveza.android.logevent.bean.EmAppBootEventInfo;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.BitmapUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UrlUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.home.bean.StartUpAd;
import com.elveza.home.config.ConfigLoader;
import com.elveza.home.config.ConfigManager;
import com.elveza.home.config.FileCacheManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.phone.PhoneNumberHelper;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.util.StartupUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 展示欢迎页
 * 
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener
{

	private LinearLayout logoLayout;
	private FrameLayout startupLayout;
	private RelativeLayout advLayout;
	private RelativeLayout webviewLayout;
	private ImageView advImage;
	private ImageView startupImage;
	private ImageView adBottomLogo;
	private String jumpWebUrl;
	private String jumpAppUrl;
	private Button skipButton;
	private RelativeLayout skipLayout;
	private H5Fragment h5Fragment;
	/**
	 * The preference key includes the app version name, so each new version starts with a first
	 * run; no ad is shown on a first run.
	 */
	private boolean firstRun;
	private final int splashDurationMs = 1000;

	/** 默认显示时长 **/
	private final float defaultShowTime = 0f;
	/** 广告显示时长 **/
	private float showTime = 0f;

	/**
	 * This is set on an ad tap and makes timeout message 0 do nothing, so the ad's page or link is
	 * not cut off.
	 */
	private boolean adClicked = false;
	/**
	 * This flag lets skipAd send only one navigation, however many skip taps or back presses
	 * arrive.
	 */
	private boolean skipped = false;
	/**
	 * This is set when message 4 starts home, and any later message 4 is ignored.
	 */
	private boolean navigated = false;
	/**
	 * Whole seconds left on the skip button; the count goes down to -1, where the number is
	 * hidden.
	 */
	private int countdown;
	private ProgressBar progressBar;

	/**
	 * Set in onCreate, and onDestroy reports the time since then as the boot duration.
	 */
	private Long startTime = 0L;
	private ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
	private ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FFAE00"));
	/**
	 * The handler is created during construction with no looper given, so it binds to the main
	 * thread's looper and all these steps run on the UI thread.
	 */
	private Handler mainHandler = new Handler()
	{
		@TargetApi(Build.VERSION_CODES.ECLAIR)
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 闪屏后直接跳转到首页
				case 0:
					// 广告已点击时,不处理
					if (adClicked)
					{
							break;
					}
					// A skip has already sent its own navigation, so the timeout only navigates if
					// no one skipped; true asks for the fade transition.
					if (!skipped)
					{
						sendNavigate(true);
					}

					break;
				// 确认后显示闪屏广告图
				case 1:
					// For example, showTime 3.5 gives countdown 3, then 2, 1 and 0 at one-second
					// ticks, and the timeout at 3500 ms.
					showAdLayout();
					// 将秒数转换成整数
					countdown = (int) showTime;
					updateSkipText(countdown);
					// 闪屏停留时间多长
					sendEmptyMessageDelayed(0, (int) (showTime * 1000));
					sendEmptyMessageDelayed(5, 1000);
					break;
				// 显示广告页
				case 2:
					showH5Adv();
					break;
				case 3:
					// This opens home with the ad's app link under "jumpappurl"; arg 2 means no
					// fade transition.
					Intent appIntent = new Intent(SplashActivity.this, HomeActivity.class);
					appIntent.putExtra("jumpappurl", jumpAppUrl);
					startTarget(appIntent, 2);
					break;
				// 跳转首页
				case 4:
					// The navigated flag keeps this to one start, even though a skip, the timeout
					// and closing the H5 page can each post this message.
					if (!navigated)
					{
						Intent intent;
						// 首次运行跳转
						if (firstRun)
						{
							// Saving false under the version-keyed preference makes later launches
							// of this version normal runs.
							firstRun = false;
							AppContext
									.getContext()
									.getSharedPreferences("main", MODE_PRIVATE).edit()
									.putBoolean("firstrun" + AppUtils.getVersionName(), firstRun)
									.commit();
							intent = new Intent(SplashActivity.this, HomeActivity.class);
							navigated = true;
						}
						else
						// 普通跳转
						{
							intent = new Intent(SplashActivity.this, HomeActivity.class);
							navigated = true;
						}
						// Pending countdown ticks are removed before the splash finishes.
						removeMessages(5);
						startTarget(intent, msg.arg1);
					}
					break;
				case 5:
					// skipButton is null after onDetachedFromWindow, which stops the tick chain.
					if (skipButton != null)
					{
						// At 0 the count drops to -1 and one more tick is scheduled; that tick
						// only redraws the bare label and does not reschedule, which ends the
						// chain.
						if(countdown>=0) {
							countdown--;
							updateSkipText(countdown);
							sendEmptyMessageDelayed(5, 1000);
						}else {
							updateSkipText(countdown);
						}
						
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Any message posted here starts the ad decision; onCreate passes this handler to the base
	 * class on Android 6.0 and above.
	 */
	private Handler permissionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 用户选择权限后显示图片
			showAdIfNeeded();
		}
	};

	@Override
	public boolean isTranslucentSupport()
	{
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

        // When the launcher reopens an app whose task already holds other activities, the splash
        // closes and the existing task shows instead.
        if (isLauncherIntent()) {
            finish();
            return;
        }

        EventLogManager.getInstance().onAppStart();
		startTime = System.currentTimeMillis();

		// 对服务配置文件进行初始化
		EMThreadFactory.newThread().start(new Runnable()
		{
			@Override
			public void run()
			{
				Long time = System.currentTimeMillis();
				Logger2.debug("AppConfigManager", "AppConfig init start");
				// 初始化配置数据,包括各种服务的配置
				ConfigLoader.init();
				Logger2.debug("AppConfigManager",
						"AppConfig init success   cost:" + (System.currentTimeMillis() - time));

				// This runs after ConfigLoader.init finishes, on the same background thread.
				HomePositionUtil.init();
			}
		});

		// 判断是否第一次运行
		SharedPreferences sp = AppContext.getContext().getSharedPreferences("main", MODE_PRIVATE);
		firstRun = sp.getBoolean("firstrun" + AppUtils.getVersionName(), true);
		// 开启socket服务器
		SocketManager.setActive(true);

		EventLogHelper.init();

		setContentView(R.layout.app_activity_welcome);

		// 隐藏状态栏
		hideStatusBar();

		StartupUtil.initFirstStage();
		StartupUtil.initSecondStage();
		StartupUtil.initThirdStage();

		try
		{
			String channelId = ChannelUtil.getChannel();
			// The extra logo appears only for this one channel id, and any exception from the
			// channel lookup is caught so startup goes on.
			if (!TextUtils.isEmpty(channelId) && channelId.equals("GoAPKMarket9"))
			{
				ImageView sanfangLogo = (ImageView) findViewById(R.id.sanfang_logo);
				sanfangLogo.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
		startupLayout = (FrameLayout) findViewById(R.id.fl_startup);
		advLayout = (RelativeLayout) findViewById(R.id.adv_layout);
		advLayout.setOnClickListener(this);
		webviewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
		advImage = (ImageView) findViewById(R.id.adv_img);
		startupImage = (ImageView) findViewById(R.id.iv_startupimage);
		adBottomLogo = (ImageView) findViewById(R.id.iv_ad_bottom_logo);
		skipLayout = (RelativeLayout) findViewById(R.id.rl_skip_buttom);
		skipButton = (Button) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
		skipLayout.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		((TextView) findViewById(R.id.tv_all_rights_reserved)).setText(ConfigManager.getInstance().getCopyright());
		// 显示启动图
		showStartupImage();

		// Below Android 6.0 the ad decision runs at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			// 6.0以下显示指定广告图片
			showAdIfNeeded();
		} else {
			setPermissinsHandler(permissionHandler);
		}
	}

    /**
     * Returns true only when this activity is not the task root and was started by a MAIN intent
     * with the LAUNCHER category.
     */
    private boolean isLauncherIntent() {
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER))
                return true;
        }
        return false;
    }

	/**
	 * Decides between an ad and going home, using two limits. A daily count and interval come from
	 * preferences and ConfigManager, and the ad's own interval and time window come from
	 * HomeConfigManager. Every path posts message 0 or message 1.
	 */
	private void showAdIfNeeded()
	{
		FallgroundHelper.start();

		SharedPreferences sp = AppContext.getContext().getSharedPreferences("main", MODE_PRIVATE);
		// True here means no ad; it becomes false only when the cap and interval checks below
		// allow an ad.
		boolean isIntervalTime = true;
		int showCount = 0;
		long lastShowTime;
		try
		{
			lastShowTime = sp.getLong("lastShowAdTime", 0l);
			Calendar now = Calendar.getInstance();
			Calendar last = Calendar.getInstance();
			last.setTime(new Date(lastShowTime));
			showCount = sp.getInt("showAdCount", 0);
			// The stored count resets when the last show fell on another calendar day.
			if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
			{
				// 判断展示时间是否为当天，不是则清0次数
				showCount = 0;
			}

			// When the daily cap is reached, no ad is shown today.
			if (showCount >= ConfigManager.getInstance().getMaxAdShowCount())
			{
				isIntervalTime = true;
			}
			else
			{
				// 获取当前时间
				long currentTime = System.currentTimeMillis();
				// With a 30-minute interval (1,800,000 ms), a last show 20 minutes ago gives
				// 1,200,000, which is not greater, so no ad. A last time at or after now also
				// allows one, as does the default of 0.
				if ((currentTime - lastShowTime > ConfigManager.getInstance().getAdIntervalMinutes() * 60 * 1000) || ((currentTime <= lastShowTime)))
				{

					isIntervalTime = false;
				}
			}
		}
		catch (Throwable e)
		{
			// A failure while reading these values allows the ad check instead of blocking it.
			isIntervalTime = false;

		}

		//不显示广告
		if (isIntervalTime)
		{
			// 到首页前稍微久一点
			mainHandler.sendEmptyMessageDelayed(0, 500);
		}
		else
		{
			// On a first run the ad is never shown and the 1000 ms timeout follows.
			if (!firstRun)
			{
				StartUpAd ad = HomeConfigManager.getInstance().getStartUpAd();
				if (ad != null)
				{
					long nowTime = System.currentTimeMillis();
					long lastShowTemp = HomeConfigManager.getInstance().getLastAdShowTime();
					jumpWebUrl = ad.getJumpWebUrl();
					jumpAppUrl = ad.getJumpAppUrl();
					boolean showTimeOk ;

					// The ad's own interval is measured from HomeConfigManager's last show time,
					// and 0 there means it was never shown.
					if (ad.getInterval() + lastShowTemp <= nowTime || lastShowTemp ==0)
					{
						showTimeOk = true;
					}else {
						showTimeOk = false;
					}
					
					
					boolean underway ;
					// Both bounds are strict, so an ad is out of its window exactly at its begin
					// or expiry time.
					if (nowTime > ad.getBeginTime() && nowTime< ad.getExpiredTime()) {
						underway = true;
                    } else {
                        underway = false;
                    }

					Logger2.debug("AppConfigManager", "pro:" + ad.getProbability() + "  nowTime:" + nowTime + "  beginTime:" + ad.getBeginTime()
							+ "  expiredTime:" + ad.getExpiredTime());

					Logger2.debug("AppConfigManager", "isShow:" + showTimeOk + "  underway:" + underway);
					if (!TextUtils.isEmpty(ad.getAd_URL()) && showTimeOk && underway)
					{

						String fileName = FileCacheManager.getInstance().getCachePath(ad.getAd_URL(), 0);
						// 判断广告图片是否从网上下载成功
						boolean advDownloaded = FileCacheManager.getInstance().isDownloaded(fileName);
						Logger2.debug("AppConfigManager", "advDownloaded: " + advDownloaded + "    url:" + ad.getAd_URL());
						// An unparsable show time falls back to defaultShowTime, which is 0, so no
						// ad is shown.
						try
						{
							// 停留时间秒数
							showTime = Float.parseFloat(ad.getShowTime());
						}
						catch (Exception e)
						{
							showTime = defaultShowTime;
						}

						if (showTime > 0.0f)
						{
							if (advDownloaded)
							{
								FileCacheManager.getInstance().markUsed(fileName);
								File bitmapFile = new File(fileName);
								try {
									// If decoding at full ARGB_8888 runs out of memory, the image
									// is decoded again sized to the screen.
									BitmapUtil.setImage(bitmapFile, advImage, Bitmap.Config.ARGB_8888);
								}catch (OutOfMemoryError e){
									BitmapUtil.setImage(bitmapFile, advImage, StatusBarUtil.getScreenWidth(AppContext.getContext()),
											StatusBarUtil.getScreenHeight(AppContext.getContext()));
								}
								//记录本次展示的时间
								HomeConfigManager.getInstance().setLastAdShowTime(System.currentTimeMillis());
								// Both the show time and the incremented daily count are saved for
								// the limits above.
								sp.edit().putLong("lastShowAdTime", System.currentTimeMillis()).putInt("showAdCount", ++showCount).commit();
								
								// 收到广告图片显示广告页
								mainHandler.sendEmptyMessage(1);
								return;
							}
							else
							{
								// 广告图片未下载则重新缓存
								String url = ad.getAd_URL();
								// A missing image is downloaded for a later launch, and this
								// launch goes home after the timeout.
								FileCacheManager.getInstance().download(url, 0);
							}
						}
					}
				}
			}
			// 到首页前稍微久一点
			mainHandler.sendEmptyMessageDelayed(0, 1000);

		}

	}

	/**
	 * A value of 1, meaning automatic navigation, adds the fade animation, and other values use
	 * the default transition; a null intent does nothing.
	 */
	private void startTarget(Intent toLogin, final int isClicked)
	{
		if (toLogin != null)
		{
			startActivity(toLogin);
			if (isClicked == 1)
			{
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			finish();
		}
	}

	/**
	 * 显示启动图
	 */
	private void showStartupImage()
	{

		String startupUrl = ConfigManager.getInstance().getStartupImageUrl();
		if (!TextUtils.isEmpty(startupUrl))
		{
			// If the configured startup image is cached, it replaces the logo; otherwise, or with
			// no URL, the logo stays.
			String fileName = FileCacheManager.getInstance().getCachePath(startupUrl, 1);
			boolean startupDownloaded = FileCacheManager.getInstance().isDownloaded(fileName);
			Logger2.debug("AppConfigManager", "isStartUpImageDownload: " + startupDownloaded);
			if (startupDownloaded) {
				startupLayout.setVisibility(View.VISIBLE);
                logoLayout.setVisibility(View.GONE);
                FileCacheManager.getInstance().markUsed(fileName);
                // 设置启动图
                File bitmapFile = new File(fileName);
                BitmapUtil.setImage(bitmapFile, startupImage);

            } else {
                logoLayout.setVisibility(View.VISIBLE);
                startupLayout.setVisibility(View.GONE);
            }
        }
        else
        {
			logoLayout.setVisibility(View.VISIBLE);
			startupLayout.setVisibility(View.GONE);
		}

        // Both ad layouts stay hidden until message 1 or 2 shows one.
        advLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.GONE);
    }

    private void showAdLayout()
    {
        logoLayout.setVisibility(View.GONE);
        startupLayout.setVisibility(View.GONE);
        advLayout.setVisibility(View.VISIBLE);
        webviewLayout.setVisibility(View.GONE);

        adBottomLogo.setImageResource(getAdLogoRes());
    }

    /**
     * 显示h5 广告页
     */
    private void showH5Adv()
    {
        // The status bar comes back for the web ad, and the fragment is created once and reused;
        // closing it navigates home without the fade.
        showStatusBar();

        advLayout.setVisibility(View.GONE);
        logoLayout.setVisibility(View.GONE);
        startupLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.VISIBLE);
        if (h5Fragment == null)
        {
            h5Fragment = new H5Fragment();

            h5Fragment.setOnCloseListener(new BaseWebH5Fragment.OnCloseListener()
            {
                @Override
                public boolean onClose()
                {
                    sendNavigate(false);
                    return true;
                }
            });
        }

        Bundle bundle = new Bundle();
        jumpWebUrl = UrlUtil.formatUrl(jumpWebUrl);
        bundle.putString("url", jumpWebUrl);

        h5Fragment.setArguments(bundle);

        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.webview_layout, h5Fragment, "webH5")
                .commitAllowingStateLoss();
    }

    private void sendNavigate(boolean auto)
    {
        // arg1 is 1 for automatic navigation and 2 otherwise; startTarget reads it to choose the
        // transition.
        Message msg = mainHandler.obtainMessage();
        msg.what = 4;
        msg.arg1 = auto ? 1 : 2;
        mainHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // After an ad tap with the web page showing, back steps back within the page;
            // otherwise it skips to home.
            if (h5Fragment != null && h5Fragment.isVisible() && adClicked)
            {
                try
                {
                    h5Fragment.goBack();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                skipAd();
            }

            // The back key is always consumed, so it never closes the splash directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_skip:
                skipAd();
                break;

            case R.id.rl_skip_buttom:
                skipAd();
                break;

            case R.id.adv_layout:

                if (!adClicked)
                {
                    // An in-app link that CustomURL can handle comes first, then the web link; if
                    // there is neither, the tap is ignored and the timeout still navigates.
                    if (!TextUtils.isEmpty(jumpAppUrl) && CustomURL.canHandle(jumpAppUrl))
                    {
                        adClicked = true;
                        mainHandler.sendEmptyMessage(3);
                    }
                    else if (!TextUtils.isEmpty(jumpWebUrl))
                    {
                        adClicked = true;
                        mainHandler.sendEmptyMessage(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		try {
			// Any failure while building or sending the boot event is ignored so teardown
			// continues.
			EmAppBootEventInfo info = new EmAppBootEventInfo(AccountManager.currentAccount.getUID());
			info.setSpendTime(System.currentTimeMillis()- startTime);
			EventLogSender.send(info);
		} catch (Exception e) {

		}
		// 关闭socket服务
		SocketManager.setActive(false);
		// 关闭监听
		PhoneNumberHelper.getInstance().stopListening();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Clears the layout for the GC.
		setContentView(new LinearLayout(this));
		logoLayout = null;
		advLayout = null;
		webviewLayout = null;
		advImage = null;
		skipButton = null;
	}

	private void updateSkipText(int countdown)
	{
		SpannableStringBuilder editSpan;
		// For -1 the label is all white with no number; otherwise, for example, countdown 5 gives
		// a four-character text with the first two characters white and characters 2 to 4 orange.
		if(countdown <0) {
			editSpan = new SpannableStringBuilder("跳过 ");
			editSpan.setSpan(whiteSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			String editIndex = "跳过 " + String.valueOf(countdown);
			editSpan = new SpannableStringBuilder(editIndex);
			editSpan.setSpan(whiteSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editSpan.setSpan(orangeSpan, 2, editIndex.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		skipButton.setText(editSpan);
	}

	private void skipAd()
	{
		// Only the first skip sends navigation.
		if (!skipped)
		{
			skipped = true;
			sendNavigate(true);
		}
	}

    /**
     * 获取广告底部Logo
     */
    private int getAdLogoRes() {
        // The bottom logo is chosen by package name, and any unknown package gets the first
        // drawable.
        String pkgName = AppContext.getContext().getPackageName();
        if (pkgName.equals("com.elveza.android.berlin"))
        {
            return R.drawable.start_ad_logo_dfcfw;
        }
        else if (pkgName.equals("com.elveza.android.gubaproj"))
        {
            return R.drawable.start_ad_logo_guba;
        }
        else if (pkgName.equals("com.elveza.android.tokyo"))
        {
            return R.drawable.start_ad_logo_cjtt;
        }
        else
        {
            return R.drawable.start_ad_logo_dfcfw;
        }
    }

	/**
	 * 隐藏状态栏
	 */
	private void hideStatusBar()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 显示状态栏
	 */
	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS undoes hideStatusBar, so the web page
		// is laid out below the status bar.
		attrs.flags = attrs.flags & ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
