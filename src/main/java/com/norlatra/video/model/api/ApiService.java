package com.norlatra.video.model.api;

import com.norlatra.video.app.account.AccountInfo;
import com.norlatra.video.model.api.vod.VodRefreshToken;
import com.norlatra.video.model.api.vod.VodRefreshTokenRequest;
import com.norlatra.video.model.bean.Article;
import com.norlatra.video.model.bean.ContactInfo;
import com.norlatra.video.model.bean.EventInfo;
import com.norlatra.video.model.bean.FlowerResult;
import com.norlatra.video.model.bean.Follower;
import com.norlatra.video.model.bean.Like;
import com.norlatra.video.model.bean.MediaClip;
import com.norlatra.video.model.bean.Message;
import com.norlatra.video.model.bean.Notice;
import com.norlatra.video.model.bean.Notification;
import com.norlatra.video.model.bean.PlaylistItem;
import com.norlatra.video.model.bean.RegisterDevice;
import com.norlatra.video.model.bean.UserProfile;
import com.norlatra.video.model.bean.Video;
import com.norlatra.video.model.bean.VideoComment;
import com.norlatra.video.model.bean.VideoFeed;
import com.norlatra.video.model.bean.VideoPublishAuth;
import com.norlatra.video.model.bean.WatchRecord;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server. Bodies are JSON in the beans' Gson names; dates are ISO 8601
 * ("2026-12-16T14:33:43Z"); a String result is a JSON string ("ok"); 204 means done with no body.
 * A failure answers a non-2xx status with the body
 * {"code": 1001, "message": "for the log", "user_message": "shown to the user"}.
 * Lists page with offset (items to skip) and limit.
 */
public interface ApiService {

    // account

