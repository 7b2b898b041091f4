/*
 * Holds one home-page special-topic configuration: header text, several image URL variants, jump
 * targets, ad codes, a red-point flag, and nested board, index, function-grid, news and bottom-tab
 * items. The outer class extends PermissionHolder and exposes its values through getters only,
 * apart from setBottomTabs. Each nested item class is Parcelable, and its CREATOR rebuilds an
 * instance by reading fields in exactly the order that writeToParcel writes them, so the two must
 * change together. The array getters hand back the stored array itself, and each returns null if
 * its field was never filled.
 */
package com.elveza.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.permission.PermissionHolder;

/**
 * 首页的专题配置
 */
public class HomeSpecialSubject extends PermissionHolder {
    private int id;
    private String code;
    private String title;
    private String imageurl;
    private String imageurl_jd;
    private String imageurl_b;
    private String imageurl_w;
    private String jumpappurl;
    private String jumpweburl;
    private String backcolor;// 背景颜色
    private String pagetitle;// 页面标题
    private String adcode_zq;// 广告代码
    private String adcode_page;// 页面广告代码
    private String toprighttxt;// 标题右上角文字
    private String redpoint;// 是否有红点
    /**
     * The nested items and arrays have no default values, so a topic without them returns null
     * from the matching getter.
     */
    private BKItem bk_single;
    private IndexItem bk_zhishu;
    private BKItem[] bk_list;
    private FunctionItem[] jgglist;
    private NewsItem[] infolist;
    private BottomTab[] bottomtablist;

