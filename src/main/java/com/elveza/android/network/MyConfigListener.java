/*
 * Stores a freshly downloaded item configuration. On completion it hands string content to
 * MyConfigManager, which keeps it in memory and persists it. The listener removes itself from
 * NetworkManager on both success and failure. On failure nothing is stored, so the previous config
 * stays.
 */
package com.elveza.android.network;

import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.util.LogManager.LogUtil;

public class MyConfigListener implements ResponseListener {

	@Override
	public void completed(HttpResponse3 r) {
		NetworkManager.getInstance().removeListener(this);
		if (r != null) {
			if (r instanceof StringResponse) {
				StringResponse sr = (StringResponse) r;
				LogUtil.info("MyConfig", "r.content " + sr.content);
				if (sr.content != null) {
					MyConfigManager.getInstance().setConfig(sr.content);
					MyConfigManager.getInstance().saveConfig();
				}
			}
		}
	}

	@Override
	public void exception(Exception e, NetworkError error) {
		NetworkManager.getInstance().removeListener(this);
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		return true;
	}

}
