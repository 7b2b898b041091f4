// Stand-in for the Huawei ID SDK's HuaweiIdAuthService (not served by any registry).
package com.huawei.hms.support.hwid.service;

import android.content.Intent;


public interface HuaweiIdAuthService {
    Intent getSignInIntent();
}
