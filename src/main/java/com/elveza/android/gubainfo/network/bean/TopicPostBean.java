package com.elveza.android.gubainfo.network.bean;

import com.elveza.service.guba.bean.UserExtendList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情
 */
public class TopicPostBean implements Serializable {

    /**
     * Public fields with no parsing here. Absent values stay null, 0 or false.
     */
    public String postid;//主题id
    public int market;
    public int market2;
    public int category;//二级类型
    public String stockcode;//股票代码
    public int stockbar_quote;
    public String title;//主题标题
    public String reg_time;
    public String userid;//用户id
    public String nickname;//用户昵称
    public String avatar;//用户头像url
    public int user_type;//用户类型
    public UserExtendList user_extendinfos;//用户身份标识
    public int post_type;//帖子类型
    /**
     * The like count is an int, while the share, click and comment counts are strings that callers
     * must parse themselves.
     */
    public int LikeNumber;//点赞数
    public String ShareNumber;//分享数
    public String ClickNumber;//点击数
    public String CommentNumber;//评论数
    public String ip;
    public String desc;//摘要
    public String content;//正文
    public ArrayList<String> url;//网页链接地址
    public String ask_question;
    public String ask_answer;
    public int is_share;
    public int influence;//影响力等级
    public String from;//从哪里来
    public String frombar;//来自哪个股吧
    public boolean post_is_like;//当前用户是否喜欢该主题
    public boolean user_is_majia;//是否是马甲
    public String userv;//是否加V
    public String last_update;
    public String third_m_code;
    public String third_app_code;
    public String create_time;//创建时间
    public List<PostAtUser> atuser;//@的用户
    /**
     * Declared as Object, so check its runtime type before casting.
     */
    public Object extend;//扩展字段
    public int topflag;//是否置顶
}
