/*
 * Maps a Gson response with rc, me and a topicinfo list whose elements are TopicinfoBean, each
 * holding a Type string and a DataBean with Title and Content. Because TopicinfoBean carries
 * @JsonAdapter, Gson obtains its adapter through NewsTopicItemsBeanTypeAdapterFactory instead of
 * going straight to reflective field binding.
 */
package com.elveza.service.news.bean;

import com.elveza.service.typeadapter.NewsTopicItemsBeanTypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsTopicResp {

    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("topicinfo")
    private List<TopicinfoBean> topicinfo;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public List<TopicinfoBean> getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(List<TopicinfoBean> topicinfo) {
        this.topicinfo = topicinfo;
    }

    /**
     * Gson asks this factory for the adapter of every TopicinfoBean, each one inside topicinfo
     * included, so how Type and data are read depends on the factory and not only on the
     * annotations below.
     */
    @JsonAdapter(NewsTopicItemsBeanTypeAdapterFactory.class)
    public static class TopicinfoBean {

        @SerializedName("Type")
        private String Type;
        @SerializedName("data")
        private DataBean data;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            @SerializedName("Title")
            private String Title;
            /**
             * Typed List<Object> so entries of any shape fit; callers must check each element's
             * runtime type before casting it.
             */
            @SerializedName("Content")
            private List<Object> Content;


            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public List<Object> getContent() {
                return Content;
            }

            public void setContent(List<Object> Content) {
                this.Content = Content;
            }


        }


    }
}
