/*
 * Holds one news column configuration parsed by Gson from the JSON keys code, text, group,
 * datasource, md and children, and carries it between Android components as a Parcelable together
 * with its nested child columns. The outer class and NewsChildColumnConfig each write their fields
 * to a Parcel in a fixed order, and each CREATOR reads them back in that same order. The outer
 * CREATOR hands the child list to the child CREATOR. isValidColumn filters columns by code and
 * data source, and the string constants give the column codes and data-source values that callers
 * compare against.
 */
package com.elveza.home.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资讯栏目实体类
 * 根据datasource字段区分栏目类型
 */
public class NewsColumnsConfigV2 implements Parcelable {

    //财富号栏目id
    public static final String COLUMN_CODE_CFH = "002";
    //要闻栏目id
    public static final String COLUMN_CODE_YW = "001";
    //要闻栏目名称
    public static final String COLUMN_NAME_YW = "要闻";
    //重磅异动消息内部栏目id
    public static final String COLUMN_CODE_YB_REQ_ID = "-1";
    //重磅异动栏目id
    public static final String COLUMN_CODE_YB = "005001";
    //重磅异动消息详情栏目id
    public static final String COLUMN_CODE_ZX_YB = "004004";
    //重磅资讯-公告异动id
    public static final String COLUMN_CODE_ZX_GG = "004003";
    //重磅资讯-全部id
    public static final String COLUMN_CODE_ZX_QB = "004001";
    //重磅资讯-新闻id
    public static final String COLUMN_CODE_ZX_XW = "004002";
    //7x24小时栏目id
    public static final String COLUMN_CODE_7X24 = "102";
    //资讯栏目id
    public static final String COLUMN_CODE_ZX = "004";
    //概念新札栏目id
    public static final String COLUMN_CODE_GMXX = "006001";

    //版块
    public static final String COLUMN_DS_BK = "bk";
    //财富号
    public static final String COLUMN_DS_CFH = "cfh";
    //要闻
    public static final String COLUMN_DS_YW = "yw";
    //重磅资讯
    public static final String COLUMN_DS_ZX = "zx";
    //专栏
    public static final String COLUMN_DS_GMXX = "gmxx";
    //7X24
    public static final String COLUMN_DS_KX = "kx";
    //精选
    public static final String COLUMN_DS_JX = "jx";
    //精华栏目
    public static final String COLUMN_DS_JH = "jh";
    //站内网页栏目
    public static final String COLUMN_DS_WEB = "web";


    //子栏目需要展示
    public static final String COLUMN_GROUP_SHOW = "0";

    @SerializedName("code")
    private String code;   // 栏目id，最好是唯一的
    @SerializedName("text")
    private String name;       // 栏目名称
    @SerializedName("group")
    private String group;  // 一级栏目所属的同组类型的位置 (0:非同组类型的一级栏目，在所有二级栏目的上方显示 1:排在同组二级栏目上的普通一级栏目  2:子栏目, 需要归档到上一个同组的非子栏目下  3:特殊固定二级栏目，不隐藏 )
    @SerializedName("datasource")
    private String dataSource; //数据源
    @SerializedName("md")
    private String md;         // 埋点;
    @SerializedName("children")
    private List<NewsChildColumnConfig> mNewsColumnL3List;  //子栏目

    /**
     * Used by the Parcel CREATOR and by Gson; every field stays null until it is set.
     */
    public NewsColumnsConfigV2() {
    }

    /**
     * Stores the given child list by reference, not as a copy.
     */
    public NewsColumnsConfigV2(String code, String name, String group, String dataSource, String md, List<NewsChildColumnConfig> newsChildColumnConfigs) {
        this.code = code;
        this.name = name;
        this.group = group;
        this.dataSource = dataSource;
        this.md = md;
        this.mNewsColumnL3List = newsChildColumnConfigs;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public List<NewsChildColumnConfig> getNewsColumnL3List() {
        return mNewsColumnL3List;
    }

    public void setNewsColumnL3List(List<NewsChildColumnConfig> newsColumnL3List) {
        this.mNewsColumnL3List = newsColumnL3List;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.group);
        dest.writeString(this.dataSource);
        dest.writeString(this.md);
        // writeTypedList writes each child through the child's own writeToParcel. A null list is
        // written as a -1 marker, so it reads back as null rather than as an empty list.
        dest.writeTypedList(this.mNewsColumnL3List);
    }

