package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.android.util.CodecHolder;
import com.elveza.config.base.ConfigurableItem;

import java.io.UnsupportedEncodingException;

/**
 * Builds one fund id parameter sent with ad requests, the way FundIdLoader builds each of its
 * two: the trade-config value is encrypted and Base64 encoded (and saved to the config item when
 * it changed); without one, the value last saved in the config item is used.
 */
public class AdParamHelper {

    private static final AdParamHelper instance = new AdParamHelper();

    public static AdParamHelper getInstance() {
        return instance;
    }

    public static String buildAdParam(String originId, ConfigurableItem<String> savedParam) {
        String param = "";
        if (!TextUtils.isEmpty(originId)) {
            try {
                byte[] encryptResult =
                        AdCipher.encrypt(originId.getBytes("utf-8"), "KEY_HERE".getBytes("utf-8"));
                param = CodecHolder.Base642.encode(encryptResult);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //与配置中心上次值不一致则更新
            if (!TextUtils.isEmpty(param) && !param.equals(savedParam.get())) {
                savedParam.update(param);
            }
        } else if (!TextUtils.isEmpty(savedParam.get())) {
            //请求不到直接使用配置中心的值
            param = savedParam.get();
        }
        return param == null ? "" : param.trim();
    }
}
