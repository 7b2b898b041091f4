/*
 * Builds the two fund ids, domestic and HK, used in ad requests. For each one, a non-empty value
 * from the TradeConfig service is UTF-8 encoded, encrypted with AdCipher under a fixed key and
 * Base64-encoded. ADConfig is updated if the result differs from its stored value. When the
 * service value is empty, the value stored in ADConfig is used instead. The FromServer flags
 * record which source was used.
 */
package com.elveza.android.advertisement.bean.fund;

import android.text.TextUtils;

import com.elveza.android.ad.AdCipher;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.CodecHolder;
import com.elveza.config.ADConfig;

import java.io.UnsupportedEncodingException;

public class FundIdLoader {

    public boolean fundIdFromServer;
    public boolean hkFundIdFromServer;

    public String fundId = "";
    public String hkFundId = "";

    public static FundIdLoader load(){
        FundIdLoader loader = new FundIdLoader();

        //处理国内基金id
        String originId = ModuleRouter.getService(TradeConfig.class).getMode();
        if(!TextUtils.isEmpty(originId)){
            try {
                // UTF-8 is always available in Java, so the catch is not expected to run.
                byte[] encryptResult =
                        AdCipher.encrypt(originId.getBytes("utf-8"), "KEY_HERE".getBytes("utf-8"));
                loader.fundId = CodecHolder.Base642.encode(encryptResult);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(loader.fundId)){
                //与配置中心上次值不一致则更新
                if(!loader.fundId.equals(ADConfig.fundId.get())){
                    ADConfig.fundId.update(loader.fundId);
                }
            }
            // Set to true whenever the service value was non-empty, even if encoding left fundId
            // empty.
            loader.fundIdFromServer = true;
        }else if(!TextUtils.isEmpty(ADConfig.fundId.get())){
            //请求不到直接使用配置中心的值
            loader.fundId = ADConfig.fundId.get();
            // If both the service value and the stored value are empty, fundId stays "" and the
            // flag stays false.
            loader.fundIdFromServer = false;
        }

        //处理港股基金id
        String hkOriginId = ModuleRouter.getService(TradeConfig.class).getName();
        if(!TextUtils.isEmpty(hkOriginId)){
            try {
                byte[] encryptResult =
                        AdCipher.encrypt(hkOriginId.getBytes("utf-8"), "KEY_HERE".getBytes("utf-8"));
                loader.hkFundId = CodecHolder.Base642.encode(encryptResult);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(loader.hkFundId)){
                //与配置中心上次值不一致则更新
                if(!loader.hkFundId.equals(ADConfig.hkFundId.get())){
                    ADConfig.hkFundId.update(loader.hkFundId);
                }
            }
            loader.hkFundIdFromServer = true;
        }else if(!TextUtils.isEmpty(ADConfig.hkFundId.get())){
            //请求不到直接使用配置中心的值
            loader.hkFundId = ADConfig.hkFundId.get();
            loader.hkFundIdFromServer = false;
        }


        // Trimming happens after the comparison with ADConfig, so the stored value is the
        // untrimmed one.
        loader.fundId = loader.fundId.trim();
        loader.hkFundId = loader.hkFundId.trim();

        return loader;
    }

}