    @FormUrlEncoded
    @POST("api/oauth/token")
    Call<AccountInfo> login(@Field("grant_type") String grantType, @Field("source") String source,
                            @Field("code") String code, @Field("client_id") int clientId,
                            @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("api/oauth/logout")
    Call<ResponseBody> logout(@Field("refresh_token") String refreshToken);

    @FormUrlEncoded
    @POST("api/devices")
    Call<RegisterDevice> requestRegisterDevice(@Field("device_id") String deviceId, @Field("channel") String channel);

    // users

    @GET("api/users/{id}")
    Call<UserProfile> getUserInfo(@Path("id") int userId);

    @POST("api/users/{id}/follow")
    Call<Message> follow(@Path("id") int userId);

    @DELETE("api/users/{id}/follow")
    Call<String> unfollow(@Path("id") int userId);

    @GET("api/users/{id}/following")
    Call<List<UserProfile>> getFollowing(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/users/{id}/followers")
    Call<List<UserProfile>> getFollowers(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit);

    /** The users who sent flowers to this user's videos, with how many each. */
    @GET("api/users/{id}/likes")
    Call<List<Like>> getLikes(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit);

    /** The videos this user published, newest first. */
    @GET("api/users/{id}/videos")
    Call<List<Video>> getDatedVideos(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit);

    /** The videos this user sent flowers to. */
    @GET("api/users/{id}/liked_videos")
    Call<List<Video>> getVideos(@Path("id") int userId, @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/users/recommended")
    Call<List<Follower>> getRecommendUsers(@Query("offset") int offset, @Query("limit") int limit, @Query("source") String source);

    // videos

    @GET("api/timeline")
    Call<VideoFeed> getTimeline(@Query("offset") int offset, @Query("limit") int limit,
                                @Query("since_hid") String sinceHid, @Query("last_hid") String lastFeedHid);

    @GET("api/videos/{id}")
    Call<Video> getVideo(@Path("id") String videoId);

    @DELETE("api/videos/{id}")
    Call<String> deleteVideo(@Path("id") String videoId);

    /** Sends a flower. */
    @POST("api/videos/{id}/likes")
    Call<FlowerResult> likeVideo(@Path("id") String videoId);

    @DELETE("api/videos/{id}/likes")
    Call<String> unlikeVideo(@Path("id") String videoId);

    @GET("api/videos/{id}/likes")
    Call<List<WatchRecord>> getVideoLikes(@Path("id") String videoId, @Query("offset") int offset, @Query("limit") int limit);

    @POST("api/videos/{id}/plays")
    Call<ResponseBody> reportVideoPlay(@Path("id") String videoId);

    @FormUrlEncoded
    @POST("api/videos/{id}/shares")
    Call<ResponseBody> reportShare(@Path("id") String videoId, @Field("type") int type);

    @GET("api/videos/{id}/comments")
    Call<List<VideoComment>> getComments(@Path("id") String videoId, @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/videos/{id}/teacher_comments")
    Call<List<VideoComment>> getTeacherComments(@Path("id") String videoId);

    /** replyId is the comment answered, 0 for none. */
    @FormUrlEncoded
    @POST("api/videos/{id}/comments")
    Call<VideoComment> postComment(@Field("content") String content, @Field("reply_id") int replyId, @Path("id") String videoId);

    @DELETE("api/videos/{id}/comments/{comment_id}")
    Call<String> deleteComment(@Path("id") String videoId, @Path("comment_id") int commentId);

    @GET("api/teach_videos")
    Call<List<Video>> getTeachVideos(@Query("type") int type);

    @GET("api/categories")
    Call<ResponseBody> getCategoryInfo();

    @GET("api/categories/{id}/banners")
    Call<List<Article>> getBanners(@Path("id") int categoryId);

    @GET("api/categories/{id}/videos")
    Call<List<Video>> getCategoryVideos(@Path("id") int categoryId, @Query("offset") int offset, @Query("limit") int limit);

    // events

    @GET("api/events")
    Call<List<EventInfo>> getEventInfos(@Query("offset") int offset, @Query("limit") int limit);

    /** The event shown at the top of the timeline. */
    @GET("api/events/current")
    Call<EventInfo> getEventInfo();

    @GET("api/events/{id}")
    Call<EventInfo> getEventDetail(@Path("id") int eventId);

    /** sort: "score", "time" or "voted". */
    @GET("api/events/{id}/videos")
    Call<List<Video>> getEventVideos(@Path("id") int eventId, @Query("sort") String sort, @Query("offset") int offset, @Query("limit") int limit);

    @POST("api/events/{id}/videos/{video_id}/votes")
    Call<Video> voteVideo(@Path("id") int eventId, @Path("video_id") String videoId);

    // publishing (the file itself goes to the VOD upload address in the auth)

    @FormUrlEncoded
    @POST("api/vod/upload_auth")
    Call<VideoPublishAuth> createUploadAuth(@Field("file_name") String fileName, @Field("title") String title, @Field("file_size") long fileSize);

    @POST("api/vod/refresh_upload_auth")
    Call<VodRefreshToken> refreshUploadAuth(@Body VodRefreshTokenRequest request);

    /** Multipart: vid, desc, series_id, event_id, cover_file. */
    @POST("api/videos")
    Call<Video> createVideo(@Body MultipartBody body);

    // misc

    @GET("api/music")
    Call<List<PlaylistItem>> getPlaylistItems(@Query("offset") int offset, @Query("limit") int limit);

    @GET("api/notices")
    Call<List<Notice>> getNotices(@Query("offset") int offset, @Query("limit") int limit);

    /** type: the kind of notification listed (comments, flowers, follows, shares). */
    @GET("api/notifications")
    Call<List<Notification>> getNotifications(@Query("type") int type, @Query("offset") int offset, @Query("limit") int limit);

    @GET("api/splash_ad")
    Call<MediaClip> getSplashAd(@Query("width") int width, @Query("height") int height);

    @GET("api/contact")
    Call<ContactInfo> getContactInfo();

    /** Multipart: content, the zipped logs. */
    @POST("api/logs")
    Call<ResponseBody> uploadLog(@Body MultipartBody body);
}
