// Stand-in for the Huawei ID SDK's HuaweiIdAuthManager (not served by any registry): Huawei sign-in is not available, so its screen closes at once and the result is a failure.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getService(final Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService() {
            @Override
            public Intent getSignInIntent() {
                // An intent that no screen answers: sign-in cannot start.
                return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
            }
        };
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return new Task<AuthHuaweiId>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public AuthHuaweiId getResult() {
                return null;
            }

            @Override
            public Exception getException() {
                return new Exception("Huawei sign-in is not available");
            }
        };
    }
}
