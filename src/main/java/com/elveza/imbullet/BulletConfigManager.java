package com.elveza.imbullet;

import android.text.TextUtils;

import com.elveza.config.IMBulletConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Which stocks show the bullet (short comment) layer, and the ready-made bullets offered when
 * sending one. The config is fetched once at start from the IM API address (IMBulletConfig); until
 * it arrives every market shows the layer and no templates are offered.
 */
public class BulletConfigManager {

    private static final String CONFIG_PATH = "/bullet/config";

    private static volatile BulletConfigManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private volatile Config config;

    /**
     * markets: market values that show bullets (empty means all); blockedCodes: codes with market
     * that never show them; templates: default bullets; stockTemplates: bullets by code.
     */
    static class Config {
        List<String> markets;
        List<String> blockedCodes;
        List<String> templates;
        Map<String, List<String>> stockTemplates;
    }

    private BulletConfigManager() {
    }

    public static BulletConfigManager getInstance() {
        if (instance == null) {
            synchronized (BulletConfigManager.class) {
                if (instance == null) {
                    instance = new BulletConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchConfig() {
        String base = IMBulletConfig.IM_API_BASE_URL.get();
        if (TextUtils.isEmpty(base)) {
            return;
        }
        Request request = new Request.Builder().url(base + CONFIG_PATH).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        Config c = new Gson().fromJson(response.body().string(), Config.class);
                        if (c != null) {
                            config = c;
                        }
                    }
                } catch (RuntimeException ignored) {
                    // A reply that is not the config keeps the one held.
                } finally {
                    response.close();
                }
            }
        });
    }

    public boolean shouldShow(String codeWithMarket, String market) {
        Config c = config;
        if (c == null) {
            return true;
        }
        if (c.blockedCodes != null && c.blockedCodes.contains(codeWithMarket)) {
            return false;
        }
        return c.markets == null || c.markets.isEmpty() || c.markets.contains(market);
    }

    public List<String> pickBullets(String stockId) {
        Config c = config;
        if (c == null) {
            return Collections.emptyList();
        }
        if (c.stockTemplates != null && c.stockTemplates.get(stockId) != null) {
            return new ArrayList<>(c.stockTemplates.get(stockId));
        }
        return c.templates == null ? Collections.<String>emptyList() : new ArrayList<>(c.templates);
    }
}
