package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 选股详情（xuanguMore）的返回：表头列与每只股票一行的答案
 */
public class StkPickAnswerResp {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("condition")
        private String condition;

        @SerializedName("title")
        private String title;

        @SerializedName("createTime")
        private String createTime;

        @SerializedName("columns")
        private List<Column> columns;

        /**
         * 每项形如 "code|name|a|b"：代码和名称在前，其后每列一个值
         */
        @SerializedName("answers")
        private List<String> answers;

        public String getCondition() {
            return condition;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<String> getAnswers() {
            return answers;
        }

        /**
         * The server's columns with the fixed name/code column put first, matching the answers,
         * which start with code and name.
         */
        public List<Column> getModifiedColumns() {
            List<Column> result = new ArrayList<>();
            result.add(Column.FIXED_COLUMN);
            if (columns != null) {
                result.addAll(columns);
            }
            return result;
        }
    }
}
