/*
 * Offers two crypto bridge calls for hybrid pages. One decrypts a batch of Base64 inputs with DES
 * using a secret the caller supplies; the other encrypts a single string through the shared
 * CodecHolder codec. Both reply once through Callback2, turn empty input into a null output, and
 * report any thrown exception through onException.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.CryptoHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.util.CodecHolder;
import com.elveza.service.trade.util.CryptoUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoHybridModuleImpl extends CryptoHybridModule {

    /**
     * The secret's UTF-8 bytes serve both as key material and as the IV. DESKeySpec reads the
     * first 8 bytes and throws if there are fewer, so such a secret ends in onException. A null or
     * empty secret is rejected earlier with ERR_BAD_REQUEST.
     */
    @Override
    public void desDecrypt(DesDecryptRequest request, Callback2<DesDecryptResponse> callback) {
        String secret = request.secret;
        List<String> inputs = request.inputs;
        if (secret == null || secret.length() == 0) {
            callback.onError("ERR_BAD_REQUEST", "密钥不能为空");
            return;
        }
        if (inputs == null || inputs.isEmpty()) {
            DesDecryptResponse resp = new DesDecryptResponse();
            resp.outputs = null;
            callback.onSuccess(resp);
            return;
        }

        final Charset encoding = Charset.forName("UTF-8");
        try {

            byte[] secretBuffer = secret.getBytes(encoding);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");

            SecretKeyFactory keySpec = SecretKeyFactory.getInstance("DES");
            SecretKey key = keySpec.generateSecret(new DESKeySpec(secretBuffer));
            IvParameterSpec iv = new IvParameterSpec(secretBuffer);

            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // One cipher instance is reused for every input, since each doFinal resets it to its
            // initialized state. Outputs keep input order, and a failure on any input abandons the
            // whole batch.
            List<String> outputs = new ArrayList<>(inputs.size());
            for (String input : inputs) {
                byte[] buffer = CryptoUtil.Base64Util.decode(input);
                outputs.add(new String(cipher.doFinal(buffer), encoding));
            }

            DesDecryptResponse resp = new DesDecryptResponse();
            resp.outputs = outputs;
            callback.onSuccess(resp);

        } catch (Exception e) {
            callback.onException(e);
        }

    }

    /**
     * Null or empty input returns a null output without touching the codec.
     */
    @Override
    public void emPassportEncrypt(EmPassportEncryptRequest request, Callback2<EmPassportEncryptResponse> callback) {
        String input = request.input;
        if (input == null || input.isEmpty()) {
            EmPassportEncryptResponse resp = new EmPassportEncryptResponse();
            resp.output = null;
            callback.onSuccess(resp);
            return;
        }

        try {
            EmPassportEncryptResponse resp = new EmPassportEncryptResponse();
            resp.output = CodecHolder.Codec.encrypt(input);
            callback.onSuccess(resp);
        } catch (Exception e) {
            callback.onException(e);
        }
    }
}
