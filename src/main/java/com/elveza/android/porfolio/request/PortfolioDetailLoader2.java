/*
 * Fetches a portfolio detail by the code set through setCode and reshapes it before returning.
 * When the pie info holds an entry named 现金, a new hold row with that name and the entry's rate is
 * appended to the stock hold array. If either array is null or empty, or no entry matches, the
 * response is returned as the superclass produced it.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

public class PortfolioDetailLoader2 extends BaseRequest<PfDR<CPfDetail>> {
    private String code;

    public PortfolioDetailLoader2(RequestCallback<PfDR<CPfDetail>> callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected PfDR<CPfDetail> onInterceptSuccessData(Object target, Object data) {
        PfDR<CPfDetail> dr = super.onInterceptSuccessData(target, data);
        CPfDetail detail = dr.getData();
        IPfPieInfo[] pieInfoArray = detail.getPieInfoArray();
        RPfHoldItem[] holdItemArray = detail.getStkHoldArray();
        // Without pie entries there is no rate to copy, and without holdings no cash row is added.
        if (isArrayEmpty(pieInfoArray) || isArrayEmpty(holdItemArray)) {
            return dr;
        }
        IPfPieInfo cashInfo = null;
        for (IPfPieInfo pieInfo : pieInfoArray) {
            if ("现金".equals(pieInfo.getName())) {
                cashInfo = pieInfo;
                // Only the first matching entry is used, even if later entries share the name.
                break;
            }
        }
        // Append the cash share of the pie chart as an extra holding row
        if (cashInfo != null) {
            RPfHoldItem hold = new RPfHoldItem();
            hold.setName("现金");
            hold.setRate(cashInfo.getRate());
            // Arrays have a fixed length, so a copy one slot longer is built: 3 holdings become 4,
            // with the cash row last.
            RPfHoldItem[] arr = new RPfHoldItem[holdItemArray.length + 1];
            System.arraycopy(holdItemArray, 0, arr, 0, holdItemArray.length);
            arr[arr.length - 1] = hold;
            detail.setStkHOldArray(arr);
        }
        return dr;
    }

    @Override
    protected EMRequest buildRequest() {
        return PfRequestFactory.getInstance().getPfDetail(code);
    }

    private static boolean isArrayEmpty(IPfPieInfo[] array) {
        return array == null || array.length == 0;
    }
}
