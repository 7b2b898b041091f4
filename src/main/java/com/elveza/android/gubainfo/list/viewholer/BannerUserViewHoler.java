package com.elveza.android.gubainfo.list.viewholer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 推荐用户行的 view：换一批按钮和三个用户格子
 */
public class BannerUserViewHoler {
    public TextView change_group;
    public ArrayList<Holer> holers;

    /**
     * 一个用户格子：头像、昵称、简介和关注按钮
     */
    public static class Holer {
        public View layout;
        public ImageView head_image;
        public TextView user_name;
        public TextView content;
        public Button add_attention;
    }
}
