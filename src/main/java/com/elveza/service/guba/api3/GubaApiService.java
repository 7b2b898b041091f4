/*
 * Declares a Retrofit interface in which each method describes one HTTP request to a backend for
 * posts, replies, follows, likes, votes, messages and topics. A Retrofit instance builds a proxy
 * from it, and each method returns a Call that the caller runs with execute or enqueue. The
 * response body is converted into the declared bean, a Gson JsonObject or a plain String. Most
 * methods share one shape: an unencoded headUrl path prefix, a query map for the URL and a
 * form-encoded field map for the body, so the host part and every parameter come from the caller.
 * Several server paths are declared more than once with different return types, so callers can
 * pick a typed bean or raw text for the same request.
 */
package com.elveza.service.guba.api3;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.elveza.android.gubainfo.network.bean.DouGuCombatGain;
import com.elveza.android.gubainfo.network.bean.GubaBullBearResp;
import com.elveza.android.gubainfo.network.bean.GubaFollowInfo;
import com.elveza.android.gubainfo.network.bean.GubaHotTopicResp;
import com.elveza.android.gubainfo.network.bean.GubaVoteResp;
import com.elveza.android.gubainfo.network.bean.InteractMsgResp;
import com.elveza.android.gubainfo.network.bean.LikePostReplyList;
import com.elveza.android.gubainfo.network.bean.PostBaseList;
import com.elveza.android.gubainfo.network.bean.PostCFHList;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostShareListResp;
import com.elveza.android.gubainfo.network.bean.ReplyList;
import com.elveza.android.gubainfo.network.bean.ReturnPost;
import com.elveza.android.gubainfo.network.bean.TopicPostList;
import com.elveza.android.gubainfo.network.bean.UploadImageResult;
import com.elveza.android.gubainfo.network.bean.ViewHistoryList;
import com.elveza.service.guba.bean.BatchPostReplyInfo;
import com.elveza.service.guba.bean.ClassicReplyList;
import com.elveza.service.guba.bean.CollectTopic;
import com.elveza.service.guba.bean.GbFollowList;
import com.elveza.service.guba.bean.GbHotStock;
import com.elveza.service.guba.bean.GbIndex;
import com.elveza.service.guba.bean.GbUserLatestReplyList;
import com.elveza.service.guba.bean.GbVideo;
import com.elveza.service.guba.bean.GbVoteData;
import com.elveza.service.guba.bean.GubaBlackList;
import com.elveza.service.guba.bean.GubaUserStateResp;
import com.elveza.service.guba.bean.HotGuba;
import com.elveza.service.guba.bean.LikePostIdResp;
import com.elveza.service.guba.bean.MultiReplyDetail;
import com.elveza.service.guba.bean.MultiReplyList;
import com.elveza.service.guba.bean.NewsUser;
import com.elveza.service.guba.bean.PKVoteResp;
import com.elveza.service.guba.bean.RecommendFriends;
import com.elveza.service.guba.bean.ReplyAuthority;
import com.elveza.service.guba.bean.Reports;
import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.TopicCategory;
import com.elveza.service.guba.bean.TopicNormalList;
import com.elveza.service.guba.bean.TopicRecommendBanner;
import com.elveza.service.guba.bean.TopicRecommendList;
import com.elveza.service.guba.bean.UserMedalList;
import com.elveza.service.guba.bean.WriteRespData;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Each {headUrl} placeholder is bound with encoded = true, so the caller's string goes in as it
 * is, slashes included, and the result is then resolved against the Retrofit base URL; an absolute
 * headUrl sets the host itself. Map values are turned into strings and URL-encoded by Retrofit, so
 * callers pass raw values. A null map, null key or null value is rejected with
 * IllegalArgumentException while the request is built, before anything is sent.
 */
public interface GubaApiService {

    /**
     * Reads the post feed of followed Guba. Keys in params go to the URL query string and keys in
     * data go to the x-www-form-urlencoded body, so a key placed in the wrong map reaches the
     * server in the other place.
     */
    @POST("{headUrl}/userpostlist/api/Article/FollowGubaPostList")
    @FormUrlEncoded
    Call<PostList> getFollowGubaPostList(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);

    /**
     * Declared as Call<String>, so the body is handed back as text and the caller parses it.
     * followUser, by contrast, maps its body to SimpleResponse.
     */
    @POST("{headUrl}/follow/api/Follow/FollowEach")
    @FormUrlEncoded
    Call<String> followEach(@Path(value = "headUrl", encoded = true) String headUrl,
                        @QueryMap Map<String, Object> params,
                        @FieldMap Map<String, Object> data);

