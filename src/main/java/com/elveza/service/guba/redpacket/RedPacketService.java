/*
 * Declares the Retrofit POST endpoints that RedPacketApi calls; each builds its URL from the
 * caller's headUrl plus a fixed path and sends the parameter map as the JSON request body.
 */
package com.elveza.service.guba.redpacket;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;


import com.elveza.android.gubainfo.network.bean.GubaReceiveRedPacketInfo;
import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.service.guba.bean.GbGrabData;
import com.elveza.service.guba.bean.GbGrabDetail;
import com.elveza.service.guba.bean.GbGrabStatus;

import java.util.Map;

/**
 * encoded = true keeps the slashes and colon of headUrl unescaped in every endpoint below; because
 * RedPacketApi passes a value starting with a scheme, the resulting URL is absolute and Retrofit
 * uses it in place of the service's own base URL.
 */
public interface RedPacketService {

	/**
	 * 查询收到的红包列表
	 */
	@POST("{headUrl}/query/grabRecords")
	Call<GubaReceiveRedPacketInfo> queryReceiveRecords(@Path(value = "headUrl", encoded = true) String headUrl,
			@Body Map<String, Object> params);

	/**
	 * 查询发红包列表
	 */
	@POST("{headUrl}/query/sendRecords")
	Call<GubaSendRedPacketInfo> querySendRecords(@Path(value = "headUrl", encoded = true) String headUrl,
			@Body Map<String, Object> params);

	/**
	 * 校验抢包状态
	 */
	@POST("{headUrl}/verify/grabStatus")
	Call<GbGrabStatus> queryGrabStatus(@Path(value = "headUrl", encoded = true) String headUrl,
			@Body Map<String, Object> params);

	/**
	 * 抢红包请求
	 * @param headUrl   接口地址
	 * @param params    参数
	 * @return          抢包返回值
	 */
	@POST("{headUrl}/pay/grabRedPacket")
	Call<GbGrabData> grabRedPacket(@Path(value = "headUrl", encoded = true) String headUrl,
			@Body Map<String, Object> params);

	/**
	 * 查询抢包详情
	 */
	@POST("{headUrl}/query/grabDetail")
	Call<GbGrabDetail> queryGrabDetail(@Path(value = "headUrl", encoded = true) String headUrl,
			@Body Map<String, Object> params);

}
