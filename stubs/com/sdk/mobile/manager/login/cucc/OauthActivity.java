// Stand-in for the China Unicom sign-in SDK's OauthActivity (not served by any registry): never opened, since carrier sign-in is not available.
package com.sdk.mobile.manager.login.cucc;

import android.app.Activity;


public class OauthActivity extends Activity {
}