    /**
     * Uses the same server path as getUserFollowList near the end of the interface. This variant
     * returns text and that one returns GbFollowList, so a change to the path must be made in both
     * declarations.
     */
    @POST("{headUrl}/follow/api/Follow/UserFollowList")
    @FormUrlEncoded
    Call<String> getUserFollowListRaw(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * This action sits under the like/ prefix, while likeArticle and its siblings use likeopt/.
     * Its result maps to LikePostIdResp rather than the WriteRespData used by those methods.
     */
    @POST("{headUrl}/like/api/Like/UserLikeAction")
    @FormUrlEncoded
    Call<LikePostIdResp> userLikeAction(@Path(value = "headUrl", encoded = true) String headUrl,
                        @QueryMap Map<String, Object> params,
                        @FieldMap Map<String, Object> data);

    /**
     * Returns the fan list as text. Any paging or user keys are whatever the caller puts into the
     * two maps.
     */
    @POST("{headUrl}/follow/api/Follow/FansList")
    @FormUrlEncoded
    Call<String> getFansList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Lives under the suggest/ service, like getRecommendUserList, but returns raw text instead of
     * a RecommendFriends bean.
     */
    @POST("{headUrl}/suggest/api/suggest/GubaFierceUserList")
    @FormUrlEncoded
    Call<String> getGubaFierceUserList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Shares PostList with the other userpostlist readers, so one list adapter can consume any of
     * their results.
     */
    @POST("{headUrl}/userpostlist/api/Article/FollowUserPostList")
    @FormUrlEncoded
    Call<PostList> getFollowUserPostList(@Path(value = "headUrl", encoded = true) String headUrl,
                                          @QueryMap Map<String, Object> params,
                                          @FieldMap Map<String, Object> data);

    /**
     * Another userpostlist read typed as PostList. The digits in the name are part of the server
     * path and are kept exactly.
     */
    @POST("{headUrl}/userpostlist/api/Article/GetUser10MinutePost")
    @FormUrlEncoded
    Call<PostList> getUser10MinutePost(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);

    /**
     * Reports a click under the shareopt service and returns text. Nothing in the declaration
     * makes the caller wait for or read the result.
     */
    @POST("{headUrl}/shareopt/api/Click/IncThirdArticleClick")
    @FormUrlEncoded
    Call<String> incThirdArticleClick(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Sibling of incThirdArticleClick under shareopt, and it uses the same three-argument shape.
     */
    @POST("{headUrl}/shareopt/api/PostShare/ReportPostShare")
    @FormUrlEncoded
    Call<String> reportPostShare(@Path(value = "headUrl", encoded = true) String headUrl,
                                  @QueryMap Map<String, Object> params,
                                  @FieldMap Map<String, Object> data);

    /**
     * followUser and cancelFollowUser take identical arguments and both map to SimpleResponse, so
     * a toggle only chooses which method to call.
     */
    @POST("{headUrl}/followopt/api/Follow/FollowUser")
    @FormUrlEncoded
    Call<SimpleResponse> followUser(@Path(value = "headUrl", encoded = true) String headUrl,
                                     @QueryMap Map<String, Object> params,
                                     @FieldMap Map<String, Object> data);

    @POST("{headUrl}/followopt/api/Follow/CancelFollowUser")
    @FormUrlEncoded
    Call<SimpleResponse> cancelFollowUser(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> params,
                                           @FieldMap Map<String, Object> data);

    /**
     * Returns the user profile as raw text. No typed bean is declared for this path here.
     */
    @POST("{headUrl}/userinfo/api/user/UserInfo")
    @FormUrlEncoded
    Call<String> getUserInfo(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Deletes through postopt and maps the result to WriteRespData, the result type used by most
     * write actions in this interface.
     */
    @POST("{headUrl}/postopt/api/post/PostDel")
    @FormUrlEncoded
    Call<WriteRespData> deletePost(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Writes reply permissions through replyopt. getUserReplyManageAuthority reads a related
     * permission from the reply service.
     */
    @POST("{headUrl}/replyopt/api/Reply/SetArticleReplyAuthority")
    @FormUrlEncoded
    Call<WriteRespData> setArticleReplyAuthority(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Paged blacklist read under userinfo, returned as text. getAllBlackUsers reads a different
     * path and maps it to GubaBlackList.
     */
    @POST("{headUrl}/userinfo/api/UserBlackList/BlackUserList")
    @FormUrlEncoded
    Call<String> getBlackUserList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * The read half of a pair. The getter uses the userinfo service and returns SimpleResponse,
     * while setMyFollowGubaListAuthority writes through userinfoopt and returns WriteRespData.
     */
    @POST("{headUrl}/userinfo/api/UserSetting/GetMyFollowGubaListAuthority")
    @FormUrlEncoded
    Call<SimpleResponse> getMyFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * Undoes collectArticle. Both use collectopt and WriteRespData, and differ only in the last
     * path segment.
     */
    @POST("{headUrl}/collectopt/api/Collect/CancelCollectArticle")
    @FormUrlEncoded
    Call<WriteRespData> cancelCollectArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * Same trailing path as collectArticleList but under collectopt instead of collect. That
     * method returns a PostList, so the service segment alone decides which endpoint is hit.
     */
    @POST("{headUrl}/collectopt/api/Collect/CollectArticle")
    @FormUrlEncoded
    Call<WriteRespData> collectArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * likeArticle and cancelLikeArticle map to WriteRespData, while the reply-level like pair
     * below maps to SimpleResponse. A caller handling both must read two result types.
     */
    @POST("{headUrl}/likeopt/api/Like/LikeArticle")
    @FormUrlEncoded
    Call<WriteRespData> likeArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    @POST("{headUrl}/likeopt/api/Like/CancelLikeArticle")
    @FormUrlEncoded
    Call<WriteRespData> cancelLikeArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * Liking a reply goes to likeopt like the article actions, but its result is SimpleResponse.
     */
    @POST("{headUrl}/likeopt/api/Like/LikeArticleReply")
    @FormUrlEncoded
    Call<SimpleResponse> likeArticleReply(@Path(value = "headUrl", encoded = true) String headUrl,
                                                              @QueryMap Map<String, Object> params,
                                                              @FieldMap Map<String, Object> data);

    @POST("{headUrl}/likeopt/api/Like/CancelLikeArticleReply")
    @FormUrlEncoded
    Call<SimpleResponse> cancelLikeArticleReply(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * Write half of the visibility setting read by getMyFollowGubaListAuthority. It uses
     * userinfoopt and WriteRespData.
     */
    @POST("{headUrl}/userinfoopt/api/UserSetting/SetMyFollowGubaListAuthority")
    @FormUrlEncoded
    Call<WriteRespData> setMyFollowGubaListAuthority(@Path(value = "headUrl", encoded = true) String headUrl,
                                       @QueryMap Map<String, Object> params,
                                       @FieldMap Map<String, Object> data);

    /**
     * Submits a report through reportopt. getReportInfo reads report data from the report service
     * without the opt suffix.
     */
    @POST("{headUrl}/reportopt/api/Common/Report")
    @FormUrlEncoded
    Call<WriteRespData> reportContent(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    /**
     * Adds to the blacklist and returns text. removeFromBlackUserList undoes it with the same
     * argument shape.
     */
    @POST("{headUrl}/userinfoopt/api/UserBlackList/SetToMyBlackUserList")
    @FormUrlEncoded
    Call<String> addToBlackUserList(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    /**
     * This is the only GET here. It has no body, so every parameter must go in the query map. The
     * parameter is named url but fills the headUrl placeholder, to which a fixed suffix is
     * appended.
     */
    @GET("{headUrl}/getHistoryViewlistByActId")
    Call<ViewHistoryList> getHistoryViewList(@Path(value = "headUrl", encoded = true) String url, @QueryMap Map<String, Object> params);

    /**
     * The path is headUrl alone, so the caller supplies the whole upload path. Each
     * MultipartBody.Part in the list becomes one body part, in list order. An empty list leaves
     * OkHttp's multipart builder with no parts, and it refuses to build.
     */
    @POST("{headUrl}")
    @Multipart
    Call<UploadImageResult> uploadImage(@Path(value = "headUrl", encoded = true) String headUrl,
                                                  @QueryMap Map<String, Object> params, @Part List<MultipartBody.Part> filePart);

    /**
     * A generic form POST whose entire path comes from headUrl. Any endpoint without its own
     * declaration can be reached this way, with the body returned as text.
     */
    @POST("{headUrl}")
    @FormUrlEncoded
    Call<String> postToHeadUrl(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Hot topics from the suggest service, returned as text. getHomeHotTopic reads the topic
     * service and maps to GubaHotTopicResp.
     */
    @POST("{headUrl}/suggest/api/guba/HotTopic")
    @FormUrlEncoded
    Call<String> getHotTopic(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Banner list from suggest/discover as raw text. Topic banners use getTopicBannerList and a
     * typed bean instead.
     */
    @POST("{headUrl}/suggest/api/discover/BannerList")
    @FormUrlEncoded
    Call<String> getBannerList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Friend list under the follow service, returned as text like getFansList.
     */
    @POST("{headUrl}/follow/api/Follow/GubaFriendList")
    @FormUrlEncoded
    Call<String> getGubaFriendList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Posts a question under the question service. The response comes back as text.
     */
    @POST("{headUrl}/question/api/Question/PostQuestion")
    @FormUrlEncoded
    Call<String> postQuestion(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Shares ReturnArticle with postArticle, so the caller can handle the result of a shared live
     * item and of a new post the same way.
     */
    @POST("{headUrl}/postopt/api/share/sharelive")
    @FormUrlEncoded
    Call<ReturnArticle> shareLive(@Path(value = "headUrl", encoded = true) String headUrl,
                                   @QueryMap Map<String, Object> params,
                                   @FieldMap Map<String, Object> data);

    /**
     * Typed counterpart to getHotTopic, on a different service path.
     */
    @POST("{headUrl}/topic/api/Topic/HomeHotTopic")
    @FormUrlEncoded
    Call<GubaHotTopicResp> getHomeHotTopic(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    /**
     * Returns GbVideo, the same type as getUserCollectVideoList and getRelateVideoList.
     */
    @POST("{headUrl}/video/api/Video/VideoArticleList")
    @FormUrlEncoded
    Call<GbVideo> getVideoArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
                                       @QueryMap Map<String, Object> params,
                                       @FieldMap Map<String, Object> data);


    /**
     * One of three declarations of postopt/api/post/postarticle. This one maps to ReturnArticle,
     * while postArticleText and postArticleSimple return the same body as text.
     */
    @POST("{headUrl}/postopt/api/post/postarticle")
    @FormUrlEncoded
    Call<ReturnArticle> postArticle(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Reads follow state and blacklist state in one request into GubaFollowInfo.
     */
    @POST("{headUrl}/follow/api/Follow/GetUserFollowingAndBlackInfo")
    @FormUrlEncoded
    Call<GubaFollowInfo> getUserFollowingAndBlackInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                                       @QueryMap Map<String, Object> params,
                                                       @FieldMap Map<String, Object> data);

    /**
     * Vote under the vote service with its own PKVoteResp type, separate from the GbVoteData used
     * by vote.
     */
    @POST("{headUrl}/vote/api/Vote/PKVote")
    @FormUrlEncoded
    Call<PKVoteResp> pkVote(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Shares BatchPostReplyInfo with getSquareReplyList, so the two results can be processed by
     * the same code.
     */
    @POST("{headUrl}/reply/api/Reply/GetArticleHotReplyListByTids")
    @FormUrlEncoded
    Call<BatchPostReplyInfo> getArticleHotReplyListByTids(@Path(value = "headUrl", encoded = true) String headUrl,
                                                           @QueryMap Map<String, Object> params,
                                                           @FieldMap Map<String, Object> data);

    /**
     * Same response type as getArticleHotReplyListByTids, on a different reply path.
     */
    @POST("{headUrl}/reply/api/Reply/SquareReplyList")
    @FormUrlEncoded
    Call<BatchPostReplyInfo> getSquareReplyList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params, @FieldMap Map<String, Object> data);

    /**
     * Single-line declaration, but with the same headUrl, query and form roles as the others.
     */
    @POST("{headUrl}/reply/api/Reply/UserLatestReplyList")
    @FormUrlEncoded
    Call<GbUserLatestReplyList> getUserLatestReplyList(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params, @FieldMap Map<String, Object> data);

    /**
     * Its maps are named query and form instead of params and data, but they are bound the same
     * way: query to the URL and form to the body.
     */
    @POST("{headUrl}/abstract/api/PostShort/GetUserInfoBySourceID")
    @FormUrlEncoded
    Call<NewsUser> getUserInfoBySourceId(@Path(value = "headUrl", encoded = true) String headUrl,
                                                             @QueryMap Map<String, Object> query,
                                                             @FieldMap Map<String, Object> form);

    /**
     * Returns PostList like the other userpostlist reads. The method name mirrors the server
     * segment GetUserFakePost as it stands.
     */
    @POST("{headUrl}/userpostlist/api/Article/GetUserFakePost")
    @FormUrlEncoded
    Call<PostList> getUserFakePost(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params, @FieldMap Map<String, Object> data);

    /**
     * getArticleNewAuthorOnlyReplies, getArticleHotReplies and getArticleNewReplyList all map to
     * MultiReplyList, so a reply screen can switch between them without changing its parsing.
     */
    @POST("{headUrl}/reply/api/Reply/ArticleNewAuthorOnly")
    @FormUrlEncoded
    Call<MultiReplyList> getArticleNewAuthorOnlyReplies(@Path(value = "headUrl", encoded = true) String headUrl,
                                                           @QueryMap Map<String, Object> params,
                                                           @FieldMap Map<String, Object> data);

    @POST("{headUrl}/reply/api/Reply/ArticleHotReply")
    @FormUrlEncoded
    Call<MultiReplyList> getArticleHotReplies(@Path(value = "headUrl", encoded = true) String headUrl,
                                                           @QueryMap Map<String, Object> params,
                                                           @FieldMap Map<String, Object> data);

    /**
     * Second declaration of the postarticle path, returning text. Changing that path means editing
     * postArticle and postArticleSimple as well.
     */
    @POST("{headUrl}/postopt/api/post/postarticle")
    @FormUrlEncoded
    Call<String> postArticleText(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Updates a blog through blogopt and returns text.
     */
    @POST("{headUrl}/blogopt/api/blog/UpdateBlog")
    @FormUrlEncoded
    Call<String> updateBlog(@Path(value = "headUrl", encoded = true) String headUrl, @QueryMap Map<String, Object> params, @FieldMap Map<String, Object> data);

    /**
     * Paged medal list. Page keys are whatever the caller puts in the maps, and the result maps to
     * UserMedalList.
     */
    @POST("{headUrl}/userinfo/api/Medal/GetPagedUserMedals")
    @FormUrlEncoded
    Call<UserMedalList> getPagedUserMedals(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * First of three declarations of MobileArticleAllReplyList. This one maps to PostReplyList,
     * getClassicAllReplies maps to ClassicReplyList and getMobileArticleAllReplyText returns text.
     */
    @POST("{headUrl}/reply/api/Reply/MobileArticleAllReplyList")
    @FormUrlEncoded
    Call<PostReplyList> getMobileArticleAllReplies(@Path(value = "headUrl", encoded = true) String headUrl,
                                                   @QueryMap Map<String, Object> params,
                                                   @FieldMap Map<String, Object> data);
    /**
     * Reads index data into GbIndex from the data service.
     */
    @POST("{headUrl}/data/api/Data/GetIndexData")
    @FormUrlEncoded
    Call<GbIndex> getIndexData(@Path(value = "headUrl", encoded = true) String headUrl,
                                   @QueryMap Map<String, Object> params,
                                   @FieldMap Map<String, Object> data);


    /**
     * Blog article lists under the blog service map to PostList, like the userpostlist reads.
     */
    @POST("{headUrl}/blog/api/blog/SpecialBlogArticleList")
    @FormUrlEncoded
    Call<PostList> getSpecialBlogArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
                                               @QueryMap Map<String, Object> params,
                                               @FieldMap Map<String, Object> data);

    @POST("{headUrl}/blog/api/blog/MostClickBlogs")
    @FormUrlEncoded
    Call<PostList> getMostClickBlogs(@Path(value = "headUrl", encoded = true) String headUrl,
                                               @QueryMap Map<String, Object> params,
                                               @FieldMap Map<String, Object> data);

    /**
     * The only blog read here returned as text rather than PostList.
     */
    @POST("{headUrl}/blog/api/blog/HotBlogUser")
    @FormUrlEncoded
    Call<String> getHotBlogUsers(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> params,
                                      @FieldMap Map<String, Object> data);

    /**
     * First of three declarations of suggest/api/guba/hotgubalist. The others return a String and
     * HotGuba, so the same response is parsed three ways depending on which method the caller
     * picks.
     */
    @POST("{headUrl}/suggest/api/guba/hotgubalist")
    @FormUrlEncoded
    Call<GbHotStock> getHotGubaList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Reverses addToBlackUserList through the same userinfoopt service. Both return text.
     */
    @POST("{headUrl}/userinfoopt/api/UserBlackList/RemoveMyBlackUser")
    @FormUrlEncoded
    Call<String> removeFromBlackUserList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Read counterpart to reportContent. It uses the report service, not reportopt.
     */
    @POST("{headUrl}/report/api/Common/GetReportInfo")
    @FormUrlEncoded
    Call<Reports> getReportInfo(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Full blacklist typed as GubaBlackList. getBlackUserList reads a different path under the
     * same service.
     */
    @POST("{headUrl}/userinfo/api/UserBlackList/BlackUserAll")
    @FormUrlEncoded
    Call<GubaBlackList> getAllBlackUsers(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @QueryMap Map<String, Object> params,
                                                     @FieldMap Map<String, Object> data);

    @POST("{headUrl}/reply/api/Reply/ArticleNewReplyList")
    @FormUrlEncoded
    Call<MultiReplyList> getArticleNewReplyList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                 @QueryMap Map<String, Object> params,
                                                 @FieldMap Map<String, Object> data);

    /**
     * Detail of a single reply into MultiReplyDetail, the counterpart to the MultiReplyList
     * readers.
     */
    @POST("{headUrl}/reply/api/Reply/ArticleReplyDetail")
    @FormUrlEncoded
    Call<MultiReplyDetail> getArticleReplyDetail(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @QueryMap Map<String, Object> params,
                                                @FieldMap Map<String, Object> data);

    /**
     * Goes through reportopt with WriteRespData, like reportContent.
     */
    @POST("{headUrl}/reportopt/api/Common/AppealMyAccount")
    @FormUrlEncoded
    Call<WriteRespData> appealMyAccount(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Repost list under userpostlist, but typed as PostShareListResp rather than PostList.
     */
    @POST("{headUrl}/userpostlist/api/Article/RepostList")
    @FormUrlEncoded
    Call<PostShareListResp> getRepostList(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> params,
                                           @FieldMap Map<String, Object> data);

    /**
     * Reads the user's posting state into GubaUserStateResp.
     */
    @POST("{headUrl}/userinfo/api/user/GetUserPostState")
    @FormUrlEncoded
    Call<GubaUserStateResp> getUserPostState(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> params,
                                      @FieldMap Map<String, Object> data);

    /**
     * Mention replies share ReplyList with getUserReplyList, getReceivedReplyList and
     * getReplyUserMessageList, although they come from both the message and reply services.
     */
    @POST("{headUrl}/message/api/Reply/AtUserReplyList")
    @FormUrlEncoded
    Call<ReplyList> getAtUserReplyList(@Path(value = "headUrl", encoded = true) String headUrl,
                                     @QueryMap Map<String, Object> params,
                                     @FieldMap Map<String, Object> data);

    /**
     * Like notifications map to LikePostReplyList rather than ReplyList.
     */
    @POST("{headUrl}/message/api/UserMessage/LikeUserMessageList")
    @FormUrlEncoded
    Call<LikePostReplyList> getLikeUserMessageList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @QueryMap Map<String, Object> params,
                                                @FieldMap Map<String, Object> data);

    /**
     * Clears messages through messageopt and returns WriteRespData.
     */
    @POST("{headUrl}/messageopt/api/UserMessage/ClearUserMessageList")
    @FormUrlEncoded
    Call<WriteRespData> clearUserMessageList(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    /**
     * Reads a vote into GubaVoteResp. The segment SHBullOrBear is kept as it stands.
     */
    @POST("{headUrl}/vote/api/Vote/SHBullOrBear")
    @FormUrlEncoded
    Call<GubaVoteResp> getBullOrBearVote(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * getVoteInfo, vote and getHomePageVote all map to GbVoteData, so the result of casting a vote
     * has the same shape as the one that was read.
     */
    @POST("{headUrl}/vote/api/Vote/GetVoteInfo")
    @FormUrlEncoded
    Call<GbVoteData> getVoteInfo(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    @POST("{headUrl}/vote/api/Vote/Vote")
    @FormUrlEncoded
    Call<GbVoteData> vote(@Path(value = "headUrl", encoded = true) String headUrl,
                           @QueryMap Map<String, Object> params,
                           @FieldMap Map<String, Object> data);

    /**
     * The home-page bull or bear read uses GubaBullBearResp, not GubaVoteResp.
     */
    @POST("{headUrl}/vote/api/HomePage/GetHomePageBullOrBear")
    @FormUrlEncoded
    Call<GubaBullBearResp> getHomePageBullOrBear(@Path(value = "headUrl", encoded = true) String headUrl,
                                                 @QueryMap Map<String, Object> params,
                                                 @FieldMap Map<String, Object> data);

    @POST("{headUrl}/vote/api/HomePage/GetHomePageVote")
    @FormUrlEncoded
    Call<GbVoteData> getHomePageVote(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> params,
                                      @FieldMap Map<String, Object> data);

    @POST("{headUrl}/reply/api/Reply/UserReplyList")
    @FormUrlEncoded
    Call<ReplyList> getUserReplyList(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);


    /**
     * The server segment is spelled RecivedReplyList, and the method name does not change that;
     * the path must match the server exactly.
     */
    @POST("{headUrl}/reply/api/Reply/RecivedReplyList")
    @FormUrlEncoded
    Call<ReplyList> getReceivedReplyList(@Path(value = "headUrl", encoded = true) String headUrl,
                                             @QueryMap Map<String, Object> params,
                                             @FieldMap Map<String, Object> data);

    @POST("{headUrl}/message/api/UserMessage/ReplyUserMessageList")
    @FormUrlEncoded
    Call<ReplyList> getReplyUserMessageList(@Path(value = "headUrl", encoded = true) String headUrl,
                                             @QueryMap Map<String, Object> params,
                                             @FieldMap Map<String, Object> data);

    @POST("{headUrl}/userpostlist/api/Article/UserPostList")
    @FormUrlEncoded
    Call<PostList> getUserPostList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Under the message service, but this mention list maps to PostList instead of ReplyList.
     */
    @POST("{headUrl}/message/api/UserMessage/AtUserMessageList")
    @FormUrlEncoded
    Call<PostList> getAtUserMessageList(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);


    /**
     * Reads the collection as a PostList from collect/. The like-named collectArticle writes
     * through collectopt/.
     */
    @POST("{headUrl}/collect/api/Collect/CollectArticle")
    @FormUrlEncoded
    Call<PostList> collectArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Raw text from the suggest service. Its maps are named query and form.
     */
    @POST("{headUrl}/suggest/api/Article/ShowHotGubaArticle")
    @FormUrlEncoded
    Call<String> getHotGubaArticle(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> query,
            @FieldMap Map<String, Object> form);

    /**
     * Reads Guba info from the followstock service as text.
     */
    @POST("{headUrl}/followstock/api/Guba/GubaInfo")
    @FormUrlEncoded
    Call<String> getGubaInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> query,
                                           @FieldMap Map<String, Object> form);

    /**
     * Text form of hotgubalist, next to the typed GbHotStock and HotGuba declarations.
     */
    @POST("{headUrl}/suggest/api/guba/hotgubalist")
    @FormUrlEncoded
    Call<String> getHotGubaListRaw(@Path(value = "headUrl", encoded = true) String headUrl,
                               @QueryMap Map<String, Object> query,
                               @FieldMap Map<String, Object> form);

    @POST("{headUrl}/suggest/api/guba/hotgubalist")
    @FormUrlEncoded
    Call<HotGuba> getHotGubaListData(@Path(value = "headUrl", encoded = true) String headUrl,
                                   @QueryMap Map<String, Object> query,
                                   @FieldMap Map<String, Object> form);

    /**
     * This method has no query map, so every parameter must go in the form body. Sending a query
     * parameter would require changing this signature.
     */
    @POST("{headUrl}/message/api/UserMessage/InteractNotifyMessage")
    @FormUrlEncoded
    Call<InteractMsgResp> getInteractNotifyMessages(@Path(value = "headUrl", encoded = true) String headUrl,
                                                     @FieldMap Map<String, Object> data);


    /**
     * Third declaration of the postarticle path, also returning text, the same as postArticleText.
     */
    @POST("{headUrl}/postopt/api/post/postarticle")
    @FormUrlEncoded
    Call<String> postArticleSimple(@Path(value = "headUrl", encoded = true) String headUrl,
                                     @QueryMap Map<String, Object> params,
                                     @FieldMap Map<String, Object> data);

    /**
     * Collected videos map to GbVideo, the same as getVideoArticleList.
     */
    @POST("{headUrl}/video/api/video/UserCollectVideoList")
    @FormUrlEncoded
    Call<GbVideo> getUserCollectVideoList(@Path(value = "headUrl", encoded = true) String headUrl,
                                    @QueryMap Map<String, Object> params,
                                    @FieldMap Map<String, Object> data);

    @POST("{headUrl}/video/api/video/RelateVideoList")
    @FormUrlEncoded
    Call<GbVideo> getRelateVideoList(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> params,
                                           @FieldMap Map<String, Object> data);

    /**
     * Article content from the preload service, returned as text.
     */
    @POST("{headUrl}/preload/api/Post/ArticleContent")
    @FormUrlEncoded
    Call<String> getArticleContent(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> params,
                                      @FieldMap Map<String, Object> data);

    /**
     * Second reading of MobileArticleAllReplyList, this time into ClassicReplyList.
     */
    @POST("{headUrl}/reply/api/Reply/MobileArticleAllReplyList")
    @FormUrlEncoded
    Call<ClassicReplyList> getClassicAllReplies(@Path(value = "headUrl", encoded = true) String headUrl,
                                                    @QueryMap Map<String, Object> params,
                                                    @FieldMap Map<String, Object> data);

    /**
     * Author-only replies into ClassicReplyList. getArticleAuthorOnlyText hits the same path and
     * returns text.
     */
    @POST("{headUrl}/reply/api/Reply/ArticleAuthorOnly")
    @FormUrlEncoded
    Call<ClassicReplyList> getClassicAuthorOnlyReplies(@Path(value = "headUrl", encoded = true) String headUrl,
                                                      @QueryMap Map<String, Object> params,
                                                      @FieldMap Map<String, Object> data);

    @POST("{headUrl}/userpostlist/api/Article/FollowUserNewArticleList")
    @FormUrlEncoded
    Call<PostList> getFollowUserNewArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Maps to PostCFHList, unlike the PostList used by most userpostlist reads. The path uses
     * lowercase article here.
     */
    @POST("{headUrl}/userpostlist/api/article/UserArticleList")
    @FormUrlEncoded
    Call<PostCFHList> getUserArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
                                        @QueryMap Map<String, Object> params,
                                        @FieldMap Map<String, Object> data);

    /**
     * Maps to PostBaseList. This is a third list type under the same userpostlist service.
     */
    @POST("{headUrl}/userpostlist/api/article/UserDynamicList")
    @FormUrlEncoded
    Call<PostBaseList> getUserDynamicList(@Path(value = "headUrl", encoded = true) String headUrl,
                                           @QueryMap Map<String, Object> params,
                                           @FieldMap Map<String, Object> data);


    /**
     * getHotNewArticleList and getLatestNewArticleList differ only in the final path segment and
     * share PostList.
     */
    @POST("{headUrl}/userpostlist/api/Article/HotNewArticle")
    @FormUrlEncoded
    Call<PostList> getHotNewArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    @POST("{headUrl}/userpostlist/api/Article/LatestNewArticle")
    @FormUrlEncoded
    Call<PostList> getLatestNewArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Topic posts into TopicPostList. The other focustopic readers each have their own response
     * type.
     */
    @POST("{headUrl}/focustopic/api/topic/TopicPostListRead")
    @FormUrlEncoded
    Call<TopicPostList> getTopicPostList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Suggested users into RecommendFriends, from the same suggest service as
     * getGubaFierceUserList.
     */
    @POST("{headUrl}/suggest/api/suggest/RecommendUserList")
    @FormUrlEncoded
    Call<RecommendFriends> getRecommendUserList(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);

    /**
     * Reads reply-management permission into ReplyAuthority.
     */
    @POST("{headUrl}/reply/api/Reply/GetUserReplyManageAuthority")
    @FormUrlEncoded
    Call<ReplyAuthority> getUserReplyManageAuthority(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * The server segment is spelled userdouguList, in lowercase. The result is PostList.
     */
    @POST("{headUrl}/userpostlist/api/article/userdouguList")
    @FormUrlEncoded
    Call<PostList> getUserDouguList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Reads talent info from the dougu service into DouGuCombatGain.
     */
    @POST("{headUrl}/dougu/api/dougu/GetTalentInfo")
    @FormUrlEncoded
    Call<DouGuCombatGain> getTalentInfo(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);

    /**
     * Same collect/ service as collectArticleList, with a different last segment and the same
     * PostList type.
     */
    @POST("{headUrl}/collect/api/Collect/CollectDouGuArticle")
    @FormUrlEncoded
    Call<PostList> collectDouguArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                        @QueryMap Map<String, Object> params,
                                        @FieldMap Map<String, Object> data);


    /**
     * Posts a vote through postopt and maps the result to ReturnPost, not ReturnArticle.
     */
    @POST("{headUrl}/postopt/api/Vote/Post")
    @FormUrlEncoded
    Call<ReturnPost> postVote(@Path(value = "headUrl", encoded = true) String headUrl,
                               @QueryMap Map<String, Object> params,
                               @FieldMap Map<String, Object> data);

    /**
     * Third declaration of MobileArticleAllReplyList, returning text.
     */
    @POST("{headUrl}/reply/api/Reply/MobileArticleAllReplyList")
    @FormUrlEncoded
    Call<String> getMobileArticleAllReplyText(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Text twin of getClassicAuthorOnlyReplies, on the same path.
     */
    @POST("{headUrl}/reply/api/Reply/ArticleAuthorOnly")
    @FormUrlEncoded
    Call<String> getArticleAuthorOnlyText(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * deleteUserReplyText and deleteUserReply call the same path; only the result type differs.
     */
    @POST("{headUrl}/replyopt/api/Reply/DeleteUserReply")
    @FormUrlEncoded
    Call<String> deleteUserReplyText(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    @POST("{headUrl}/replyopt/api/Reply/DeleteUserReply")
    @FormUrlEncoded
    Call<WriteRespData> deleteUserReply(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * A separate path from DeleteUserReply, although it is also under replyopt and returns
     * WriteRespData.
     */
    @POST("{headUrl}/replyopt/api/Reply/DeleteArticleReply")
    @FormUrlEncoded
    Call<WriteRespData> deleteArticleReply(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    /**
     * setTopReply and cancelReplyTop form a pair under replyopt, with matching arguments and
     * results.
     */
    @POST("{headUrl}/replyopt/api/Reply/SetTopReply")
    @FormUrlEncoded
    Call<WriteRespData> setTopReply(@Path(value = "headUrl", encoded = true) String headUrl,
                                            @QueryMap Map<String, Object> params,
                                            @FieldMap Map<String, Object> data);

    @POST("{headUrl}/replyopt/api/Reply/CancelReplyTop")
    @FormUrlEncoded
    Call<WriteRespData> cancelReplyTop(@Path(value = "headUrl", encoded = true) String headUrl,
                                     @QueryMap Map<String, Object> params,
                                     @FieldMap Map<String, Object> data);

    /**
     * Reads from the apparticlelist service, while getQaArticleList uses qa with the same
     * Articlelist segment.
     */
    @POST("{headUrl}/apparticlelist/api/Article/Articlelist")
    @FormUrlEncoded
    Call<PostList> getArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Hot articles from the hotpost service into PostList.
     */
    @POST("{headUrl}/hotpost/api/HotPost/HotArticleList")
    @FormUrlEncoded
    Call<PostList> getHotArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
                                  @QueryMap Map<String, Object> params,
                                  @FieldMap Map<String, Object> data);

    /**
     * replyArticle and newReplyArticle post to different replyopt paths, and both return text.
     */
    @POST("{headUrl}/replyopt/api/Reply/ReplyArticle")
    @FormUrlEncoded
    Call<String> replyArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                                      @QueryMap Map<String, Object> params,
                                      @FieldMap Map<String, Object> data);

    @POST("{headUrl}/replyopt/api/Reply/NewReplyArticle")
    @FormUrlEncoded
    Call<String> newReplyArticle(@Path(value = "headUrl", encoded = true) String headUrl,
                              @QueryMap Map<String, Object> params,
                              @FieldMap Map<String, Object> data);

    /**
     * Reads collected topics into CollectTopic from focustopic.
     */
    @POST("{headUrl}/focustopic/api/topic/CRead")
    @FormUrlEncoded
    Call<CollectTopic> readCollectTopic(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Same Articlelist segment as getArticleList, under the qa service.
     */
    @POST("{headUrl}/qa/api/QAList/Articlelist")
    @FormUrlEncoded
    Call<PostList> getQaArticleList(@Path(value = "headUrl", encoded = true) String headUrl,
                                         @QueryMap Map<String, Object> params,
                                         @FieldMap Map<String, Object> data);

    /**
     * Typed twin of getUserFollowListRaw, on the same path, mapped to GbFollowList.
     */
    @POST("{headUrl}/follow/api/Follow/UserFollowList")
    @FormUrlEncoded
    Call<GbFollowList> getUserFollowList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Topic category list into TopicCategory. The focustopic readers below each use a different
     * bean.
     */
    @POST("{headUrl}/focustopic/api/topic/CategorySortListRead")
    @FormUrlEncoded
    Call<TopicCategory> getCategorySortList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Hot topics per category into TopicRecommendList.
     */
    @POST("{headUrl}/focustopic/api/topic/HotCategoryTopicListRead")
    @FormUrlEncoded
    Call<TopicRecommendList> getHotCategoryTopicList(@Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data);

    /**
     * Topic banners into TopicRecommendBanner, typed unlike getBannerList.
     */
    @POST("{headUrl}/focustopic/api/topic/BannerRead")
    @FormUrlEncoded
    Call<TopicRecommendBanner> getTopicBannerList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                      @QueryMap Map<String, Object> params,
                                                      @FieldMap Map<String, Object> data);

    /**
     * getCategoryTopicList and searchTopics both map to TopicNormalList, so search results can be
     * shown with the category list code.
     */
    @POST("{headUrl}/focustopic/api/topic/CategoryTopicListRead")
    @FormUrlEncoded
    Call<TopicNormalList> getCategoryTopicList(@Path(value = "headUrl", encoded = true) String headUrl,
                                                      @QueryMap Map<String, Object> params,
                                                      @FieldMap Map<String, Object> data);

    @POST("{headUrl}/focustopic/api/topic/TopicSearch")
    @FormUrlEncoded
    Call<TopicNormalList> searchTopics(@Path(value = "headUrl", encoded = true) String headUrl,
                                                @QueryMap Map<String, Object> params,
                                                @FieldMap Map<String, Object> data);

    /**
     * 批量关注用户
     */
    @POST("{headUrl}/followopt/api/Follow/BatchFollowUser")
    @FormUrlEncoded
    Call<JsonObject> batchFollowUser(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data
    );

    /**
     * 批量加为高手
     */
    @POST("{headUrl}/followopt/api/FollowStar/BatchStarUser")
    @FormUrlEncoded
    Call<JsonObject> batchStarUser(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data
    );

    /**
     * 批量取消高手
     */
    @POST("{headUrl}/followopt/api/FollowStar/BatchCancelStarUser")
    @FormUrlEncoded
    Call<JsonObject> batchCancelStarUser(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data
    );

    /**
     * 上报评论点击或者展示
     */
    @POST("{headUrl}/reply/api/Reply/ViewReply")
    @FormUrlEncoded
    Call<String> viewReply(
            @Path(value = "headUrl", encoded = true) String headUrl,
            @QueryMap Map<String, Object> params,
            @FieldMap Map<String, Object> data
    );
}
