/*
 * Article settings panel inflated into this layout. It offers skin change, favorites and cache
 * clearing, plus a Wi-Fi download switch and a font-size radio group. initViews wires everything
 * once at construction and loads the current values: the font from default shared preferences and
 * the switch from WifiDownloadSetting. Each user action sends a tracking event, then saves a
 * setting, navigates through the Router or starts work. The cancel button's handler comes from the
 * host through setOnDisMissListener.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.news.util.WifiDownloadSetting;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FontSizeUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.threadpool.EMThreadFactory;

import java.util.HashMap;

/**
 * 文章设置弹出的view
 *
 */
public class NewsAlterLayout extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    private Button cancelButton;
    private TextView changeSkinText;
    private TextView clearCacheText;
    private TextView collectText;
    private UISwitch wifiSwitch;
    private RadioGroup fontRadioGroup;

    public NewsAlterLayout(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_news_settings, this);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        changeSkinText = rootView.findViewById(R.id.text_change_skin);
        changeSkinText.setOnClickListener(this);
        collectText = rootView.findViewById(R.id.text_collect);
        collectText.setOnClickListener(this);
        clearCacheText = rootView.findViewById(R.id.text_clearcache);
        clearCacheText.setOnClickListener(this);
        // setCompoundDrawables uses the drawable's bounds as given, so each icon is first bounded
        // to a 42dp square and then placed above its text.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.news_icon_change_skin);
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(42.0F), ScreenUtils.dpToPx(42.0F));
        changeSkinText.setCompoundDrawables(null, drawable, null, null);

        drawable = ContextCompat.getDrawable(context, R.drawable.news_icon_collect);
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(42.0F), ScreenUtils.dpToPx(42.0F));
        collectText.setCompoundDrawables(null, drawable, null, null);

        drawable = ContextCompat.getDrawable(context, R.drawable.news_icon_clear_cache);
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(42.0F), ScreenUtils.dpToPx(42.0F));
        clearCacheText.setCompoundDrawables(null, drawable, null, null);

        wifiSwitch = findViewById(R.id.switch_wif_download);
        wifiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

            @Override
            public void onUISwitchDelegate(boolean paramAnonymousBoolean) {
                // The switch reports "1" for on and "0" for off before saving the new state.
                Tracking.newEvent("info.shezhi.wifi", wifiSwitch)
                        .put("eventContent", paramAnonymousBoolean ? "1" : "0").send();
                WifiDownloadSetting.getInstance().setWifiDownloadEnabled(paramAnonymousBoolean);
            }
        });
        fontRadioGroup = findViewById(R.id.rg_font_set);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored size is 1-based with a default of 2, and child fontSize - 1 is checked, so 2
        // selects the second radio button.
        int fontSize = pref.getInt(
                "article_font_size",
                2);
        ((RadioButton) fontRadioGroup.getChildAt(fontSize - 1))
                .setChecked(true);
        // The listener is attached only after the initial check, so restoring the saved size is
        // not tracked or saved again.
        fontRadioGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                NewsTracker.trackClickWithParams(group, "info.shezhi.font", (HashMap) null);
                // The child position converts back to the 1-based size, so the third child gives
                // index 2 and size 3. A result of -1, meaning checkedId is not a direct child,
                // saves nothing.
                int index = group.indexOfChild(findViewById(checkedId));
                if (index > -1) {
                    FontSizeUtil.setFontSize(index + 1);
                }
            }
        });
        // The switch starts from the same setting that its delegate writes.
        wifiSwitch
                .setSwitchState(WifiDownloadSetting.getInstance().isWifiDownloadEnabled());
    }

    /**
     * The cancel button has no handler until the host supplies one here.
     */
    public void setOnDisMissListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // The three id checks are separate ifs, and only one matches a given view. The keyboard
        // hide at the end runs after any of them.
        if (v.getId() == R.id.text_change_skin) {
            LogEventTracker.trackViewEvent(v,"info.shezhi.huanfu");
            Router.newBuilder("launcher", "skinSetting").navigate(context);
        }
        if (v.getId() == R.id.text_clearcache) {
            Tracking.newEvent( "info.shezhi.clean",v).send();
            try {
                // The image disk cache and the news API cache are cleared on a new thread. The
                // success toast is posted through AppUtil2 only after both finish.
                EMThreadFactory.newThread().start(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtil.clearDiskCache();
                        NewsApiImpl.getInstance().clearCache();
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                EMToast.show(StringResUtil.getString(R.string.clear_cache_success));
                            }
                        });
                    }
                });
            } catch (Exception e) {

            }
        }
        if (v.getId() == R.id.text_collect) {
            Tracking.newEvent("info.shezhi.shoucang", v).send();
            // Without a login, the user is routed to the login screen and the method returns
            // early, which skips the keyboard hide below.
            if (!AccountManager.isLoggedIn()) {
                Router.newBuilder("account", "login").navigate(context);
                return;
            }
            Intent intent = new Intent();
            // The favorites screen is opened by a class-name string rather than a class reference.
            intent.setClassName(context, "com.elveza.android.gubainfo.activity.MyCollectActivity");
            context.startActivity(intent);
        }
        ViewUtil.hideKeyboard(cancelButton);
    }
}
