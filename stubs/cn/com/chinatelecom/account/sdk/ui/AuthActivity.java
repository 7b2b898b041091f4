// Stand-in for the China Telecom sign-in SDK's AuthActivity (not served by any registry): never opened, since carrier sign-in is not available.
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;


public class AuthActivity extends Activity {
}
