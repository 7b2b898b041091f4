package com.elveza.android.module.launcher.internal.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.AdRequestType;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.berlin.R;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.HomeConfig;
import com.elveza.home.config.ShareImageCache;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 启动页广告: shows the splash ad cached by {@link SplashAdManager} (which the home screen keeps
 * fresh through {@link SplashHomeObserver}) for its configured time, then tells the listener. A
 * click on the ad ends it at once with the ad's jump url.
 */
public class SplashAdFragment extends Fragment implements View.OnClickListener {

    public static final String EXTRA_JUMP_URL = "jumpUrl";

    private static final String PREF_LAST_SHOW_TIME = "lastShowAdTime";
    private static final String PREF_SHOW_COUNT = "showAdCount";
    /** Wait before going on when there is no ad to show. */
    private static final long NO_AD_DELAY_MS = 500L;

    public interface SplashAdListener {
        /**
         * @param bundle null when the ad ran out or was skipped, else holds {@link #EXTRA_JUMP_URL}
         */
        void onAdFinished(@Nullable Bundle bundle);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private ImageView adImage;
    private TextView skipText;
    private AdItem adItem;
    private int countdown;
    private boolean finished;

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.launcher_fragment_splash_ad, container, false);
        adImage = (ImageView) view.findViewById(R.id.iv_splash_ad);
        skipText = (TextView) view.findViewById(R.id.tv_splash_skip);
        adImage.setOnClickListener(this);
        skipText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!canShowAd()) {
            finishDelayed(NO_AD_DELAY_MS);
            return;
        }
        AdRequestCallBuilder.<Map<String, List<AdItem>>>create(this)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(new AdRequestSuccessListener<Map<String, List<AdItem>>>() {
                    @Override
                    public void onSuccess(AdRequest<?> request, @Nullable AdResponse response, Map<String, List<AdItem>> data) {
                        List<AdItem> items = data == null ? null : data.get(SplashAdManager.getAdSlot());
                        AdItem item = items == null || items.isEmpty() ? null : items.get(0);
                        if (!showAd(item)) {
                            finishDelayed(NO_AD_DELAY_MS);
                        }
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    @Override
                    public void onFailed(AdRequest<?> request, Exception exception) {
                        finishDelayed(NO_AD_DELAY_MS);
                    }
                })
                .build()
                .requestWithType(SplashAdManager.buildRequest(), AdRequestType.CACHE_ONLY);
    }

    /**
     * The daily cap (StartupAd_Show_MaxTimes) and the minimum minutes between two showings
     * (StartupAd_UnShow_MaxDuration) decide whether an ad may show on this start.
     */
    private boolean canShowAd() {
        SharedPreferences sp = getPrefs();
        long lastShowTime = sp.getLong(PREF_LAST_SHOW_TIME, 0L);
        int showCount = isToday(lastShowTime) ? sp.getInt(PREF_SHOW_COUNT, 0) : 0;
        Integer maxTimes = HomeConfig.startupAdShowMaxTimes.get();
        if (maxTimes != null && showCount >= maxTimes) {
            return false;
        }
        Integer minMinutes = HomeConfig.startupAdUnShowMinDuration.get();
        long now = System.currentTimeMillis();
        return minMinutes == null || now <= lastShowTime || now - lastShowTime > minMinutes * 60L * 1000L;
    }

    private boolean showAd(@Nullable AdItem item) {
        if (item == null || !item.isInShowTime() || !isAdded()) {
            return false;
        }
        String imagePath = ShareImageCache.getInstance().getCachePath(item.getCurrentThemeImageUrl(), 0);
        if (!ShareImageCache.getInstance().isValidFile(imagePath)) {
            return false;
        }
        adItem = item;
        ImageUtil.loadFile(new File(imagePath), adImage);
        adImage.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);
        recordShow();
        Integer showTime = HomeConfig.startupAdShowTime.get();
        countdown = showTime == null || showTime <= 0 ? 3 : showTime;
        tick.run();
        return true;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                finish(null);
                return;
            }
            skipText.setText(getString(R.string.launcher_splash_skip, countdown));
            countdown--;
            handler.postDelayed(this, 1000L);
        }
    };

    private void recordShow() {
        SharedPreferences sp = getPrefs();
        long lastShowTime = sp.getLong(PREF_LAST_SHOW_TIME, 0L);
        int showCount = isToday(lastShowTime) ? sp.getInt(PREF_SHOW_COUNT, 0) : 0;
        sp.edit().putLong(PREF_LAST_SHOW_TIME, System.currentTimeMillis())
                .putInt(PREF_SHOW_COUNT, showCount + 1).apply();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_splash_ad && adItem != null && !TextUtils.isEmpty(adItem.getJumpurl())) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_JUMP_URL, adItem.getJumpurl());
            finish(bundle);
        } else if (v.getId() == R.id.tv_splash_skip) {
            finish(null);
        }
    }

    private void finishDelayed(long delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(null);
            }
        }, delayMs);
    }

    /**
     * Tells the listener once; later calls do nothing.
     */
    private void finish(@Nullable Bundle bundle) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onAdFinished(bundle);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private SharedPreferences getPrefs() {
        return getContext().getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    private static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR);
    }
}
