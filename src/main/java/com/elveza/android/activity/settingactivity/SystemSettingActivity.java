/*
 * Builds the system settings screen: a fixed list of menu rows, each wired to this activity's
 * click handler, that open other settings screens, change preferences or run actions. initViews
 * fills each row's right-hand text from stored preferences, the disk cache size and the login
 * state. onClick dispatches on the row's view id, and two rows open single-choice dialogs whose
 * listeners write preferences and update the row text. The market refresh preference is shared
 * through PrefUtil with the static getRefreshRate, which other code can call without an instance.
 * The hide-settings row may go through a login screen first, and onActivityResult resumes it.
 */
package com.elveza.android.activity.settingactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.BerlinActivityHolder;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.module.launcher.internal.appupdate.UpdateManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.config.SwitchSkinConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.library.cache.db.CacheDb;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

public class SystemSettingActivity extends HttpListenerActivity
    implements View.OnClickListener
{
  /**
   * Seconds for timed refresh. Label index i+1 in refreshRateLabels pairs with
   * refreshRateValues[i], and label 0 means timed refresh is off. The last entry is the cap that
   * getRefreshRate enforces.
   */
  private static final int[] refreshRateValues = { 3, 5 };
  private static final String[] refreshRateLabels = { "实时", "3秒", "5秒" };

  /**
   * Order must match getSkinIndex and the skin dialog listener, which both map 0, 1, 2 to DEFAULT,
   * WHITE, BLACK.
   */
  private final String[] skinThemeNames = { SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName(), SkinTheme.BLACK.getThemeName() };
  private final String[] basicSkinThemeNames = { SkinTheme.DEFAULT.getThemeName(), SkinTheme.WHITE.getThemeName() };
  private String title = "系统设置";
  private EMTitleBar titleBar;
  private ProgressBar progressBar;
  private View skinDivider;
  /**
   * Position of the clear-cache row in menuItems, recorded in initViews so the background clear
   * can update that row's text later.
   */
  private int clearCacheIndex;
  private AlertDialog dialog;
  /**
   * refreshPushStatus writes to menuItems[0], so the push setting id must stay first in this list.
   */
  private int[] menuItemIds = { R.id.more_pushsetting, R.id.self_stock_setting,
										     R.id.more_newssetting, R.id.more_hidesetting, R.id.more_skinsetting,R.id.more_hzsetting, R.id.average_line_settings,R.id.more_display,
												R.id.more_clearcache, R.id.score, R.id.feedback, R.id.online_update, R.id.app_recommend, R.id.more_info,R.id.more_exit, R.id.helpcenter};
  /**
   * Parallel to menuItemIds: menuItems[i] is the view found for menuItemIds[i].
   */
  private MoreListItemView[] menuItems = new MoreListItemView[menuItemIds.length];
  private String versionText = "";

  private int refreshRateIndex = 0;

  public SystemSettingActivity()
  {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system_setting);
    // Must be set before initViews, which hands this text to every row.
    this.versionText = ("当前版本:V" + AppUtils.getVersionName());
    initViews();
  }

  private void initViews()
  {
    this.titleBar = ((EMTitleBar)findViewById(R.id.TitleBar));
    this.titleBar.setTitleText(this.title);
    this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      public void onClick(View v) {
        SystemSettingActivity.this.finish();
      }
    });
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
    this.skinDivider = findViewById(R.id.divider_skin);

    // Every row gets the click listener and the version text; only the rows matched below get
    // extra setup.
    for (int i = 0; i < this.menuItemIds.length; ++i)
    {
    	this.menuItems[i] = ((MoreListItemView)findViewById(this.menuItemIds[i]));
      this.menuItems[i].setOnClickListener(this);
      this.menuItems[i].setOnlineUpdateText(this.versionText);
      if (this.menuItemIds[i] == R.id.more_clearcache) {
        // Rounds to one decimal place. For example, 12.345 MB becomes 123.45, rounds to 123, and
        // shows as "12.3MB".
        double dCacheSize = Math.round(ImageUtil.getDiskCacheSizeMb() * 10.0) / 10.0;
        this.menuItems[i].setRightText(dCacheSize + "MB");
        this.clearCacheIndex = i;
      } else if (this.menuItemIds[i] == R.id.more_hzsetting) {
        // Timed refresh off shows the first label. When it is on, getRefreshRate gives the
        // seconds, clamped to at most 5.
        if (!PrefUtil.getBoolean(EmSocketManager.RefreshSetting.KEY_TIMED_REFRESH, false))
          this.menuItems[i].setRightText(refreshRateLabels[0]);
        else
          this.menuItems[i].setRightText(getRefreshRate() + "秒");
      }
      else if (this.menuItemIds[i] == R.id.more_exit) {
        // The login state is read only once, at creation, so the logout row keeps this visibility
        // until the screen is rebuilt.
        if (!AccountManager.isLoggedIn())
          this.menuItems[i].setVisibility(View.GONE);
        else {
          this.menuItems[i].setVisibility(View.VISIBLE);
        }
      } else if (this.menuItemIds[i] == R.id.more_skinsetting)
      {
	      SkinTheme st = ThemeManager.getCurrentTheme();
	      if (st != null) {
	          this.menuItems[i].setRightText(st.getThemeName());
	      }
	      // The row text is filled in, but the row and its divider are then hidden whatever the
	      // current theme is.
	      this.menuItems[i].setVisibility(View.GONE);
	      this.skinDivider.setVisibility(View.GONE);
      }
    }
  }

  private void refreshPushStatus()
  {
    // Shows "on" only when the system allows notifications for the app and at least one in-app
    // push flag is set.
    boolean status = NotificationManagerCompat.from(this).areNotificationsEnabled();
    if ((status) && (isNotificationEnabled()))
      this.menuItems[0].setRightText("已开启");
    else
      this.menuItems[0].setRightText("已关闭");
  }

  private boolean isNotificationEnabled()
  {
    SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    // A logged-out user has only the all-notifications flag, which counts as on when it has never
    // been stored.
    if (!AccountManager.isLoggedIn()) {
      return prefs.getBoolean("notification_all_status", true);
    }

    boolean bGood = prefs.getBoolean("notification_gubamessage_status", true);
    boolean bCombination = prefs.getBoolean("push_combination_on", true);
    boolean bCxg = prefs.getBoolean("push_cixingu_on", true);
    boolean bAll = prefs.getBoolean("notification_all_status", true);
    boolean bAllNotice = prefs.getBoolean("notification_warning_status", true);

    boolean bPush = bGood || bCombination || bCxg || bAll || bAllNotice;
    // push_must_see counts only while the must-see push is offered (HomeConfigManager). Otherwise
    // any one of the five flags is enough.
    if (HomeConfigManager.getInstance().isMustSeeEnabled()) {
      boolean bPush1 = prefs.getBoolean("push_must_see", true);
      return (bPush1) || (bPush);
    }
    return bPush;
  }

  protected void onResume()
  {
    // Re-reading the push status on every resume makes the row current after returning from the
    // notification settings or the system app settings.
    BerlinActivityHolder.currentActivity = this;
    refreshPushStatus();
    super.onResume();
  }

  protected void onPause()
  {
    super.onPause();
    // Hides the bar that the online update branch shows, so it is not left spinning after the
    // screen is left.
    this.progressBar.setVisibility(View.GONE);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Dispatches on the clicked row's id. The one Intent built here is used by most branches, while
   * some build their own.
   */
  public void onClick(View v)
  {
    Intent intent = new Intent();

    if (v.getId() == R.id.more_pushsetting)
    {
      // With system notifications off, the in-app settings would have no effect, so the user is
      // offered the system app details screen instead.
      if (NotificationManagerCompat.from(this).areNotificationsEnabled())
      {
        EMLogEvent.logClick(v, "more.tuisong");
        intent.setClass(this, NoficationSettingActivity.class);

        startActivity(intent);
      }
      else
      {
        ConfirmDialogUtil.showConfirmDialog(this, "系统提示", "检测到您在系统中关闭了消息提醒功能，开启后您将第一时间获得重大财经资讯推送。", "前去开启", "取消", new DialogInterface.OnClickListener() {
          {
            if (Boolean.FALSE) {
              System.out.println(Hack.class);
            }
          }

          public void onClick(DialogInterface dialog, int which) {
            // A package: URI with this action opens the system details page for this app.
            Uri packageURI = Uri.parse("package:" + SystemSettingActivity.this.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
            SystemSettingActivity.this.startActivity(intent);
          }
        }
        , new DialogInterface.OnClickListener() {
          {
            if (Boolean.FALSE) {
              System.out.println(Hack.class);
            }
          }

          public void onClick(DialogInterface dialog, int which) {
          }
        });
      }
    }
    else if (v.getId() == R.id.self_stock_setting) {
      intent.setClassName(this, "com.elveza.android.stocktable.activity.SelfStockSetting");
      startActivity(intent);
    }
    else if (v.getId() == R.id.more_newssetting) {
      EMLogEvent.logClick(v, "more.zixunshezhi");
      intent.setClassName(this, "com.elveza.android.news.activity.NewsSettingActivity");
      startActivity(intent);
    }
    else if (v.getId() == R.id.more_hidesetting) {
      EMLogEvent.logClick(v, "more.yinsi");
      // A logged-out user is first sent to login with request code 0, and onActivityResult opens
      // the hide settings after that.
      if (!AccountManager.isLoggedIn()) {
        intent.setClassName(this, "com.elveza.android.account.activity.PassportLoginActivity");
        intent.putExtra("BACK_TO_FLAG", 0);
        startActivityForResult(intent, 0);
      }
      else {
        openHideSettings();
      }
    } else if (v.getId() == R.id.more_display) {
      EMLogEvent.logClick(v, "more.xianshi");
      intent.setClass(this, DisplaySettingsActivity.class);
      startActivity(intent);
    }
    else if (v.getId() == R.id.more_clearcache) {
      EMLogEvent.logClick(v, "more.clean");
      // The try only covers creating and starting the thread, not the work done inside run.
      try {
        new Thread(new Runnable() {
          {
            if (Boolean.FALSE) {
              System.out.println(Hack.class);
            }
          }

          public void run() {
            // Clears the news cache first. The row and toast are updated only when the disk cache
            // clear reports success.
            CacheDb.getInstance("news").setClearAll(true).clear();
            if (ImageUtil.clearDiskCache())
              SystemSettingActivity.this.runOnUiThread(new Runnable() {
                {
                  if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                  }
                }

                public void run() {
                  SystemSettingActivity.this.menuItems[SystemSettingActivity.this.clearCacheIndex].setRightText("0.0MB");
                  Toast.makeText(SystemSettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
                }
              });
          }
        }).start();
      }
      catch (Exception localException)
      {
      }
    } else if (v.getId() == R.id.score) {
      try {
        EMLogEvent.logClick(v, "more.pingfen");
        // If no app handles the market URI, startActivity throws and the toast below is shown.
        String str = "market://details?id=" + getPackageName();
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(str));
        startActivity(localIntent);
      }
      catch (Exception ex) {
        Toast.makeText(this, "您的系统不支持评分", Toast.LENGTH_SHORT).show();
      }
    }
    else if (v.getId() == R.id.feedback) {
      EMLogEvent.logClick(v, "more.fankui");
      intent.setClass(this, FeedbackActivity.class);
      startActivity(intent);
    }
    else if (v.getId() == R.id.online_update) {
      EMLogEvent.logClick(v, "more.gengxin");

      // The same progress bar is handed to UpdateManager, and onPause hides it.
      this.progressBar.setVisibility(View.VISIBLE);
      UpdateManager.getInstance().checkUpdate(this, this.progressBar, AppConfigManager.getInstance().getUpgradeInfo(), false);
    }
    else if (v.getId() == R.id.app_recommend) {
      EMLogEvent.logClick(v, "more.tuijian");
      intent.setClassName(this, "com.elveza.android.berlin.activity.AppRecommendActivity");
      startActivity(intent);
    } else if (v.getId() == R.id.more_info) {
      EMLogEvent.logClick(v, "more.about");
      intent.setClassName(this, "com.elveza.android.berlin.activity.AboutMeActivity");
      startActivity(intent);
    }
    else if (v.getId() == R.id.average_line_settings)
    {
      EMLogEvent.logClick(v, "fx.k.shezhi");
      intent.setClassName(this, "com.elveza.android.activity.KLineConfigActivity");
      startActivity(intent);
    }
    else if (v.getId() == R.id.more_hzsetting) {
      EMLogEvent.logClick(v, "more.hangqignshuaxing");
      this.dialog = null;
      // The refresh listener dismisses through this field, so it must hold the new dialog before
      // the dialog is shown.
      this.dialog = createRefreshRateDialog();
      this.dialog.show();
    }
    else if (v.getId() == R.id.more_skinsetting) {
        this.dialog = null;
        this.dialog = createSkinDialog();
        this.dialog.show();
    }    else if (v.getId() == R.id.more_exit) {
    	EMLogEvent.logClick(v, "manage.logout");
    	showLogoutDialog("亲爱的用户，退出登录将不显示账号中的自选股信息，确定退出？", "确定", "取消");
    }
    else if (v.getId() == R.id.helpcenter) {
  	EMLogEvent.logClick(v, "more.bangzhu");
	      intent.setClass(
	      	AppContext.getContext(),
	      	WebH5Activity.class);
	      Bundle bundle = new Bundle();
	      // Uses the configured help URL, and falls back to the fixed help page when the
	      // configured one is null or empty.
	      bundle.putString("url", TextUtils.isEmpty(AppConfigManager.getInstance().getHelpUrl()) ? 
	      	"http://help.finance-app.example/helper/" : AppConfigManager.getInstance().getHelpUrl() );
	      intent.putExtras(bundle);
	      startActivity(intent);
    }
  }
  private void showLogoutDialog(String msg, String positiveButton, String negativeButton)
  {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("温馨提示");
    builder.setMessage(msg).setCancelable(true)
      .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      public void onClick(DialogInterface dialog, int which) {
        // Logs out first, then returns RESULT_OK and finishes, so the caller receives the result
        // after the logout.
        BerlinActivityHolder.logout();
        Bundle b = new Bundle();
        b.putBoolean("NFinish", true);
        // The NFinish extra is passed to the caller along with RESULT_OK.
        SystemSettingActivity.this.setResult(RESULT_OK, new Intent().putExtras(b));
        SystemSettingActivity.this.finish();
      }
    }).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });
    AlertDialog logoutDialog = builder.create();
    logoutDialog.show(); } 
  
  private void openHideSettings() {
    Intent intent = new Intent();
    intent.setClassName(this, "com.elveza.android.gubainfo.activity.HideSettingActivity");
    startActivity(intent);
  }

  private AlertDialog createRefreshRateDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      public void onClick(DialogInterface dialog, int which)
      {
        // Stays 5 only when which is outside 0 to 2.
        int def = 5;
        switch (which) {
        case 0:
          SystemSettingActivity.this.refreshRateIndex = 0;
          // Choosing the first label (real-time) still stores 3 as the rate, while timed refresh
          // is switched off below.
          def = 3;
          break;
        case 1:
          def = SystemSettingActivity.refreshRateValues[0];
          SystemSettingActivity.this.refreshRateIndex = 1;
          break;
        case 2:
          def = SystemSettingActivity.refreshRateValues[1];
          SystemSettingActivity.this.refreshRateIndex = 2;
        }

        // Only index 0 turns timed refresh off. For example, choosing index 2 stores true, sets
        // the row to "5秒" and saves 5.
        if (SystemSettingActivity.this.refreshRateIndex == 0) {
          PrefUtil.putBoolean(EmSocketManager.RefreshSetting.KEY_TIMED_REFRESH, false);
          ((MoreListItemView)SystemSettingActivity.this.findViewById(R.id.more_hzsetting)).setRightText(SystemSettingActivity.refreshRateLabels[0]);
        }
        else {
          PrefUtil.putBoolean(EmSocketManager.RefreshSetting.KEY_TIMED_REFRESH, true);
          ((MoreListItemView)SystemSettingActivity.this.findViewById(R.id.more_hzsetting)).setRightText(def + "秒");
        }
        // The rate is saved in every case, including when timed refresh is off.
        PrefUtil.putInt("KEY_MARKET_REFRESH_RATE", def);

        SystemSettingActivity.this.dialog.dismiss();
      }
    };
    // The preselected item comes from the stored preferences through getRefreshRateIndex.
    builder.setSingleChoiceItems(refreshRateLabels, getRefreshRateIndex(), dialogClickListener);
    builder.setTitle("行情刷新频率设置");
    return builder.create();
  }
	  /** 皮肤设置 **/
	private AlertDialog createSkinDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			// 0 默认皮肤
			// 1白天皮肤
			// 2夜间皮肤
			public void onClick(DialogInterface dialog, int which) {
				// An index outside 0 to 2 leaves st null, so the dialog just closes with no theme
				// change.
				SkinTheme st = null;
				switch (which) {
				case 0:
					st = SkinTheme.DEFAULT;
					break;
				case 1:
					st = SkinTheme.WHITE;
					break;
				case 2:
					st = SkinTheme.BLACK;
					break;
				}
				if (st != null) {

					((MoreListItemView) findViewById(R.id.more_skinsetting))
						.setRightText(st.getThemeName());
					// The theme is applied with this activity as context after the row text is
					// updated.
					ThemeManager.setTheme(st, SystemSettingActivity.this);
				}
				dialog.dismiss();
			}
		};
		// With the switch config on, all three themes are offered; otherwise only the first two
		// are.
		if(SwitchSkinConfig.isSwitchEnable.get()){
			builder.setSingleChoiceItems(skinThemeNames, getSkinIndex(), dialogClickListener);
		}else{
			builder.setSingleChoiceItems(basicSkinThemeNames, getSkinIndex(), dialogClickListener);
		}
		builder.setTitle("皮肤设置");
		return builder.create();
	}
	
	/**
	 * A current theme that is null or matches none of the three gives index 0.
	 */
	private int getSkinIndex() {
		int index = 0;
		if (ThemeManager.getCurrentTheme() == SkinTheme.DEFAULT) {
			index = 0;
		} else if (ThemeManager.getCurrentTheme() == SkinTheme.WHITE) {
			index = 1;
		} else if (ThemeManager.getCurrentTheme() == SkinTheme.BLACK) {
			index = 2;
		}
		return index;
	}
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Starts as true, so every path that does not reach the superclass reports the key as handled.
    boolean bSuper = true;

    // While finishing, keys are consumed without further handling.
    if (isFinishing()) return bSuper;

    // Only the first press of back finishes the screen, and repeats are consumed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      finish();
    }
    else if (keyCode != 84) {
      bSuper = super.onKeyDown(keyCode, event);
    }

    return bSuper;
  }

  private int getRefreshRateIndex() {
    // Timed refresh off maps to index 0 whatever rate is stored. When it is on, a rate of 3 maps
    // to 1, and 5 or any other rate maps to 2.
    boolean useRefresh = PrefUtil.getBoolean(EmSocketManager.RefreshSetting.KEY_TIMED_REFRESH, false);
    int rate = PrefUtil.getInt("KEY_MARKET_REFRESH_RATE", 5);
    if (!useRefresh)
      return 0;
    if (rate == refreshRateValues[0]) {
      return 1;
    }if (rate == refreshRateValues[1]) {
      return 2;
    }

    return 2;
  }

  public static int getRefreshRate()
  {
    // A rate above the last allowed value is clamped and written back. For example, a stored 10
    // becomes 5 and is saved as 5, while a stored 3 is returned unchanged.
    int refreshRate = PrefUtil.getInt("KEY_MARKET_REFRESH_RATE", 5);
    if (refreshRate > refreshRateValues[(refreshRateValues.length - 1)]) {
      refreshRate = refreshRateValues[(refreshRateValues.length - 1)];
      PrefUtil.putInt("KEY_MARKET_REFRESH_RATE", refreshRate);
    }
    return refreshRate;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the login request started from the hide-settings row uses code 0. The result code is
    // not checked; the login state alone decides whether the hide settings open.
    if ((requestCode == 0) && 
      (AccountManager.isLoggedIn()))
      openHideSettings();
  }
}
