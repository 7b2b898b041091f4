/*
 * Loads the grab detail of one red packet by its id. The per-grab entries fill the inherited
 * dataList, and the whole response is kept so that getGrabData can return its data section. Only
 * the first request is built; no request is built for more pages.
 */
package com.elveza.android.gubainfo.adapter.redpacket.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbGrabDetail;
import com.elveza.service.guba.bean.GrabDetail;
import com.elveza.service.guba.bean.GrabDetailData;

import java.util.List;

/**
 * 加载红包详情数据
 *
 *
 */
public class RPDetailModel extends ListRequest<GbGrabDetail, GrabDetail> {

    private String packetId;

    private GbGrabDetail grabDetail = null;

    public RPDetailModel(String packetId, boolean isAutoMatic, ModelCallback modelCallback) {
        super(isAutoMatic, modelCallback);
        this.packetId = packetId;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestGrabDetail(packetId);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return null;
    }

    @Override
    protected boolean fillListData(GbGrabDetail gbGrabDetail, boolean isMoreRequest) {
        this.dataList.clear();
        grabDetail = gbGrabDetail;
        GrabDetailData data = gbGrabDetail.getData();
        if (data == null) {
            return false;
        } else {
            List<GrabDetail> content = data.getDetailList();
            if (content == null) {
                return false;
            } else {
                this.dataList.addAll(content);
                return false;
            }
        }
    }


    /**
     * Returns null before any response has been filled, or when the stored response had no data.
     */
    public GrabDetailData getGrabData() {
        if (grabDetail == null) {
            return null;
        }
        GrabDetailData data = grabDetail.getData();
        if (data == null) {
            return null;
        } else {
            return data;
        }
    }
}