    /**
     * Android looks up this factory by this exact field name; both overrides delegate to the
     * helper methods below.
     */
    public static final Creator<NewsColumnsConfigV2> CREATOR = new Creator<NewsColumnsConfigV2>() {
        @Override
        public NewsColumnsConfigV2 createFromParcel(Parcel source) {
            return parseColumn(source);
        }

        @Override
        public NewsColumnsConfigV2[] newArray(int size) {
            return newColumnArray(size);
        }

        public NewsColumnsConfigV2 parseColumn(Parcel source) {
            NewsColumnsConfigV2 column = new NewsColumnsConfigV2();
            column.setCode(source.readString());
            column.setName(source.readString());
            column.setGroup(source.readString());
            column.setDataSource(source.readString());
            column.setMd(source.readString());
            // 子栏目列表在新建对象中尚未初始化，需由parcel创建
            column.setNewsColumnL3List(source.createTypedArrayList(NewsChildColumnConfig.CREATOR));
            return column;
        }

        public NewsColumnsConfigV2[] newColumnArray(int size) {
            return new NewsColumnsConfigV2[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Child descriptions are concatenated directly. Each child's toString starts with a
        // newline, so the children print one per line after mNewsColumnL3List=.
        String columnL3Collection = "";
        // A null or empty list leaves the child text empty, and null entries are skipped rather
        // than printed as null.
        if (!CollectionUtils.isEmpty(mNewsColumnL3List)) {
            for (NewsChildColumnConfig bean : this.mNewsColumnL3List) {
                if (bean != null) {
                    columnL3Collection += bean.toString();
                }
            }
        }
        return "[code=" + this.code
                + ", name=" + this.name
                + ", group=" + this.group
                + ", dataSource=" + this.dataSource
                + ", md=" + this.md
                + ", mNewsColumnL3List=" + columnL3Collection
                + "]";
    }

    /**
     * 是否为合法栏目
     */
    public boolean isValidColumn() {
        // True only when code is non-empty and dataSource equals one of seven values:
        // COLUMN_DS_YW, CFH, BK, ZX, KX, JX or JH. Any other dataSource gives false, including
        // COLUMN_DS_GMXX and COLUMN_DS_WEB, as does a null dataSource or a null or empty code. For
        // example, code 001 with datasource yw passes, while code 006001 with datasource gmxx does
        // not.
        return !TextUtils.isEmpty(code) && (TextUtils.equals(dataSource, COLUMN_DS_YW)
                || TextUtils.equals(dataSource, COLUMN_DS_CFH)
                || TextUtils.equals(dataSource, COLUMN_DS_BK)
                || TextUtils.equals(dataSource, COLUMN_DS_ZX)
                || TextUtils.equals(dataSource, COLUMN_DS_KX)
                || TextUtils.equals(dataSource, COLUMN_DS_JX)
                || TextUtils.equals(dataSource, COLUMN_DS_JH)
        );
    }

    /**
     * 子栏目
     */
    public static class NewsChildColumnConfig implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.dataSource);
            dest.writeString(this.md);
            dest.writeString(this.defaultShow);
        }

        /**
         * The outer class's createTypedArrayList calls this factory to rebuild each child in the
         * list.
         */
        public static final Creator<NewsChildColumnConfig> CREATOR = new Creator<NewsChildColumnConfig>() {
            @Override
            public NewsChildColumnConfig createFromParcel(Parcel source) {
                return parseChildColumn(source);
            }

            @Override
            public NewsChildColumnConfig[] newArray(int size) {
                return newChildColumnArray(size);
            }

            public NewsChildColumnConfig parseChildColumn(Parcel source) {
                NewsChildColumnConfig childColumn = new NewsChildColumnConfig();
                childColumn.setCode(source.readString());
                childColumn.setName(source.readString());
                childColumn.setDataSource(source.readString());
                childColumn.setMd(source.readString());
                childColumn.setDefaultShow(source.readString());
                return childColumn;
            }

            public NewsChildColumnConfig[] newChildColumnArray(int size) {
                return new NewsChildColumnConfig[size];
            }
        };

        //三级栏目
        @SerializedName("code")
        private String code;   // 栏目id，最好是唯一的
        @SerializedName("text")
        private String name;       // 栏目名称
        @SerializedName("datasource")
        private String dataSource; //数据源
        @SerializedName("md")
        private String md;         // 埋点;
        /**
         * Kept as the raw string from JSON; isDefaultShowColumn interprets it.
         */
        @SerializedName("defaultShow")
        private String defaultShow; //栏目是否显示

        public NewsChildColumnConfig() {

        }

        public NewsChildColumnConfig(String code, String name, String dataSource, String md, String defaultShow) {
            this.code = code;
            this.name = name;
            this.dataSource = dataSource;
            this.md = md;
            this.defaultShow = defaultShow;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDataSource() {
            return dataSource;
        }

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public String getMd() {
            return md;
        }

        public void setMd(String md) {
            this.md = md;
        }

        public String getDefaultShow() {
            return defaultShow;
        }

        public void setDefaultShow(String defaultShow) {
            this.defaultShow = defaultShow;
        }

        /**
         * Only this exact string counts as shown by default.
         */
        private static final String DEFAULT_SHOW = "1";

        public boolean isDefaultShowColumn() {
            // True only when defaultShow is exactly "1". Null, "0", an empty string or " 1" all
            // give false, because TextUtils.equals compares whole strings and treats null as
            // unequal to any non-null value.
            return TextUtils.equals(DEFAULT_SHOW, this.defaultShow);
        }

        @NonNull
        @Override
        public String toString() {
            // Starts with a newline so the parent's toString prints each child on its own line;
            // soncode labels the child's code.
            return "\n[soncode=" + this.code
                    + ", name=" + this.name
                    + ", dataSource=" + this.dataSource
                    + ", md=" + this.md
                    + ", defaultShow=" + this.defaultShow
                    + "]";
        }
    }
}
