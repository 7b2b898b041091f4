package com.elveza.service.news.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 智能问答搜索的返回：code 为 0 表示成功
 */
public class SearchDataResp implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName("content")
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            @SerializedName("type")
            private int type;
            @SerializedName("title")
            private String title;
            @SerializedName("answer")
            private String answer;
            @SerializedName("tips")
            private String tips;
            @SerializedName("template")
            private String template;
            @SerializedName("fields")
            private List<FieldsBean> fields;

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getAnswer() {
                return answer;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getTemplate() {
                return template;
            }

            public List<FieldsBean> getFields() {
                return fields;
            }

            public static class FieldsBean implements Serializable {
                @SerializedName("en")
                private String en;
                @SerializedName("cn")
                private String cn;

                public String getEn() {
                    return en;
                }

                public String getCn() {
                    return cn;
                }
            }
        }
    }
}
