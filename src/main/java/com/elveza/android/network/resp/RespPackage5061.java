/*
 * Reads package 5061 from a heartbeat response: returns its leading int, or 0 when the package is
 * missing, and uses the low bit of the next byte to update the heartbeat push switch kept in
 * ServerListReader.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.nsm.ServerListReader;
import com.elveza.android.util.log.LogUtil;

public class RespPackage5061 {
	private final String TAG = "RespPackage5061";

	public static int getRespPackage5061(HttpResponse2 httpResponse2){
		int t1 = 0;
		byte[] buffer = httpResponse2.getPackageBytes(5061);
		if(buffer != null){
			BinaryReader br = new BinaryReader(buffer);
			// Read outside the try, so a short buffer here is not caught by the handler below.
			t1 = br.readInt();
			try {
				// 最低位为1表示关闭推送
				boolean pushmode = (br.readByte() & 1) != 1;
				boolean temp = ServerListReader.getPushModeByHeartbeat();
				if(pushmode != temp){
					LogUtil.debug("RespPackage5061", "heartbeat push mode changed: [pushmode] " +temp+"->"+pushmode);
				}else{
					LogUtil.debug("RespPackage5061", "heartbeat push mode: [pushmode] " + pushmode);
				}
				// The flag is stored even when unchanged; any failure reading the byte skips this
				// update and leaves the old value.
				ServerListReader.setPushModeByHeartbeat(pushmode);
			} catch (Exception e) {
			}
		}
		return t1;
	}
}
