/*
 * Binds static native methods to the Emse-lib library, which is loaded once when the class
 * initializes.
 */
package com.elveza.android.securityteam.device;

import com.elveza.android.securityteam.util.LogUtil2;

public class NativeStore {

	public static native void setInfoM();

	public static native void readInit();

	public static native void writeInit();

	public static native String getPrivate(String strName, int type);

	public static native String enString(String src);
	
	public static native String getSecuritySoVersion();

	static {
		// If the library cannot be loaded, the error is only logged and native calls fail later; a
		// loaded library reporting a version other than "1.0" throws and fails class
		// initialization.
		try {
			System.loadLibrary("Emse-lib");
			String version=getSecuritySoVersion();
			if(!"1.0".equals(version))
			{
				throw new RuntimeException("please use version 1.0 so");
			}
		} catch (UnsatisfiedLinkError e) {
			if(LogUtil2.enabled)
			{
			  LogUtil2.logInfo(NativeStore.class.getSimpleName(),"NativeStore UnsatisfiedLinkError");
			}
		}
	}

}
