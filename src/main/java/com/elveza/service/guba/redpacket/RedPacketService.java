package com.elveza.service.guba.redpacket;

import c.b_2;

import c.b.a_2;
import c.b.o;
import c.b.s;

import com.elveza.android.gubainfo.network.bean.GubaReceiveRedPacketInfo;
import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.service.guba.bean.GbGrabData;
import com.elveza.service.guba.bean.GbGrabDetail;
import com.elveza.service.guba.bean.GbGrabStatus;

import java.util.Map;

/**
 * Each path starts with the {headUrl} placeholder, which is filled from the headUrl argument.
 * Callers therefore pass the full base address, scheme included, and each method only adds its
 * fixed suffix, such as "/query/grabRecords". The params map supplies the request fields.
 */
public interface RedPacketService {

	/**
	 * 查询收到的红包列表
	 */
	@o(a = "{headUrl}/query/grabRecords")
	b_2<GubaReceiveRedPacketInfo> queryReceiveRecords(@s(a = "headUrl", b = true) String headUrl,
			@a_2 Map<String, Object> params);

	/**
	 * 查询发红包列表
	 */
	@o(a = "{headUrl}/query/sendRecords")
	b_2<GubaSendRedPacketInfo> querySendRecords(@s(a = "headUrl", b = true) String headUrl,
			@a_2 Map<String, Object> params);

	/**
	 * 校验抢包状态
	 */
	@o(a = "{headUrl}/verify/grabStatus")
	b_2<GbGrabStatus> queryGrabStatus(@s(a = "headUrl", b = true) String headUrl,
			@a_2 Map<String, Object> params);

	/**
	 * 抢红包请求
	 * @param headUrl   接口地址
	 * @param params    参数
	 * @return          抢包返回值
	 */
	@o(a = "{headUrl}/pay/grabRedPacket")
	b_2<GbGrabData> grabRedPacket(@s(a = "headUrl", b = true) String headUrl,
			@a_2 Map<String, Object> params);

	/**
	 * 查询抢包详情
	 */
	@o(a = "{headUrl}/query/grabDetail")
	b_2<GbGrabDetail> queryGrabDetail(@s(a = "headUrl", b = true) String headUrl,
			@a_2 Map<String, Object> params);

}
