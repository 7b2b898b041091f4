/*
 * Obtains the id by binding to a vendor service by explicit component and action. It calls getOuid
 * on the IOpenId proxy with the app's package name and a SHA-1 fingerprint of its first signing
 * certificate. The binder passes from the connection callback to retrieveOaid through a one-slot
 * blocking queue, the service is unbound in finally, and any caught failure yields null. The
 * fingerprint is computed once per provider instance and kept in signatureHash.
 */
package com.elveza.android.lib.oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.elveza.android.lib.oaid.aidl.IOpenId;
import com.elveza.android.lib.oaid.base.BaseOaidProvider;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * OPPO 获取类
 */
public class OppoProvider extends BaseOaidProvider {

    private final LinkedBlockingQueue<IBinder> serviceQueue = new LinkedBlockingQueue<>(1);
    /**
     * Lowercase hex SHA-1 of the signing certificate, 40 characters. It stays null if the package
     * info or digest cannot be obtained and is then passed to getOuid as null.
     */
    private String signatureHash;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                /* put returned binder to queue */
                serviceQueue.put(service);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public OppoProvider(Context context) {
        super(context);
    }

    @Override
    public String retrieveOaid() {
        if (context == null) {
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                // Blocks with no timeout until connected, so this must run off the main thread.
                IBinder iBinder = serviceQueue.take();
                IOpenId.OpenIdProxy iKeyInterface = new IOpenId.OpenIdProxy(iBinder);
                return queryOuid(iKeyInterface);
            }
        } catch (Throwable ignored) {
        } finally {
            context.unbindService(serviceConnection);
        }
        return null;
    }

    private String queryOuid(IOpenId.OpenIdProxy iKeyInterface) {
        String packageName = context.getPackageName();
        if (signatureHash == null) {
            Signature[] signatures = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first signature is hashed; a missing or empty array skips hashing.
            if (signatures != null && signatures.length > 0) {
                byte[] signatureBytes = signatures[0].toByteArray();
                try {
                    MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
                    if (messagedigest != null) {
                        byte[] digest = messagedigest.digest(signatureBytes);
                        StringBuilder stringbuilder = new StringBuilder();
                        for (byte aDigest : digest) {
                            // Setting bit 8 forces three hex digits, and substring(1, 3) keeps the
                            // last two, which zero-pads: byte 0x0A becomes 266, "10a", then "0a";
                            // byte -1 masks to 255, then 511, "1ff", "ff".
                            stringbuilder.append(Integer.toHexString(256 | aDigest & 255).substring(1, 3));
                        }
                        signatureHash = stringbuilder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return iKeyInterface.getOuid(packageName, signatureHash);
    }
}
