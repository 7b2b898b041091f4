/*
 * Holds one user's profile, built mainly by the static parse, which copies each JSON key into its
 * field through the matching setter. When a key is absent or JSON null, parse leaves that field at
 * its Java default. Text from user_nickname and user_introduce is URL-decoded on the way in, and
 * getIntroduce tidies newlines on the way out. Nested lists are handed to UserInfluRange.parseData
 * and UserExtendList.parseData. canLookSelectStock combines a visibility setting with a follow
 * flag, and getVLevel folds accreditation codes into a bitmask of the V_LEVEL constants.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.service.guba.bean.UserExtendInfo;
import com.elveza.service.guba.bean.UserExtendList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable{

    /**
     * A fixed serial version stops Java serialization from deriving one from the class shape;
     * changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 认证的蓝V
     */
    public static final int V_LEVEL_BLUE = 1 << 4;

    /**
     * 东方号
     */
    public static final int V_LEVEL_PINK = 1 << 3;

    /**
     * 黄V
     */
    public static final int V_LEVEL_YELLOW = 1 << 2;

    /**
     * 非认证用户
     */
    public static final int V_LEVEL_ZERO = 0;

    /**
     * 出错标志<br />
     * 如果为0，说明没有错误出现<br />
     * 如果为1，说明有错误<br />
     * 如果检测到别人操作是me=0
     */
    private int rc;

    /**
     * 用户身份标志
     */
    private String me;

    /**
     * 性别
     */
    private String gender;

    /**
     * 介绍
     */
    @SerializedName("user_introduce")
    private String introduce;

    /**
     * 昵称
     */
    @SerializedName("user_nickname")
    public String userNickName;
    //true 如果我加了锁，不允许看我的博，false 公开，可以看博文
    // 当我自己看自己时，返回 false
    private boolean islocked;
    /***
     * 东方号ID
     */
    @SerializedName("user_bizflag")
    private String userBizFlag;
    /***
     * 子ID
     */
    @SerializedName("user_bizsubflag")
    private String userBizSubFlag;

    /**
     * 当前用户是否关注
     */
    private boolean is_following;

    /**
     * 用户是否关注了我大V
     */
    @SerializedName("user_is_following_star")
    private String is_following_star;

    /**
     * 是否互相关注
     */
    private boolean is_following_each;

    /**
     * 粉丝数（被关注者的数量）
     */
    private int fans_count;

    /**
     * 关注（可关注的组合、圈子）
     */
    private int following_count;

    /**
     * 组合（该用户所关注的组合）
     */
    private int combination_count;

    /**
     * 自选股（用户所选择的股票）
     */
    private int select_stock_count;

    /**
     * 发帖数
     */
    private int post_count;

    /**
     * 用户ID
     */
    private String user_id;

    /**
     * 用户呢称
     */
    private String nickname;

    /**
     * 用户名
     */
    private String name;

    /**
     * 唯一标识认证
     */
    private int v;

    /**
     * 等级
     */
    private int level;



    /**
     * 用户共同的股票
     */
    private String[] common_select_stock_list;

    /**
     * Filled from the user_rank_description key by parse; stays null when that key is absent or
     * JSON null.
     */
    private String user_rank_description;

    /**
     * Filled from the user_vtitle key by parse; stays null when that key is absent.
     */
    private String user_vtitle;

    //用户注册时间
    private String user_reg_time;
    //省
    private String user_province;
    //市
    private String user_city;
    //用户描述
    private String user_description;
    //影响范围
    private ArrayList<UserInfluRange> userInfluRangeData;
    //年龄
    private String user_age;
    //用户影响水平
    private float user_influ_level;
    /**
     * Set only when user_is_majia is present and not JSON null; otherwise it stays false.
     */
    private boolean user_is_majia;
    /**
     * Kept as the raw string from user_black_type, with no conversion.
     */
    private String user_black_type;
    private boolean user_is_my_black;
    /**
     * Read by canLookSelectStock: 2 always hides the stock list, 1 shows it only when
     * user_is_followed is true, and any other value, including the default 0, shows it.
     */
    private int user_select_stock_authority;
    /**
     * Consulted by canLookSelectStock only when the authority value is 1.
     */
    private boolean user_is_followed;
    //获取认证
    @SerializedName(value = "user_extendinfos")
    private UserExtendList user_extendinfos;

    /**
     * 用户申诉状态
     */
    @SerializedName("user_appeal_state")
    private int userAppealState;

    /**
     * 用户申诉时间
     */
    @SerializedName("user_appeal_time")
    private String userAppealTime;

    /**
     * Null unless parse found a non-null user_extendinfos object or the setter was called.
     */
    public UserExtendList getUser_extendinfos() {
        return user_extendinfos;
    }

    public void setUser_extendinfos(UserExtendList user_extendinfos) {
        this.user_extendinfos = user_extendinfos;
    }

    public boolean isUser_is_my_black() {
        return user_is_my_black;
    }

    public void setUser_is_my_black(boolean user_is_my_black) {
        this.user_is_my_black = user_is_my_black;
    }

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    public boolean isUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(boolean user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public float getUser_influ_level() {
        return user_influ_level;
    }

    public void setUser_influ_level(float user_influ_level) {
        this.user_influ_level = user_influ_level;
    }

    /**
     * Null when user_influ_range was absent; otherwise it holds one entry per array element, in
     * array order.
     */
    public ArrayList<UserInfluRange> getUserInfluRangeData() {
        return userInfluRangeData;
    }

    public void setUserInfluRangeData(ArrayList<UserInfluRange> userInfluRangeData) {
        this.userInfluRangeData = userInfluRangeData;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_reg_time() {
        return user_reg_time;
    }

    public void setUser_reg_time(String user_reg_time) {
        this.user_reg_time = user_reg_time;
    }

    public String getUser_province() {
        return user_province;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public int getUser_select_stock_authority() {
        return user_select_stock_authority;
    }

    public void setUser_select_stock_authority(int user_select_stock_authority) {
        this.user_select_stock_authority = user_select_stock_authority;
    }

    public boolean isUser_is_followed() {
        return user_is_followed;
    }

    public void setUser_is_followed(boolean user_is_followed) {
        this.user_is_followed = user_is_followed;
    }

    public String getUser_rank_description() {
        return user_rank_description;
    }

    public void setUser_rank_description(String user_rank_description) {
        this.user_rank_description = user_rank_description;
    }

    /**
     * Every call creates a new instance. A key that is missing or JSON null is skipped because
     * isNull is true for both, so its field keeps false, 0 or null. A value of the wrong type
     * makes its getX call throw JSONException. The outer catch logs that exception, and every key
     * after it is left unread. The partly filled object is still returned, so the result is never
     * null.
     */
    public static UserInfo parse(JSONObject json){
        UserInfo userInfo = new UserInfo();

        try {
            // optInt and optString do not throw, so rc and me are read even when their keys are
            // missing; a missing rc gives 0.
            userInfo.setRc(json.optInt("rc"));
            userInfo.setMe(json.optString("me"));

            if(!json.isNull("user_islocked")){
                userInfo.setIslocked(json.getBoolean("user_islocked"));
            }

            if(!json.isNull("user_gender")){
                userInfo.setGender(json.getString("user_gender"));
            }

            if(!json.isNull("user_is_following")){
                userInfo.setIs_following(json.getBoolean("user_is_following"));
            }

            if(!json.isNull("user_is_following_each")){
                userInfo.setIs_following_each(json.getBoolean("user_is_following_each"));
            }

            if(!json.isNull("user_common_select_stock")){
                // Elements are copied one by one with getString, so the result keeps the JSON
                // array's length and order; an empty JSON array gives a zero-length array rather
                // than null.
                JSONArray array = json.getJSONArray("user_common_select_stock");
                String[] common_select_stock_list = new String[array.length()];

                for(int i=0;i<common_select_stock_list.length;i++){
                    common_select_stock_list[i] = array.getString(i);
                }

                userInfo.setCommon_select_stock_list(common_select_stock_list);
            }

            if(!json.isNull("user_introduce")){
                String temp = json.getString("user_introduce");
                // URLDecoder turns "a%20b" into "a b". A malformed escape such as a trailing
                // "100%" throws, the empty catch swallows it, and the raw text is stored
                // unchanged.
                try{
                    temp = URLDecoder.decode(temp, "UTF-8");
                } catch (Exception e) {
                }
                userInfo.setIntroduce(temp);
            }

            // getInt throws for a value that cannot be read as a number, which ends the parse at
            // this key and leaves the remaining counts and fields unset.
            if(!json.isNull("user_following_count")){
                userInfo.setFollowing_count(json.getInt("user_following_count"));
            }

            if(!json.isNull("user_fans_count")){
                userInfo.setFans_count(json.getInt("user_fans_count"));
            }

            if(!json.isNull("user_combination_count")){
                userInfo.setCombination_count(json.getInt("user_combination_count"));
            }

            if(!json.isNull("user_select_stock_count")){
                userInfo.setSelect_stock_count(json.getInt("user_select_stock_count"));
            }

            if(!json.isNull("user_post_count")){
                userInfo.setPost_count(json.getInt("user_post_count"));
            }

            if(!json.isNull("user_id")){
                userInfo.setUser_id(json.getString("user_id"));
            }

            if(!json.isNull("user_nickname")){
                String temp = json.getString("user_nickname");
                // Same decoding and fallback as the introduction. The decoded value is stored in
                // nickname; the public userNickName field is not set here.
                try{
                    temp = URLDecoder.decode(temp, "UTF-8");
                } catch (Exception e) {
                }
                userInfo.setNickname(temp);
            }

            if(!json.isNull("user_name")){
                userInfo.setName(json.getString("user_name"));
            }

            if(!json.isNull("user_v")){
                userInfo.setV(json.getInt("user_v"));
            }

            if(!json.isNull("user_level")){
                userInfo.setLevel(json.getInt("user_level"));
            }
            if(!json.isNull("user_reg_time")){
                userInfo.setUser_reg_time(json.getString("user_reg_time"));
            }
            if(!json.isNull("user_province")){
                userInfo.setUser_province(json.getString("user_province"));
            }
            if(!json.isNull("user_city")){
                userInfo.setUser_city(json.getString("user_city"));
            }
            if(!json.isNull("user_description")){
                userInfo.setUser_description(json.getString("user_description"));
            }
            if(!json.isNull("user_influ_range")){
                JSONArray user_influ_range = json.getJSONArray("user_influ_range");
                // One UserInfluRange is created per element, in order. optJSONObject returns null
                // for an element that is not an object, and that null is what parseData receives.
                ArrayList<UserInfluRange> datas = new ArrayList<UserInfluRange>();

                for (int i = 0; i < user_influ_range.length(); i++) {
                    UserInfluRange bean = UserInfluRange.parseData(user_influ_range.optJSONObject(i));
                    datas.add(bean);
                }
                userInfo.setUserInfluRangeData(datas);
            }
            if(!json.isNull("user_age")){
                userInfo.setUser_age(json.getString("user_age"));
            }
            if(!json.isNull("user_influ_level")){
                // The value is read as a string and then parsed, so "3.5" or the number 3.5 both
                // become 3.5f. Text that Float.parseFloat rejects is logged by this inner catch.
                // user_influ_level then stays 0, and the rest of the parse continues.
                try {
                    userInfo.setUser_influ_level(Float.parseFloat(json.getString("user_influ_level")));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(!json.isNull("user_is_majia")){
                userInfo.setUser_is_majia(json.getBoolean("user_is_majia"));
            }
            if(!json.isNull("user_black_type")){
                userInfo.setUser_black_type(json.getString("user_black_type"));
            }
            if(!json.isNull("user_is_my_black")){
                userInfo.setUser_is_my_black(json.getBoolean("user_is_my_black"));
            }
            if(!json.isNull("user_select_stock_authority")){
                userInfo.setUser_select_stock_authority(json.getInt("user_select_stock_authority"));
            }
            if(!json.isNull("user_is_followed")){
                userInfo.setUser_is_followed(json.getBoolean("user_is_followed"));
            }
            if(!json.isNull("user_rank_description")){
                userInfo.setUser_rank_description(json.getString("user_rank_description"));
            }

            if(!json.isNull("user_vtitle")){
                userInfo.setUser_vtitle(json.getString("user_vtitle"));
            }
            
            if(!json.isNull("user_bizflag")){
                userInfo.setUserBizFlag(json.getString("user_bizflag"));
            }
            
            if(!json.isNull("user_bizsubflag")) {
                userInfo.setUserBizSubFlag(json.getString("user_bizsubflag"));
            }

            if(!json.isNull("user_is_following_star")){
                userInfo.setIs_following_star(json.getString("user_is_following_star"));
            }

            if (!json.isNull("user_extendinfos")) {
                // Unlike the two arrays above, user_extendinfos must be a JSON object;
                // getJSONObject throws otherwise, and the list parsing is delegated to
                // UserExtendList.parseData.
                JSONObject message_extendinfos = json.getJSONObject("user_extendinfos");
                UserExtendList extendLists = UserExtendList.parseData(message_extendinfos);
                userInfo.setUser_extendinfos(extendLists);
            }

            // These two keys are read with optInt and optString outside any null check, so they
            // run whenever no earlier key threw; a missing user_appeal_state yields 0.
            userInfo.setUserAppealState(json.optInt("user_appeal_state"));
            userInfo.setUserAppealTime(json.optString("user_appeal_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }



    public boolean isIslocked() {
        return islocked;
    }



    public void setIslocked(boolean islocked) {
        this.islocked = islocked;
    }



    public String getGender() {
        return gender;
    }



    public void setGender(String gender) {
        this.gender = gender;
    }



    public boolean isIs_following() {
        return is_following;
    }



    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setIs_following_star(String is_following_star) {
        this.is_following_star = is_following_star;
    }

    /**
     * The follow-star flag is kept as the raw string from user_is_following_star and is not
     * converted to a boolean.
     */
    public String getIsFollowingStar() {
        return is_following_star;
    }

    public boolean isIs_following_each() {
        return is_following_each;
    }



    public void setIs_following_each(boolean is_following_each) {
        this.is_following_each = is_following_each;
    }



    public String getIntroduce() {
        // Collapses each run of consecutive newlines into one, so "a\n\n\nb" is returned as
        // "a\nb". The stored field keeps the original text, and null is returned unchanged.
        if(introduce !=null){
            return introduce.replaceAll("\\n+","\n");
        }

        return introduce;
    }



    /**
     * The text is stored as given; newline collapsing happens only in getIntroduce.
     */
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }



    public int getFollowing_count() {
        return following_count;
    }



    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }



    public int getFans_count() {
        return fans_count;
    }



    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }



    public int getCombination_count() {
        return combination_count;
    }



    public void setCombination_count(int combination_count) {
        this.combination_count = combination_count;
    }



    public int getSelect_stock_count() {
        return select_stock_count;
    }



    public void setSelect_stock_count(int select_stock_count) {
        this.select_stock_count = select_stock_count;
    }



    public int getPost_count() {
        return post_count;
    }



    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }



    public String getUser_id() {
        return user_id;
    }



    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }



    public String getNickname() {
        return nickname;
    }



    public void setNickname(String nickname) {
        this.nickname = nickname;
    }



    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }



    public int getV() {
        return v;
    }



    public void setV(int v) {
        this.v = v;
    }



    public int getLevel() {
        return level;
    }



    public void setLevel(int level) {
        this.level = level;
    }



    public String[] getCommon_select_stock_list() {
        return common_select_stock_list;
    }



    /**
     * The array reference itself is kept, so later changes the caller makes to the array show
     * through the getter.
     */
    public void setCommon_select_stock_list(String[] common_select_stock_list) {
        this.common_select_stock_list = common_select_stock_list;
    }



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

    /**
     * Example: authority 1 with user_is_followed false returns false, authority 1 with it true
     * returns true, and authority 0 returns true whatever the follow flag is.
     */
    public boolean canLookSelectStock() {
        if(user_select_stock_authority == 2) {
            return false;
        } else if(user_select_stock_authority == 1) {
            return user_is_followed;
        } else {
            return true;
        }
    }

    public String getUser_vtitle() {
        return user_vtitle;
    }

    public void setUser_vtitle(String user_vtitle) {
        this.user_vtitle = user_vtitle;
    }

    public String getUserBizFlag() {
        return userBizFlag;
    }

    public void setUserBizFlag(String userBizFlag) {
        this.userBizFlag = userBizFlag;
    }

    public String getUserBizSubFlag() {
        return userBizSubFlag;
    }

    public void setUserBizSubFlag(String userBizSubFlag) {
        this.userBizSubFlag = userBizSubFlag;
    }

    public int getUserAppealState() {
        return userAppealState;
    }

    public void setUserAppealState(int userAppealState) {
        this.userAppealState = userAppealState;
    }

    public String getUserAppealTime() {
        return userAppealTime;
    }

    public void setUserAppealTime(String userAppealTime) {
        this.userAppealTime = userAppealTime;
    }

    /**
     * Starts at 0 and ORs in one flag per recognised accreditation code, so repeated codes leave
     * the result unchanged. A null or empty list, or entries whose codes are all empty or
     * unrecognised, yields 0. Example: codes "002" and "001007" give 16 | 4 = 20, and adding
     * "001500" gives 28.
     */
    public static int getVLevel(List<UserExtendInfo> extendInfos){
        int vLevel = 0;
        if(extendInfos != null && extendInfos.size() != 0){
            String accreditation_type;
            for (UserExtendInfo extendInfo : extendInfos) {
                accreditation_type = extendInfo.getAccreditation_type();
                // Entries with a null or empty accreditation type are skipped before any
                // comparison.
                if(TextUtils.isEmpty(accreditation_type)){
                    continue;
                }

                // Matching uses exact string equality, so "001500" is never taken as "001", and
                // the order of these branches does not change the result.
                if("002".equals(accreditation_type)){
                    vLevel = vLevel | V_LEVEL_BLUE;
                    //如果为东方号，则置东方号标志位
                } else if("001500".equals(accreditation_type)){
                    vLevel = vLevel | V_LEVEL_PINK;
                } else if("001".equals(accreditation_type) || "001007".equals(accreditation_type)){
                    vLevel = vLevel | V_LEVEL_YELLOW;
                }
            }
        }
        return vLevel;
    }
}
