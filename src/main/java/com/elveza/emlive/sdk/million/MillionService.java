package com.elveza.emlive.sdk.million;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.Response;

/**
 * Calls of the million quiz show: telling the server that a share of the show was made, which
 * earns the sharer a revive card.
 */
public class MillionService {

    public void reportShare(int shareId, int platformId, int placeId) {
        ApiClient.post("million/share", ApiClient.params("shareid", shareId, "platform", platformId,
                "placeid", placeId), Response.class, null);
    }
}
