// Stand-in for the China Telecom sign-in SDK's ResultListener (not served by any registry).
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
