/*
 * Builds start parameters for the roadshow pages. The builder picks the video or text page path
 * and stores the channel id in the query, and a live roadshow also sets type "1" on that same
 * query.
 */
package com.elveza.android.hybrid.api.emma.bean.elribex;

import com.elveza.android.hybrid.api.emma.bean.EmmaStartParams;
import com.google.gson.annotations.SerializedName;

/**
 * 路演 小程序参数类
 * */
public class ElribexStartParams extends EmmaStartParams<ElribexStartParams.ElribexStartParamsQuery> {
    public static final String EMMAID = "emma.elribex";

    protected ElribexStartParams(String path) {
        // Each instance gets its own non-null query, so the setters below can write to it
        // directly.
        super(path, new ElribexStartParamsQuery());
    }

    public void setChannelId(String channelId) {
        query.setChannelId(channelId);
    }

    public void setType(String type) {
        query.setType(type);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {


        /**
         * The channel id is stored in the query and type stays null, so callers such as liveId
         * must set it themselves.
         */
        public ElribexStartParams buildVideoParams(String channelId) {
            ElribexStartParams params = new ElribexStartParams("pages/roadShowVideo/roadShowVideo");
            params.setChannelId(channelId);
            return params;
        }

        /**
         * A live roadshow (type 1): the video page, marked with type "1".
         */
        public ElribexStartParams liveId(String id) {
            ElribexStartParams params = buildVideoParams(id);
            params.setType("1");
            return params;
        }

        /**
         * A recorded roadshow video: the video page, type unset.
         */
        public ElribexStartParams videoId(String id) {
            return buildVideoParams(id);
        }

        /**
         * Same shape as the video params but for the text page path, and no type is set.
         */
        public ElribexStartParams buildTextParams(String channelId) {
            ElribexStartParams params = new ElribexStartParams("pages/roadShowText/roadShowText");
            params.setChannelId(channelId);
            return params;
        }
    }

    static class ElribexStartParamsQuery extends EmmaStartParams.EmmaStartParamsQuery {
        /**
         * Gson writes this field as channel_id rather than channelId.
         */
        @SerializedName("channel_id")
        private String channelId;
        private String type;


        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
