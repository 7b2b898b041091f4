/*
 * Gives TradeSettingApi the Retrofit calls for the settings service, creating the
 * TradeSettingService proxy from the shared ServiceFactory on first use and reusing it afterwards.
 * Both methods post to the same {headUrl}/configService path, with the base URL inserted as given,
 * without further encoding.
 */
package com.elveza.android.tradesetting.api;

import retrofit2.Call;

import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.tradesetting.bean.TradeSettingBaseResponse;
import com.elveza.android.tradesetting.bean.TradeSettingList;
import com.elveza.android.tradesetting.bean.TradeSettingRequest;

public class TradeSettingServiceLocator {
	private static TradeSettingService service;

	private static TradeSettingService getService() {
		if (service == null) {
			service = ServiceFactory.Holder.INSTANCE.create(TradeSettingService.class);
		}

		return service;
	}

	public static Call<TradeSettingBaseResponse<TradeSettingList>> uploadConfig(String baseUrl, TradeSettingRequest request) {
		return getService().uploadConfig(baseUrl, request);
	}

	public static Call<TradeSettingBaseResponse<TradeSettingList>> queryConfig(String baseUrl, TradeSettingRequest request) {
		return getService().queryConfig(baseUrl, request);
	}
}