    /**
     * Stores the caller's array reference without copying, so later changes to that array show up
     * through getBottomTabs().
     */
    public void setBottomTabs(BottomTab[] tabs) {
        this.bottomtablist = tabs;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getImageurl_jd() {
        return imageurl_jd;
    }

    public String getImageurl_b() {
        return imageurl_b;
    }

    public String getImageurl_w() {
        return imageurl_w;
    }

    public String getJumpappurl() {
        return jumpappurl;
    }

    public String getJumpweburl() {
        return jumpweburl;
    }

    public String getBackcolor() {
        return backcolor;
    }

    public String getPagetitle() {
        return pagetitle;
    }

    public String getAdcode_zq() {
        return adcode_zq;
    }

    public String getAdcode_page() {
        return adcode_page;
    }

    public BKItem getBk_single() {
        return bk_single;
    }

    public IndexItem getBk_zhishu() {
        return bk_zhishu;
    }

    public BKItem[] getBk_list() {
        return bk_list;
    }

    public FunctionItem[] getJgglist() {
        return jgglist;
    }

    public NewsItem[] getInfolist() {
        return infolist;
    }

    /**
     * Returns the stored array itself; a caller that replaces its elements changes this topic's
     * tabs.
     */
    public BottomTab[] getBottomTabs() {
        return bottomtablist;
    }

    public String getTopRightTxt() {
        return toprighttxt;
    }

    /**
     * Only the exact string "1" counts; null, "0" or "true" all give false.
     */
    public boolean hasRedPoint() {
        return "1".equals(redpoint);
    }

    /**
     * A board entry that can be written to a Parcel; stockcount is its only int field, and
     * isshowmore stays raw text with no boolean helper.
     */
    public static class BKItem implements Parcelable {
        private String name;
        private String code;
        private String bktype;
        private int stockcount;// 个股数量
        private String isshowmore;// 是否显示更多
        private String moreappurl;// 更多应用地址
        private String moreweburl;// 更多网页连接

        /**
         * Reads the seven fields in the order writeToParcel writes them (name, code, bktype,
         * stockcount, isshowmore, moreappurl, moreweburl); reading in any other order would shift
         * values into the wrong fields.
         */
        public static final Parcelable.Creator<BKItem> CREATOR = new Parcelable.Creator<HomeSpecialSubject.BKItem>() {
            @Override
            public BKItem createFromParcel(Parcel p) {
                BKItem item = new BKItem();
                item.name = p.readString();
                item.code = p.readString();
                item.bktype = p.readString();
                item.stockcount = p.readInt();
                item.isshowmore = p.readString();
                item.moreappurl = p.readString();
                item.moreweburl = p.readString();
                return item;
            }

            @Override
            public BKItem[] newArray(int count) {
                return new BKItem[count];
            }
        };

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getBktype() {
            return bktype;
        }

        public int getStockcount() {
            return stockcount;
        }

        public String getIsshowmore() {
            return isshowmore;
        }

        public String getMoreappurl() {
            return moreappurl;
        }

        public String getMoreweburl() {
            return moreweburl;
        }

        /**
         * Returns 0 because every field is a String or an int and none is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used; this write order is the layout that CREATOR reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(bktype);
            dest.writeInt(stockcount);
            dest.writeString(isshowmore);
            dest.writeString(moreappurl);
            dest.writeString(moreweburl);
        }

    }

    /**
     * Its count field is an item quantity and has nothing to do with the count parameter of
     * newArray.
     */
    public static class IndexItem implements Parcelable {
        private String code;
        private String bktype;
        private int count;// 数量

        /**
         * Reads code, bktype and then count, matching the three writes in writeToParcel.
         */
        public static final Parcelable.Creator<IndexItem> CREATOR = new Parcelable.Creator<HomeSpecialSubject.IndexItem>() {

            @Override
            public IndexItem createFromParcel(Parcel p) {
                IndexItem item = new IndexItem();
                item.code = p.readString();
                item.bktype = p.readString();
                item.count = p.readInt();
                return item;
            }

            @Override
            public IndexItem[] newArray(int count) {
                return new IndexItem[count];
            }
        };

        public String getCode() {
            return code;
        }

        public String getBktype() {
            return bktype;
        }

        public int getCount() {
            return count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(bktype);
            dest.writeInt(count);
        }
    }

    /**
     * id is written first as an int, ahead of the four strings, and CREATOR reads it back from the
     * same position.
     */
    public static class FunctionItem implements Parcelable {
        private int id;
        private String title;
        private String imageurl;
        private String jumpappurl;
        private String jumpweburl;

        public static final Parcelable.Creator<FunctionItem> CREATOR = new Parcelable.Creator<HomeSpecialSubject.FunctionItem>() {
            @Override
            public FunctionItem createFromParcel(Parcel p) {
                FunctionItem item = new FunctionItem();
                item.id = p.readInt();
                item.title = p.readString();
                item.imageurl = p.readString();
                item.jumpappurl = p.readString();
                item.jumpweburl = p.readString();
                return item;
            }

            @Override
            public FunctionItem[] newArray(int count) {
                return new FunctionItem[count];
            }
        };

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(imageurl);
            dest.writeString(jumpappurl);
            dest.writeString(jumpweburl);
        }
    }

    /**
     * Both fields are strings, and Parcel's writeString/readString pair returns null for a null
     * value, so a missing name or code stays null after the round trip.
     */
    public static class NewsItem implements Parcelable {
        private String infoname;
        private String infocode;

        public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {

            @Override
            public NewsItem createFromParcel(Parcel p) {
                NewsItem item = new NewsItem();
                item.infoname = p.readString();
                item.infocode = p.readString();
                return item;
            }

            @Override
            public NewsItem[] newArray(int count) {
                return new NewsItem[count];
            }
        };

        public String getInfoname() {
            return infoname;
        }

        public String getInfocode() {
            return infocode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(infoname);
            dest.writeString(infocode);
        }
    }

    /**
     * 首页的底部功能tab
     */
    public static class BottomTab implements Parcelable {
        /**
         * Each of the three image variants jd, b and w has a selected URL and an unselected URL;
         * only the unselected ones have setters.
         */
        private int id;
        private String title;
        private String imageurl_jd;// 选中
        private String imageurl_jd_uncheck;// 未选中
        private String imageurl_b;// 选中
        private String imageurl_b_uncheck;// 未选中
        private String imageurl_w;// 选中
        private String imageurl_w_uncheck;// 未选中
        private String pageurl;// 资源内部的page

        public static final Parcelable.Creator<BottomTab> CREATOR = new Parcelable.Creator<BottomTab>() {

            @Override
            public BottomTab createFromParcel(Parcel p) {
                // Reads the nine fields in write order, where each selected image URL is followed
                // straight away by its unselected counterpart.
                BottomTab tab = new BottomTab();
                tab.id = p.readInt();
                tab.title = p.readString();
                tab.imageurl_jd = p.readString();
                tab.imageurl_jd_uncheck = p.readString();
                tab.imageurl_b = p.readString();
                tab.imageurl_b_uncheck = p.readString();
                tab.imageurl_w = p.readString();
                tab.imageurl_w_uncheck = p.readString();
                tab.pageurl = p.readString();
                return tab;
            }

            @Override
            public BottomTab[] newArray(int count) {
                return new BottomTab[count];
            }
        };

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageurl_jd() {
            return imageurl_jd;
        }

        public String getImageurl_b() {
            return imageurl_b;
        }

        public String getImageurl_w() {
            return imageurl_w;
        }

        public String getPageurl() {
            return pageurl;
        }

        public String getImageurl_jd_uncheck() {
            return imageurl_jd_uncheck;
        }

        public void setImageurl_jd_uncheck(String imageurl_jd_uncheck) {
            this.imageurl_jd_uncheck = imageurl_jd_uncheck;
        }

        public String getImageurl_b_uncheck() {
            return imageurl_b_uncheck;
        }

        public void setImageurl_b_uncheck(String imageurl_b_uncheck) {
            this.imageurl_b_uncheck = imageurl_b_uncheck;
        }

        public String getImageurl_w_uncheck() {
            return imageurl_w_uncheck;
        }

        public void setImageurl_w_uncheck(String imageurl_w_uncheck) {
            this.imageurl_w_uncheck = imageurl_w_uncheck;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keep this sequence identical to createFromParcel; adding a field in only one of the two
         * places would misalign every later field on read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(imageurl_jd);
            dest.writeString(imageurl_jd_uncheck);
            dest.writeString(imageurl_b);
            dest.writeString(imageurl_b_uncheck);
            dest.writeString(imageurl_w);
            dest.writeString(imageurl_w_uncheck);
            dest.writeString(pageurl);
        }

    }
}
